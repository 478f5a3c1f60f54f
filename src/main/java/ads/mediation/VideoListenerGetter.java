/*
 * Invokable that casts list element 0 to a placement and returns that placement's video listener.
 * The scope is unused.
 */
package ads.mediation;

import com.tapjoy.TJPlacement;

import java.util.ArrayList;

public final class VideoListenerGetter implements Invokable {
    public final TapjoyHolder owner;

    public VideoListenerGetter(TapjoyHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        TapjoyHolder tapjoyHolder = owner;
        TJPlacement tJPlacement = (TJPlacement) list.get(0);
        // A null holder throws NullPointerException here.
        tapjoyHolder.getClass();
        return tJPlacement.getVideoListener();
    }
}
