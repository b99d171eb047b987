package media.cast.events;

import common.BaseListener;

/**
 * A listener interface for media events.
 */
public interface MediaEventListener extends BaseListener {
}
