/*
 * Adapter descriptor for one mediation SDK. It reports the SDK's name, version name and entry
 * class, and creates its initializer. Each createInitializer call builds a new FairBidInitializer.
 */
package ads.mediation;

import com.fyber.FairBid;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class FairBidAdapter extends AdapterBase {
    @Override
    public final String getSdkName() {
        return StringFog.decrypt("", "");
    }

    @Override
    public final Class getSdkClass() {
        return FairBid.class;
    }

    @Override
    public final String getSdkVersionName() {
        return StringFog.decrypt("", "");
    }

    @Override
    public final Initializer createInitializer() {
        // A new initializer is constructed with a fixed string each time.
        return new FairBidInitializer(StringFog.decrypt("", ""));
    }
}
