/*
 * Plain holder that ties a host to a JSON array, a list and a config. All four are fixed at
 * construction.
 */
package ads.mediation;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ConfigHolder {
    public final Host owner;
    public final JSONArray array;
    public final ArrayList list;
    public final Config config;

    public ConfigHolder(Host host, JSONArray jsonArray, ArrayList arrayList, Config config) {
        owner = host;
        array = jsonArray;
        list = arrayList;
        this.config = config;
    }
}
