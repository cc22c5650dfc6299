/*
 * Drives the e-mail registration screen through Robolectric against the local StoreServer that
 * Robo starts once before the tests. The first test picks a birth date, registers with a saved
 * country and expects the home screen, a welcome toast and the saved user's fields. The second
 * registers with no saved country and expects the country selection screen. The third feeds a
 * table of bad inputs and expects each to give its own toast, in a fixed order, with nothing saved
 * or started. Each test builds a new activity, and the fill helper types the five text fields and
 * picks the residence entry by its text.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxCountrySelectionNewActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxRegisterActivity;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register with e-mail (MaxRegisterActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    @BeforeClass
    public static void startServer() {
        // Must run before any activity sends a request, because Robo points APIManager at the
        // server through a system property. Later calls from other test classes reuse the same
        // server.
        Robo.startServer();
    }

    @Test
    public void registerWithDateGoesHome() {
        // Saving a country with id 3 before the activity is built is what sends this test to the
        // home screen, and the same id is checked as the user's store id at the end.
        PreferenceUtils.saveCountry(MaxApplication.applicationContext, new Country(3, "Bahrain", ""));
        MaxRegisterActivity register = Robolectric.buildActivity(MaxRegisterActivity.class).setup().get();
        register.findViewById(R.id.dateTv).performClick();
        // The condition is already true, so this just runs the main looper once, letting the
        // click's pending work put the date dialog into the fragment manager.
        Robo.waitFor(() -> true);
        DatePickerDialog picker = (DatePickerDialog) register.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, so 6 is July. The field then shows day-month-year "09-07-1995",
        // and the saved user holds year-month-day "1995-07-09".
        picker.onDayOfMonthSelected(1995, 6, 9);
        // Only the OK click hands the chosen date to the activity. Selecting a day alone leaves
        // the date field unchanged.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("09-07-1995", ((TextView) register.findViewById(R.id.dateTv)).getText().toString());
        // nanoTime makes the address unique on every run, so the server never answers "already
        // registered" for it.
        String email = "mary" + System.nanoTime() + "@example.com";
        fill(register, "Mary-Ann", "O'Neil", email, "m4rypass", "m4rypass", "Jordan");
        ((Spinner) register.findViewById(R.id.spinGender)).setSelection(2);
        register.findViewById(R.id.register_button).performClick();
        // The activity finishes only after the server's answer arrives on the main looper, so this
        // wait covers the whole round trip.
        Robo.waitFor(register::isFinishing);
        // getNextStartedActivity removes the intent it returns, so it can be read only once per
        // started screen.
        assertEquals(MaxHomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Welcome, Mary-Ann. Your account has been created", ShadowToast.getTextOfLatestToast());
        User user = PreferenceUtils.getSavedUser();
        // Joining the fields into one string makes a single failure show every field at once. The
        // date is stored in a different order from the one shown on screen.
        assertEquals("Mary-Ann O'Neil|" + email + "|1995-07-09|F|Jordan", user.getFullName() + "|" + user.getEmail() + "|"
                + user.getDateOfBirth() + "|" + user.getGender() + "|" + user.getResidentCountry());
        assertEquals(3, user.getStoreid());
    }

    @Test
    public void registerWithoutCountryOpensCountrySelection() {
        MaxRegisterActivity register = Robolectric.buildActivity(MaxRegisterActivity.class).setup().get();
        fill(register, "Karl", "Berg", "karl" + System.nanoTime() + "@example.com", "k4rlpass", "k4rlpass", "Oman");
        register.findViewById(R.id.register_button).performClick();
        Robo.waitFor(register::isFinishing);
        // With no country saved, a successful registration goes to country selection instead of
        // home, yet the user is still saved.
        assertEquals(MaxCountrySelectionNewActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Karl Berg", PreferenceUtils.getSavedUser().getFullName());
        // Picking "Oman" as the residence does not save a store country; the two are kept apart.
        assertNull(PreferenceUtils.getCountry(register));
    }

    @Test
    public void registerChecksInOrderAndKnownEmail() {
        MaxRegisterActivity register = Robolectric.buildActivity(MaxRegisterActivity.class).setup().get();
        String[][] cases = {
                {"", "", "", "", "", "", "Please enter your first name."},
                {"J@ne", "", "", "", "", "", "Names cannot contain special characters."},
                {"Jane", "D0e", "", "", "", "", "Names cannot contain special characters."},
                {"Jane", "", "", "", "", "", "Please enter your last name."},
                {"Jane", "Doe", "", "", "", "", "Please enter your email address."},
                {"Jane", "Doe", "jane@", "", "", "", "The email address is not valid."},
                {"Jane", "Doe", "jane@example.com", "", "", "", "Please enter your password."},
                {"Jane", "Doe", "jane@example.com", "abc", "", "", "Please confirm your password."},
                {"Jane", "Doe", "jane@example.com", "abc", "abc", "", "The password must have at least 6 characters."},
                {"Jane", "Doe", "jane@example.com", "abcdef", "abcdeg", "", "The passwords do not match."},
                {"Jane", "Doe", "jane@example.com", "abcdef", "abcdef", "", "Please select your country of residence."},
                {"Jane", "Doe", "sara@example.com", "abcdef", "abcdef", "Oman", "This e-mail is already registered"}};
        // One activity serves every row. fill overwrites all six inputs, so nothing carries over
        // from the previous row.
        for (String[] c : cases) {
            // Without the reset, the previous row's toast would satisfy the wait at once and be
            // compared against this row's text.
            ShadowToast.reset();
            fill(register, c);
            register.findViewById(R.id.register_button).performClick();
            Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        // None of the rows, including the one the server rejects, may open another screen or save
        // a user.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(PreferenceUtils.getSavedUser());
    }

    /** First name, last name, e-mail, password, repeated password, country of residence ("" for none). */
    private static void fill(MaxRegisterActivity register, String... values) {
        // The order of these ids matches values[0] to values[4]; values[5] is the residence name.
        int[] ids = {R.id.firstName, R.id.lastName, R.id.email, R.id.password, R.id.repeat_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) register.findViewById(ids[i])).setText(values[i]);
        }
        Spinner residence = register.findViewById(R.id.spinResidentCountry);
        String[] countries = register.getResources().getStringArray(R.array.array_country);
        // indexOf gives -1 for "" or a name not in the array, and Math.max turns that into entry
        // 0. The table treats entry 0 as no country chosen ("" -> -1 -> 0).
        residence.setSelection(Math.max(0, Arrays.asList(countries).indexOf(values[5])));
    }
}
