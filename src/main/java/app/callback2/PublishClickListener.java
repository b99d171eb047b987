/*
 * Handles clicks on the publish screen. Indexes 0 and 1 both open the media picker, and index 2
 * toggles a style bubble popup anchored to the tag selector. Other indexes check the form and
 * start publishing. Publishing needs a non-empty title, a chosen style in titleDraft and an image
 * URI, checked in that order. It then turns the image view's content into a file, shows a loading
 * dialog, and uploads through AccountManager, with ImagePublishCallback handling the result. The
 * popup reference lives in the activity's popupView so a second click can close it.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PublishActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CustomBubbleAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.io.File;

import auth.AccountManager;

/** 发布页面的点击回调 Lambda class。 */
public final class PublishClickListener implements View.OnClickListener {

    public final int index;
    public final PublishActivity activity;

    public PublishClickListener(PublishActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Cases use classic labels, so each one ends with break to keep control from falling into
        // the publish branch.
        switch (index) {
            case 0:
                int i = PublishActivity.NO_STATE;
                activity.pickMedia();
                break;
            case 1:
                int j = PublishActivity.NO_STATE;
                activity.pickMedia();
                break;
            case 2:
                BasePopupView currentPopup = activity.popupView;
                // A showing popup is dismissed and its reference cleared, so the next click builds
                // a fresh one instead of reusing the destroyed instance.
                if (currentPopup != null) {
                    if (currentPopup != null) {
                        currentPopup.dismiss();
                        activity.popupView = null;
                        break;
                    }
                } else {
                    CustomBubbleAttachPopup customBubbleAttachPopup = new CustomBubbleAttachPopup(activity);
                    // The bubble is preset with the current style and reports the user's pick to
                    // PublishResultHandler with index 3.
                    customBubbleAttachPopup.setStyle(activity.titleDraft);
                    customBubbleAttachPopup.setOnStyleListener(new PublishResultHandler(activity, 3));

                    // Touch-through lets taps reach views behind the bubble while it shows. The
                    // returned view is stored so the toggle above can find it.
                    activity.popupView =
                        new XPopup.Builder(activity)
                            .hasShadowBg(false)
                            .isTouchThrough(true)
                            .isDestroyOnDismiss(true)
                            .atView(activity.tagSelectorLayout)
                            .isCenterHorizontal(true)
                            .hasShadowBg(false)
                            .asCustom(customBubbleAttachPopup)
                            .show();
                    break;
                }
            default: {
                PublishActivity activity = this.activity;
                String title = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.titleInput);
                // Checks stop at the first failure: an empty title shows a toast, a missing style
                // shows a tip dialog, and a missing image shows a toast. The upload begins only
                // when all three pass.
                if (title.isEmpty()) {
                    Toaster.show(R.string.toaster_tips_38);
                } else if (activity.titleDraft.isEmpty()) {
                    KLog.error("没有选择风格");
                    String str = this.activity.getString(R.string.publish_string_8);
                    new XPopup.Builder(activity)
                        .asCustom(new PublishLackTipsDialog(this.activity, this.activity, 2, str, ""))
                        .show();
                } else if (activity.imageUri == null) {
                    Toaster.show(R.string.toaster_tips_39);
                } else {
                    // The first selected tag becomes the category, or an empty string when none is
                    // selected. The log shows a fallback label, but category itself stays empty.
                    String category =
                        !this.activity.selectedTags.isEmpty() ? (String) this.activity.selectedTags.get(0) : "";
                    KLog.printLog(2, "PublishActivity", "=== 发布作品信息 ===");
                    KLog.printLog(2, "PublishActivity", "标题: " + title);
                    KLog.printLog(2, "PublishActivity", "分类(category): " + (category.isEmpty() ? "其他": category));
                    KLog.printLog(2, "PublishActivity", "风格(tag): " + this.activity.titleDraft);
                    KLog.printLog(2, "PublishActivity", "URI: " + this.activity.imageUri);
                    KLog.printLog(2, "PublishActivity", "选中的标签数量: " + this.activity.selectedTags.size());
                    // The file is built from what the image view shows, not read from imageUri,
                    // and the callback receives this same file.
                    File imageFile = AppBaseUtils.imageViewToFile(activity, activity.singleImageView);
                    this.activity.showLoadingDialog(this.activity.getString(R.string.common_loading_3));
                    AccountManager.getInstance(this.activity).uploadImage(imageFile, new ImagePublishCallback(this.activity, imageFile));
                }
            }
        }
    }
}
