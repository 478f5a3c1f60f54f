/*
 * Turns one banner paid event into an Airbridge airbridge.adImpression event, then forwards the
 * value in micros to native code. The banner's paid listener in AppActivity.initBanner builds one
 * tracker per event and posts it to the UI thread. There, run fills the nested admob, adPartners
 * and semantics maps and sends the event.
 */
package dev.norvanex.app;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.ads.AdValue;

import java.util.HashMap;
import java.util.Map;

class BannerAdImpressionTracker implements Runnable {
    final AppActivity activity;
    final AdValue paidEvent;

    BannerAdImpressionTracker(AppActivity activity, AdValue paidEvent) {
        this.activity = activity;
        this.paidEvent = paidEvent;
    }

    @Override public void run() {
        final long micros = paidEvent.getValueMicros();
        final String currencyCode = paidEvent.getCurrencyCode();
        final int precisionType = paidEvent.getPrecisionType();
        // The unit ID and adapter come from the activity's banner view at the time run executes,
        // not from the event, so that view must still exist then.
        final String adUnitId = activity.mAdmobBannerView.getAdUnitId();
        final String adNetwork = activity.mAdmobBannerView.getResponseInfo().getMediationAdapterClassName();

        Event event = new Event("airbridge.adImpression");

        Map<String, Object> admob = new HashMap<>();
        admob.put("value_micros", micros);
        admob.put("currency_code",currencyCode);
        admob.put("precision", precisionType);
        admob.put("ad_unit_id", adUnitId);
        admob.put("ad_network_adapter", adNetwork);

        Map<String, Object> adPartners = new HashMap<>();
        adPartners.put("admob", admob);

        Map<String, Object> semantics = new HashMap<>();
        semantics.put("adPartners", adPartners);
        semantics.put("currency", currencyCode);

        event.setAction(adUnitId);
        event.setLabel(adNetwork);
        // Micros become currency units: 500,000 micros is sent as 0.5.
        event.setValue(micros / 1000000.0);
        event.setSemanticAttributes(semantics);

        Airbridge.trackEvent(event);

        AppActivity.callbackAdPaidBanner((int)paidEvent.getValueMicros());
    }
}
