/*
 * Invokable that casts list element 0 to an interstitial ad and returns its ext value. The scope
 * argument is unused.
 */
package ads.mediation;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.ArrayList;

public final class UnifiedInterstitialExtGetter implements Invokable {
    public final UnifiedHolder owner;

    public UnifiedInterstitialExtGetter(UnifiedHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        UnifiedHolder unifiedHolder = owner;
        UnifiedInterstitialAD unifiedInterstitialAD = (UnifiedInterstitialAD) list.get(0);
        // A null holder throws NullPointerException here.
        unifiedHolder.getClass();
        return unifiedInterstitialAD.getExt();
    }
}
