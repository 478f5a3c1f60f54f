/*
 * Invokable that casts list element 0 to an ad object and returns its placement ID. The scope is
 * unused.
 */
package ads.mediation;

import com.unity3d.ads.core.data.model.AdObject;

import java.util.ArrayList;

public final class PlacementIdGetter implements Invokable {
    public final UnityHolder owner;

    public PlacementIdGetter(UnityHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        UnityHolder unityHolder = owner;
        AdObject adObject = (AdObject) list.get(0);
        // A null holder throws NullPointerException here.
        unityHolder.getClass();
        return adObject.getPlacementId();
    }
}
