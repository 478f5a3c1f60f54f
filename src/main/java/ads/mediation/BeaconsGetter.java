/*
 * Invokable that takes an ad from list element 0 and a string from element 1. It returns the ad's
 * beacons for that string.
 */
package ads.mediation;

import java.util.ArrayList;

public final class BeaconsGetter implements Invokable {
    public final PubnativeHolder owner;

    public BeaconsGetter(PubnativeHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        PubnativeHolder pubnativeHolder = owner;
        net.pubnative.lite.sdk.models.Ad ad = (net.pubnative.lite.sdk.models.Ad) list.get(0);
        String string = (String) list.get(1);
        // A null holder throws NullPointerException before getBeacons runs.
        pubnativeHolder.getClass();
        return ad.getBeacons(string);
    }
}
