/*
 * Lets the logged-in user edit their profile fields and picture, then sends the changes to the
 * server. initView finds the views, fills them from MaxApplication.getCurrentLoggedInUser through
 * setUserDetails and setUpSpinnerAdapters, and wires the buttons. A picture goes from the chooser
 * dialog to the camera or the gallery, then to onActivityResult, then to a crop step for camera
 * shots, then to onSelectFromGalleryResult, and finally to uploadProfilePicture. The upload stores
 * the returned URL in profilePicStr, which Save later sends with the other fields. mPhotoFileName
 * links a capture to its result and survives recreation.
 */
package com.elnotor.maxfashions.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.MaxConstants;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.adpters.MaxSpinnerCustomAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.request.EditProfileDetailRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.FetchLoginDetailResponseBean;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Edit Profile Screen Functionality.
 */
public class MaxEditProfileActivity extends MaxBaseActivity implements DatePickerDialog.OnDateSetListener {
    Spinner mSpinnerCountry, mSpinnerResidentCountry, mSpinnerGender;
    private TextView mProfileNameTv, mChangePassword;
    private Button mCancelBt, mSaveBt;
    private EditText mDateOfBirthEt, mFirstNameEt, mLastNameEt, mEmailET;
    private ImageView mCalendarIV, mProfileImageView;
    private RelativeLayout mEditProfileLayout;
    /**
     * These request codes are compared in onActivityResult to tell the camera, gallery and crop
     * results apart.
     */
    private int REQUEST_TAKE_PHOTO = 11111, PIC_CROP = 11112;
    private int GALLERY_INTENT_CALLED = 11113;
    final int CROP_PIC = 11114;
    /**
     * profilePicStr starts as the user's stored picture URL. A successful upload replaces it, and
     * updateProfileDetails sends whichever value it holds. mPhotoFileName stays empty until a
     * capture starts.
     */
    String profilePicStr, mPhotoFileName = "";
    /**
     * The client is static, so every instance of this screen shares it; uploadProfilePicture sets
     * its timeout again before each post.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHideBack = true;
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The empty default keeps the field non-null when the saved state has no entry.
            mPhotoFileName = savedInstanceState.getString("mPhotoFileName", "");
        }
        setContentView(R.layout.activity_edit_profile);
        // initView must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a camera result still finds its file when this screen was recreated meanwhile.
        outState.putString("mPhotoFileName", mPhotoFileName);
    }

    /**
     * Method for initialise the view components
     */
    public void initView() {

        mProfileImageView = (ImageView) findViewById(R.id.profileIv);
        mEditProfileLayout = (RelativeLayout) findViewById(R.id.editProfileLayout);
        // The background layout is made clickable so a tap outside the fields reaches the listener
        // below that hides the keyboard.
        mEditProfileLayout.setClickable(true);
        mSpinnerCountry = (Spinner) findViewById(R.id.spinCountry);
        mSpinnerResidentCountry = (Spinner) findViewById(R.id.spinResidentCountry);
        mSpinnerGender = (Spinner) findViewById(R.id.spinGender);
        mSaveBt = (Button) findViewById(R.id.saveBt);
        mCancelBt = (Button) findViewById(R.id.cancelBt);
        mCalendarIV = (ImageView) findViewById(R.id.calenderIV);
        mDateOfBirthEt = (EditText) findViewById(R.id.dateTv);
        mProfileNameTv = (TextView) findViewById(R.id.profileNameTv);
        mChangePassword = (TextView) findViewById(R.id.change_password);
        mEmailET = (EditText) findViewById(R.id.emailEt);
        mFirstNameEt = (EditText) findViewById(R.id.firstNameEt);
        mLastNameEt = (EditText) findViewById(R.id.lastNameEt);
        // Both calls read the current logged-in user, so they assume one is set before this screen
        // opens.
        setUserDetails();
        setUpSpinnerAdapters();

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaxEditProfileActivity.this, MaxChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        mCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSaveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName = mFirstNameEt.getText().toString().trim();
                String lastName = mLastNameEt.getText().toString().trim();
                // The checks run in this order: empty first name, first-name pattern, last-name
                // pattern, empty last name. The first check that fails shows a toast and stops, so
                // only one error shows at a time.
                if (firstName.equals("")) {
                    MaxUtils.showToastOnTop(MaxEditProfileActivity.this, getResources()
                            .getString(R.string.error_registration_no_first_name));
                    return;
                }
                // matches() needs the whole trimmed name to fit USER_NAME_PATTERN, and a name that
                // fits is rejected with the special-character message.
                if (MaxConstants.USER_NAME_PATTERN.matcher(firstName).matches()) {
                    MaxUtils.showToastOnTop(MaxEditProfileActivity.this,
                            getResources().getString(R.string.error_registration_no_special_character));
                    return;
                }
                if (MaxConstants.USER_NAME_PATTERN.matcher(lastName).matches()) {
                    MaxUtils.showToastOnTop(MaxEditProfileActivity.this,
                            getResources().getString(R.string.error_registration_no_special_character));
                    return;
                }
                if (lastName.equals("")) {
                    MaxUtils.showToastOnTop(MaxEditProfileActivity.this, getResources()
                            .getString(R.string.error_registration_no_last_name));
                    return;
                }

                // The names are read and trimmed again inside updateProfileDetails together with
                // the other fields; nothing validated here is passed along.
                updateProfileDetails();
            }
        });

        mProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImagePickerDialog();
            }
        });

        mEditProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaxUtils.hideSoftKeyboard(MaxEditProfileActivity.this);
            }
        });

        mCalendarIV.setOnClickListener(new View.OnClickListener() {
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
    }

    private void showDatePicker() {
        Calendar defaultDate = Calendar.getInstance();
        // If the field is empty or cannot be parsed, date is null and the picker opens on today.
        Date date = MaxUtils.getDateFromStringOfFormatDateMonthYear(mDateOfBirthEt.getText().toString());
        if (date != null) {
            defaultDate.setTime(date);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(MaxEditProfileActivity.this, defaultDate
                .get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        // Today is the latest date the picker allows, so no birth date in the future can be
        // chosen.
        dpd.setMaxDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), "Datepickerdialog");

    }

    /**
     * To show a dialog with the option of camera and gallery while capturing or choosing a photo for a user profile
     */
    private void showImagePickerDialog() {
        // Both choices end in an upload, so the dialog is not shown at all while offline; a toast
        // appears instead.
        if (!MaxUtils.isOnline()) {
            MaxUtils.showToastOnTop(this, MaxError.MAX_GENERAL_NETWORK_ERROR_MESSAGE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Choose From");

            // The positive button opens the camera and the negative button opens the gallery; both
            // feed the same result handling.
            builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dispatchTakePictureIntent();
                }
            });

            builder.setNegativeButton(R.string.gallery, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    pickFromGallery();
                }
            });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    /**
     * To initialise the spinners
     */
    private void setUpSpinnerAdapters() {
        // These lists are used only to find the index to select, which relies on each adapter
        // listing its items in the same order as the array.
        ArrayList<String> countryArray = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.array_country)));
        ArrayList<String> genderArray = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.array_gender)));
        MaxSpinnerCustomAdapter maxSpinnerCustomAdapter = new MaxSpinnerCustomAdapter(this, R.array.gender_profile);
        mSpinnerGender.setAdapter(maxSpinnerCustomAdapter);
        String gender = MaxApplication.getCurrentLoggedInUser().getGender();
        // The stored codes "M" and "F" become display labels. Any other value, including null,
        // becomes "Gender", so gender is never null after this step.
        if ("M".equals(gender)) gender = "Male";
        else if ("F".equals(gender)) gender = "Female";
        else gender = "Gender";
        // If the label is not in array_gender, nothing is selected and the spinner keeps its
        // default position.
        if (gender != null && genderArray.contains(gender)) {
            int spinnerPosition = genderArray.indexOf(gender);
            mSpinnerGender.setSelection(spinnerPosition);
        }

        String country = MaxApplication.getCurrentLoggedInUser().getCountry();
        MaxSpinnerCustomAdapter countryAdapter = new MaxSpinnerCustomAdapter(this, R.array.array_country);

        mSpinnerCountry.setAdapter(countryAdapter);
        // contains and indexOf compare exactly, so a stored country whose case or spelling differs
        // from the array entry leaves the spinner at its default.
        if (country != null && countryArray.contains(country)) {
            int spinnerPosition = countryArray.indexOf(country);
            mSpinnerCountry.setSelection(spinnerPosition);
        }

        MaxSpinnerCustomAdapter residentCountryAdapter = new MaxSpinnerCustomAdapter(this, R.array.array_country, true);
        mSpinnerResidentCountry.setAdapter(residentCountryAdapter);
        String residentCountry = MaxApplication.getCurrentLoggedInUser().getResidentCountry();
        if (residentCountry != null && countryArray.contains(residentCountry)) {
            int spinnerPositionOfResidentCountry = countryArray.indexOf(residentCountry);
            mSpinnerResidentCountry.setSelection(spinnerPositionOfResidentCountry);
        }
    }

    /**
     * Passes users details to the view components for populating the views
     */
    public void setUserDetails() {
        User user = MaxApplication.getCurrentLoggedInUser();
        profilePicStr = user.getProfilePicUrl();
        mFirstNameEt.setText(user.getFirstName());
        mLastNameEt.setText(user.getLastName());
        mEmailET.setText(user.getEmail());
        // The value "0000-00-00" stands for no birth date and leaves the field empty, so the date
        // picker then opens on today.
        if (user.getDateOfBirth().equalsIgnoreCase("0000-00-00")) {
            mDateOfBirthEt.setText("");
        } else {
            String dateOfBirth = user.getDateOfBirth();
            // The stored year-month-date string is shown as date-month-year; updateProfileDetails
            // converts it back before sending.
            mDateOfBirthEt.setText(MaxUtils.convertedStringFromYearMonthDateToDateMonthYear(dateOfBirth));
        }
        mProfileNameTv.setText(user.getFirstName() + " " + user.getLastName());

        // The image is loaded only when the URL is non-blank after trimming; otherwise the view
        // keeps its layout image.
        if (MaxApplication.getCurrentLoggedInUser().getProfilePicUrl().trim().length() > 0) {
            MaxViewUtils.setImageUrlForImageView(mProfileImageView, MaxApplication.getCurrentLoggedInUser()
                    .getProfilePicUrl(), false, 0);
        }

        // Users with a non-empty fb id do not see the change-password link.
        if (user.getFbId() != null && user.getFbId().length() > 0) {
            mChangePassword.setVisibility(View.GONE);
        }
    }

    /**
     * Gets updated users details & sends to the server
     */
    private void updateProfileDetails() {

        String firstName = mFirstNameEt.getText().toString().trim();
        String lastName = mLastNameEt.getText().toString().trim();
        String email = mEmailET.getText().toString().trim();
        // The displayed date-month-year text is turned back into the year-month-date order used
        // when the fields were filled.
        String dob = MaxUtils.convertedStringFromDateMonthYearToYearMonthDate(mDateOfBirthEt.getText().toString()
                .trim());
        String nationality = mSpinnerCountry.getSelectedItem().toString().trim();
        String residentCountry = mSpinnerResidentCountry.getSelectedItem().toString().trim();
        String gender = mSpinnerGender.getSelectedItem().toString().trim();
        // The labels map back to "M" and "F". Any other selection, such as the hint entry, sends
        // an empty gender.
        if (gender.equalsIgnoreCase("MALE")) gender = "M";
        else if (gender.equalsIgnoreCase("FEMALE")) gender = "F";
        else gender = "";
        // The hint entry "Country of Residence" counts as no selection, so no request is sent.
        // Nationality and gender have no such check.
        if (residentCountry == null || residentCountry.trim().length() == 0 || residentCountry.trim()
                .equalsIgnoreCase("Country of Residence")) {
            MaxUtils.showToastOnTop(this, getResources().getString(R.string.error_registration_residence_country_not_selected));
        } else {
            // The progress state started here is ended by requestDidFinish, which the handler
            // calls first whatever the outcome.
            requestDidStart();

            // profilePicStr is either the original URL or one returned by an upload made earlier
            // on this screen.
            EditProfileDetailRequestObject editProfileDetailRequestObject = new EditProfileDetailRequestObject(
                    firstName, lastName, email, dob, gender, nationality, residentCountry, profilePicStr);

            MaxApiObject apiObject = new MaxApiObject(editProfileDetailRequestObject, APIManager.METHOD_EDIT_PROFILE);

            APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
                @Override
                public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                    requestDidFinish();
                    if (error != null) {
                        // On an error the screen stays open and the server's message is shown.
                        MaxUtils.showToastOnTop(MaxEditProfileActivity.this, message);
                    } else {
                        try {
                            Gson gson = new Gson();

                            FetchLoginDetailResponseBean editProfileDetailResponseBean = gson.fromJson(jsonObject
                                    .toString().trim(), FetchLoginDetailResponseBean.class);
                            // The returned user is saved and the screen closes only when a status
                            // is present. A parse failure leaves the screen open with the general error.
                            if (editProfileDetailResponseBean != null && editProfileDetailResponseBean.getStatus() != null) {
                                // The returned user detail is stored through PreferenceUtils
                                // before the screen closes.
                                PreferenceUtils.saveUser(editProfileDetailResponseBean.getUserDetail());
                                MaxUtils.showToastOnTop(MaxEditProfileActivity.this, message);
                                finish();
                            }
                        } catch (Exception e) {
                            MaxUtils.showToastOnTop(MaxEditProfileActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Method for uploading profile picture
     *
     * @param fileName path of the choosed file location
     */
    private void uploadProfilePicture(String fileName) {
        // The rotation is read before the file is overwritten below, and the corrected bitmap is
        // then written back in place.
        int rotation = MaxViewUtils.getCameraImageRotation(fileName);
        Bitmap photo = MaxViewUtils.decodeImage(fileName);
        Bitmap newphoto = MaxViewUtils.rotateCameraImage(rotation, photo);
        File myFile = new File(fileName);

        // The same path is overwritten with PNG data whatever its name says. Bitmap.compress
        // ignores the quality value for PNG. A write failure is only logged, and the upload still
        // goes ahead with whatever the file holds.
        try (FileOutputStream fOut = new FileOutputStream(myFile)) {
            newphoto.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress state started here is ended by both onSuccess and onFailure.
        requestDidStart();
        RequestParams params = new RequestParams();
        try {
            // The file is sent as a multipart field named "image"; if it cannot be opened, the
            // error is logged and the post goes out without it.
            params.put("image", myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The timeout is in milliseconds: 180000 ms is three minutes.
        client.setTimeout(180000);

        client.post(APIManager.IMAGE_UPLOAD_URL, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        requestDidFinish();
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // The new URL in the response's "image" field changes only
                            // profilePicStr and the preview. The profile on the server keeps the
                            // old picture until Save is pressed.
                            profilePicStr = response.getString("image");
                            MaxUtils.log("Image", profilePicStr);

                            MaxViewUtils.setImageUrlForImageView(mProfileImageView, profilePicStr, false, 0);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                        requestDidFinish();
                        super.onFailure(statusCode, headers, response, e);
                        // A failed upload only logs the status code; the user sees no message.
                        Log.w("code", String.valueOf(statusCode));
                    }
                }
        );
    }

    /**
     * Handles the results of the camera, gallery and crop activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled gallery pick or crop, shows the
        // same "Image Capture Failed" toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // Some camera apps return a Uri, which is cropped directly. Otherwise the photo is
                // read from the file named by mPhotoFileName that was given as EXTRA_OUTPUT.
                if (data != null && data.getData() != null) {
                    performCrop(data.getData());
                } else {
                    String selectedImagePath = getPhotoFilePath(mPhotoFileName);
                    // The rotation is corrected in the file itself before cropping, so the crop
                    // step receives an upright image.
                    int rotation = MaxViewUtils.getCameraImageRotation(selectedImagePath);
                    Bitmap photo = MaxViewUtils.decodeImage(selectedImagePath);
                    Bitmap newphoto = MaxViewUtils.rotateCameraImage(rotation, photo);
                    File myFile = new File(selectedImagePath);

                    try (FileOutputStream fOut = new FileOutputStream(myFile)) {
                        newphoto.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                        fOut.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Uri takenPhotoUri = Uri.fromFile(myFile);
                    performCrop(takenPhotoUri);
                }
            } else if (requestCode == GALLERY_INTENT_CALLED) {

                // Gallery and crop results are handled the same way: a returned bitmap is used if
                // present, otherwise the result's Uri.
                onSelectFromGalleryResult(data);
            } else if (requestCode == CROP_PIC) {

                onSelectFromGalleryResult(data);
            }
        } else {
            MaxUtils.showToastOnTop(MaxEditProfileActivity.this, "Image Capture Failed");
        }
    }

    /**
     * Starts the crop activity for the given image
     */
    private void performCrop(Uri picUri) {
        // take care of exceptions
        try {
            // call the standard crop action intent (the user device may not
            // support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri

            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // The crop writes back to the same file as the capture, named by mPhotoFileName; this
            // is null if external storage is not mounted.
            Uri outputUri = getPhotoFileUri(mPhotoFileName);
            cropIntent.putExtra("output", outputUri);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, CROP_PIC);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException e) {
            // If no app handles the crop action, the error is only logged and no picture is
            // uploaded.
            MaxUtils.log("exception", e.toString());
        }
    }

    /**
     * Saves the selected image and uploads it as the profile picture
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bundle extras = data.getExtras();
        // The "data" extra holds a bitmap when return-data was honoured; when it is absent, the
        // image is decoded from the result's Uri.
        Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
        if (photo != null) {
            // Both branches save to the fixed name "image" under Pictures/Max, so each upload
            // overwrites the file from the previous one.
            MaxUtils.saveBitmap(photo, getPhotoFilePath("image"));
        } else {
            try {
                // Opened read-only and closed once decoded; open or close failures are only
                // logged, and the upload below still runs on the existing file.
                ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(data.getData(), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                parcelFileDescriptor.close();
                MaxUtils.saveBitmap(image, getPhotoFilePath("image"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path is built again from the same fixed name used for saving above.
        String selectedImagePath = getPhotoFilePath("image");
        uploadProfilePicture(selectedImagePath);
    }

    /**
     * Capture a photo from camera
     *
     */
    protected void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A timestamp name gives each capture its own file, for example "max1700000000000.jpg".
        // The name is kept in a field, and in the saved state, because onActivityResult must find the
        // file by name when the camera returns no data.
        mPhotoFileName = "max" + System.currentTimeMillis() + ".jpg";
        // The returned path is not used; the call creates the Max directory, if missing, before
        // the camera is given the output Uri.
        getPhotoFilePath(mPhotoFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoFileUri(mPhotoFileName));
        // Portrait orientation is requested from the camera app through this extra.
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Method for choosing image from gallery
     */
    private void pickFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Crop and return-data extras are added to the picker request; onSelectFromGalleryResult
        // accepts either a returned bitmap or a plain Uri.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), GALLERY_INTENT_CALLED);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The month arrives in Calendar's zero-based numbering, the same numbering showDatePicker
        // passes in, and MaxUtils formats it as date-month-year.
        mDateOfBirthEt.setText(MaxUtils.getDateStringDateMonthYear(year, monthOfYear, dayOfMonth));
        // A picked date is drawn in black.
        mDateOfBirthEt.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Returns the Uri of the given file in the pictures directory
     *
     * @param fileName File name
     */
    public Uri getPhotoFileUri(String fileName) {
        // Returns null when external storage is not mounted, and callers pass that null on as the
        // output location.
        Uri uri = null;
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "Max");

            // A failure to create the directory is ignored, and a Uri inside it is still returned.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {

            }
            // For the name "image" this is a file Uri for Pictures/Max/image in public external
            // storage.
            uri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator
                    + fileName));
        }
        return uri;
    }

    /**
     * Returns the absolute path of the given file in the pictures directory
     *
     * @param fileName File name
     */
    public String getPhotoFilePath(String fileName) {
        // Uses the same directory rules as getPhotoFileUri but returns an absolute path string, or
        // null when storage is not mounted.
        String strPath = null;
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "Max");

            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {

            }
            strPath = new File(mediaStorageDir.getPath() + File.separator
                    + fileName).getAbsolutePath();
        }
        return strPath;
    }

    /**
     * To check the availability of external storage
     */
    private boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage makes both path helpers
        // return null.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
