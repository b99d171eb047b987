/*
 * Holds the three values of a pointer that are carried over to the next event; every field is
 * final and is set only by the constructor.
 */
package pointer;

/** What is kept of a pointer between events: its time, its position on the screen, down or not. */
public final class PointerData {
    public final long uptime;
    public final long positionOnScreen;
    public final boolean down;

    public PointerData(long uptime, long positionOnScreen, boolean down) {
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.down = down;
    }
}
