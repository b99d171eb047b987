/*
 * Serves two unrelated click handlers, fixed by the constructor used: mode 0 flips a card between
 * an image and a scrolling text, and mode 1 confirms a network-setup step of
 * CustomSecondarySetNet. The untyped fields data and extra are cast back to what each constructor
 * stored, so each mode must only meet its own constructor's values. In mode 0 a one-element
 * boolean array shared with the caller keeps the side state between clicks.
 */
package app.callback2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.camera.core.processing.h_2;
import app.ui.BluetoothCallback;
import com.bumptech.glide.Glide;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.bleutils.BluetoothScanUtil;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;

public final class SetNetClickListener implements View.OnClickListener {
    public final int mode;

    public SetNetClickListener(StoryPopupView storyPopupView, boolean[] zArr, View view, ImageView imageView, ScrollView scrollView) {
        this.mode = 0;
        this.data = zArr;
        this.view = view;
        this.image = imageView;
        this.extra = scrollView;
    }

    public final Object data;
    public final View view;
    public final ImageView image;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                boolean[] isTextFront = (boolean[]) data;
                ScrollView textScrollView = (ScrollView) extra;
                ObjectAnimator animator;
                // Both sides run the same 0 to 90 degree half turn over 300 ms; the
                // FlipAnimationListener gets 0 when the flag was false and 1 when it was true, and
                // the flag is flipped as soon as the animation starts, not when it ends.
                if (!isTextFront[0]) {
                    animator = ObjectAnimator.ofFloat(this.view, "rotationY", new float[]{0.0f, 90.0f});
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addListener(new FlipAnimationListener(image, textScrollView, this.view, 0));
                    animator.start();
                    isTextFront[0] = true;
                } else {
                    animator = ObjectAnimator.ofFloat(this.view, "rotationY", new float[]{0.0f, 90.0f});
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addListener(new FlipAnimationListener(image, textScrollView, this.view, 1));
                    animator.start();
                    isTextFront[0] = false;
                }
                return;
            default:
                String ssid = (String) extra;
                CustomSecondarySetNet self = (CustomSecondarySetNet) data;
                ShapeButton confirmButton = (ShapeButton) this.view;
                Context context = self.context;
                // The button is disabled before the branch is chosen, so all three paths leave it
                // disabled here.
                confirmButton.setEnabled(false);
                if (self.isConnected) {
                    // The loading image goes into the ImageView, then the scanner is set up with
                    // init2 before startScan searches for the given SSID; the BluetoothCallback
                    // receives the view, the SSID and the h_2 runnable built from the button and
                    // image.
                    Glide.with(self.getContext()).load(Integer.valueOf(R.mipmap.icon_loading)).into(image);
                    h_2 timeoutRunnable = new h_2(self, confirmButton, image, 9);
                    BluetoothScanUtil.getInstance().init2(context);
                    BluetoothScanUtil.getInstance().startScan(ssid, new BluetoothCallback(self, ssid, timeoutRunnable));
                } else if (self.mode == 1) {
                    PetsNetSetActivity.start(context, self.selectedDevice);
                } else {
                    PollyConectDeviceActivity.launch(context, 0);
                }
                return;
        }
    }

    public SetNetClickListener(CustomSecondarySetNet customSecondarySetNet, ShapeButton shapeButton, ImageView imageView, String str) {
        this.mode = 1;
        this.data = customSecondarySetNet;
        this.view = shapeButton;
        this.image = imageView;
        this.extra = str;
    }
}
