/*
 * Immutable holder that returns its value as given and prints it with String.valueOf, so a null
 * value prints as "null".
 */
package core.functional;

import java.io.Serializable;

public final class ValueHolder implements ValueProvider, Serializable {
    public final Object value;

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
