/*
 * Mutable per-ad mediation state that adds retry, adapter, item and index tracking to the base
 * state. The constructor creates the item list once and then calls reset, so a new object and a
 * reset one start out the same.
 */
package ads.mediation;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public final class AdState extends BaseAdState {
    public int retryCount;
    public Class adapterClass;
    public boolean enabled;
    public List pending;
    public int index;
    public final ArrayList items;

    static {
        StringFog.decrypt("", "");
    }

    public AdState() {
        items = new ArrayList();
        reset();
    }

    /**
     * The final items list is emptied rather than replaced. index returns to -1, and enabled
     * returns to true.
     */
    public final void reset() {
        attempts = 0;
        position = 0;
        loading = false;
        failures = 0;
        adapterClass = null;
        retryCount = 0;
        enabled = true;
        items.clear();
        pending = null;
        index = -1;
    }
}
