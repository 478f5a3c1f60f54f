/*
 * Function object bound to one Uri: each String it receives goes to SignalHelper.appendSignal with
 * that Uri, and the result of that call is returned.
 */
package app.ads.signal;

import android.net.Uri;

import com.google.android.gms.internal.ads.fu0;

final class UriMapper implements fu0 {
    private final Uri uri;

    UriMapper(SignalHelper signalHelper, Uri uri) {
        this.uri = uri;
    }

    @Override
    public final Object apply(Object obj) {
        return SignalHelper.appendSignal(this.uri, (String) obj);
    }
}
