/*
 * Base for collectors that own one container value, fixed at construction and filled through put.
 */
package util;

public abstract class ValueCollector<T> {
    private T value;
    public ValueCollector(T t) {
        this.value = t;
    }
    public abstract void put(Object obj, String key);
    public final T getValue() {
        return value;
    }
}
