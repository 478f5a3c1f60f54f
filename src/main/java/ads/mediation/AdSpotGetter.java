/*
 * Invokable that casts list element 0 to an ad view unit controller and returns its ad spot. The
 * scope argument is unused.
 */
package ads.mediation;

import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;

import java.util.ArrayList;

public final class AdSpotGetter implements Invokable {
    public final InneractiveHolder owner;

    public AdSpotGetter(InneractiveHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        InneractiveHolder inneractiveHolder = owner;
        InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) list.get(0);
        // getClass on a null holder throws NullPointerException before getAdSpot runs.
        inneractiveHolder.getClass();
        return controller.getAdSpot();
    }
}
