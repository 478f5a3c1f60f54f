/*
 * Minimal adapter descriptor that supplies only an SDK name and entry class. Everything else comes
 * from SimpleAdapterBase.
 */
package ads.mediation;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class PangleAdapter extends SimpleAdapterBase {
    @Override
    public final String getSdkName() {
        return StringFog.decrypt("", "");
    }

    @Override
    public final Class getSdkClass() {
        return PAGSdk.class;
    }
}
