/*
 * Screen for changing the password. The typed fields are checked on the device. The signed-in
 * user's id and the MD5 hex of the old and new passwords are then sent through APIManager. A
 * progress dialog covers the request, and the server's message is shown as a toast whatever the
 * outcome. The screen closes only when the server reports no error.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.request.ChangePasswordRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;

import org.json.JSONObject;

/**
 * Changes the logged-in user's password through "User.resetPassword".
 */
public class MaxChangePasswordActivity extends MaxBaseActivity {

    private EditText mOldPasswordEt, mNewPasswordEt, mRepeatPasswordEt;
    private Button mSubmitBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mOldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
        mNewPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
        mRepeatPasswordEt = (EditText) findViewById(R.id.repeatPasswordEt);
        mSubmitBt = (Button) findViewById(R.id.submitBt);

        mSubmitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, so spaces around a password are neither checked
                // nor sent.
                String oldPassword = mOldPasswordEt.getText().toString().trim();
                String newPassword = mNewPasswordEt.getText().toString().trim();
                String repeatPassword = mRepeatPasswordEt.getText().toString().trim();
                // Only the first failing check is shown.
                if (oldPassword.equals("")) {
                    MaxUtils.showToastOnTop(MaxChangePasswordActivity.this, getString(R.string.error_no_old_password));
                } else if (newPassword.equals("")) {
                    MaxUtils.showToastOnTop(MaxChangePasswordActivity.this, getString(R.string.error_registration_no_password));
                } else if (newPassword.length() < 6) {
                    MaxUtils.showToastOnTop(MaxChangePasswordActivity.this, getString(R.string.error_password_min));
                } else if (!newPassword.equals(repeatPassword)) {
                    MaxUtils.showToastOnTop(MaxChangePasswordActivity.this, getString(R.string.error_registration_password_no_matching));
                } else {
                    // The keyboard is hidden before the progress dialog appears.
                    hideKeyboard(mRepeatPasswordEt);
                    changePassword(oldPassword, newPassword);
                }
            }
        });
    }

    private void changePassword(String oldPassword, String newPassword) {
        requestDidStart();
        // This needs a signed-in user, because getCurrentLoggedInUser is dereferenced directly.
        // Both passwords go out as 32-character MD5 hex strings, not as plain text.
        ChangePasswordRequestObject requestObject = new ChangePasswordRequestObject(MaxApplication.getCurrentLoggedInUser().getId(),
                MaxUtils.getMd5(oldPassword), MaxUtils.getMd5(newPassword));
        APIManager.getServerResponse(new MaxApiObject(requestObject, APIManager.METHOD_CHANGE_PASSWORD), new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String message) {
                // The dialog is dismissed first on every outcome, so an error never leaves it on
                // screen.
                requestDidFinish();
                // The server's message is shown for success and failure alike.
                MaxUtils.showToastOnTop(MaxChangePasswordActivity.this, message);
                if (error == null) {
                    // The screen closes only on success, so after an error the typed fields remain
                    // for a retry.
                    finish();
                }
            }
        });
    }
}
