package app.callback2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.MyFriendsActivity;
import com.example.nn20.eventbus.FollowSearchEvent;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import app.collect.DiscoverFragment;
import app.eventbus.EventBusHolder;
import app.fragment.FragmentUtils;

/**
 * Handles the keyboard action key for three screens, with the mode given at construction choosing
 * the target's type. Mode 0 checks the carousel's interval field and keeps it within 1 to 9. Mode
 * 1 sends the friends search as an event. Any other mode searches posts on the discover screen.
 * Modes 0 and default ignore actionId and always consume the event, while mode 1 reacts only to
 * the search action.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object target;

    public SearchEditorActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        final int AC = mode;
        final Object targ = target;

        switch (AC) {
            case 0:
            {
                // The interval is kept within 1 to 9 seconds, and any value outside that range is
                // rewritten in the field itself.
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) targ;
                String intervalStr = AppHelpers.trimmedText(activity.intervalEdit);
                if (!intervalStr.isEmpty()) {
                    try {
                        // Input such as "abc" or a number too large for an int, like
                        // "99999999999", throws NumberFormatException and is reset to 1.
                        int interval = Integer.parseInt(intervalStr);
                        // Example: "0" becomes 1, "12" becomes 9, and "5" is kept unchanged.
                        if (interval < 1) {
                            // 小于1，设为1
                            activity.intervalEdit.setText("1");
                            // setText moves the cursor to the start, so it is placed back at the
                            // end of the corrected text.
                            activity.intervalEdit.setSelection(activity.intervalEdit.getText().length());
                            KLog.log("间隔时间输入值小于1，已自动修正为1");
                        } else if (interval > 9) {
                            // 大于9，设为9
                            activity.intervalEdit.setText("9");
                            activity.intervalEdit.setSelection(activity.intervalEdit.getText().length());
                            KLog.log("间隔时间输入值大于9，已自动修正为9");
                        } else {
                            KLog.log("间隔时间输入值有效: " + interval);
                        }
                    } catch (NumberFormatException e) {
                        activity.intervalEdit.setText("1");
                        activity.intervalEdit.setSelection(activity.intervalEdit.getText().length());
                        // Only bad or empty input shows a toast; values that are clamped are just
                        // logged.
                        Toaster.show("请输入有效的数字(1-9)");
                        KLog.logError("间隔时间输入格式错误: " + intervalStr);
                    }
                } else {
                    activity.intervalEdit.setText("1");
                    activity.intervalEdit.setSelection(activity.intervalEdit.getText().length());
                    Toaster.show("间隔时间不能为空，已设为默认值1");
                    KLog.log("间隔时间输入为空，已设为默认值1");
                }

                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is hidden only when the
                // manager is available.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.intervalEdit.getWindowToken(), 0);
                }
                return true;
            }

            case 1:
            {
                MyFriendsActivity activity = (MyFriendsActivity) targ;
                boolean retval = false; // 默认不消费事件

                // Other actions, such as Done or Enter, return false so the editor can handle them
                // itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = activity.mEtSearch.getText().toString();
                    KLog.d(2, "Search", new Object[]{FragmentUtils.concatTwoStrings("要搜索: ", searchContent)});
                    // The event carries the page as the 1-based string of currentPage; for
                    // example, a currentPage of 0 sends "1".
                    EventBusHolder.getDefault().post(new FollowSearchEvent(
                            searchContent,
                            ((activity.currentPage + 1) + "")
                    ));
                    AppBaseUtils.hideKeyboard(activity.mEtSearch);
                    retval = true; // 消费搜索事件
                }

                return retval;
            }

            default:
            {
                // Despite the name, the target here is a DiscoverFragment.
                DiscoverFragment activity = (DiscoverFragment) targ;
                String input = AppHelpers.trimmedText(activity.searchInput);
                KLog.log("开始搜索,搜索内容：" + input);
                KLog.log("开始搜索,标签：" + activity.selectedTag);
                // Both branches store the keyword and reload from page 1. A non-empty search
                // passes null as the third argument, while an empty one passes "", which lets an
                // empty query reload the list.
                if (!input.isEmpty()) {
                    activity.keyword = input;
                    AppBaseUtils.hideKeyboard(activity.searchInput);
                    activity.loadPosts(1, input, null);
                } else {
                    activity.keyword = input;
                    AppBaseUtils.hideKeyboard(activity.searchInput);
                    activity.loadPosts(1, activity.keyword, "");
                }
                return true;
            }
        }
    }
}
