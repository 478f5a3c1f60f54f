/*
 * Singleton function object that takes an Exception, passes it to AdLog.error with an empty
 * message, and returns null as its result.
 */
package app.ads.signal;

import config.AdConfig;

import logging.AdLog;

import com.google.android.gms.internal.ads.fu0;

import java.util.List;

final class ExceptionLogger implements fu0 {
    static final ExceptionLogger INSTANCE = new ExceptionLogger();

    private ExceptionLogger() {
    }

    @Override // com.google.android.gms.internal.ads.fu0
    public final Object apply(Object obj) {
        // The input must be an Exception, or this cast throws ClassCastException.
        Exception exception = (Exception) obj;
        List list = SignalHelper.SIGNAL_KEYS;
        int flags = AdConfig.flags;
        AdLog.error("", exception);
        return null;
    }
}
