/*
 * Binds one subscriber instance to one SubscriberMethod; two subscriptions are equal when they
 * hold the very same subscriber object and equal methods.
 */
package app.events;

public final class Subscription {

    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;

    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // Using '==' since we want to use exactly the same object
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Reads methodString directly, so it must already have been built, as equals does, or this
        // throws NullPointerException.
        return subscriber.hashCode() + subscriberMethod.methodString.hashCode();
    }
}
