/*
 * Checks the home list of banner, inspiration and categories, the side menu's routing, the
 * category detail's options panel and the subcategory landing screen. Before all tests,
 * Robo.startServer is called. home() saves a country and waits until the list has more than its
 * two leading rows. row() scrolls a RecyclerView and lets the looper run so that the view holder
 * exists. menu() taps a side-menu row and likewise lets delayed work run. selected() and content()
 * read back the menu adapter's marked row and the fragment in content_frame, and the tests compare
 * them after each tap.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxBeInspiredDetailActivity;
import com.elnotor.maxfashions.activities.MaxEditProfileActivity;
import com.elnotor.maxfashions.activities.MaxFullScreenActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxProductDetailNewActivity;
import com.elnotor.maxfashions.activities.MaxProductsListActivity;
import com.elnotor.maxfashions.activities.MaxSubCategoryActivity;
import com.elnotor.maxfashions.activities.MaxUAEPageActivity;
import com.elnotor.maxfashions.adpters.SlideMenuListAdapter;
import com.elnotor.maxfashions.fragments.MaxAboutUsFragment;
import com.elnotor.maxfashions.fragments.MaxCategoryDetailFragment;
import com.elnotor.maxfashions.fragments.MaxCountrySelectionFragment;
import com.elnotor.maxfashions.fragments.MaxFeedBackFragment;
import com.elnotor.maxfashions.fragments.MaxHomeListFragment;
import com.elnotor.maxfashions.fragments.MaxStoreFinderFragment;
import com.elnotor.maxfashions.fragments.MaxVideosFragment;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.GetInspiredItem;
import com.elnotor.maxfashions.models.Option;
import com.elnotor.maxfashions.models.User;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Home, side menu, category detail and subcategories, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

    @BeforeClass
    public static void server() {
        Robo.startServer();
    }

    @Test
    public void homeShowsBannerInspiredAndCategoriesAndRefreshes() {
        MaxHomeActivity home = home(2, "Saudi Arabia");
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // Two leading rows, banner and get-inspired, plus three categories for country 2.
        assertEquals(2 + 3, list.getAdapter().getItemCount());
        assertTrue(Robo.screenText(home).contains("GET INSPIRED\nWomen\n"));

        // Row 0 is the banner. It starts the full-screen player, whose web view loads the video
        // URL with autoplay=1 at the end.
        row(list, 0).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(MaxFullScreenActivity.class, video).setup().get().findViewById(R.id.videoWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/video/summer-campaign.html?rel=0&autoplay=1"));

        row(list, 1).performClick();
        Intent inspired = shadowOf(home).getNextStartedActivity();
        assertEquals(MaxBeInspiredDetailActivity.class.getName(), inspired.getComponent().getClassName());
        // The inspiration row passes its item as the serializable extra "getInspiredItem".
        assertEquals("Summer Whites", ((GetInspiredItem) inspired.getSerializableExtra("getInspiredItem")).getTitle());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        Robo.waitFor(() -> !swipe.isRefreshing());
        // After a refresh the count is still 5, so reloading replaces the rows instead of
        // appending to them.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void homeOfUnknownCountryShowsServerMessageAndStopsRefreshing() {
        // Country 99 is refused by the server, and its message is toasted.
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), country(99, "Atlantis"));
        MaxHomeActivity home = Robolectric.buildActivity(MaxHomeActivity.class).setup().get();
        Robo.waitFor(() -> "Unknown country".equals(ShadowToast.getTextOfLatestToast()));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        // Clearing toasts first makes the second wait see a toast from the refresh, not the one
        // left over from startup.
        ShadowToast.reset();
        pull(swipe);
        Robo.waitFor(() -> "Unknown country".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load still turns the spinner off.
        assertFalse(swipe.isRefreshing());
        // WOMEN without loaded categories stays on the home list
        menu(home, 1);
        assertTrue(content(home) instanceof MaxHomeListFragment);
    }

    @Test
    public void sideMenuRowsOpenTheirScreensAndMarkTheirRow() {
        MaxHomeActivity home = home(1, "United Arab Emirates");
        // Each entry is menu position, expected action bar title and expected fragment class.
        // Position 6 is left out because it starts an activity, and 0 comes last to return home.
        Object[][] rows = {{1, "WOMEN", MaxCategoryDetailFragment.class}, {2, "MEN", MaxCategoryDetailFragment.class},
                {3, "KIDS", MaxCategoryDetailFragment.class}, {4, "Store Finder", MaxStoreFinderFragment.class},
                {5, "Behind the Scenes", MaxVideosFragment.class}, {7, "About Us", MaxAboutUsFragment.class},
                {8, "CHANGE COUNTRY", MaxCountrySelectionFragment.class}, {9, "Feedback", MaxFeedBackFragment.class},
                {0, "Max Fashions", MaxHomeListFragment.class}};
        for (Object[] row : rows) {
            menu(home, (Integer) row[0]);
            assertEquals(row[2], content(home).getClass());
            assertEquals(row[0], selected(home));
            assertEquals(row[1], home.getActionBar().getTitle());
        }
        menu(home, 3);
        // Row 3 opens the detail for the Kids category, whose name is in title case while the menu
        // title is upper case.
        assertEquals("Kids", ((MaxCategoryDetailFragment) content(home)).getCategory().getName());
        menu(home, 6);
        assertEquals(MaxUAEPageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a category tapped in the home list marks its menu row (rows 0 and 1 are banner and inspiration)
        menu(home, 0);
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // List row 3 is the second category after the two leading rows, so tapping it marks menu
        // row 2 (MEN) and titles the bar "Men".
        row(list, 3).performClick();
        later();
        assertEquals(2, selected(home));
        assertEquals("Men", home.getActionBar().getTitle());
    }

    @Test
    public void userMenuHeaderOpensEditProfile() {
        // With a user saved, the menu has 11 rows, and its header opens the profile editor.
        PreferenceUtils.saveUser(new Gson().fromJson("{\"id\":1,\"firstname\":\"Sara\",\"lastname\":\"Khan\",\"storeid\":1}", User.class));
        MaxHomeActivity home = home(1, "United Arab Emirates");
        TextView header = home.findViewById(R.id.sideMenuHeaderTv);
        ListView menu = home.findViewById(R.id.sideMenuLv);
        assertEquals(11, menu.getCount());
        header.performClick();
        assertEquals(MaxEditProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryDetailOptionsOpenSubcategoriesOrProductList() {
        MaxHomeActivity home = home(3, "Bahrain");
        // List row 2 is the first category, Women, for country 3.
        row(home.findViewById(R.id.my_recycler_view), 2).performClick();
        // Lets the options panel finish sliding in, so its x is 0 when checked.
        later();
        View panel = home.findViewById(R.id.optionsLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getX(), 0f);
        ImageView cover = home.findViewById(R.id.categoryCoverIv);
        Robo.waitFor(() -> cover.getDrawable() != null);
        assertTrue(Robo.screenText(home).contains("Women\nSearch\nDresses\nTops\nAbayas\nAccessories\n"));

        ViewGroup options = home.findViewById(R.id.optionsContainerLayout);
        // Child 1 (id 12) opens subcategories, carrying its Option. Child 2, Abayas with id 13,
        // goes straight to the product list with id and name.
        options.getChildAt(1).performClick();
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(MaxSubCategoryActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(12, ((Option) sub.getSerializableExtra(MaxSubCategoryActivity.OPTION_KEY)).getId());
        options.getChildAt(2).performClick();
        Intent products = shadowOf(home).getNextStartedActivity();
        assertEquals(MaxProductsListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(13, products.getIntExtra(MaxProductsListActivity.SUBCATEGORY_ID, 0));
        assertEquals("Abayas", products.getStringExtra(MaxProductsListActivity.SUBCATEGORY_NAME_KEY));

        // Back from the detail returns to the home list, reselects row 0 and restores the "Max
        // Fashions" title.
        home.onBackPressed();
        later();
        assertTrue(content(home) instanceof MaxHomeListFragment);
        assertEquals(0, selected(home));
        assertEquals("Max Fashions", home.getActionBar().getTitle());
    }

    @Test
    public void subcategoriesOpenLandingWithProductStrips() {
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), country(1, "United Arab Emirates"));
        // Option 11 is built from JSON as the activity would receive it, and the helper checks
        // that its name becomes the title.
        Activity activity = subCategories(11, "Dresses");
        assertTrue(Robo.screenText(activity).contains("Casual Dresses\nParty Dresses\n"));
        row(activity.findViewById(R.id.subCategoryRecyclerView), 0).performClick();
        // The landing is a fragment that may not exist yet, so the wait checks the container is
        // present before counting its three strips.
        Robo.waitFor(() -> activity.findViewById(R.id.subCategoriesVerticalContainer) != null
                && ((ViewGroup) activity.findViewById(R.id.subCategoriesVerticalContainer)).getChildCount() == 3);
        String screen = Robo.screenText(activity);
        assertEquals("Casual Dresses", activity.getActionBar().getTitle());
        assertTrue(screen.contains("New In\nNEW\nFloral Wrap Dress\nAED 99\n"));
        assertTrue(screen.contains("Maxi Dresses\nLinen Maxi Dress\nAED 159\nAED 129\n"));
        // Guards against a missing field being rendered as the text "null".
        assertFalse(screen.contains("null"));

        ViewGroup types = activity.findViewById(R.id.subCategoriesVerticalContainer);
        // Each strip's more button opens the list for that type. Strip 1 is Maxi Dresses, id 1112.
        types.getChildAt(1).findViewById(R.id.moreBtn).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(1112, more.getIntExtra(MaxProductsListActivity.SUBCATEGORY_ID, 0));
        assertEquals("Maxi Dresses", more.getStringExtra(MaxProductsListActivity.SUBCATEGORY_NAME_KEY));
        RecyclerView strip = types.getChildAt(0).findViewById(R.id.horizontalRecyclerView);
        // Position 3 of the first strip is a view-more cell that opens the list for type 1111.
        // Position 0 is a product, whose id travels under the extra "name".
        row(strip, 3).performClick();
        Intent viewMore = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaxProductsListActivity.class.getName(), viewMore.getComponent().getClassName());
        assertEquals(1111, viewMore.getIntExtra(MaxProductsListActivity.SUBCATEGORY_ID, 0));
        row(strip, 0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaxProductDetailNewActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("name", 0));

        // a subcategory without types shows the info toast
        Activity boys = subCategories(32, "Boys");
        row(boys.findViewById(R.id.subCategoryRecyclerView), 1).performClick();
        // Waits for any toast, then checks that it is the no-subcategory message.
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(boys.getString(R.string.info_no_subcategory), ShadowToast.getTextOfLatestToast());
    }

    private static MaxHomeActivity home(int countryId, String countryName) {
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), country(countryId, countryName));
        MaxHomeActivity home = Robolectric.buildActivity(MaxHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // More than two children means at least one category row past banner and inspiration, so
        // callers can tap category rows.
        Robo.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
        return home;
    }

    private static Activity subCategories(int optionId, String name) {
        // Gson sets only id and name. The name is spliced into the JSON text as is, so a quote or
        // backslash in it would break parsing.
        Option option = new Gson().fromJson("{\"id\":" + optionId + ",\"name\":\"" + name + "\"}", Option.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxSubCategoryActivity.class)
                .putExtra(MaxSubCategoryActivity.OPTION_KEY, option);
        Activity activity = Robolectric.buildActivity(MaxSubCategoryActivity.class, intent).setup().get();
        Robo.waitFor(() -> activity.findViewById(R.id.subCategoryRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.subCategoryRecyclerView)).getChildCount() > 0);
        assertEquals(name, activity.getActionBar().getTitle());
        return activity;
    }

    private static Country country(int id, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\"}", Country.class);
    }

    // Lets delayed work (the options panel's slide, animations) run, then idles the main looper.
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Robo.waitFor(() -> true);
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. later() runs it so the holder exists; otherwise
        // findViewHolderForAdapterPosition returns null and itemView throws.
        list.scrollToPosition(position);
        later();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void menu(Activity home, int position) {
        ListView menu = home.findViewById(R.id.sideMenuLv);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        later();
    }

    private static int selected(Activity home) {
        // The marked row is the adapter's own state, not the ListView's checked item.
        return ((SlideMenuListAdapter) ((ListView) home.findViewById(R.id.sideMenuLv)).getAdapter()).getSelectedPosition();
    }

    private static Fragment content(MaxHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    // What the layout does when a pull is let go far enough: spinner on, then its refresh listener.
    private static void pull(SwipeRefreshLayout swipe) {
        try {
            // Reads the layout's private listener field by name. If the name does not match, the
            // reflective failure becomes an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, so the listener sees a refresh already in progress,
            // as it would after a real pull.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
