/*
 * Host contract exposing an Activity and a startActivityForResult launcher.
 */
package login;

import android.app.Activity;
import android.content.Intent;

public interface ConfirmListener {
    Activity getActivity();

    void startActivityForResult(Intent intent, int i);
}
