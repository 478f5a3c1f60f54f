/*
 * Invokable that ignores its arguments and returns the mediation manager instance from its
 * companion object.
 */
package ads.mediation;

import com.fyber.fairbid.mediation.MediationManager;

import java.util.ArrayList;

public final class MediationManagerGetter implements Invokable {
    public final FairBidInitializer owner;

    public MediationManagerGetter(FairBidInitializer holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        FairBidInitializer fairBidInitializer = owner;
        // This only checks that the initializer is non-null, throwing NullPointerException
        // otherwise.
        fairBidInitializer.getClass();
        return MediationManager.Companion.getInstance();
    }
}
