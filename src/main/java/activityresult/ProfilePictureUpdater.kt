@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // ImageResponse's constructor is internal to the Facebook SDK

package activityresult

import android.graphics.Bitmap
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse

/**
 * Delivers a downloaded profile picture (or its error) to the callback that asked for it.
 */
class ProfilePictureUpdater(
    val request: ImageRequest,
    val error: Exception?,
    val fromCache: Boolean,
    val bitmap: Bitmap?,
    val owner: ImageRequest.Callback,
) : Runnable {
    override fun run() {
        // Packs the original request with its outcome (error, cache flag, bitmap) into one value
        // for delivery.
        val imageRequest =
            ImageResponse(
                request,
                error,
                fromCache,
                bitmap,
            )

        // The owner (a profile picture view's callback) receives the result
        owner.onCompleted(imageRequest)
    }
}
