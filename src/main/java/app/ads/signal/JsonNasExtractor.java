/*
 * Singleton function object that maps a JSONObject to the string stored under its "nas" key.
 */
package app.ads.signal;

import com.google.android.gms.internal.ads.fu0;

import java.util.List;

import org.json.JSONObject;

final class JsonNasExtractor implements fu0 {
    static final JsonNasExtractor INSTANCE = new JsonNasExtractor();

    private JsonNasExtractor() {
    }

    @Override // com.google.android.gms.internal.ads.fu0
    public final Object apply(Object obj) {
        List list = SignalHelper.SIGNAL_KEYS;
        // optString returns an empty string instead of throwing when the key is absent.
        return ((JSONObject) obj).optString("nas");
    }
}
