/*
 * Declares the state and the two operations every focus-tracking decoration must supply;
 * subclasses decide what refresh draws and what setActive changes.
 */
package app.click;

/**
 * A field decoration that tracks focus (FocusChangeDispatcher's default kind): focused and expanded
 * are its state; refresh() redraws it from that state and setActive switches it on or off.
 */
public abstract class AccessibilityHolder {
    public boolean focused;
    public boolean expanded;

    public abstract void refresh();

    public abstract void setActive(boolean active);
}
