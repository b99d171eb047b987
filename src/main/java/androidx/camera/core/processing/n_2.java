/*
 * Runnable that carries two ints and an owner and, by mode, pushes them to one of several targets.
 * Mode 0 passes them to SurfaceEdge.updateTransformation. Modes 1 to 4 and the default show upload
 * progress in a dialog of the activity reached through the owner. Each progress branch first
 * checks that its dialog or helper is showing and does nothing otherwise; it then sets a
 * percentage on a progress bar and a current/total text.
 */
package androidx.camera.core.processing;

import android.app.Dialog;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;
import com.google.android.gms.internal.cast.s6_2;
import com.guangshen.beambox.R;

import app.events.Clock;

import app.callback2.MultiImageBleListener;
import app.callback2.SingleAddBleListener;
import app.callback2.SingleAddListener;
import app.callback2.VideoGifBleListener;

public final class n_2 implements Runnable {
    /**
     * The parameter order is current, total, mode, owner. The owner's type must match the mode,
     * because each branch casts it differently.
     */
    public n_2(int current, int total, int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // In mode 0, current and total are simply the two int arguments of
            // updateTransformation and are not read as progress.
            case 0:
                ((SurfaceEdge) this.owner).updateTransformation(this.current, this.total);
                return;
            case 1: {
                s6_2 progressViews = ((DanmakuUploadActivity) ((Clock) this.owner).target).uploadDialogHelper;
                // Nothing is drawn unless the helper's e() returns true.
                if (progressViews.e()) {
                    int current = this.current;
                    int total = this.total;
                    // A total of 0 gives 0 percent; otherwise integer division truncates, so 3 of
                    // 8 gives 37 and 8 of 8 gives 100.
                    int percent = total == 0 ? 0 : (current * 100) / total;
                    ((TextView) progressViews.m).setText(((DanmakuUploadActivity) progressViews.j).getString(R.string.danmaku_string_3));
                    ((ProgressBar) progressViews.l).setProgress(percent);
                    ((TextView) progressViews.n).setText(current + "/" + total);
                    return;
                }
                return;
            }
            case 2: {
                MultiImageCarouselActivity multiImageCarouselActivity = ((MultiImageBleListener) this.owner).activity;
                Dialog dialog = multiImageCarouselActivity.uploadDialog;
                // Modes 2 to 4 and the default skip the update when the dialog was never created
                // or is no longer showing.
                if (dialog != null && dialog.isShowing()) {
                    int current = this.current;
                    int total = this.total;
                    multiImageCarouselActivity.progressBar.setProgress((current * 100) / total);
                    // The text shows the raw pair; for example, 5/20 appears beside a bar set to
                    // 25.
                    multiImageCarouselActivity.progressTextView.setText(current + "/" + total);
                    return;
                }
                return;
            }
            case 3: {
                SingleAddActivity singleAddActivity = ((SingleAddListener) this.owner).activity;
                Dialog dialog = singleAddActivity.uploadDialog;
                if (dialog != null && dialog.isShowing()) {
                    int current = this.current;
                    int total = this.total;
                    singleAddActivity.progressBar.setProgress((current * 100) / total);
                    singleAddActivity.progressText.setText(current + "/" + total);
                    Log.d("SingleAddActivity", "【DEBUG】 蓝牙动画上传进度：" + current + "/" + total);
                    return;
                }
                return;
            }
            case 4: {
                SingleAddActivity singleAddActivity = ((SingleAddBleListener) this.owner).activity;
                Dialog dialog = singleAddActivity.uploadDialog;
                if (dialog != null && dialog.isShowing()) {
                    int current = this.current;
                    int total = this.total;
                    int percent = (current * 100) / total;
                    singleAddActivity.progressBar.setProgress(percent);
                    singleAddActivity.progressText.setText(current + "/" + total);
                    // Mode 3 logs only the pair, while mode 4 also logs the percent, through KLog
                    // at level 2.
                    KLog.log(2, "SingleAddActivity", new Object[]{"上传进度：" + percent + "% (" + current + "/" + total + ")"});
                    return;
                }
                return;
            }
            // Any mode outside 0 to 4 treats owner as a VideoGifBleListener.
            default: {
                VideoGifActivity videoGifActivity = ((VideoGifBleListener) this.owner).activity;
                Dialog dialog = videoGifActivity.uploadProgressDialog;
                if (dialog != null && dialog.isShowing()) {
                    int current = this.current;
                    int total = this.total;
                    videoGifActivity.uploadProgressBar.setProgress((current * 100) / total);
                    videoGifActivity.uploadProgressText.setText(current + "/" + total);
                    return;
                }
                return;
            }
        }
    }

    public final int current;
    public final Object owner;
    public final int total;
    public final int mode;
}
