@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_TYPEALIAS_EXPANDED_TYPE") // the Facebook SDK keeps FlushReason internal

package app.healthconnect

/** The key app events are grouped under: the access token and application id they belong to. */
typealias AppEvent = com.facebook.appevents.AccessTokenAppIdPair

/** Why queued app events are flushed. */
typealias FlushReason = com.facebook.appevents.FlushReason

/** When app events are flushed: automatically, or only when the app asks. */
typealias FlushMode = com.facebook.appevents.AppEventsLogger.FlushBehavior
