/*
 * Passes both reads straight to FacebookSdk on every call; nothing is cached here.
 */
package sdk

import android.content.Context
import com.facebook.FacebookSdk

/** The app's context and Facebook application id, as the Facebook SDK holds them. */
object AppContextProvider {
    @JvmStatic
    fun getContext(): Context = FacebookSdk.getApplicationContext()

    @JvmStatic
    fun getApplicationId(): String = FacebookSdk.getApplicationId()
}
