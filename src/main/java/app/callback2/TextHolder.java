/*
 * Mutable holder for a single string kept in its public text field.
 */
package app.callback2;

public final class TextHolder {
    public String text;
}
