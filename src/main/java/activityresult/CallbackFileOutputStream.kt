/*
 * Wraps a FileOutputStream, passing every write and flush straight through, and runs a callback
 * when the stream is closed.
 */
package activityresult

import java.io.FileOutputStream
import java.io.OutputStream

class CallbackFileOutputStream(val stream: FileOutputStream, val onClose: CloseCallback) : OutputStream() {

    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        stream.write(buffer, offset, length)
    }

    override fun write(buffer: ByteArray) {
        stream.write(buffer)
    }

    override fun write(value: Int) {
        stream.write(value)
    }

    override fun flush() {
        stream.flush()
    }

    override fun close() {
        // The finally block runs the callback even when closing the file throws.
        try {
            stream.close()
        } finally {
            onClose.onClosed()
        }
    }
}
