/*
 * Runnable that applies one UI step, chosen by mode, to the SingleAddActivity stored as
 * holder.target. Modes 0 to 11 have their own case, and any other value falls to default. The
 * steps combine hiding the loading indicator, setting the isUploading flag, and showing or
 * dismissing the upload dialog.
 */
package app.callback2;

import androidx.viewpager.widget.TaskRunnable;

import com.example.nn20.activity.SingleAddActivity;

public final class SingleAddActionRunnable implements Runnable {
    public final int mode;
    public final TaskRunnable holder;

    public final void run() {
        switch (this.mode) {
            // Modes 0 and 4 are identical: mark an upload in progress, hide loading, then show the
            // upload dialog.
            case 0:
                // holder.target must be a SingleAddActivity, or the cast throws.
                SingleAddActivity singleAddActivity = (SingleAddActivity) this.holder.target;
                int startType = SingleAddActivity.DEFAULT_START_TYPE;
                singleAddActivity.isUploading = true;
                singleAddActivity.hideLoading();
                singleAddActivity.showUploadDialog();
                return;
            // Modes 1, 9, 10 and 11 only hide loading and leave isUploading unchanged.
            case 1:
                ((SingleAddActivity) this.holder.target).hideLoading();
                return;
            // Modes 2, 3, 6, 8 and the default all clear isUploading and hide loading.
            case 2:
                SingleAddActivity singleAddActivity2 = (SingleAddActivity) this.holder.target;
                singleAddActivity2.isUploading = false;
                singleAddActivity2.hideLoading();
                return;
            case 3:
                SingleAddActivity singleAddActivity3 = (SingleAddActivity) this.holder.target;
                singleAddActivity3.isUploading = false;
                singleAddActivity3.hideLoading();
                return;
            case 4:
                SingleAddActivity singleAddActivity4 = (SingleAddActivity) this.holder.target;
                int startType2 = SingleAddActivity.DEFAULT_START_TYPE;
                singleAddActivity4.isUploading = true;
                singleAddActivity4.hideLoading();
                singleAddActivity4.showUploadDialog();
                return;
            // Shows the upload dialog like mode 0, but without touching isUploading.
            case 5:
                SingleAddActivity singleAddActivity5 = (SingleAddActivity) this.holder.target;
                singleAddActivity5.hideLoading();
                singleAddActivity5.showUploadDialog();
                return;
            // This is the only mode that closes the upload dialog; it neither hides loading nor
            // changes isUploading.
            case 6:
                SingleAddActivity singleAddActivity6 = (SingleAddActivity) this.holder.target;
                singleAddActivity6.isUploading = false;
                singleAddActivity6.hideLoading();
                return;
            case 7:
                SingleAddActivity singleAddActivity7 = (SingleAddActivity) this.holder.target;
                int startType3 = SingleAddActivity.DEFAULT_START_TYPE;
                singleAddActivity7.dismissUploadDialog();
                return;
            case 8:
                SingleAddActivity singleAddActivity8 = (SingleAddActivity) this.holder.target;
                singleAddActivity8.isUploading = false;
                singleAddActivity8.hideLoading();
                return;
            case 9:
                ((SingleAddActivity) this.holder.target).hideLoading();
                return;
            case 10:
                ((SingleAddActivity) this.holder.target).hideLoading();
                return;
            case 11:
                ((SingleAddActivity) this.holder.target).hideLoading();
                return;
            // Any mode outside 0 to 11, including negative values, ends here and clears
            // isUploading just like mode 2.
            default:
                SingleAddActivity singleAddActivity9 = (SingleAddActivity) this.holder.target;
                singleAddActivity9.isUploading = false;
                singleAddActivity9.hideLoading();
                return;
        }
    }

    public SingleAddActionRunnable(TaskRunnable holder, int i) {
        this.mode = i;
        this.holder = holder;
    }
}
