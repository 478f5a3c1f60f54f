/*
 * Callback contract for calling a named method with a call context, arguments, scope and session,
 * and returning the result.
 */
package ads.mediation;

import java.util.ArrayList;

public interface MethodInvoker {
    Object invoke(CallContext context, String method, ArrayList args, Scope scope, Session session);
}
