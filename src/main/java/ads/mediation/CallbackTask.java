/*
 * Deferred half of an attach-state callback. It runs the command with the listener's session and
 * call context and the arguments computed when the task was created.
 */
package ads.mediation;

import java.util.ArrayList;

public final class CallbackTask extends Task {
    public final AttachStateListener owner;
    public final Command handler;
    public final ArrayList args;

    public CallbackTask(AttachStateListener listener, Command command, ArrayList args) {
        owner = listener;
        handler = command;
        this.args = args;
    }

    @Override
    public final void run() {
        // The request and environment are read from the listener when the task runs.
        handler.execute(owner.request, owner.environment, args);
    }
}
