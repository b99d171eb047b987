package failures

import android.os.Bundle

/** The status a remote call failed with: its code, text and any extra values. */
class CallStatus(@JvmField val code: Int, @JvmField val message: String?, @JvmField val extras: Bundle?) {
    /** The status text, or the code when the status carries no text. */
    fun describe(): String = message ?: "status $code"
}
