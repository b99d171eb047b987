/*
 * Delivers a delete result to a CallbackDispatcher when run. The constructor's argument order sets
 * the mode: (dispatcher, response) gives mode 0 and reports success, and (response, dispatcher)
 * gives mode 1 and reports an error.
 */
package auth;

import com.example.nn20.network.model.BaseResponse;

import app.callbacks.CallbackDispatcher;

public final class DeleteCallbackRunnable implements Runnable {

    public final int mode;
    public final BaseResponse response;
    public final CallbackDispatcher listener;

    public DeleteCallbackRunnable(BaseResponse response, CallbackDispatcher listener) {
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
                // The fixed default text is used when the response is null or its message is null.
                // Otherwise the server's message replaces it.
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

    public DeleteCallbackRunnable(CallbackDispatcher callbackDispatcher, BaseResponse baseResponse) {
        this.mode = 0;
        this.listener = callbackDispatcher;
        this.response = baseResponse;
    }
}
