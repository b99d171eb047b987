/*
 * A single callback that receives the returned Intent first and the result code second.
 */
package activityresult;

import android.content.Intent;

/** Told the result of a login activity: its data and result code. */
public interface ActivityResultListener {
    void onLoginResult(Intent data, int resultCode);
}
