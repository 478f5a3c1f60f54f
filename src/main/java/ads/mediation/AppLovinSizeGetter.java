/*
 * Invokable that casts list element 0 to an ad and returns its size. The holder is only checked
 * for null, and the scope is unused.
 */
package ads.mediation;

import com.applovin.sdk.AppLovinAd;

import java.util.ArrayList;

public final class AppLovinSizeGetter implements Invokable {
    public final AppLovinHolder owner;

    public AppLovinSizeGetter(AppLovinHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        AppLovinHolder appLovinHolder = owner;
        AppLovinAd appLovinAd = (AppLovinAd) list.get(0);
        // A null holder throws NullPointerException before getSize is called.
        appLovinHolder.getClass();
        return appLovinAd.getSize();
    }
}
