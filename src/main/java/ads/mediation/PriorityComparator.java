/*
 * Orders commands by ascending priority.
 */
package ads.mediation;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Example: priorities 2 and 5 give -3, so priority 2 sorts first.
        return ((Command) first).getPriority() - ((Command) second).getPriority();
    }
}
