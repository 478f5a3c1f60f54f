/*
 * Invokable that returns the broadcast manager instance for the context in list element 0. The
 * scope is unused.
 */
package ads.mediation;

import android.content.Context;

import com.applovin.impl.sdk.AppLovinBroadcastManager;

import java.util.ArrayList;

public final class BroadcastManagerGetter implements Invokable {
    public final AppLovinHolder owner;

    public BroadcastManagerGetter(AppLovinHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        AppLovinHolder appLovinHolder = owner;
        Context context = (Context) list.get(0);
        // This only checks that the holder is non-null, throwing NullPointerException otherwise.
        appLovinHolder.getClass();
        return AppLovinBroadcastManager.getInstance(context);
    }
}
