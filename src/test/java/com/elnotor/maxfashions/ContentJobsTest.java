/*
 * Drives the home screen's side menu to the store finder, videos, about-us, feedback and shop-more
 * screens, and also starts the get-inspired activities, checking what each shows and which
 * activity it starts. Each test saves a country whose page URL is built on the base returned by
 * Robo.startServer, then builds MaxHomeActivity so the screen reads that country. menu() taps a
 * side-menu row by position and flushes pending fragment transactions, so the chosen fragment's
 * views can be looked up right after. Location fixes are fed through the shadow of the location
 * manager reached via MaxLocationManager's shared instance. Started activities are captured from
 * the shadow and built by hand.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxBeInspiredDetailActivity;
import com.elnotor.maxfashions.activities.MaxBeInspiredNewActivity;
import com.elnotor.maxfashions.activities.MaxFullScreenActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxLocationManager;
import com.elnotor.maxfashions.activities.MaxStoreFinderDetailActivity;
import com.elnotor.maxfashions.activities.MaxUAEActivity;
import com.elnotor.maxfashions.activities.MaxUAEPageActivity;
import com.elnotor.maxfashions.activities.MaxWebViewActivity;
import com.elnotor.maxfashions.adpters.SlideMenuListAdapter;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.Videos;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Store finder, behind the scenes, about us, feedback, get inspired and shop more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentJobsTest {

    /**
     * Base address returned by Robo.startServer. Every saved country URL and every expected link
     * is built as base + "/page/<name>.html", so it must be set before any test runs.
     */
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = Robo.startServer();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves the country before building the activity so that creation reads it. The name is left
     * empty, and for "shop-ae" the URL becomes base/page/shop-ae.html.
     */
    private static MaxHomeActivity home(int countryId, String url) {
        PreferenceUtils.saveCountry(app(), new Country(countryId, "", base + "/page/" + url + ".html"));
        return Robolectric.buildActivity(MaxHomeActivity.class).setup().get();
    }

    private static void menu(MaxHomeActivity home, int position) {
        ListView menu = home.findViewById(R.id.sideMenuLv);
        // getView(position, null, menu) builds a fresh row only to pass it as the clicked view.
        // The position doubles as the row id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        // Menu taps commit fragment transactions that run later. Executing them here puts the new
        // fragment's views in place before the caller looks them up.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /* The device's location manager, as MaxLocationManager's singleton (which keeps its first context) reads it. */
    private static LocationManager device() {
        // The shadow being configured must belong to the same LocationManager that the app will
        // query, hence the context comes from the singleton and not from app().
        Context context = MaxLocationManager.getSharedLocationManager(app()).getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider lets fixes built by at() on that provider be delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Builds the row anew from the adapter, so it reflects the current filtered data even if the
     * ListView has not laid that row out.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.storeNameTv)).getText().toString();
    }

    /**
     * Gives null when the web view was never asked to load anything, which the tests use to detect
     * a skipped load.
     */
    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void storeFinderListsNearestFirstSearchesMapsAndOpensDetail() {
        // The fix is simulated before the screen opens, so the first load can order stores by
        // distance from 25.12, 55.20.
        shadowOf(device()).simulateLocation(at(25.12, 55.20));
        MaxHomeActivity home = home(1, "shop-ae");
        menu(home, 4);
        ListView list = home.findViewById(R.id.listViewLv);
        // Eight stores come back for this country. Waiting on the count as well as the adapter
        // avoids reading a half-filled list.
        Robo.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        String screen = Robo.screenText(home);
        // Each row reads distance, name, city. The nearest store (0.2 km) comes first, and Max
        // Olaya, the farthest, is last at index 7.
        assertTrue(screen, screen.contains("0.2 km\nMax Al Barsha\nDubai\n17.5 km\nMax Karama\nDubai\n"));
        assertEquals("Max Olaya", row(list, 7));

        EditText search = home.findViewById(R.id.storeSearchEt);
        // The search ignores case and surrounding spaces: " RIYADH " matches two stores, and an
        // empty field restores all eight.
        search.setText(" RIYADH ");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("karama");
        assertEquals("Max Karama", row(list, 0));
        search.setText("");
        assertEquals(8, list.getAdapter().getCount());

        // Map, list, map again checks that returning to a map already shown once still works.
        home.findViewById(R.id.mapViewBt).performClick();
        home.findViewById(R.id.listViewBt).performClick();
        home.findViewById(R.id.mapViewBt).performClick();
        // The camera is centred on the simulated fix to within 1e-9, with one marker per store.
        GoogleMap map = ((MapFragment) home.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
        assertEquals(25.12, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(55.20, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(8, map.getMarkers().size());

        home.findViewById(R.id.listViewBt).performClick();
        // Filtering to "deira" makes row 0 the Deira store. The detail built from the next started
        // intent then shows its name, city, distance, address and phone.
        search.setText("deira");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = Robolectric.buildActivity(MaxStoreFinderDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Max Deira\nDubai\n20.4 km\nAl Rigga Road, Deira\n+971 4 200 1001\nMax Deira\n", Robo.screenText(detail));
    }

    @Test
    public void storeFinderWithoutLocationPromptsThenRefreshesAndOpensAgain() {
        LocationManager device = device();
        MaxHomeActivity home = home(1, "shop-ae");
        menu(home, 4);
        // With no fix yet, the fragment toasts the GPS prompt and leaves the list without an
        // adapter.
        assertEquals(app().getString(R.string.gps_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) home.findViewById(R.id.listViewLv)).getAdapter());

        // A fix arriving after the screen is open fills the list. From Riyadh the nearest store is
        // Max Olaya.
        shadowOf(device).simulateLocation(at(24.70, 46.70));
        ListView list = home.findViewById(R.id.listViewLv);
        Robo.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertEquals("Max Olaya", row(list, 0));

        // Back pops the store finder off the back stack. Reopening it checks that a second visit
        // loads both the list and the map markers again.
        home.onBackPressed();
        Robo.waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
        menu(home, 4);
        ListView again = home.findViewById(R.id.listViewLv);
        Robo.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 8);
        home.findViewById(R.id.mapViewBt).performClick();
        assertEquals(8, ((MapFragment) home.getFragmentManager().findFragmentById(R.id.mapView)).getMap().getMarkers().size());
    }

    @Test
    public void behindTheScenesListsVideosAndPlaysOneWithAutoplay() {
        MaxHomeActivity home = home(2, "shop-sa");
        menu(home, 5);
        ListView list = home.findViewById(R.id.videoLv);
        // Waits only for an adapter. The row order is then checked from the screen text.
        Robo.waitFor(() -> list.getAdapter() != null);
        assertTrue(Robo.screenText(home).startsWith("Summer Campaign: Behind the Scenes\nMaking of the Eid Collection\n"));
        ImageView thumb = list.getAdapter().getView(0, null, list).findViewById(R.id.videoThumbImage);
        // Thumbnails arrive after the rows, so the wait is on the first row's drawable.
        Robo.waitFor(() -> thumb.getDrawable() != null);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        // The tapped video's URL travels as VIDEO_URL_KEY, and the player appends "&autoplay=1".
        // This relies on the URL already having a query, which the "?" assertion checks.
        String video = ((Videos) list.getAdapter().getItem(1)).getVideo();
        assertEquals(video, play.getStringExtra(MaxFullScreenActivity.VIDEO_URL_KEY));
        Activity player = Robolectric.buildActivity(MaxFullScreenActivity.class, play).setup().get();
        assertEquals(video + "&autoplay=1", loadedUrl(player, R.id.videoWebView));
        assertTrue(video, video.contains("/video/eid-collection.html?"));

        // With no active network, the menu tap toasts network_access instead of loading.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(home, 5);
        assertEquals(app().getString(R.string.network_access), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsTheAnswerAndOpensItsLinks() {
        MaxHomeActivity home = home(3, "shop-bh");
        menu(home, 7);
        // A tap before the answer hands on no URL: the web view loads nothing.
        home.findViewById(R.id.facebookBt).performClick();
        Activity early = Robolectric.buildActivity(MaxWebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertNull(loadedUrl(early, R.id.maxWebView));

        TextView body = home.findViewById(R.id.bodyTv);
        // Both the text and the image are awaited, since they load separately.
        Robo.waitFor(() -> body.length() > 0 && ((ImageView) home.findViewById(R.id.aboutUsIv)).getDrawable() != null);
        assertTrue(body.getText().toString(), body.getText().toString().contains("across Bahrain"));
        // Buttons and pages pair by index. Share opens the country's own page, and each social
        // button opens its own page.
        int[] buttons = {R.id.shareBt, R.id.facebookBt, R.id.twitterBt, R.id.instagramBt};
        String[] pages = {"shop-bh", "social-facebook", "social-twitter", "social-instagram"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(MaxWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(base + "/page/" + pages[i] + ".html", web.getStringExtra(MaxWebViewActivity.URL_EXTRA_KEY));
        }
        // A separately built web view activity shows that the URL passed in the extra is the one
        // it loads.
        Activity twitter = Robolectric.buildActivity(MaxWebViewActivity.class,
                new Intent(app(), MaxWebViewActivity.class).putExtra(MaxWebViewActivity.URL_EXTRA_KEY, base + "/page/social-twitter.html")).setup().get();
        assertEquals(base + "/page/social-twitter.html", loadedUrl(twitter, R.id.maxWebView));

        TextView privacy = home.findViewById(R.id.privacyLink);
        // The privacy text carries exactly one URLSpan, and LinkMovementMethod is what makes that
        // span respond to taps.
        assertEquals(1, ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class).length);
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void feedbackChecksFieldsInOrderThenSendsAndGoesHome() {
        // A saved user prefills the name as first and last name joined by a space, and prefills
        // the email.
        PreferenceUtils.saveUser(new User("Sara", "Haddad", "sara@example.com"));
        MaxHomeActivity home = home(1, "shop-ae");
        menu(home, 9);
        EditText name = home.findViewById(R.id.nameEt);
        EditText email = home.findViewById(R.id.emailEt);
        EditText comments = home.findViewById(R.id.feedBackEt);
        assertEquals("Sara Haddad", name.getText().toString());
        assertEquals("sara@example.com", email.getText().toString());

        // Each row fails exactly one check, in order: blank name, blank email, malformed email,
        // blank comments. Spaces alone count as blank.
        String[][] tries = {{" ", " ", ""}, {"Sara", "  ", ""}, {"Sara", "sara.example.com", ""}, {"Sara", "sara@example.com", "  "}};
        int[] messages = {R.string.error_registration_no_name, R.string.error_registration_no_email,
                R.string.error_registration_invalid_email, R.string.error_registration_no_comments};
        for (int i = 0; i < tries.length; i++) {
            name.setText(tries[i][0]);
            email.setText(tries[i][1]);
            comments.setText(tries[i][2]);
            home.findViewById(R.id.submitBt).performClick();
            assertEquals(app().getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        comments.setText("More sizes in the Deira store, please");
        home.findViewById(R.id.submitBt).performClick();
        // A valid send pops back to the home list and thanks the user by first name.
        Robo.waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Thank you for your feedback, Sara", ShadowToast.getTextOfLatestToast());
        ListView menu = home.findViewById(R.id.sideMenuLv);
        // Going home also resets the menu selection to row 0 and the action bar title to the
        // activity's title.
        assertEquals(0, ((SlideMenuListAdapter) menu.getAdapter()).getSelectedPosition());
        assertEquals(home.getTitle(), home.getActionBar().getTitle());
    }

    @Test
    public void getInspiredListsItemsAndOpensOneWithItsImages() {
        // The country is saved directly because this activity is started on its own, not from the
        // home menu.
        PreferenceUtils.saveCountry(app(), new Country(2, "", base + "/page/shop-sa.html"));
        Activity inspired = Robolectric.buildActivity(MaxBeInspiredNewActivity.class).setup().get();
        RecyclerView list = inspired.findViewById(R.id.inspiredRecyclerView);
        Robo.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertTrue(Robo.screenText(inspired).startsWith("Summer Whites\nDesert Evenings\nWeekend Denim\n"));

        // Tapping the third item starts the detail, which takes its title and three pager images
        // from that item.
        list.getChildAt(2).performClick();
        Activity detail = Robolectric.buildActivity(MaxBeInspiredDetailActivity.class,
                shadowOf(inspired).getNextStartedActivity()).setup().get();
        assertEquals("Weekend Denim", detail.getActionBar().getTitle());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.inspiredImagesVp)).getAdapter().getCount());

        // A country the server does not know: its refusal is shown and the list stays empty.
        PreferenceUtils.saveCountry(app(), new Country(99, "", ""));
        Activity unknown = Robolectric.buildActivity(MaxBeInspiredNewActivity.class).setup().get();
        // The toast carries the server's own text, so the wait compares the exact string.
        Robo.waitFor(() -> "Unknown country".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) unknown.findViewById(R.id.inspiredRecyclerView)).getAdapter());
    }

    @Test
    public void shopMoreShowsContentOpensTheSiteAndItsWebViewGoesUpHome() {
        MaxHomeActivity home = home(2, "shop-sa");
        // Row 6 does not swap a fragment. It starts MaxUAEPageActivity, which is built here from
        // the captured intent.
        menu(home, 6);
        Activity page = Robolectric.buildActivity(MaxUAEPageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Robo.waitFor(() -> ((TextView) page.findViewById(R.id.messageTV)).length() > 0
                && ((ImageView) page.findViewById(R.id.uae_imageView)).getDrawable() != null);
        assertTrue(Robo.screenText(page).contains("web site for Saudi Arabia"));
        // The button hands the country URL to an ACTION_VIEW intent, leaving the page to an
        // outside browser.
        page.findViewById(R.id.navigateToBrowserBtn).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/page/shop-sa.html", browser.getDataString());

        Intent site = new Intent(app(), MaxUAEActivity.class).putExtra(MaxUAEActivity.URL_EXTRA_KEY, browser.getDataString());
        MaxUAEActivity web = Robolectric.buildActivity(MaxUAEActivity.class, site).setup().get();
        assertEquals(browser.getDataString(), loadedUrl(web, R.id.maxWebView));
        // Back from this web view finishes it and starts MaxHomeActivity instead of simply
        // returning.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(MaxHomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // putExtra changes the same intent, now with a one-space URL, and then nothing is loaded.
        MaxUAEActivity blank = Robolectric.buildActivity(MaxUAEActivity.class, site.putExtra(MaxUAEActivity.URL_EXTRA_KEY, " ")).setup().get();
        assertNull(loadedUrl(blank, R.id.maxWebView));
    }
}
