/*
 * Invokable that casts list element 0 to a video ad controller and returns its ad parameters. The
 * scope argument is unused.
 */
package ads.mediation;

import java.util.ArrayList;

import net.pubnative.lite.sdk.vpaid.VideoAdController;

public final class VideoAdParamsGetter implements Invokable {
    public final PubnativeHolder owner;

    public VideoAdParamsGetter(PubnativeHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        PubnativeHolder pubnativeHolder = owner;
        VideoAdController videoAdController = (VideoAdController) list.get(0);
        // A null holder throws NullPointerException before getAdParams runs.
        pubnativeHolder.getClass();
        return videoAdController.getAdParams();
    }
}
