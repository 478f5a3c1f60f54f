/*
 * Invokable that casts list element 0 to an ad and returns that ad's loader. The scope argument is
 * ignored.
 */
package ads.mediation;

import com.amazon.aps.ads.ApsAd;

import java.util.ArrayList;

public final class ApsAdLoaderGetter implements Invokable {
    public final ApsHolder owner;

    public ApsAdLoaderGetter(ApsHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        ApsHolder apsHolder = owner;
        ApsAd apsAd = (ApsAd) list.get(0);
        // A null holder throws NullPointerException here.
        apsHolder.getClass();
        return apsAd.getAdLoader();
    }
}
