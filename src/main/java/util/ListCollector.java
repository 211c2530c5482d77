/*
 * Collects values into an ArrayList in insertion order. The key is ignored and duplicates are
 * kept.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class ListCollector extends ValueCollector<List> {
    public ListCollector() {
        super(new ArrayList());
    }
    @Override
    public final void put(Object obj, String key) {
        ((List) getValue()).add(obj);
    }
}
