/*
 * Names every thread it makes by formatting one pattern with a counter that starts at 1, under
 * Locale.ROOT so the digits don't follow the device locale.
 */
package threads

import app.callback3.SharedCallback
import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Threads named from a pattern with one number ("threadmanager-pool-%d" gives threadmanager-pool-1,
 * -2, ...). The pattern is read from the holder's target when the factory is made.
 */
class NamedThreadFactory(nameHolder: SharedCallback) : ThreadFactory {
    /**
     * A target that isn't a String, null included, makes construction throw here.
     */
    private val nameFormat = nameHolder.target as String
    private val count = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread = Thread(r, String.format(Locale.ROOT, nameFormat, count.getAndIncrement()))
}
