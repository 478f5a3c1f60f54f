/*
 * Invokable that installs a banner listener on a banner view. List element 0 is the view and
 * element 1 the listener.
 */
package ads.mediation;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;

import java.util.ArrayList;

public final class BannerListenerSetter implements Invokable {
    public final MBannerHolder owner;

    public BannerListenerSetter(MBannerHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        MBannerHolder mBannerHolder = owner;
        MBBannerView mBBannerView = (MBBannerView) list.get(0);
        BannerAdListener bannerAdListener = (BannerAdListener) list.get(1);
        // A null holder throws NullPointerException here, after both casts.
        mBannerHolder.getClass();
        mBBannerView.setBannerAdListener(bannerAdListener);
        // Returns null because the call only has a side effect.
        return null;
    }
}
