/*
 * Task that, when run, has CallContext.invokeMethod call the named method on the owning scope's
 * target. It passes the stored forced flag and argument list.
 */
package ads.mediation;

import java.util.ArrayList;

public final class AdLoadTask extends BaseTask {
    public final Scope owner;
    public final String name;
    public final boolean forced;
    public final ArrayList args;

    public AdLoadTask(Scope scope, String name, boolean forced, ArrayList args) {
        owner = scope;
        this.name = name;
        this.forced = forced;
        this.args = args;
    }

    @Override
    public final void run() {
        // The third argument is always false here; only the name, forced flag and arguments differ
        // between tasks.
        CallContext.invokeMethod(owner.target, name, false, forced, args);
    }
}
