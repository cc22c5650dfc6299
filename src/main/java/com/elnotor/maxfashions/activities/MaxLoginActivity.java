/*
 * Signs a user in either with an email and password typed into the form or through a Facebook
 * login, and both routes end in the same server call. The form's login button validates the fields
 * and calls loginWithEmailAndPassword. The Facebook button starts the SDK login, whose result
 * comes back through onActivityResult and the callback manager; requestData then fetches the
 * profile and loginWithFacebook builds the request. loginWithRequestObject sends it, saves the
 * returned user and country, and moves on to the home screen or country selection, or sends an
 * unknown Facebook user to registration with the profile passed along.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.managers.MaxTracker;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.FacebookData;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.request.LoginDetailRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.FetchLoginDetailResponseBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxLoginActivity extends MaxBaseActivity {
    Button mLoginBtn;
    EditText mEmailEt;
    EditText mPasswordEt;
    Button mForgotPasswordBtn;
    Button mRegisterBtn;
    RelativeLayout mContentLayout;
    /**
     * Created in onCreate and fed every activity result in onActivityResult, so the Facebook
     * callback registered in initView can fire.
     */
    CallbackManager mCallbackManager;
    ImageButton mFbLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initView runs, because the registerCallback call there would otherwise
        // be handed null.
        mCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login_new);
        initView();
    }

    /* init all components*/
    public void initView() {
        mLoginBtn = findViewById(R.id.loginBt);
        mEmailEt = findViewById(R.id.usernameEt);
        mPasswordEt = findViewById(R.id.passwordEt);
        mRegisterBtn = findViewById(R.id.registerBt);
        mContentLayout = findViewById(R.id.loginLayout);
        mFbLoginBtn = findViewById(R.id.facebookConnectBtn);
        mForgotPasswordBtn=findViewById(R.id.forgetPasswordBtn);
        //set click listener
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaxUtils.hideSoftKeyboard(MaxLoginActivity.this);
            }
        });
        // login button call back
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mEmailEt.getText().toString().trim();
                String password = mPasswordEt.getText().toString().trim();
                boolean hasError = false;
                // The checks run in order and only the first failure shows a toast: an empty email
                // never reaches isValidEmail, and a bad email hides a missing-password message.
                // Both strings are already trimmed, so a password of only spaces counts as empty.
                if (email.trim().length() == 0) {
                    hasError = true;
                    MaxUtils.showToastOnTop(MaxLoginActivity.this, getResources().getString(R.string.error_registration_no_email));
                } else if (!MaxUtils.isValidEmail(email)) {
                    MaxUtils.showToastOnTop(MaxLoginActivity.this, getResources().getString(R.string.error_registration_invalid_email));
                    hasError = true;
                } else if (password.trim().length() == 0) {
                    MaxUtils.showToastOnTop(MaxLoginActivity.this, getResources().getString(R.string.error_registration_no_password));
                    hasError = true;
                }
                if (!hasError) {
                    loginWithEmailAndPassword(email, password);
                }
            }
        });
        //register button
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityToClass(MaxRegisterActivity.class);
            }
        });
        //fb login button
        mFbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set permission
                List<String> permissionNeeds = Arrays.asList("basic_info", "user_location", "public_profile", "email", "user_birthday", "user_about_me");
                //triggering facebook login flow
                LoginManager.getInstance().logInWithReadPermissions(MaxLoginActivity.this, permissionNeeds);
            }
        });
        //forget password button
        mForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MaxLoginActivity.this,MaxForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        // This callback fires only when onActivityResult forwards the login result to
        // mCallbackManager. On success, requestData uses the now-current access token rather than
        // loginResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {      // registering call back for facebook login
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestData();
            }
            @Override
            public void onCancel() {
                MaxUtils.log("cancelled", "");
            }
            @Override
            public void onError(FacebookException exception) {
                MaxUtils.log("failed", "");
                // On an authorization failure while a token is still cached, the session is
                // cleared so the next button press starts a fresh login.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
    }

    /*
     * navigate to register activity along with facebook data
     */
    private void navigateToRegisterActivity(FacebookData facebookData){
        // Only the Facebook path passes non-null data; with null the register screen opens empty.
        // The data travels as a Serializable extra under MaxRegisterActivity.FACEBOOK_DATA_KEY, so
        // FacebookData has to stay serializable.
        Intent registerIntent = new Intent(this, MaxRegisterActivity.class);
        if(facebookData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(MaxRegisterActivity.FACEBOOK_DATA_KEY, facebookData);
            registerIntent.putExtras(bundle);
        }
        startActivity(registerIntent);
    }
    /*
fetch the facebook profile of the logged in user and log in with it
 */
    public void requestData() {
        // The callback reads the body through response.getJSONObject and does nothing when that is
        // null, so a failed Graph call gives no toast and no login.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject json = response.getJSONObject();
                if (json != null) {
                    try {
                        String firstname = "";
                        String lastname = "";
                        String email = "";
                        String dateofbirth = "";
                        String gender = "";
                        //get facebook data from facebook
                        if (json.has("name")) {
                            firstname = json.getString("name");
                        }
                        if (json.has("first_name")) {
                            firstname = json.getString("first_name");
                        }
                        if (json.has("last_name")) {
                            lastname = json.getString("last_name");
                        }
                        if (json.has("email")) {
                            email = json.getString("email");
                        }
                        if (json.has("birthday")) {
                            dateofbirth = json.getString("birthday");
                        }
                        if (json.has("gender")) {
                            gender = json.getString("gender");
                        }
                        // id is read without a has check; if it is missing, getString throws, the
                        // catch below prints the trace, and no login is attempted.
                        String id = json.getString("id");
                        if (json.has("picture")) {
                            JSONObject profilePicture = json.getJSONObject("picture");
                            JSONObject data = profilePicture.getJSONObject("data");
                            String profilePicLink = data.getString("url");
                        }
                        // The profile image address is built from the id alone, with type=large,
                        // rather than taken from the picture field.
                        String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=large";

                        FacebookData facebookData = new FacebookData();
                        facebookData.setName(firstname);
                        facebookData.setLastName(lastname);
                        facebookData.setEmail(email);
                        facebookData.setImageUrl(imageUrl);
                        facebookData.setDob(dateofbirth);
                        facebookData.setGender(gender);
                        facebookData.setId(id);
                        loginWithFacebook(facebookData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Comma-separated list of profile fields to return; fields the user did not grant are
        // simply absent, hence the has checks above.
        parameters.putString("fields", "id,name,link,email,picture,first_name,last_name,gender,birthday,location");
        request.setParameters(parameters);
        // Returns at once; the login continues only from the completion callback.
        request.executeAsync();
    }

/*
pass the activity result on to the facebook callback manager
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here delivers the Facebook login outcome to the callback registered in
        // initView; without it onSuccess, onCancel and onError never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /*  send the login request object
     */
    private void loginWithRequestObject(LoginDetailRequestObject loginDetailRequestObject,final FacebookData facebookData){
        // The online check comes before requestDidStart, so an offline attempt starts nothing that
        // would need finishing.
        if (!MaxUtils.isOnline()) {
            MaxUtils.showToastOnTop(this, MaxError.MAX_GENERAL_NETWORK_ERROR_MESSAGE);
            return;
        }
        requestDidStart();
        MaxApiObject apiObject = new MaxApiObject(loginDetailRequestObject, APIManager.METHOD_LOGIN);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                // Called first on every outcome, so the started request is always closed before
                // any toast or navigation.
                requestDidFinish();
                if (error != null) {
                    if (facebookData!=null){
                        // A Facebook user the server does not know yet, signalled by the message
                        // "Please register" in any letter case, goes to registration with the
                        // profile prefilled; any other error shows the server message.
                        if (message.equalsIgnoreCase("Please register")) {
                            navigateToRegisterActivity(facebookData);
                        } else {
                            MaxUtils.showToastOnTop(MaxLoginActivity.this, message);
                        }
                    } else {
                        MaxUtils.showToastOnTop(MaxLoginActivity.this, message);
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        // Any exception while parsing or saving below falls to the catch, which
                        // shows the general API error instead of the server message.
                        FetchLoginDetailResponseBean loginDetailResponseBean = gson.fromJson(jsonObject.toString(), FetchLoginDetailResponseBean.class);
                        if (loginDetailResponseBean!=null && loginDetailResponseBean.getUserDetail()!=null){
                            //tracking
                            MaxTracker.sendAction(getString(R.string.analytics_register), getString(R.string.sign_in), "");
                            // successfully logged in
                            User user=loginDetailResponseBean.getUserDetail();
                            //log user in
                            PreferenceUtils.saveUser(user);
                            // A store id above zero is saved as the country with empty name
                            // fields. Zero or less clears any saved country, which leads to
                            // country selection below.
                            if (user.getStoreid() > 0) {
                                //save country
                                PreferenceUtils.saveCountry(MaxLoginActivity.this, new Country(user.getStoreid(), "", ""));
                            } else {
                                PreferenceUtils.saveCountry(MaxLoginActivity.this, null);
                            }
                            // The branch reads the country back from preferences, so it reflects
                            // the save just made: a store id sends the user home, no store id
                            // sends them to country selection.
                            if (PreferenceUtils.getCountry(MaxApplication.applicationContext) != null) {
                                MaxUtils.log("Gender",PreferenceUtils.getSavedUser().getGender());
                                MaxUtils.log("profilePic", PreferenceUtils.getSavedUser().getProfilePicUrl());
                                Intent homeIntent = new Intent(MaxLoginActivity.this, MaxHomeActivity.class);
                                // Clearing the task removes this screen and anything under it, so
                                // pressing back on the home screen cannot return to login.
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(homeIntent);
                                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                                finish();
                            } else {
                                startActivityToClass(MaxCountrySelectionNewActivity.class);
                                finish();
                            }
                        } else {
                            // A success response without user detail is treated as a failure and
                            // shows the server message.
                            MaxUtils.showToastOnTop(MaxLoginActivity.this, message);
                        }
                    } catch (Exception e) {
                        MaxUtils.showToastOnTop(MaxLoginActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                    }
                }
            }
        });
    }
    /*
    login with email and password
     */
    private void loginWithEmailAndPassword(String email,String password){
        // The server receives the getMd5 digest of the trimmed password, not the typed text; the
        // empty type marks a normal login.
        LoginDetailRequestObject loginDetailRequestObject = new LoginDetailRequestObject(email, MaxUtils.getMd5(password));
        //Normal login type
        loginDetailRequestObject.setType("");
        loginWithRequestObject(loginDetailRequestObject,null);
    }
    /*
    login with facebook
     */
    private void loginWithFacebook(FacebookData facebookData){
        // A Facebook login sends the profile email with an empty password, type "1" and the
        // Facebook id, so the server identifies the account by those instead of a password.
        LoginDetailRequestObject loginDetailRequestObject = new LoginDetailRequestObject(facebookData.getEmail(), "");
        //FB LOGIN TYPE
        loginDetailRequestObject.setType("1");
        loginDetailRequestObject.setFbId(facebookData.getId());
        loginWithRequestObject(loginDetailRequestObject,facebookData);
    }
    /**
     * Opens the screen with the fade animation but leaves this activity on the stack; callers that
     * must leave login, such as the country selection path, call finish themselves.
     */
    private void startActivityToClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
