/*
 * Hides the loading dialog of the FeedbackActivity held by a CallbackDispatcher when the runnable
 * is run; every mode does the same.
 */
package app.callback2;

import app.callbacks.CallbackDispatcher;
import com.example.nn20.activity.FeedbackActivity;

/**
 * FeedbackActivity 回调处理类：隐藏加载框
 */
public final class FeedbackRunnable implements Runnable {

    // 运行模式
    public final int mode;
    // 持有FeedbackActivity的分发器
    public final CallbackDispatcher wrapper;

    /**
     * 构造函数
     * @param mode 模式
     * @param wrapper 持有FeedbackActivity的分发器
     */
    public FeedbackRunnable(int mode, CallbackDispatcher wrapper) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // The dispatcher's target is cast to FeedbackActivity, so a target of any other type
        // throws ClassCastException here.
        FeedbackActivity activity = (FeedbackActivity) wrapper.target;

        switch (mode) {
            case 0:
                activity.hideLoading(); // 隐藏加载框
                break;

            default:
                activity.hideLoading(); // 隐藏加载框
                break;
        }
    }
}
