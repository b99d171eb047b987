/*
 * Holds one pointer's values from a single input event, all final and set once by the constructor.
 * Unlike PointerChange, it carries no previous state, but it keeps both the view-relative position
 * and positionOnScreen.
 */
package pointer;

import java.util.List;

/**
 * One pointer of an input event: its id, time, position in the view and on the screen (packed
 * offsets), whether it is down, its pressure and type, the historical samples, the scroll delta
 * and the position before any transformation.
 */
public final class PointerEventData {
    public final long id;
    public final long uptime;
    public final long positionOnScreen;
    public final long position;
    public final boolean down;
    public final float pressure;
    public final int type;
    /**
     * Refers to the list the caller passed in, not a copy.
     */
    public final List historical;
    public final long scrollDelta;
    public final long originalPosition;

    public PointerEventData(long id, long uptime, long positionOnScreen, long position, boolean down, float pressure,
            int type, List historical, long scrollDelta, long originalPosition) {
        this.id = id;
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.position = position;
        this.down = down;
        this.pressure = pressure;
        this.type = type;
        this.historical = historical;
        this.scrollDelta = scrollDelta;
        this.originalPosition = originalPosition;
    }
}
