package app.core;

import com.valdelix.models.KeyValueItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's configs (GetConfigs), loaded once by MainActivity and read by key. */
public class ConfigStore {
    private static final Map<String, KeyValueItem> items = new ConcurrentHashMap<>();
    private static boolean loading;

    public static void load() {
        // Loads at most once. Calls are ignored while a request is running or after configs have
        // arrived. A null list leaves the map empty, so a later call tries again.
        if (loading || !items.isEmpty())
            return;
        loading = true;
        new AsyncTasks.ConfigListTask((response, list) -> onLoaded(list)).execute();
    }

    private static void onLoaded(List<KeyValueItem> list) {
        loading = false;
        if (list != null)
            for (KeyValueItem item : list)
                if (item != null && item.getKey() != null)
                    items.put(item.getKey(), item);
    }

    /** The item of key, or null when it is missing or not loaded yet. */
    public static KeyValueItem get(String key) {
        // ConcurrentHashMap rejects null keys, so a null key is answered with null instead of
        // throwing.
        return key == null ? null : items.get(key);
    }
}
