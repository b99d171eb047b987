/*
 * Pairs one pointer's values in the current event with its values from the previous event, so a
 * handler can compare uptime with previousUptime, position with previousPosition and down with
 * previousDown. The other fields describe only the current event: pressure, type, the historical
 * samples, the scroll delta and the position before transformation. Every field is final and is
 * set once by the constructor.
 */
package pointer;

import java.util.List;

/** A pointer's state in this event next to its state in the previous one. */
public final class PointerChange {
    public final long id;
    public final long uptime;
    public final long position;
    public final boolean down;
    public final float pressure;
    public final long previousUptime;
    public final long previousPosition;
    public final boolean previousDown;
    public final int type;
    /**
     * Refers to the list the caller passed in, not a copy.
     */
    public final List historical;
    public final long scrollDelta;
    public final long originalPosition;

    public PointerChange(long id, long uptime, long position, boolean down, float pressure, long previousUptime,
            long previousPosition, boolean previousDown, int type, List historical, long scrollDelta,
            long originalPosition) {
        this.id = id;
        this.uptime = uptime;
        this.position = position;
        this.down = down;
        this.pressure = pressure;
        this.previousUptime = previousUptime;
        this.previousPosition = previousPosition;
        this.previousDown = previousDown;
        this.type = type;
        this.historical = historical;
        this.scrollDelta = scrollDelta;
        this.originalPosition = originalPosition;
    }
}
