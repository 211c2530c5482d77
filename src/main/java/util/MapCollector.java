/*
 * Collects values into a HashMap by key, taking the value first and the key second. Putting an
 * existing key replaces its earlier value.
 */
package util;

import java.util.HashMap;
import java.util.Map;

public final class MapCollector extends ValueCollector<Map> {
    public MapCollector() {
        super(new HashMap());
    }
    @Override
    public final void put(Object value, String key) {
        ((Map) getValue()).put(key, value);
    }

    public final Object get(String key) {
        return ((Map) getValue()).get(key);
    }

    public final Object getOrDefault(String key, Object defaultValue) {
        return ((Map) getValue()).getOrDefault(key, defaultValue);
    }

    public final void clear() {
        ((Map) getValue()).clear();
    }

    /**
     * Finishes the collection: the map of everything put so far.
     */
    public final Map apply() {
        return (Map) getValue();
    }
}
