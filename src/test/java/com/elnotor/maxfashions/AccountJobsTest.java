/*
 * Robolectric tests that drive the account screens through their real views, then check the next
 * started activity and what PreferenceUtils has saved. Robo.startServer runs once for the class,
 * and the helpers call that server directly through Robo.call to register users or to read back
 * what a screen sent. Saved country and user persist between steps inside a test, so several tests
 * save one first to pick a branch. Reads that depend on an answer or a page change are guarded by
 * Robo.waitFor.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotor.maxfashions.models.request.RegisterDetailRequestObject;
import com.elnotor.maxfashions.models.request.LoginDetailRequestObject;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxCountrySelectionNewActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxLoginActivity;
import com.elnotor.maxfashions.activities.MaxRegisterActivity;
import com.elnotor.maxfashions.activities.MaxTutorialActivity;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.views.MaxViewPager;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;


import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tutorial, country selection, e-mail login and Facebook sign-in, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * This runs once for the whole class, so every test shares one server and the accounts
     * registered on it.
     */
    @BeforeClass
    public static void startServer() {
        Robo.startServer();
    }

    @Test
    public void tutorialPagesAndLastPageActions() {
        MaxTutorialActivity tutorial = Robolectric.buildActivity(MaxTutorialActivity.class).setup().get();
        String[] texts = tutorial.getResources().getStringArray(R.array.tutorial_descriptions);
        MaxViewPager pager = tutorial.findViewById(R.id.pagerView);
        LinearLayout dots = tutorial.findViewById(R.id.identifierlayout);
        TextView description = tutorial.findViewById(R.id.descriptionTV);
        // Tapping the description text must not start any activity.
        description.performClick();
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        // There is one dot per page, and there are four pages.
        assertEquals(4, dots.getChildCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // Lets the page change update the description and dots before they are read.
            Robo.waitFor(() -> true);
            assertEquals(texts[page], description.getText().toString());
            for (int dot = 0; dot < 4; dot++) {
                // Exactly the dot for the current page is selected.
                assertEquals(dot == page, dots.getChildAt(dot).isSelected());
            }
        }
        // started() consumes each intent, so every check sees only the start caused by the click
        // just before it.
        tutorial.findViewById(R.id.login).performClick();
        assertEquals(MaxLoginActivity.class.getName(), started(tutorial));
        tutorial.findViewById(R.id.register).performClick();
        assertEquals(MaxRegisterActivity.class.getName(), started(tutorial));
        // With no saved country, skip goes to country selection and finishes the tutorial.
        tutorial.findViewById(R.id.skip).performClick();
        assertEquals(MaxCountrySelectionNewActivity.class.getName(), started(tutorial));
        assertTrue(tutorial.isFinishing());

        // Saving a country switches the skip branch, so the same button on the last page now leads
        // home.
        PreferenceUtils.saveCountry(tutorial, new Country(1, "United Arab Emirates", ""));
        MaxTutorialActivity again = Robolectric.buildActivity(MaxTutorialActivity.class).setup().get();
        ((MaxViewPager) again.findViewById(R.id.pagerView)).setCurrentItem(3);
        Robo.waitFor(() -> true);
        again.findViewById(R.id.skip).performClick();
        assertEquals(MaxHomeActivity.class.getName(), started(again));
    }

    @Test
    public void sideMenuHeaderOpensSignInPageForGuest() {
        MaxHomeActivity home = Robolectric.buildActivity(MaxHomeActivity.class).setup().get();
        home.findViewById(R.id.sideMenuHeaderTv).performClick();
        // With no saved user, the header tap starts an intent, and that intent is replayed to
        // build the tutorial as it would open.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MaxTutorialActivity tutorial = Robolectric.buildActivity(MaxTutorialActivity.class, intent).setup().get();
        Robo.waitFor(() -> true);
        MaxViewPager pager = tutorial.findViewById(R.id.pagerView);
        // The intent opens the tutorial on its last page, index 3, with the dots hidden and
        // swiping off, so MaxViewPager.onTouchEvent returns false.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.identifierlayout).getVisibility());
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        // The three action labels must appear together in this order.
        assertTrue(Robo.screenText(tutorial).contains("LOG IN\nREGISTER\nSKIP\n"));
    }

    @Test
    public void countrySelectionSavesPickAndGoesHome() {
        MaxCountrySelectionNewActivity screen = Robolectric.buildActivity(MaxCountrySelectionNewActivity.class).setup().get();
        LinearLayout list = screen.findViewById(R.id.countrySelectionContainer);
        // The list is filled from the server's country answer and must end with three rows.
        Robo.waitFor(() -> list.getChildCount() == 3);
        // Pressing next with nothing picked shows a toast and starts nothing.
        screen.findViewById(R.id.nextBtn).performClick();
        assertEquals("Please choose a country.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        pick(screen, "Bahrain");
        screen.findViewById(R.id.nextBtn).performClick();
        // Picking Bahrain saves country id 3 together with its name.
        assertEquals(3, PreferenceUtils.getCountry(screen).getId());
        assertEquals("Bahrain", PreferenceUtils.getCountry(screen).getName());
        assertEquals(MaxHomeActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void countrySelectionTurnedBeforeTheListArrivesFillsTheNewScreen() {
        // Turned before the looper runs again: the first answer reaches a fragment that has left
        // (the last call lets it in, as the server answers in turn).
        MaxCountrySelectionNewActivity screen = Robolectric.buildActivity(MaxCountrySelectionNewActivity.class)
                .create().start().resume().recreate().get();
        // The recreated screen must still fill to three rows, so the answer has to reach the new
        // fragment and not the one that left.
        LinearLayout list = screen.findViewById(R.id.countrySelectionContainer);
        Robo.waitFor(() -> list.getChildCount() == 3);
        // The result is not checked; the call only has to complete.
        Robo.call(null, APIManager.METHOD_GET_COUNTRY);
    }

    @Test
    public void sideMenuChangeCountryOfLoggedInUserTellsServer() throws Exception {
        // Country id 2 is saved first, so the selection opens with it shown as Saudi Arabia.
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), new Country(2, "", ""));
        JSONObject user = newUser();
        // The registered user goes through Gson into the saved user, so the home screen treats it
        // as logged in.
        PreferenceUtils.saveUser(new Gson().fromJson(user.toString(), User.class));
        MaxHomeActivity home = Robolectric.buildActivity(MaxHomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.sideMenuLv);
        // Side menu item 8 opens country selection as a fragment inside the home activity, which
        // the wait below detects by its container.
        menu.performItemClick(menu.getAdapter().getView(8, null, menu), 8, 8);
        Robo.waitFor(() -> home.findViewById(R.id.countrySelectionContainer) != null
                && ((LinearLayout) home.findViewById(R.id.countrySelectionContainer)).getChildCount() == 3);
        assertEquals("Saudi Arabia", ((TextView) home.findViewById(R.id.countryNameTv)).getText().toString());

        pick(home, "United Arab Emirates");
        home.findViewById(R.id.nextBtn).performClick();
        // Next pops the fragment, and an empty back stack marks the end of the change.
        Robo.waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(1, PreferenceUtils.getCountryId());
        // Logs in directly with the MD5 of the password to read what the server stored; a storeid
        // of 1 proves the change was sent, not just saved locally.
        JSONObject login = Robo.call(new LoginDetailRequestObject(user.getString("email"), MaxUtils.getMd5("secret1")), APIManager.METHOD_LOGIN);
        assertEquals(1, login.getJSONObject("content").getInt("storeid"));
    }

    @Test
    public void emailLoginLandsOnHome() {
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        // The spaces around the email are intended; login must still succeed, so the screen trims
        // them.
        Robo.login(login, " sara@example.com ", "secret123");
        Robo.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MaxHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sara Khan", PreferenceUtils.getSavedUser().getFullName());
        // Login alone sets the saved country id, here to 1, from the account.
        assertEquals(1, PreferenceUtils.getCountryId());
        // The intent is replayed to open home, which must show category text and the user's name
        // in the side menu header.
        MaxHomeActivity home = Robolectric.buildActivity(MaxHomeActivity.class, next).setup().get();
        Robo.waitFor(() -> Robo.screenText(home).contains("Women"));
        assertEquals("Sara Khan", ((TextView) home.findViewById(R.id.sideMenuHeaderTv)).getText().toString());
    }

    @Test
    public void emailLoginChecksInOrderAndServerRefusal() {
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        // Each row is the email, the password and the expected toast, in the order the screen
        // checks them: empty email, malformed email, blank password, then the server's refusal.
        String[][] cases = {
                {"", "", "Please enter your email address."},
                {"sara@", "", "Please enter a valid email address."},
                {"sara@example.com", " ", "Please enter your password."},
                {"sara@example.com", "secret124", "Invalid e-mail or password"}};
        for (String[] c : cases) {
            // The reset lets the wait below see only the toast from this attempt.
            ShadowToast.reset();
            Robo.login(login, c[0], c[1]);
            Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No attempt may start a screen or leave a saved user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(PreferenceUtils.getSavedUser());
    }

    @Test
    public void emailLoginWithoutCountryOpensCountrySelection() throws Exception {
        // Since no country was saved before registering, the new account has none.
        JSONObject user = newUser();
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        Robo.login(login, user.getString("email"), "secret1");
        Robo.waitFor(login::isFinishing);
        assertEquals(MaxCountrySelectionNewActivity.class.getName(), started(login));
        assertEquals(user.getInt("id"), PreferenceUtils.getSavedUser().getId());
        // The login saves the user, but it saves no country because the account has none.
        assertNull(PreferenceUtils.getCountry(login));
    }

    @Test
    public void facebookOnLoginScreen() throws Exception {
        // This Facebook id is one the server already knows, so the button logs in and goes home
        // with country 2.
        FacebookSdk.setTestAccount("10001", "{\"first_name\":\"Omar\",\"last_name\":\"Haddad\",\"email\":\"omar@example.com\"}");
        MaxLoginActivity login = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        login.findViewById(R.id.facebookConnectBtn).performClick();
        Robo.waitFor(login::isFinishing);
        assertEquals(MaxHomeActivity.class.getName(), started(login));
        assertEquals("Omar Haddad", PreferenceUtils.getSavedUser().getFullName());
        assertEquals(2, PreferenceUtils.getCountryId());

        // A fresh nanoTime id makes an account the server does not know, so the login screen sends
        // the user to registration instead.
        String id = String.valueOf(System.nanoTime());
        FacebookSdk.setTestAccount(id, "{\"first_name\":\"Lina\",\"last_name\":\"Saleh\",\"email\":\"lina" + id
                + "@example.com\",\"birthday\":\"03/25/1992\",\"gender\":\"female\"}");
        MaxLoginActivity unknown = Robolectric.buildActivity(MaxLoginActivity.class).setup().get();
        unknown.findViewById(R.id.facebookConnectBtn).performClick();
        // peek waits without consuming the intent, which getNextStartedActivity then takes.
        Robo.waitFor(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        Intent intent = shadowOf(unknown).getNextStartedActivity();
        MaxRegisterActivity register = Robolectric.buildActivity(MaxRegisterActivity.class, intent).setup().get();
        // The form is filled from the Facebook fields, with the birthday turned from
        // month/day/year into day-month-year and the gender capitalized.
        assertEquals("Lina|Saleh|lina" + id + "@example.com|25-03-1992|Female", form(register));
        // A Facebook sign-up shows no password field.
        assertEquals(View.GONE, register.findViewById(R.id.password).getVisibility());
        // Cleared so that later tests do not get this account.
        FacebookSdk.clearTestAccount();
    }

    @Test
    public void facebookOnRegisterScreen() throws Exception {
        String id = String.valueOf(System.nanoTime());
        // Only a full name is given here, so the screen must split it into first and last name.
        FacebookSdk.setTestAccount(id, "{\"name\":\"Tom Berg\",\"email\":\"tom" + id + "@example.com\",\"birthday\":\"11/02/1988\",\"gender\":\"male\"}");
        MaxRegisterActivity register = Robolectric.buildActivity(MaxRegisterActivity.class).setup().get();
        register.findViewById(R.id.facebookConnectBtn).performClick();
        Robo.waitFor(() -> register.findViewById(R.id.password).getVisibility() == View.GONE);
        assertEquals("Tom|Berg|tom" + id + "@example.com|02-11-1988|Male", form(register));
        ((Spinner) register.findViewById(R.id.spinResidentCountry)).setSelection(2);
        // The resident country was set to spinner position 2, which reads back as Albania below.
        register.findViewById(R.id.register_button).performClick();
        Robo.waitFor(register::isFinishing);
        // Registration finishes the screen and opens country selection.
        assertEquals(MaxCountrySelectionNewActivity.class.getName(), started(register));
        User user = PreferenceUtils.getSavedUser();
        // The saved user keeps the Facebook id, the birthday as year-month-day, the gender as one
        // letter and the picked country.
        assertEquals(id + "|1988-11-02|M|Albania", user.getFbId() + "|" + user.getDateOfBirth() + "|" + user.getGender() + "|" + user.getResidentCountry());

        // With the saved user cleared, the same Facebook account must now log in as the user just
        // created, not register again.
        PreferenceUtils.saveUser(null);
        MaxRegisterActivity again = Robolectric.buildActivity(MaxRegisterActivity.class).setup().get();
        again.findViewById(R.id.facebookConnectBtn).performClick();
        Robo.waitFor(again::isFinishing);
        assertEquals(user.getId(), PreferenceUtils.getSavedUser().getId());
        FacebookSdk.clearTestAccount();
    }

    /**
     * Takes and consumes the next started intent, so successive calls see successive starts; if
     * nothing was started, it throws a NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Joins first name, last name, email and date with '|', then adds the selected gender,
     * matching the strings the Facebook tests compare.
     */
    private static String form(MaxRegisterActivity register) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.firstName, R.id.lastName, R.id.email, R.id.dateTv}) {
            sb.append(((TextView) register.findViewById(id)).getText()).append('|');
        }
        return sb.append(((Spinner) register.findViewById(R.id.spinGender)).getSelectedItem()).toString();
    }

    /** Opens the country list and taps the row with that name. */
    private static void pick(Activity activity, String name) {
        activity.findViewById(R.id.selectedCountryView).performClick();
        Robo.waitFor(() -> true);
        LinearLayout list = activity.findViewById(R.id.countrySelectionContainer);
        // Clicks every row whose name matches; the final assert then checks that the header shows
        // that name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.countryNameTv)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
            }
        }
        // Lets the pick take effect before the header is read.
        Robo.waitFor(() -> true);
        assertEquals(name, ((TextView) activity.findViewById(R.id.countryNameTv)).getText().toString());
    }

    /** A user registered on the stand-in with password "secret1" and the saved country, if any. */
    private static JSONObject newUser() throws Exception {
        // nanoTime makes the email unique, so repeated runs on the shared server never hit an
        // existing account.
        User user = new User("Test", "User", "user" + System.nanoTime() + "@example.com");
        // Returns the answer's content object, from which the tests read the new user's id and
        // email.
        return Robo.call(new RegisterDetailRequestObject(user, "secret1", "", ""), APIManager.METHOD_REGISTER).getJSONObject("content");
    }
}
