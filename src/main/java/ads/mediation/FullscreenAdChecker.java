/*
 * Invokable that returns whether the ad content of the ad spot in list element 0 is fullscreen.
 * The scope is unused.
 */
package ads.mediation;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;

import java.util.ArrayList;

public final class FullscreenAdChecker implements Invokable {
    public final InneractiveHolder owner;

    public FullscreenAdChecker(InneractiveHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        InneractiveHolder inneractiveHolder = owner;
        InneractiveAdSpot inneractiveAdSpot = (InneractiveAdSpot) list.get(0);
        inneractiveHolder.getClass();
        // If getAdContent returns null, this call throws NullPointerException.
        return inneractiveAdSpot.getAdContent().isFullscreenAd();
    }
}
