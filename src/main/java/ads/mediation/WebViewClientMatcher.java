/*
 * Matches a node only when its typed reference has exactly WebViewClient as its type. equals is
 * used, so subclasses do not match.
 */
package ads.mediation;

import android.webkit.WebViewClient;

public final class WebViewClientMatcher implements NodeMatcher {
    @Override
    public final boolean matches(Node node) {
        return WebViewClient.class.equals(((TypedNode) node).reference.getType());
    }
}
