/*
 * Routes a view's window attach and detach events through one dispatch path, each event with its
 * own command. dispatch first runs the stored callback script with this listener and the view as
 * inputs. It then gives the resulting list to the command, either at once on the calling thread or
 * later through ThreadPool.post inside a CallbackTask. The session and call context are kept as
 * fields so the deferred task can pass them on.
 */
package ads.mediation;

import android.view.View;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final ScriptRunner host;
    public final Command attachHandler;
    public final Command detachHandler;
    public final List callbacks;
    public final boolean synchronous;
    public final Session request;
    public final CallContext environment;

    public AttachStateListener(ScriptRunner scriptRunner, Command attachHandler,
                               Command detachHandler, List callbacks, boolean synchronous, Session session, CallContext callContext) {
        host = scriptRunner;
        this.attachHandler = attachHandler;
        this.detachHandler = detachHandler;
        this.callbacks = callbacks;
        this.synchronous = synchronous;
        request = session;
        environment = callContext;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        dispatch(attachHandler, view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        dispatch(detachHandler, view);
    }

    public final void dispatch(Command command, View view) {
        try {
            // The script result becomes the command's argument list in both the immediate and the
            // deferred case.
            ArrayList locals = ScriptRunner.runScript(host, callbacks, new Object[]{this, view});

            // If synchronous is false, the command runs later on a pool thread, so any failure
            // there escapes the catch below.
            if (synchronous) {
                command.execute(request, environment, locals);
            } else {
                ThreadPool.post(new CallbackTask(this, command, locals));
            }
        } catch (Throwable e) {
            // Failures from the script, from posting, or from a synchronous command are logged
            // with the command name and swallowed, so the view callback never throws.
            LogHelper.logError(environment.getName(), StringFog.decrypt("", "") + command.name, e, null);
        }
    }
}
