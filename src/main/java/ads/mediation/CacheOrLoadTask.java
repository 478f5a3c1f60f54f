/*
 * Background task that serves a placement from cache when its registered adapter reports
 * availability for the manager's session key, and otherwise starts a new load. On the cache path
 * it fills a new JSON object, records it in the manager's cache under the placement, and posts a
 * notifier to the SDK executor. On the load path it submits a LoadRequest whose LoadCallback
 * refers back to this task.
 */
package ads.mediation;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class CacheOrLoadTask extends Task {
    public final CacheManager manager;
    public final String placement;
    public final Context context;
    public final String key;
    public final List adapters;
    public final LinkedHashMap extras;
    public final AdLoader loader;

    public CacheOrLoadTask(CacheManager cacheManager, String placement,
                           Context context, String key, List adapters, LinkedHashMap extras, AdLoader loader) {
        manager = cacheManager;
        this.placement = placement;
        this.context = context;
        this.key = key;
        this.adapters = adapters;
        this.extras = extras;
        this.loader = loader;
    }

    @Override
    public final void run() {
        SdkManager sdkManager = SdkManager.get();
        // The adapter is looked up by placement. A missing adapter, like an unavailable one, takes
        // the load path.
        AdAdapter adapter = (AdAdapter) ((AdAdapterRegistry) sdkManager).getAdapters().get(placement);

        if (adapter != null && adapter.isAvailable(manager.sessionKey)) {
            JSONObject jsonObject = new JSONObject();
            manager.storeAdData(placement, jsonObject);
            // The same object passed to storeAdData is the one cached under the placement.
            CacheManager.getCache(manager).put(placement, jsonObject);
            // Notification runs on the SDK executor, not on this task's thread.
            ThreadPool.postTo(new CachedAdNotifier(this), SdkManager.get().getExecutor());
        } else {
            CacheManager cacheManager = manager;
            // A null manager throws NullPointerException here, before anything is submitted.
            cacheManager.getClass();
            ThreadPool.submit(new LoadRequest(cacheManager, placement, context, key, adapters, new LoadCallback(this)));
        }
    }
}
