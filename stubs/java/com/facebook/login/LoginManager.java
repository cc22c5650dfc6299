// Stand-in for the Facebook SDK's LoginManager: signs in the account set by
// FacebookSdk.setTestAccount, or cancels when none is set. The outcome reaches the calling
// activity's onActivityResult on the main looper, as the SDK's sign-in screen would return it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB;
    private static final String EXTRA_USER_ID = "user_id";

    private static LoginManager sInstance;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // The token holds only the account id, and the result lists no granted or
                    // declined permissions, unlike the SDK's.
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    // Any result other than RESULT_OK is a cancel here; this stub never calls
                    // onError.
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /**
     * Ignores the permissions and shows no sign-in screen. On the next main-looper pass it signs
     * in the test account, or cancels when none is set.
     */
    public void logInWithReadPermissions(final Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String accountId = FacebookSdk.getTestAccountId();
                if (accountId == null) {
                    deliverResult(activity, Activity.RESULT_CANCELED, null);
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_USER_ID, accountId);
                    deliverResult(activity, Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void logOut() {
        // Only clears the token here; the SDK's logOut also clears the saved profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        // onActivityResult is protected; the real SDK reaches it through its own sign-in activity.
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
