package common;

/** The base of the cast event listeners. */
public interface BaseListener {
}
