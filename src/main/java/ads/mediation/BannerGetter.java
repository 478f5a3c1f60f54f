/*
 * Invokable that casts list element 0 to a display object and returns its banner. The scope
 * argument is unused.
 */
package ads.mediation;

import java.util.ArrayList;

public final class BannerGetter implements Invokable {
    public final DisplayHolder owner;

    public BannerGetter(DisplayHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        DisplayHolder displayHolder = owner;
        com.explorestack.protobuf.adcom.Ad.Display display = (com.explorestack.protobuf.adcom.Ad.Display) list.get(0);
        // A null holder throws NullPointerException before getBanner runs.
        displayHolder.getClass();
        return display.getBanner();
    }
}
