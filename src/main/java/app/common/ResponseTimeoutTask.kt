package app.common

import android.content.Context
import android.support.v4.media.session.a0_2

/** What ApiCallback's provider (get) builds: the context and the helper session it works with. */
class ResponseTimeoutTask(@JvmField val context: Context, @JvmField val session: a0_2)
