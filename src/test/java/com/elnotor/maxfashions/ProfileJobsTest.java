/*
 * Drives the app's profile screens under Robolectric against one test server: forgot password,
 * editing the profile with its birth date and picture, changing the password, and logging out from
 * the side menu. Every test starts the way a user would, by registering a fresh account and
 * logging in through the login screen, then reaching each screen by clicking. The next helper
 * waits for the intent a screen starts and builds the target activity from it. Before each check,
 * toasts are reset so the latest toast reflects only the current action. Picture tests hand
 * results back through the shadow activity and wait for the upload before saving.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxChangePasswordActivity;
import com.elnotor.maxfashions.activities.MaxEditProfileActivity;
import com.elnotor.maxfashions.activities.MaxForgotPasswordActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxLoginActivity;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.request.RegisterDetailRequestObject;
import com.facebook.FacebookSdk;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Forgot password, edit profile, change password and logout, each from where the user starts it (real bitmaps: NATIVE). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    /**
     * Base address returned by Robo.startServer, set once for the class; uploaded picture URLs are
     * checked to start with this address plus "/uploads/".
     */
    private static String base;
    /**
     * Counter that, combined with System.nanoTime, makes each registered email unique within a run
     * and across runs against the same server.
     */
    private static int users;

    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class, so every test and every registered account shares this
        // server.
        base = Robo.startServer();
    }

    @Before
    public void mountStorage() {
        // Reset for every test so any code that checks the external storage state finds it
        // mounted; the photo files written below depend on this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void signOutOfFacebook() {
        // Clears the test account after each test so a Facebook login from one test does not carry
        // into the next.
        FacebookSdk.clearTestAccount();
    }

    @Test
    public void forgotPasswordSendsTheLinkAndCloses() {
        MaxForgotPasswordActivity screen = forgotPasswordScreen();
        // The spaces around the address check that the screen trims input, since the toast shows
        // the address without them.
        submitEmail(screen, " omar@example.com ");
        // Success closes the screen, so the test waits for finishing before reading the toast.
        Robo.waitFor(screen::isFinishing);
        assertEquals("A link to reset your password has been sent to omar@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenShowsTheRefusal() {
        MaxForgotPasswordActivity screen = forgotPasswordScreen();
        // Checks run in this order: blank input, then email format, then the server's answer. Each
        // of the first two returns a toast at once, without a request.
        submitEmail(screen, "   ");
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
        submitEmail(screen, "lina@example");
        assertEquals("The email address is not valid.", ShadowToast.getTextOfLatestToast());
        submitEmail(screen, "nobody@example.com");
        // The refusal comes back asynchronously; this works because submitEmail reset the toasts,
        // so any toast seen here is the reply.
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account is registered with nobody@example.com", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open so the user can retry.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editProfileSavesNamesDateAndGalleryPicture() {
        MaxEditProfileActivity edit = editProfile(homeOfNewUser());
        // A stored birth date of 1995-06-20 shows as 20-06-1995, so the screen reverses the field
        // order and uses dashes.
        assertEquals("Lina Haddad|Lina|Haddad|20-06-1995|Female|Jordan|Bahrain", Robo.text(edit, R.id.profileNameTv) + "|"
                + Robo.text(edit, R.id.firstNameEt) + "|" + Robo.text(edit, R.id.lastNameEt) + "|" + Robo.text(edit, R.id.dateTv) + "|"
                + selected(edit, R.id.spinGender) + "|" + selected(edit, R.id.spinCountry) + "|" + selected(edit, R.id.spinResidentCountry));
        assertEquals(PreferenceUtils.getSavedUser().getEmail(), Robo.text(edit, R.id.emailEt));
        edit.findViewById(R.id.calenderIV).performClick();
        // The condition is already true; the call is made only so the picker fragment is in place
        // before it is looked up by tag.
        Robo.waitFor(() -> true);
        DatePickerDialog picker = (DatePickerDialog) edit.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertEquals(1995, picker.getSelectedDay().getYear());
        // Months are zero based here, so month 2 is March; the screen shows 07-03-1992 and saves
        // 1992-03-07.
        picker.onDayOfMonthSelected(1992, 2, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("07-03-1992", Robo.text(edit, R.id.dateTv));

        // The gallery result carries the bitmap in the "data" extra; receivePicture returns only
        // after the upload's dialog closes.
        receivePicture(edit, choosePicture(edit, AlertDialog.BUTTON_NEGATIVE), new Intent().putExtra("data", bitmap(40, 40)));
        ((EditText) edit.findViewById(R.id.firstNameEt)).setText("Lena");
        ((Spinner) edit.findViewById(R.id.spinGender)).setSelection(1);
        // Saving sends the edited first name, gender index 1 and the new date, so the stored user
        // must read "Lena Haddad 1992-03-07 M".
        edit.findViewById(R.id.saveBt).performClick();
        Robo.waitFor(edit::isFinishing);
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        User saved = PreferenceUtils.getSavedUser();
        assertEquals("Lena Haddad 1992-03-07 M", saved.getFullName() + " " + saved.getDateOfBirth() + " " + saved.getGender());
        // The stored picture URL points at the server's uploads, which shows the image was
        // uploaded before the profile was saved.
        assertTrue(saved.getProfilePicUrl(), saved.getProfilePicUrl().startsWith(base + "/uploads/"));
    }

    @Test
    public void editProfileUploadsTheCroppedCameraPhotoAndReportsACancel() throws Exception {
        MaxEditProfileActivity edit = editProfile(homeOfNewUser());
        Intent camera = choosePicture(edit, AlertDialog.BUTTON_POSITIVE);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the screen must read the photo from the
        // EXTRA_OUTPUT file; this writes a real JPEG there first.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap(60, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A successful camera result is followed by a crop request on the same Uri rather than an
        // upload of the raw photo.
        assertEquals("com.android.camera.action.CROP " + photo, crop.getAction() + " " + crop.getData());
        receivePicture(edit, crop, new Intent().putExtra("data", bitmap(30, 30)));

        // A cancelled gallery pick only shows a toast; the picture uploaded from the crop is kept
        // and is what gets saved.
        shadowOf(edit).receiveResult(choosePicture(edit, AlertDialog.BUTTON_NEGATIVE), Activity.RESULT_CANCELED, null);
        assertEquals("Image Capture Failed", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.saveBt).performClick();
        Robo.waitFor(edit::isFinishing);
        assertTrue(PreferenceUtils.getSavedUser().getProfilePicUrl().startsWith(base + "/uploads/"));
    }

    @Test
    public void editProfileUploadsAGalleryPictureGivenAsAUriBesideOtherExtras() throws Exception {
        MaxEditProfileActivity edit = editProfile(homeOfNewUser());
        // The file is placed where the screen keeps its own photos, so it can open the Uri built
        // from it.
        File picked = new File(edit.getPhotoFilePath("picked.png"));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap(40, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        receivePicture(edit, choosePicture(edit, AlertDialog.BUTTON_NEGATIVE),
                new Intent().setData(Uri.fromFile(picked)).putExtra("aspectX", 0));
        edit.findViewById(R.id.saveBt).performClick();
        Robo.waitFor(edit::isFinishing);
        assertTrue(PreferenceUtils.getSavedUser().getProfilePicUrl().startsWith(base + "/uploads/"));
    }

    @Test
    public void editProfileCropsTheCameraPhotoAfterBeingRecreatedMeanwhile() throws Exception {
        MaxHomeActivity home = homeOfNewUser();
        home.findViewById(R.id.sideMenuHeaderTv).performClick();
        // The controller is kept, unlike in next, so the same screen can be recreated below.
        ActivityController<MaxEditProfileActivity> screen =
                Robolectric.buildActivity(MaxEditProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Intent camera = choosePicture(screen.get(), AlertDialog.BUTTON_POSITIVE);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap(60, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The activity is recreated between starting the camera and getting its result, so the
        // screen must restore the photo Uri from its saved state.
        MaxEditProfileActivity edit = screen.recreate().get();
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop must still target the file the camera wrote to before recreation.
        assertEquals(photo, shadowOf(edit).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void editProfileChecksNamesInOrderThenResidenceThenShowsTheRefusal() {
        MaxEditProfileActivity edit = editProfile(homeOfNewUser());
        // Validation order is empty first name, characters in either name, blank last name, then
        // residence. Each refusal returns before the next check runs.
        assertSaveShows(edit, "", "", "Please enter your first name.");
        assertSaveShows(edit, "Lina2", "", "Names cannot contain special characters.");
        assertSaveShows(edit, "Lina", "H@ddad", "Names cannot contain special characters.");
        // A last name of only a space counts as empty, so it is trimmed before the check.
        assertSaveShows(edit, "Lina", " ", "Please enter your last name.");
        ((Spinner) edit.findViewById(R.id.spinResidentCountry)).setSelection(0);
        // Index 0 of the residence spinner counts as no choice.
        assertSaveShows(edit, "Lina", "Haddad", "Please select your country of residence.");
        ((Spinner) edit.findViewById(R.id.spinResidentCountry)).setSelection(3);
        ((EditText) edit.findViewById(R.id.emailEt)).setText("sara@example.com");
        // A null toast means every local check passed and the request was sent. The email belongs
        // to an account the server already has, so the refusal comes from the server.
        assertSaveShows(edit, "Lina", "Haddad", null);
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordFromEditProfileThenLoginTakesTheNewOne() {
        MaxChangePasswordActivity screen = changePassword(homeOfNewUser());
        String email = PreferenceUtils.getSavedUser().getEmail();
        submitPasswords(screen, "lina1234", "lina5678", "lina5678");
        Robo.waitFor(screen::isFinishing);
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertEquals(email, PreferenceUtils.getSavedUser().getEmail());
        // Clearing the stored user forces logIn to authenticate for real, so success proves the
        // new password was accepted.
        PreferenceUtils.saveUser(null);
        logIn(email, "lina5678");
        assertEquals(email, PreferenceUtils.getSavedUser().getEmail());
    }

    @Test
    public void changePasswordChecksInOrderThenShowsWrongOldPassword() {
        MaxChangePasswordActivity screen = changePassword(homeOfNewUser());
        // Checks run in this order: current password, new password (a single space counts as
        // empty), length under 6, mismatch, and only then the server.
        submitPasswords(screen, "", "", "");
        assertEquals("Please enter your current password.", ShadowToast.getTextOfLatestToast());
        submitPasswords(screen, "lina1234", " ", "");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        // Five characters are one short of the six-character minimum.
        submitPasswords(screen, "lina1234", "abc12", "abc12");
        assertEquals("The password must have at least 6 characters.", ShadowToast.getTextOfLatestToast());
        submitPasswords(screen, "lina1234", "lina5678", "lina5679");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        // The fields are valid but the current password is wrong, so only the server can refuse
        // it; the screen stays open.
        submitPasswords(screen, "lina4321", "lina5678", "lina5678");
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your old password is not correct", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePasswordLinkIsHiddenForAFacebookUser() throws Exception {
        FacebookSdk.setTestAccount("10001", "{\"id\": \"10001\", \"first_name\": \"Omar\", \"last_name\": \"Haddad\"}");
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        // The login goes through the Facebook button rather than email and password, so the user
        // has no app password to change.
        login.findViewById(R.id.facebookConnectBtn).performClick();
        MaxEditProfileActivity edit = editProfile(next(login, MaxHomeActivity.class));
        assertEquals("Omar", Robo.text(edit, R.id.firstNameEt));
        // isShown is false when the view or any parent is not visible.
        assertFalse(edit.findViewById(R.id.change_password).isShown());
    }

    @Test
    public void logoutFromTheSideMenuForgetsTheUserAndShowsAGuest() {
        MaxHomeActivity home = homeOfNewUser();
        ListView menu = home.findViewById(R.id.sideMenuLv);
        // A signed-in user gets 11 menu rows, with logout last at index 10. Logging out leaves 10
        // rows and a header reading "Sign In".
        assertEquals(11, menu.getAdapter().getCount());
        TextView last = menu.getAdapter().getView(10, null, menu).findViewById(R.id.itemNameTv);
        assertEquals("LOGOUT", last.getText().toString());
        menu.performItemClick(null, 10, 0);
        // Logout is asynchronous; the stored user is cleared once the server replies.
        Robo.waitFor(() -> PreferenceUtils.getSavedUser() == null);
        assertEquals("Sign In", Robo.text(home, R.id.sideMenuHeaderTv));
        assertEquals(10, menu.getAdapter().getCount());
    }

    @Test
    public void logoutOfflineShowsTheNetworkErrorAndKeepsTheUser() {
        MaxHomeActivity home = homeOfNewUser();
        // With no active network the logout is refused before any request, so the toast is already
        // there without waiting.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) home.findViewById(R.id.sideMenuLv)).performItemClick(null, 10, 0);
        assertEquals(MaxError.MAX_GENERAL_NETWORK_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
        // The header still shows the signed-in name, so the user was not forgotten.
        assertEquals("Lina Haddad", Robo.text(home, R.id.sideMenuHeaderTv));
    }

    // Registers a new user (password lina1234) with the app's own request, country 1 chosen, then logs in on the login screen.
    private static MaxHomeActivity homeOfNewUser() {
        // The country is saved before registering, where the registration request can use it.
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), new Country(1, "", ""));
        // The pre-increment gives the first account the number 1; the nanoTime part keeps
        // addresses unique even if the counter repeats across runs.
        User user = new User("Lina", "Haddad", "lina" + (++users) + "-" + System.nanoTime() + "@example.com");
        user.setDateOfBirth("1995-06-20");
        user.setGender("Female");
        user.setCountry("Jordan");
        user.setResidentCountry("Bahrain");
        // Registration goes straight through the API so each test pays only for the login screen,
        // which it still drives.
        Robo.call(new RegisterDetailRequestObject(user, "lina1234", "", ""), APIManager.METHOD_REGISTER);
        return logIn(user.getEmail(), "lina1234");
    }

    /**
     * Builds a fresh login screen, signs in, and returns the home screen that the login started.
     */
    private static MaxHomeActivity logIn(String email, String password) {
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        Robo.login(login, email, password);
        return next(login, MaxHomeActivity.class);
    }

    /**
     * Clicking the side-menu header of a signed-in user opens the edit screen.
     */
    private static MaxEditProfileActivity editProfile(MaxHomeActivity home) {
        home.findViewById(R.id.sideMenuHeaderTv).performClick();
        return next(home, MaxEditProfileActivity.class);
    }

    /**
     * The change password link is reached only from the edit screen, never directly.
     */
    private static MaxChangePasswordActivity changePassword(MaxHomeActivity home) {
        MaxEditProfileActivity edit = editProfile(home);
        edit.findViewById(R.id.change_password).performClick();
        return next(edit, MaxChangePasswordActivity.class);
    }

    /**
     * Starts from a fresh login screen with nobody signed in.
     */
    private static MaxForgotPasswordActivity forgotPasswordScreen() {
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPasswordBtn).performClick();
        return next(login, MaxForgotPasswordActivity.class);
    }

    // Waits until the activity has started the screen of the given class, then starts that screen.
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-element array lets the lambda store the intent it polled, since lambdas cannot
        // assign local variables.
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // read twice.
        Robo.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the screen started something other than the expected class.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    private static void submitEmail(MaxForgotPasswordActivity screen, String email) {
        // Clearing old toasts means a null afterwards can only mean this submit showed nothing.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.emailEt)).setText(email);
        screen.findViewById(R.id.submitBt).performClick();
    }

    private static void submitPasswords(MaxChangePasswordActivity screen, String old, String password, String repeat) {
        // Resets toasts so each check reads only the toast from this submit.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.oldPasswordEt)).setText(old);
        ((EditText) screen.findViewById(R.id.newPasswordEt)).setText(password);
        ((EditText) screen.findViewById(R.id.repeatPasswordEt)).setText(repeat);
        screen.findViewById(R.id.submitBt).performClick();
    }

    /**
     * A null toast expects that no toast appeared, which means validation passed.
     */
    private static void assertSaveShows(MaxEditProfileActivity edit, String firstName, String lastName, String toast) {
        ShadowToast.reset();
        ((EditText) edit.findViewById(R.id.firstNameEt)).setText(firstName);
        ((EditText) edit.findViewById(R.id.lastNameEt)).setText(lastName);
        edit.findViewById(R.id.saveBt).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // Taps the picture, then Camera (positive) or Gallery (negative); returns the intent started for the result.
    private static Intent choosePicture(MaxEditProfileActivity edit, int button) {
        edit.findViewById(R.id.profileIv).performClick();
        // The chooser is the latest alert dialog; its positive button is Camera and its negative
        // button is Gallery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The condition is already true; the call only lets the click's work finish before the
        // started intent is read.
        Robo.waitFor(() -> true);
        // Reading the intent removes it, so each call returns the intent started by this choice.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    // Hands the picture back to the screen and waits until its upload has been answered.
    private static void receivePicture(MaxEditProfileActivity edit, Intent request, Intent result) {
        // The request intent must be the one the screen started, or the shadow cannot route the
        // result to it.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, result);
        // Relies on the latest dialog being the one shown while uploading, and returns once that
        // dialog has closed.
        Robo.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Bitmap bitmap(int width, int height) {
        // ARGB_8888 gives a real pixel buffer under NATIVE graphics, so compress writes an actual
        // image.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets one fixed color so the image has content to encode.
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
    }

    private static Object selected(Activity activity, int id) {
        // Returns the spinner's selected adapter item, compared in the tests through its string
        // form.
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }
}
