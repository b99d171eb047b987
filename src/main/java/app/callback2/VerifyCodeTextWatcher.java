/*
 * Moves focus along six one-character code boxes and submits the code once the sixth box gets its
 * character. An instance is tied to one box by its index and shares the EditText array. When box 5
 * receives a character, the activity's six inputs are joined. If the result has six characters, a
 * loading view is shown and the code is sent with the account for email or phone registration
 * through the activity's AccountManager. Empty input is reported as an error instead.
 */
package app.callback2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.common.ApiCallback;
import auth.AccountManager;
import app.callbacks.CallbackDispatcher;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailRegisterRequest;
import com.example.nn20.network.model.PhoneRegisterRequest;
import com.example.nn20.utils.KLog;
import app.events.Clock;

public final class VerifyCodeTextWatcher implements TextWatcher {
    public final VerifyCodeInputActivity activity;
    public final int index;
    public final EditText[] editTexts;

    public VerifyCodeTextWatcher(VerifyCodeInputActivity activity, int index, EditText[] editTexts) {
        this.activity = activity;
        this.index = index;
        this.editTexts = editTexts;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int length = charSequence.length();
        int currentIndex = this.index;
        // Focus moves only when the box holds exactly one character, so clearing a box (length 0)
        // leaves focus in place. Index 5 has no next box.
        if (length == 1 && currentIndex < 5) {
            this.editTexts[currentIndex + 1].requestFocus();
        }
        if (currentIndex != 5 || charSequence.length() != 1) {
            return;
        }
        int defaultValue = VerifyCodeInputActivity.DEFAULT_VALUE;
        VerifyCodeInputActivity verifyCodeInputActivity = this.activity;
        // The code is read from codeInput1 to codeInput6 on the activity, not from editTexts. If
        // boxes 1, 2, 4, 5 and 6 are filled and box 3 is empty, the joined string has five
        // characters and nothing is sent.
        String code = verifyCodeInputActivity.codeInput1.getText().toString() + verifyCodeInputActivity.codeInput2.getText().toString()
                + verifyCodeInputActivity.codeInput3.getText().toString() + verifyCodeInputActivity.codeInput4.getText().toString()
                + verifyCodeInputActivity.codeInput5.getText().toString() + verifyCodeInputActivity.codeInput6.getText().toString();
        if (code.length() != 6) {
            return;
        }
        KLog.println(2, "VerifyCodeInputActivity", "submitCode: " + code + ", inputType: " + verifyCodeInputActivity.accountType);
        verifyCodeInputActivity.setLoadingVisible(true);
        // Any accountType other than "email" takes the phone path below.
        if ("email".equals(verifyCodeInputActivity.accountType)) {
            AccountManager accountManager = verifyCodeInputActivity.verifyHelper;
            String email = verifyCodeInputActivity.account;
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(verifyCodeInputActivity, 25);
            accountManager.getClass();
            // The emptiness check runs after loading was shown, and its error goes to the
            // CallbackDispatcher.
            if (android.text.TextUtils.isEmpty(email) || android.text.TextUtils.isEmpty(code)) {
                callbackDispatcher.onError("邮箱或验证码不能为空");
                return;
            } else {
                EmailRegisterRequest request = new EmailRegisterRequest(email, code);
                KLog.debug("邮箱注册: " + request.toString());
                // Email uses ApiCallback type 17 with the dispatcher; phone uses type 26 with
                // Clock. Both pass false.
                NetworkManager.getApiService().registerByEmail(request).enqueue(new ApiCallback(17, accountManager, callbackDispatcher, false));
                return;
            }
        }
        AccountManager accountManager = verifyCodeInputActivity.verifyHelper;
        String phone = verifyCodeInputActivity.account;
        Clock clock = new Clock(verifyCodeInputActivity, 25);
        accountManager.getClass();
        if (!android.text.TextUtils.isEmpty(phone) && !android.text.TextUtils.isEmpty(code)) {
            PhoneRegisterRequest request = new PhoneRegisterRequest(phone, code);
            KLog.debug("手机号注册: " + request.toString());
            NetworkManager.getApiService().registerByPhone(request).enqueue(new ApiCallback(26, accountManager, clock, false));
        } else {
            clock.onError("手机号或验证码不能为空");
        }
    }
}
