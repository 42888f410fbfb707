/*
 * Holds the flag as an Object, so readers cast it; volatile makes a write on one thread visible to
 * get on another.
 */
package app.ads2;

import java.util.function.Supplier;

/** A config flag: it starts at its default value, which may be changed at run time. */
public final class ConfigFlag implements Supplier<Object> {
    public volatile Object value;

    public ConfigFlag(Object defaultValue) {
        this.value = defaultValue;
    }

    @Override
    public Object get() {
        return value;
    }
}
