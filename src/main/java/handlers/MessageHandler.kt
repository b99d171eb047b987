/*
 * Runs a message's Runnable obj on the handler's thread.
 */
package handlers

import android.os.Handler
import android.os.Message
import com.example.wifitransfer.manager.MessageCallback

/** Main-thread messages for a MessageCallback (kind 26): a message carrying a Runnable runs it. */
class MessageHandler(private val owner: MessageCallback) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        // Returning false for any other message lets the Handler fall back to its own
        // handleMessage.
        val task = msg.obj as? Runnable ?: return false
        task.run()
        return true
    }
}
