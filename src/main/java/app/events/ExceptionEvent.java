/*
 * Carries three final references, set once by the constructor: a Throwable plus two untyped
 * objects for the event and subscriber it concerns.
 */
package app.events;

public final class ExceptionEvent {

    public final Throwable exception;

    public final Object causingEvent;

    public final Object causingSubscriber;

    public ExceptionEvent(Throwable exception, Object causingEvent, Object causingSubscriber) {
        this.exception = exception;
        this.causingEvent = causingEvent;
        this.causingSubscriber = causingSubscriber;
    }
}
