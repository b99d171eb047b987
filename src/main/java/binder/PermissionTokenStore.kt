package binder

import android.content.Context

/**
 * The Health Connect SDK service's side of the permission token: c_2 kind 17 stores a token
 * in this context's preferences and tells the caller's callback.
 */
class PermissionTokenStore(@JvmField val context: Context)
