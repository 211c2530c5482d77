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
}
