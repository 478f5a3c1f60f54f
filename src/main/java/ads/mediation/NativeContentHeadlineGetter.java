/*
 * Invokable that reads list element 0 as a content ad view through ArgumentHelper.getArgument. It
 * returns that view's headline view.
 */
package ads.mediation;

import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

public final class NativeContentHeadlineGetter implements Invokable {
    public final NativeAdHolder owner;

    public NativeContentHeadlineGetter(NativeAdHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        NativeAdHolder nativeAdHolder = owner;
        Class<NativeContentAdView> type = NativeContentAdView.class;
        nativeAdHolder.getClass();
        // The element is fetched with the expected class instead of a plain cast.
        return ((NativeContentAdView) ArgumentHelper.getArgument(list, 0, type)).getHeadlineView();
    }
}
