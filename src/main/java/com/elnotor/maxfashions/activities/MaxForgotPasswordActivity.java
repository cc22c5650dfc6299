/*
 * Collects an email address, checks it locally, and sends a reset-password request through
 * APIManager. The server's message is shown and the screen closes on success. Cancel closes the
 * screen and tapping the background hides the keyboard. requestDidStart and requestDidFinish wrap
 * the network call.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.ResetPasswordRequestObject;
import com.elnotor.maxfashions.models.response.FetchResetPasswordResponseBean;

import org.json.JSONObject;

public class MaxForgotPasswordActivity extends MaxBaseActivity {

    Button submitBt, cancelBt;
    EditText emailEt;
    LinearLayout resetLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    public void initView() {
        submitBt = (Button) findViewById(R.id.submitBt);
        emailEt = (EditText) findViewById(R.id.emailEt);
        cancelBt = (Button) findViewById(R.id.cancelBt);
        resetLayout = (LinearLayout) findViewById(R.id.resetLayout);

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaxUtils.hideSoftKeyboard(MaxForgotPasswordActivity.this);
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String email = emailEt.getText().toString().trim();

                // Only one toast is shown per tap: the empty check runs first, so blank input gets
                // the "no email" message rather than the invalid-format one, and the request is
                // sent only when neither check fails.
                boolean isError = false;

                // Email validation
                if (email.equals(""))
                {
                    isError = true;
                    MaxUtils.showToastOnTop(MaxForgotPasswordActivity.this,
                            getResources().getString(R.string.error_registration_no_email));
                }
                else if (!MaxUtils.isValidEmail(email))
                {
                    isError = true;
                    MaxUtils.showToastOnTop(MaxForgotPasswordActivity.this,
                            getResources().getString(R.string.error_registration_invalid_mail));
                }


                if (!isError) {
                    resetPassword(email);
                }
            }
        });

    }

    /**
     * Sends the request and handles the response in a callback, showing either the API's message
     * or a general error.
     */
    private void resetPassword(String email) {
        requestDidStart();
        ResetPasswordRequestObject resetPasswordRequestObject = new ResetPasswordRequestObject(email);
        final MaxApiObject apiObject = new MaxApiObject(resetPasswordRequestObject,
                APIManager.METHOD_RESET_PASSWORD);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError maxError, JSONObject jsonObject,
                                           String msg) {
                // requestDidFinish runs first on every response, so the state begun by
                // requestDidStart is ended whatever the outcome.
                requestDidFinish();
                if (maxError != null) {
                    MaxUtils.showToastOnTop(MaxForgotPasswordActivity.this, msg);
                } else {
                    try {
                        Gson gson = new Gson();
                        // Success needs only a parsed bean with a non-null status; the status
                        // value is not checked, and with a null status nothing is shown and the
                        // screen stays open.
                        FetchResetPasswordResponseBean resetPasswordResponseBean =
                                gson.fromJson(jsonObject.toString(), FetchResetPasswordResponseBean.class);
                        if ((resetPasswordResponseBean != null) && (resetPasswordResponseBean.getStatus() != null)) {
                            MaxUtils.showToastOnTop(MaxForgotPasswordActivity.this, msg);
                            finish();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing the response, including a null jsonObject,
                        // falls back to the general API error message.
                        MaxUtils.showToastOnTop(MaxForgotPasswordActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Starts the given activity with a fade transition and finishes this one 5000 ms later,
     * through a Handler on the calling thread's looper.
     */
    private void startActivityToClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

}
