/*
 * Appends the resource message, the separator and the cause to the given builder and returns the
 * builder's whole text.
 */
package callbacks

import android.content.Context

/** Builds the error text the account replies report: a message from resources, a separator, then the cause. */
object ErrorMessages {
    @JvmStatic
    fun format(context: Context, messageRes: Int, builder: StringBuilder, separator: String, cause: Throwable?): String =
        builder.append(context.getString(messageRes)).append(separator).append(cause).toString()
}
