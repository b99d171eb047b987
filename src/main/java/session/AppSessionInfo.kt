/*
 * Holds a session's record: startTime is fixed, while endTime, the interruption count, the source
 * app and restoreTime can be updated. Each new object draws a fresh random sessionId.
 */
package session

import sourceapp.SourceAppInfo
import java.util.UUID

/** An app session as saved between launches: its times, interruptions, id and source app. */
class AppSessionInfo(@JvmField val startTime: Long, @JvmField var endTime: Long) {
    @JvmField
    var interruptionCount: Int = 0

    @JvmField
    var sourceAppInfo: SourceAppInfo? = null

    /** When the session was read back from storage. */
    @JvmField
    var restoreTime: Long = 0L

    @JvmField
    var sessionId: UUID = UUID.randomUUID()
}
