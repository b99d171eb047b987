package ca

import android.content.Context

/** The cast context whose status-code mapping CallbackDispatcher kind 4 updates. */
class CastTarget(@JvmField val context: Context)
