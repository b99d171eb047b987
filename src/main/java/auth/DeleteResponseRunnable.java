/*
 * Runs a delete outcome into a BatchDeleteCallback. Passing the callback first selects mode 0,
 * which forwards the response to onSuccess. Passing the response first selects mode 1, which
 * reports an error message.
 */
package auth;

import com.example.nn20.network.model.BaseResponse;

import app.collect.BatchDeleteCallback;

public final class DeleteResponseRunnable implements Runnable {

    public final int mode;
    public final BaseResponse response;
    public final BatchDeleteCallback listener;

    public DeleteResponseRunnable(BaseResponse response, BatchDeleteCallback listener) {
        this.mode = 1;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                listener.onSuccess(this.response);
                break;
            default:
                BaseResponse baseResponse = this.response;
                // Falls back to this default if there is no response or the response has no
                // message. A response carrying its own message overrides it.
                String msg = "\u5220\u9664\u5931\u8d25";
                if (baseResponse != null) {
                    String tempMsg = baseResponse.getMsg();
                    if (tempMsg != null) {
                        msg = tempMsg;
                    }
                }
                listener.onError(msg);
                break;
        }
    }

    public DeleteResponseRunnable(BatchDeleteCallback batchDeleteCallback, BaseResponse baseResponse) {
        this.mode = 0;
        this.listener = batchDeleteCallback;
        this.response = baseResponse;
    }
}
