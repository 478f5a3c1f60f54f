/*
 * Turns a script-side error call into an ErrorReporter report. Argument 0 is a code string and
 * argument 1 a throwable. Later arguments are optional: either a JSON object of extras followed by
 * a fatal flag, or a fatal flag alone. The method string sent is the context name, a fixed string
 * and the code's hash in hex.
 */
package ads.mediation;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ErrorLogger extends ArgumentHelper {
    static {
        StringFog.decrypt("", "");
    }

    public static void reportError(CallContext context, ArrayList list) {
        String code = (String) ArgumentHelper.getArgument(list, 0, String.class);
        // Example: a code whose hashCode is 255 adds "ff". A null code throws NullPointerException
        // here.
        String method = context.getName() + StringFog.decrypt("", "") + Integer.toHexString(code.hashCode());
        Throwable error = (Throwable) ArgumentHelper.getArgument(list, 1, Throwable.class);

        // With two or fewer arguments, extras is null and fatal is false.
        if (list.size() > 2) {
            JSONObject extras;
            boolean fatal;

            // Argument 2 is tried as JSON first and as a Boolean only if that fails. Example:
            // [code, err, true] gives no extras and fatal true; [code, err, json, true] gives
            // both.
            if (ArgumentHelper.hasArgument(list, 2, JSONObject.class)) {
                extras = (JSONObject) ArgumentHelper.getArgument(list, 2, JSONObject.class);
                // A missing or non-Boolean fourth argument leaves fatal false.
                fatal = list.size() > 3 && ArgumentHelper.hasArgument(list, 3, Boolean.class)
                        ? ((Boolean) ArgumentHelper.getArgument(list, 3, Boolean.class)).booleanValue()
                        : false;
            } else {
                extras = null;
                fatal = ArgumentHelper.hasArgument(list, 2, Boolean.class)
                        ? ((Boolean) ArgumentHelper.getArgument(list, 2, Boolean.class)).booleanValue()
                        : false;
            }

            String sdk = context.getName();

            try {
                // Any exception from reporting is swallowed, so logging an error never raises
                // another.
                ErrorReporter.report(sdk, code, method, error, null, extras, true, false, fatal);
            } catch (Throwable t) {
            }
        } else {
            String sdk = context.getName();

            try {
                ErrorReporter.report(sdk, code, method, error, null, null, true, false, false);
            } catch (Throwable t) {
            }
        }
    }
}
