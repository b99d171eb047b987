/*
 * One listener type implements five interfaces. The owner sits untyped in j and the kind in k, and
 * each method casts j to the owner its kind expects, so calling a method on an instance of another
 * kind throws ClassCastException. No method reads k: callers must pick the method that matches the
 * kind they created. e, h and i are called directly, while onItemClick and onApplyWindowInsets
 * arrive as interface callbacks.
 */
package androidx.camera.core.impl;

import android.content.Intent;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.AiCreateActivity;
import com.example.nn20.activity.BigPictureActivity;
import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.network.model.PostAiImageDataResponse;
import com.example.nn20.view.DanmakuColorPlaneView;
import com.example.nn20.view.DanmakuHueSliderView;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.CustomEditTextBottomPopup;
import com.example.nn20.xpopup.KineticAttachPopup;

import app.callback.RequestCallback;
import app.callback2.HealthPermissionCallback;
import app.listener.ItemClickListener;

/**
 * A listener that carries its owner in j; what it does depends on the kind it was made with:
 * <ul>
 * <li>17 (CoverAttachPopup): a tapped cover closes the popup;</li>
 * <li>18 (CustomBubbleAttachPopup), 28 (ArtworkDetailActivity's comment box), 26 / 27 (the AI
 * screens), the danmaku colour views: the caller reads the owner from j and does the work;</li>
 * <li>19 (KineticAttachPopup): e(position, style) hands the chosen effect to the popup's style
 * listener and closes the popup;</li>
 * <li>26 (AiCreateActivity's result list): h(action, url) runs a result's button: 0 asks for the
 * same prompt again, 1 sends the picture to the device screen, 2 publishes it, 3 shows it large;</li>
 * <li>21 (the step counter of the step manager RequestCallback): i(steps) shows today's steps on
 * the screen;</li>
 * <li>29 (ReplyBottomPopup): keeps the reply bar above the keyboard or the navigation bar.</li>
 * </ul>
 */
public final class d_2 implements ItemClickListener, OnApplyWindowInsetsListener,
        CustomEditTextBottomPopup.OnSendListener, DanmakuHueSliderView.HueChangeListener,
        DanmakuColorPlaneView.OnColorChangeListener {

    public final Object j;
    public final int k;

    public d_2(Object owner, int kind) {
        this.j = owner;
        this.k = kind;
    }

    /** Kind 19: the effect at position, named style, was chosen in the effect popup. */
    public void e(int position, String style) {
        KineticAttachPopup popup = (KineticAttachPopup) j;
        // The style listener is optional; the popup closes either way, after the listener has run.
        if (popup.styleListener != null) {
            popup.styleListener.onItemSelected(position, style);
        }
        popup.dismiss();
    }

    /** Kind 26: a button of the AI result whose picture is url was tapped. */
    public void h(int action, String url) {
        AiCreateActivity activity = (AiCreateActivity) j;
        switch (action) {
            case 0: {
                // Without records there is no prompt to resend, and the tap does nothing.
                if (activity.records == null) {
                    return;
                }
                for (PostAiImageDataResponse.DataDTO.ResultsDTO result : activity.records) {
                    // url is checked before equals, so a null url matches no record. The first
                    // record with that url supplies its original prompt; when none matches,
                    // nothing is sent.
                    if (url != null && url.equals(result.getUrl())) {
                        activity.sendPrompt(result.getOrigPrompt());
                        return;
                    }
                }
                break;
            }
            case 1:
                SingleAddActivity.start(activity, 2, url);
                break;
            case 2:
                PublishActivity.launch(activity, url, 1, null);
                break;
            // Every action above 2, and any negative one, lands here: actions 3 and 7 both open
            // BigPictureActivity with the url as imagePath.
            default: {
                Intent intent = new Intent(activity, BigPictureActivity.class);
                intent.putExtra("imagePath", url);
                activity.startActivity(intent);
                break;
            }
        }
    }

    /** Kind 21: the step counter has a new count for today. */
    public void i(int steps) {
        RequestCallback manager = (RequestCallback) j;
        // The activity is reached through the manager's payload, which must be a
        // HealthPermissionCallback.
        final PollyWorkActivity activity = ((HealthPermissionCallback) manager.payload).activity;
        // The view update is posted to the UI thread, where views may be changed; steps is
        // captured as an effectively final parameter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateStepCount(steps);
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        ((CoverAttachPopup) j).dismiss();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets keyboard = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // Bottom padding is the larger of the two insets. With the keyboard open (say 800 px
        // against a 48 px bar) the bar sits 800 px up; with it closed, 48 px above the navigation
        // bar. The other sides keep their padding.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                Math.max(keyboard.bottom, bars.bottom));
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
