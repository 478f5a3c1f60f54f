package ads.mediation;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((Command) obj).getPriority() - ((Command) obj2).getPriority();
    }
}
