/*
 * Task that, when run, executes the data holder's script with the holder, a context and an intent
 * as inputs. It then passes the resulting list to the holder's command with the holder's session
 * and call context.
 */
package ads.mediation;

import android.content.Context;
import android.content.Intent;

public final class ContextIntentTask extends Task {
    public final DataHolder dataHolder;
    public final Context context;
    public final Intent intent;

    public ContextIntentTask(DataHolder dataHolder, Context context, Intent intent) {
        this.dataHolder = dataHolder;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The script runs first, on the thread running this task, and its result is the command's
        // only argument list.
        dataHolder.command.execute(dataHolder.session, dataHolder.callContext,
                ScriptRunner.runScript(
                        dataHolder.runner,
                        dataHolder.arguments,
                        new Object[]{dataHolder, context, intent}));
    }
}
