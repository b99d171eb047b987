package app.healthconnect

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent

/** App events saved while they could not be sent, by the access token and app they belong to. */
class ActivityHolder(@JvmField val events: HashMap<AccessTokenAppIdPair, MutableList<AppEvent>> = HashMap())
