package activityresult

import android.graphics.Bitmap
import androidx.camera.core.impl.d_2
import app.tasks.ImageRequest
import com.facebook.login.widget.ProfilePictureView

/**
 * Throws ClassCastException from run() unless owner is a d_2 whose j is a ProfilePictureView.
 */
class ProfilePictureUpdater(
    val request: ImageRequest,
    val error: Exception?,
    val fromCache: Boolean,
    val bitmap: Bitmap?,
    val owner: PictureOwner,
) : Runnable {
    override fun run() {
        // Packs the original request with its outcome (error, cache flag, bitmap) into one value
        // for delivery.
        val imageRequest =
            ImageRequest(
                request,
                error,
                fromCache,
                bitmap,
            )

        // The owner holds the profile picture view that receives the result
        ProfilePictureView.a((owner as d_2).j as ProfilePictureView, imageRequest)
    }
}
