package session

import android.content.Context
import cast.CastApiClient
import com.google.android.gms.internal.cast.c0_2
import com.google.android.gms.internal.cast.j_2
import registry.ListenerRegistry

/** What the cast analytics set-up (MessageCallback kind 5) works with: the app context, the cast client and the SDK's listeners. */
class CastEnvironment(
    @JvmField val context: Context,
    @JvmField val castClient: CastApiClient,
    @JvmField val castSettings: ListenerRegistry,
    @JvmField val sessionHelper: c0_2?,
    @JvmField val routeHelper: j_2?,
)
