/*
 * Matches a node only when its typed reference has exactly WebChromeClient as its type. equals is
 * used, so subclasses do not match.
 */
package ads.mediation;

import android.webkit.WebChromeClient;

public final class WebChromeClientMatcher implements NodeMatcher {
    @Override
    public final boolean matches(Node node) {
        return WebChromeClient.class.equals(((TypedNode) node).reference.getType());
    }
}
