/*
 * Immutable pair of a TagData model and a flag saying whether the item is enabled.
 */
package app.adapter;

import app.model.TagData;

public final class ItemConfig {
    public final TagData model;
    public final boolean enabled;

    public ItemConfig(TagData model, boolean enabled) {
        this.model = model;
        this.enabled = enabled;
    }
}
