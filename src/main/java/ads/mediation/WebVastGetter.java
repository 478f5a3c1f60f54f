/*
 * Invokable that casts list element 0 to an ad model and returns its web VAST value. The scope is
 * unused.
 */
package ads.mediation;

import java.util.ArrayList;

public final class WebVastGetter implements Invokable {
    public final InMobiHolder owner;

    public WebVastGetter(InMobiHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        InMobiHolder inMobiHolder = owner;
        com.inmobi.media.ads.network.common.model.Ad ad = (com.inmobi.media.ads.network.common.model.Ad) list.get(0);
        // A null holder throws NullPointerException here.
        inMobiHolder.getClass();
        return ad.getWebVast();
    }
}
