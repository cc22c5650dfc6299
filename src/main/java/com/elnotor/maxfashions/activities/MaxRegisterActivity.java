/*
 * Registers a new account from a form, either typed in by hand or prefilled from a Facebook
 * profile, and then signs the user in. A profile can arrive through the launching intent, or
 * through the connect button. That button starts a Facebook login whose result comes back via
 * onActivityResult, then requestData fetches the profile, and loginWithFacebook first tries to log
 * in with it. The shared mFacebookData field decides the mode: while it is set, the password
 * fields are hidden and skipped, and the request carries the Facebook id. Both registerUser and
 * the login path save the returned user and its store-based country, then open the home screen or
 * the country selection screen.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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
import com.elnotor.maxfashions.MaxConstants;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.adpters.MaxSpinnerCustomAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.managers.MaxTracker;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.FacebookData;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.request.LoginDetailRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.RegisterDetailRequestObject;
import com.elnotor.maxfashions.models.response.FetchLoginDetailResponseBean;
import com.elnotor.maxfashions.models.response.FetchRegisterDetailResponseBean;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is register activity
 */
public class MaxRegisterActivity extends MaxBaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Receives Facebook login results. onActivityResult forwards every activity result here, and
     * addFacebookListener attaches the callback that handles them.
     */
    CallbackManager mCallbackManager;

    LinearLayout mRegisterLayout;

    ImageButton mFacebookConnectBtn;

    EditText mFirstNameEt;

    EditText mLastNameEt;

    EditText mEmailEt;

    EditText mPasswordEt;

    EditText mConfirmPasswordEt;

    RelativeLayout mDatePickLayout;

    EditText mDateOfBirthEt;

    Spinner mCountrySpinner;

    Spinner mGenderSpinner;

    Spinner mResidentCountrySpinner;

    Button mRegisterBtn;

    /**
     * Non-null while registration is based on a Facebook profile, taken either from the launching
     * intent or from the Graph response in requestData. Its presence makes validation skip the
     * password rules and makes the register request carry the Facebook id and type "1". It is
     * cleared once a Facebook login call returns without error.
     */
    FacebookData mFacebookData;

    /**
     * Intent extra key under which a serializable FacebookData may be passed in; onCreate reads it
     * to prefill the form.
     */
    public static String FACEBOOK_DATA_KEY = "facebook_data_extra_key";

    private static int REQUEST_CODE_IMAGE_SELECT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback manager is created before anything else here, so it exists before
        // addFacebookListener registers against it and before onActivityResult forwards any result
        // to it.
        mCallbackManager = CallbackManager.Factory.create();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);



        // Views must be bound before the intent data is applied, because populating the form
        // writes into the edit texts and spinners.
        initView();

        mFacebookData = (FacebookData) getIntent().getSerializableExtra(
                FACEBOOK_DATA_KEY);

        // Without the extra, the form starts empty and the password fields stay visible.
        if (mFacebookData != null) {
            populateFieldsUsingFacebookData(mFacebookData);
        }

        addFacebookListener();
    }

    /**
     * Fills the form from a Facebook profile and switches it into password-less mode. The name is
     * split on spaces: "Jane Doe" gives first name Jane and last name Doe, while a single word
     * such as "Jane" becomes the first name and the separate last-name value fills the second
     * field. Called from onCreate with intent data and again when the Facebook login call returns
     * an error.
     */
    private void populateFieldsUsingFacebookData(FacebookData facebookData) {
        if (facebookData.getName() != null) {
            String[] names = facebookData.getName().split(" ");
            if (names.length > 1) {
                mFirstNameEt.setText(names[0]);
                mLastNameEt.setText(names[1]);
            } else {
                mFirstNameEt.setText(names[0]);
                mLastNameEt.setText(facebookData.getLastName());
            }
        }

        mEmailEt.setText(facebookData.getEmail());
        // The birthday is converted from the Facebook date format into the day-month-year text
        // that showDatePicker and the register step parse back. Null or blank values leave the
        // field untouched.
        if (facebookData.getDob()!=null &&!(facebookData.getDob().trim().equals(""))){
            mDateOfBirthEt.setText(MaxUtils.convertedStringFromFacebookDateToDateMonthYear(facebookData.getDob()));
        }
        ArrayList<String> genderArray = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender_profile)));
        // A fresh gender adapter replaces the one set in setUpSpinnerAdapters, so the selection
        // below indexes into the same string array the adapter shows.
        MaxSpinnerCustomAdapter maxSpinnerCustomAdapter = new MaxSpinnerCustomAdapter(this, R.array.gender_profile);
        mGenderSpinner.setAdapter(maxSpinnerCustomAdapter);
        String gender = mFacebookData.getGender();

        // Only the exact lowercase values are mapped to the capitalised labels. Anything else,
        // including an empty string, falls back to the "Gender" label.
        if ("male".equals(gender)){
            gender = "Male";
        }
        else if ("female".equals(gender)){
            gender = "Female";
        }
        else{
            gender = "Gender";
        }
        // The selection changes only when the resource array holds that exact label; otherwise the
        // spinner keeps the default selection of its new adapter.
        if (gender != null && genderArray.contains(gender)) {
            int spinnerPosition = genderArray.indexOf(gender);
            mGenderSpinner.setSelection(spinnerPosition);
        }
        // The password fields are both disabled and hidden because a Facebook-based account is
        // registered without a typed password. The register click handler skips the password
        // checks while mFacebookData is set.
        mPasswordEt.setEnabled(false);
        mConfirmPasswordEt.setEnabled(false);
        mPasswordEt.setVisibility(View.GONE);
        mConfirmPasswordEt.setVisibility(View.GONE);

    }

    /**
     * Binds every view by id, then wires listeners and adapters. Both later steps use the bound
     * fields, so the binding has to come first.
     */
    public void initView() {

        mRegisterLayout = (LinearLayout) findViewById(R.id.registerLayout);
        mFacebookConnectBtn = (ImageButton) findViewById(R.id.facebookConnectBtn);
        mFirstNameEt = (EditText) findViewById(R.id.firstName);
        mLastNameEt = (EditText) findViewById(R.id.lastName);
        mEmailEt = (EditText) findViewById(R.id.email);
        mPasswordEt = (EditText) findViewById(R.id.password);
        mConfirmPasswordEt = (EditText) findViewById(R.id.repeat_password);
        mDatePickLayout = (RelativeLayout) findViewById(R.id.datePickLayout);
        mDateOfBirthEt = (EditText) findViewById(R.id.dateTv);
        mGenderSpinner = (Spinner) findViewById(R.id.spinGender);
        mCountrySpinner = (Spinner) findViewById(R.id.spinCountry);
        mResidentCountrySpinner = (Spinner) findViewById(R.id.spinResidentCountry);
        mRegisterBtn = (Button) findViewById(R.id.register_button);


        addClickListeners();
        setUpSpinnerAdapters();
    }

    /**
     * Handles the outcome of the Facebook login started by the connect button. Success goes on to
     * fetch the profile, and a cancel is only logged.
     */
    private void addFacebookListener() {
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        requestData();
                    }

                    @Override
                    public void onCancel() {
                        MaxUtils.log("There", "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        MaxUtils.log("There", "error");
                        // On an authorization failure, any current access token is logged out, so
                        // no session remains from the failed attempt.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                    }
                });
    }

    /**
     * The resident-country spinner uses the three-argument adapter constructor with true, while
     * the plain country spinner uses the two-argument one. Both read the same country array.
     */
    private void setUpSpinnerAdapters() {
        MaxSpinnerCustomAdapter maxSpinnerCustomAdapter = new MaxSpinnerCustomAdapter(MaxRegisterActivity.this, R.array.gender_profile);
        mGenderSpinner.setAdapter(maxSpinnerCustomAdapter);

        MaxSpinnerCustomAdapter countryAdapter = new MaxSpinnerCustomAdapter(this, R.array.array_country);
        mCountrySpinner.setAdapter(countryAdapter);

        MaxSpinnerCustomAdapter residentCountryAdapter = new MaxSpinnerCustomAdapter(this, R.array.array_country, true);
        mResidentCountrySpinner.setAdapter(residentCountryAdapter);
    }

    /**
     * Opens the date picker at the date already in the field, or at today when the text is empty
     * or does not parse and the parser returns null. The maximum date is today, so a future
     * birthday cannot be picked.
     */
    private void showDatePicker() {
        Calendar defaultDate = Calendar.getInstance();

        Date date = MaxUtils.getDateFromStringOfFormatDateMonthYear(mDateOfBirthEt.getText().toString());
        if (date != null) {
            defaultDate.setTime(date);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance
                (MaxRegisterActivity.this, defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    private void addClickListeners() {
        mFacebookConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the read permissions requested from Facebook. The result comes back
                // through onActivityResult to the callback registered in addFacebookListener.
                List<String> permissionNeeds = Arrays.asList("basic_info",
                        "user_location", "public_profile", "email",
                        "user_birthday", "user_about_me");

                LoginManager.getInstance().logInWithReadPermissions(
                        MaxRegisterActivity.this, permissionNeeds);
            }
        });

        // Both the surrounding layout and the edit text open the picker, so a tap anywhere on the
        // date row works.
        mDatePickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mDateOfBirthEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are trimmed before the checks, so " abc123 " and "abc123" count as
                // the same password and pass the match test.
                String firstName = mFirstNameEt.getText().toString().trim();
                String lastName = mLastNameEt.getText().toString().trim();
                String email = mEmailEt.getText().toString().trim();
                String password = mPasswordEt.getText().toString().trim();
                String confirmPassword = mConfirmPasswordEt.getText().toString()
                        .trim();
                String dateOfBirth = mDateOfBirthEt.getText().toString().trim();
                String gender = mGenderSpinner.getSelectedItem().toString().trim();
                String country = mCountrySpinner.getSelectedItem().toString().trim();
                String residentCountry = mResidentCountrySpinner.getSelectedItem().toString().trim();

                // The checks form one else-if chain, so only the first failing rule shows a toast.
                // The order is: first name empty, first name matching USER_NAME_PATTERN, last name
                // matching it, last name empty, email empty, then email format.
                boolean hasError = false;

                if (firstName.trim().length() == 0) {
                    hasError = true;
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_first_name));
                } else if (MaxConstants.USER_NAME_PATTERN.matcher(firstName).matches()) {
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_special_character));
                    hasError = true;
                } else if (MaxConstants.USER_NAME_PATTERN.matcher(lastName).matches()) {
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_special_character));
                    hasError = true;
                } else if (lastName.trim().length() == 0) {
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_last_name));
                    hasError = true;
                } else if (email.trim().length() == 0) {
                    hasError = true;
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_email));
                } else if (!MaxUtils.isValidEmail(email)) {
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_invalid_mail));
                    hasError = true;
                } else {

                    // The password rules apply only to form registration. Example: the password
                    // "abc12" has length 5, below the minimum of 6, so it stops at the length
                    // toast before the match check runs.
                    if (mFacebookData == null) {
                        if (password.trim().equals("")) {
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_password));
                            hasError = true;

                        } else if (confirmPassword.trim().equals("")) {
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_no_confirm_password));
                            hasError = true;
                        } else if (password.trim().length() < 6) {
                            hasError = true;
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_password_min));
                        } else if (!confirmPassword.equals(password)) {
                            hasError = true;
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_password_no_matching));

                        } else if (residentCountry == null || residentCountry.trim().length() == 0 || residentCountry.trim().equalsIgnoreCase("Country of Residence")) {
                            hasError = true;
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_residence_country_not_selected));
                        }


                    } else if (residentCountry == null || residentCountry.trim().length() == 0 || residentCountry.trim().equalsIgnoreCase("Country of Residence")) {
                        hasError = true;
                        MaxUtils.showToastOnTop(MaxRegisterActivity.this, getResources().getString(R.string.error_registration_residence_country_not_selected));
                    }
                }
                // Gender and country are sent as the selected spinner text, with no check against
                // their placeholder labels.
                if (!hasError) {

                    User user = new User(firstName, lastName, email);
                    // The date text goes from the day-month-year form written by onDateSet to
                    // year-month-date form for the request.
                    user.setDateOfBirth(MaxUtils.convertedStringFromDateMonthYearToYearMonthDate(dateOfBirth));
                    user.setGender(gender);
                    user.setCountry(country);
                    user.setResidentCountry(residentCountry);
                    // The type stays empty for form registration and becomes "1" for Facebook, the
                    // same value loginWithFacebook sends on login.
                    String type = "";
                    if (mFacebookData != null) {
                        MaxTracker.sendAction(getString(R.string.analytics_register), getString(R.string.fb_register), "");
                        user.setFbId(mFacebookData.getId());
                        type = "1";
                        user.setProfilePicUrl(mFacebookData.getImageUrl());
                    } else {
                        MaxTracker.sendAction(getString(R.string.analytics_register), getString(R.string.form_register), "");
                    }
                    registerUser(user, password, type);
                }

            }
        });
    }

    /**
     * Fetches the logged-in Facebook profile asynchronously with the current access token, turns
     * it into FacebookData, then tries a Facebook login against the API. A null JSON body does
     * nothing. A missing "id" throws JSONException, which is printed and ends the flow without a
     * toast.
     */
    public void requestData() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        final JSONObject json = response.getJSONObject();
                        if (json != null) {
                            try {

                                String firstname = "";
                                String lastname = "";
                                String email = "";
                                String dateofbirth = "";
                                String gender = "";
                                // "first_name" is read after "name", so it wins when both are
                                // present; "name" is only a fallback.
                                if (json.has("name")) {
                                    firstname = json.getString("name");
                                }
                                if (json.has("first_name")) {
                                    firstname = json.getString("first_name");
                                }
                                if(json.has("last_name")){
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
                                String id = json.getString("id");
                                String imageUrl = "";
                                if (json.has("picture")) {
                                    final JSONObject imageJson = json.getJSONObject("picture");
                                    JSONObject imageData = imageJson.getJSONObject("data");
                                    imageUrl = imageData.getString("url");
                                }
                                imageUrl = "https://graph.facebook.com/" + id
                                        + "/picture?type=large";

                                // A new FacebookData replaces any earlier one before the login
                                // call. That call clears it on success, or uses it to fill the
                                // form on error.
                                mFacebookData = new FacebookData();
                                mFacebookData.setName(firstname);
                                mFacebookData.setLastName(lastname);
                                mFacebookData.setEmail(email);
                                mFacebookData.setImageUrl(imageUrl);
                                mFacebookData.setDob(dateofbirth);
                                mFacebookData.setGender(gender);
                                mFacebookData.setId(id);
                                loginWithFacebook(mFacebookData);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // The Graph API returns only the fields named here. The callback treats every one except
        // id as optional.
        parameters.putString("fields",
                "id,name,link,email,picture,first_name,last_name,gender,birthday,location");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Writes the picked date as day-month-year text, the form that showDatePicker and the register
     * step parse. The text colour is set to black once a date is chosen.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mDateOfBirthEt.setText(MaxUtils.getDateStringDateMonthYear(year, monthOfYear, dayOfMonth));
        mDateOfBirthEt.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * This method is used to register user
     */
    private void registerUser(User user, String password, String type) {
        // The offline check returns before requestDidStart, so requestDidStart is never called
        // without the matching requestDidFinish in the response handler.
        if(!MaxUtils.isOnline()){
            MaxUtils.showToastOnTop(this, MaxError.MAX_GENERAL_NETWORK_ERROR_MESSAGE);
            return;
        }

        requestDidStart();
        RegisterDetailRequestObject registerDetailRequestObject = new RegisterDetailRequestObject(user, password, "",type);

        // The register request object is wrapped with METHOD_REGISTER so APIManager knows which
        // call to make; the handler below runs with the outcome.
        MaxApiObject maxApiObject = new MaxApiObject(registerDetailRequestObject, APIManager.METHOD_REGISTER);

        APIManager.getServerResponse(maxApiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                // requestDidFinish comes first so that it runs on every outcome, including the
                // error and exception branches below.
                requestDidFinish();


                // Success needs no error and a real message; the literal text "null", compared
                // ignoring case, is treated like a missing message. Every failing case shows the
                // server message as a toast.
                if (error == null && message != null && !message.trim().equalsIgnoreCase("null")) {
                    try {
                        MaxTracker.sendAction(getString(R.string.analytics_register), getString(R.string.register_complete), "");

                        Gson gson = new Gson();
                        FetchRegisterDetailResponseBean registerDetailResponseBean = gson.fromJson(jsonObject.toString().trim(), FetchRegisterDetailResponseBean.class);

                        if (registerDetailResponseBean != null && registerDetailResponseBean.getUserDetail() != null) {
                            User registeredUser = registerDetailResponseBean.getUserDetail();

                            PreferenceUtils.saveUser(registeredUser);

                            // A store id above zero is saved as a Country with empty name fields,
                            // while zero or below clears the saved country. That choice drives the
                            // redirect below.
                            if (registeredUser.getStoreid() > 0) {
                                PreferenceUtils.saveCountry(MaxRegisterActivity.this, new Country(registeredUser.getStoreid(), "", ""));
                            } else {
                                PreferenceUtils.saveCountry(MaxRegisterActivity.this, null);
                            }

                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, message);

                            /** Redirecting user either to home screen or country selection screen
                             * In case a country is saved then redirect to home screen
                             * Else redirect user to country selection screen */
                            if ((null != PreferenceUtils.getCountry(MaxApplication.applicationContext))) {
                                Intent intent = new Intent(MaxRegisterActivity.this, MaxHomeActivity.class);
                                // The clear-task and new-task flags start the next screen as a
                                // fresh task, so going back does not return to registration.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {

                                Intent intent = new Intent(MaxRegisterActivity.this, MaxCountrySelectionNewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                                finish();
                            }

                        } else {
                            MaxUtils.showToastOnTop(MaxRegisterActivity.this, message);
                        }
                    } catch (Exception e) {
                        MaxUtils.showToastOnTop(MaxRegisterActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                    }
                } else {
                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, message);
                }
            }
        });
    }

    /**
     * Starts an activity with the fade transitions and no intent flags. It is used for the
     * country-selection route after a Facebook login.
     */
    private void startActivityToClass(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);

        overridePendingTransition(R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager; request codes are not filtered
        // here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a login request and routes on the answer. An error keeps the user on this screen and,
     * when profile data was given, fills the form so registration can go on. Success saves the
     * returned user and its store-based country, then opens home or country selection as
     * registerUser does.
     */
    private void loginWithRequestObject(
            LoginDetailRequestObject loginDetailRequestObject,
            final FacebookData facebookData) {
        requestDidStart();

        MaxApiObject maxApiObject = new MaxApiObject(loginDetailRequestObject,
                APIManager.METHOD_LOGIN);

        APIManager.getServerResponse(maxApiObject,
                new APIManager.MaxApiHandler() {
                    @Override
                    public void onResponseReceived(MaxError error,
                                                   JSONObject jsonObject,String message) {
                        requestDidFinish();

                        if (error != null) {
                            if (facebookData != null) {
                                populateFieldsUsingFacebookData(facebookData);
                            }
                        } else {
                            // Cleared before parsing, so a successful login leaves no Facebook
                            // state behind, even if parsing then fails.
                            mFacebookData = null;
                            try {
                                Gson gson = new Gson();
                                FetchLoginDetailResponseBean loginDetailResponseBean = gson.fromJson(jsonObject.toString(),
                                        FetchLoginDetailResponseBean.class);

                                if (loginDetailResponseBean != null && loginDetailResponseBean.getUserDetail() != null) {
                                    MaxTracker.sendAction(getString(R.string.analytics_register), getString(R.string.sign_in), "");
                                    User user = loginDetailResponseBean.getUserDetail();
                                    PreferenceUtils.saveUser(user);
                                    if (user.getStoreid() > 0) {
                                        PreferenceUtils.saveCountry(MaxRegisterActivity.this, new Country(user.getStoreid(), "", ""));
                                    } else {
                                        PreferenceUtils.saveCountry(MaxRegisterActivity.this, null);
                                    }
                                    // This mirrors registerUser: a saved country leads to the home
                                    // screen with a cleared task and fade transition, and no saved
                                    // country leads to country selection.
                                    if ((null != PreferenceUtils
                                            .getCountry(MaxApplication.applicationContext))) {
                                        MaxUtils.log("Gender",PreferenceUtils.getSavedUser().getGender());
                                        MaxUtils.log("profilePic",PreferenceUtils.getSavedUser().getProfilePicUrl());
                                        Intent intent = new Intent(MaxRegisterActivity.this,
                                                MaxHomeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(
                                                R.anim.activity_fade_in,
                                                R.anim.activity_fade_out);
                                        finish();
                                    } else {
                                        // Unlike the home route, this one goes through
                                        // startActivityToClass, so the registration screen is
                                        // finished but the task is not cleared.
                                        startActivityToClass(MaxCountrySelectionNewActivity.class);
                                        finish();
                                    }
                                } else {
                                    MaxUtils.showToastOnTop(MaxRegisterActivity.this, message);
                                }
                            } catch (Exception e) {
                                MaxUtils.showToastOnTop(MaxRegisterActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a login request from the profile email with an empty password, type "1" and the
     * Facebook id. This is the same type value the register step sends for Facebook accounts.
     */
    private void loginWithFacebook(FacebookData facebookData) {

        LoginDetailRequestObject loginDetailRequestObject = new LoginDetailRequestObject(
                facebookData.getEmail(), "");
        loginDetailRequestObject.setType("1");
        loginDetailRequestObject.setFbId(facebookData.getId());
        loginWithRequestObject(loginDetailRequestObject, facebookData);

    }
}
