/*
 * Invokable that reads list element 0 as an app install ad view through
 * ArgumentHelper.getArgument. It returns that view's image view.
 */
package ads.mediation;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;

public final class NativeInstallImageGetter implements Invokable {
    public final NativeAdHolder owner;

    public NativeInstallImageGetter(NativeAdHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        NativeAdHolder nativeAdHolder = owner;
        Class<NativeAppInstallAdView> type = NativeAppInstallAdView.class;
        nativeAdHolder.getClass();
        // The element is fetched with the expected class instead of a plain cast.
        return ((NativeAppInstallAdView) ArgumentHelper.getArgument(list, 0, type)).getImageView();
    }
}
