/*
 * Bundles two mutable holders: State, whose value other code reads and replaces, and a HashMap of
 * provided values looked up by plain Object keys, which match by identity.
 */
package colors;

import java.util.HashMap;
import java.util.Map;

/**
 * A node that draws text in a colour: its own style colour (state.value, a ColorSpec) and the
 * values its surroundings provide under keys such as ColorSetLocal.LOCAL (see ObjectFieldHelper).
 */
public final class ColorNode {
    public final State state = new State();
    public final Map<Object, Object> locals = new HashMap<>();

    public static final class State {
        public Object value;
    }
}
