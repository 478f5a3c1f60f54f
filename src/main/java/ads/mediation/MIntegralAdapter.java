/*
 * Adapter descriptor for one SDK. It reports the SDK's name, version name and entry class. Each
 * createInitializer call builds a new MIntegralInitializer from a fixed string.
 */
package ads.mediation;

import com.ironsource.adqualitysdk.sdk.StringFog;
import com.mintegral.msdk.MIntegralSDK;

public final class MIntegralAdapter extends AdapterBase {
    @Override
    public final String getSdkName() {
        return StringFog.decrypt("", "");
    }

    @Override
    public final Class getSdkClass() {
        // The class object is returned directly, not looked up by name.
        return MIntegralSDK.class;
    }

    @Override
    public final String getSdkVersionName() {
        return StringFog.decrypt("", "");
    }

    @Override
    public final Initializer createInitializer() {
        return new MIntegralInitializer(StringFog.decrypt("", ""));
    }
}
