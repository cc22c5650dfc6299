/*
 * Exercises the product list (paging, sorting, sale, search, empty state), the filter activity,
 * the search fields of the home, category and subcategory screens, and product detail. Before
 * every test, country 1 is saved. start() builds an activity and lets queued work run. names() and
 * products() read the list from the grid's wrapped MaxProductGridViewAdapter, and give an empty
 * list before an adapter exists, so waits on them never hit a null adapter. openFilter and
 * applyFilter carry the filter round trip by hand: the filter is built from the captured
 * for-result intent, and its result is handed back to the list through receiveResult.
 */
package com.elnotor.maxfashions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxFilterActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxProductDetailNewActivity;
import com.elnotor.maxfashions.activities.MaxProductsListActivity;
import com.elnotor.maxfashions.activities.MaxSubCategoryActivity;
import com.elnotor.maxfashions.adpters.MaxCategoriesAdapter;
import com.elnotor.maxfashions.adpters.MaxProductGridViewAdapter;
import com.elnotor.maxfashions.fragments.MaxCategoryDetailFragment;
import com.elnotor.maxfashions.fragments.MaxHomeListFragment;
import com.elnotor.maxfashions.fragments.MaxProductListFragment;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.Product;
import com.elnotor.maxfashions.models.User;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Catalogue jobs: product list, filter, search fields, product detail (against the stand-in server). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductJobsTest {

    @BeforeClass
    public static void server() {
        Robo.startServer();
    }

    @Before
    public void country() {
        // Runs before every test, so each starts with country 1 and an empty URL. Tests that need
        // another country overwrite it.
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), new Country(1, "United Arab Emirates", ""));
    }

    @Test
    public void productListPagesSortsAndShowsEmptyState() {
        MaxProductsListActivity list = start(MaxProductsListActivity.class, listIntent()
                .putExtra(MaxProductsListActivity.SUBCATEGORY_ID, 1).putExtra(MaxProductsListActivity.SUBCATEGORY_NAME_KEY, "Women"));
        // The first page holds 15 products.
        Robo.waitFor(() -> names(list).size() == 15);
        assertEquals("Women", list.getActionBar().getTitle());
        assertEquals("Basic Crew T-Shirt", names(list).get(0));
        list.findViewById(R.id.sortButton).performClick();
        list.findViewById(R.id.sortHighToLowButton).performClick();
        // High to low puts the most expensive product, Embellished Abaya, first.
        Robo.waitFor(() -> names(list).size() > 0 && "Embellished Abaya".equals(names(list).get(0)));
        // Scrolling to the end loads page 2 (23 of Women); further scrolling loads nothing more.
        GridView grid = list.findViewById(R.id.gridView);
        // Selecting the last cell scrolls to the end, which asks for page 2: 15 + 8 = 23 for
        // Women.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        Robo.waitFor(() -> names(list).size() == 23);
        // A second scroll must add nothing. Position 22 is the last product, with id 13.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        grid.performItemClick(null, 22, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(13, detail.getIntExtra("name", 0));
        Activity shown = start(MaxProductDetailNewActivity.class, detail);
        Robo.waitFor(() -> "Basic V-Neck T-Shirt".equals(shown.getActionBar().getTitle()));
        // The set and the list having the same size shows that no page was fetched twice.
        assertEquals(23, new HashSet<>(names(list)).size());
        assertEquals(23, names(list).size());

        // No product lies in category 2222.
        MaxProductsListActivity empty = start(MaxProductsListActivity.class, listIntent().putExtra(MaxProductsListActivity.SUBCATEGORY_ID, 2222));
        // isShown is true only when the alert and all its ancestors are visible.
        Robo.waitFor(() -> empty.findViewById(R.id.noItemsFoundAlertLayout).isShown());
        assertTrue(Robo.screenText(empty).contains("No products found in this category."));
    }

    @Test
    public void saleListAndSearchingAgainFromTheListField() {
        // Country 3 makes prices come in BHD.
        PreferenceUtils.saveCountry(RuntimeEnvironment.getApplication(), new Country(3, "Bahrain", ""));
        // SHOW_SALE_ONLY_KEY without a category lists sale items, and all 12 must be flagged as
        // sale.
        MaxProductsListActivity sale = start(MaxProductsListActivity.class, listIntent().putExtra(MaxProductsListActivity.SHOW_SALE_ONLY_KEY, true));
        Robo.waitFor(() -> names(sale).size() == 12);
        for (Product product : products(sale)) {
            assertTrue(product.isSaleItem());
            assertTrue(product.getPriceWithCurrency().startsWith("BHD "));
        }

        MaxProductsListActivity search = start(MaxProductsListActivity.class, listIntent()
                .putExtra(MaxProductsListActivity.SEARCH_TERM_KEY, "dress").putExtra(MaxProductsListActivity.SUBCATEGORY_ID, 3));
        // Category 3 limits the search to three dresses, in this order.
        Robo.waitFor(() -> names(search).equals(Arrays.asList("Cotton Sundress", "Tulle Party Dress", "Sequin Party Dress")));
        // A second keyword gets its own price bounds: the T-shirts below the dresses' prices are found.
        EditText field = search.findViewById(R.id.searchProductsEt);
        // The keyword has spaces around it, yet it finds the shirts.
        field.setText(" shirt ");
        search.findViewById(R.id.searchProductsButton).performClick();
        Robo.waitFor(() -> names(search).equals(Arrays.asList("Dino Print T-Shirt", "Striped T-Shirt", "Boys Checked Shirt")));
        field.setText("zzz");
        // IME_ACTION_SEARCH from the keyboard triggers the same search as the button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Robo.waitFor(() -> search.findViewById(R.id.noItemsFoundAlertLayout).isShown());
        assertTrue(Robo.screenText(search).contains("No products match your search."));
    }

    @Test
    public void filterNarrowsTheListByPriceAndColourAndClears() {
        MaxProductsListActivity list = start(MaxProductsListActivity.class, listIntent().putExtra(MaxProductsListActivity.SUBCATEGORY_ID, 2));
        Robo.waitFor(() -> names(list).size() == 15);

        MaxFilterActivity filter = openFilter(list);
        // The price fields start at the category's lowest and highest prices, written as floats:
        // 59.0 and 159.0.
        assertEquals("59.0", Robo.text(filter, R.id.priceMin));
        assertEquals("159.0", Robo.text(filter, R.id.priceMax));
        String colours = Robo.screenText(filter);
        assertTrue(colours.contains("Blue") && !colours.contains("Pink"));
        // Only colours present in the category are offered: eight, including Blue but not Pink.
        assertEquals(8, colourRows(filter).getChildCount());
        View bar = ((ViewGroup) filter.findViewById(R.id.priceRangeLayout)).getChildAt(0);
        // Dragging the right thumb from 24 px inside the bar's end to its middle sets the maximum
        // to the midpoint: 59 + (159 - 59) / 2 = 109.
        drag(bar, bar.getWidth() - 24, bar.getWidth() / 2f);
        assertEquals("109.0", Robo.text(filter, R.id.priceMax));
        colourRows(filter).getChildAt(7).findViewById(R.id.colorCheckBox).performClick();
        // Applying finishes the filter and delivers its result to the list, which reloads with the
        // tighter price and colour 7.
        applyFilter(list, filter);
        Robo.waitFor(() -> names(list).equals(Arrays.asList("Gingham Check Shirt", "Slim Fit Striped Shirt", "Relaxed Jeans", "Straight Jeans")));

        // The filter keeps the choice; a range with no blue item empties the list but leaves the filter usable.
        filter = openFilter(list);
        assertEquals("109.0", Robo.text(filter, R.id.priceMax));
        assertTrue(((CheckBox) colourRows(filter).getChildAt(7).findViewById(R.id.colorCheckBox)).isChecked());
        bar = ((ViewGroup) filter.findViewById(R.id.priceRangeLayout)).getChildAt(0);
        // Dragging the left thumb to the middle lifts the minimum to 109, leaving a 109 to 109
        // range with no item in colour 7.
        drag(bar, 24, bar.getWidth() / 2f);
        assertEquals("109.0", Robo.text(filter, R.id.priceMin));
        applyFilter(list, filter);
        Robo.waitFor(() -> list.findViewById(R.id.noItemsFoundAlertLayout).isShown());
        // With nothing listed, sort is disabled, but the filter button stays visible so the range
        // can be widened again.
        assertFalse(list.findViewById(R.id.sortButton).isEnabled());
        assertTrue(list.findViewById(R.id.filterButton).isShown());

        filter = openFilter(list);
        // Clear resets both prices and unticks the colour before applying, which brings back all
        // 15 products.
        filter.findViewById(R.id.clearFilterButton).performClick();
        assertEquals("59.0", Robo.text(filter, R.id.priceMin));
        assertEquals("159.0", Robo.text(filter, R.id.priceMax));
        assertFalse(((CheckBox) colourRows(filter).getChildAt(7).findViewById(R.id.colorCheckBox)).isChecked());
        applyFilter(list, filter);
        Robo.waitFor(() -> names(list).size() == 15);
    }

    @Test
    public void searchFieldsOpenTheListWithinTheirCategory() {
        MaxHomeActivity home = start(MaxHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaxHomeActivity.class));
        View homeList = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        RecyclerView rows = homeList.findViewById(R.id.my_recycler_view);
        // Waits until row 2, the first category, is laid out, since it is tapped later.
        Robo.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        ((EditText) homeList.findViewById(R.id.searchStoreEt)).setText("jeans");
        homeList.findViewById(R.id.searchButton).performClick();
        // From the home list the search covers every category. A catId of -1 means the extra is
        // absent or -1.
        assertSearchLists(home, "jeans", -1, "Relaxed Jeans", "Straight Jeans", "Slim Jeans", "Tapered Jeans", "Skinny Black Jeans");

        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Opening the category runs its transaction and panel slide on the looper, so a second of
        // delayed work is let through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View category = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        EditText categoryField = category.findViewById(R.id.searchStoreEt);
        assertTrue(categoryField.isShown());
        categoryField.setText("shirt");
        categoryField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The category field passes id 1, which limits results to six shirts in Women.
        assertSearchLists(home, "shirt", 1, "Basic Crew T-Shirt", "Basic V-Neck T-Shirt", "Floral Print T-Shirt",
                "Printed Slogan T-Shirt", "Classic White Shirt", "Striped Shirt Dress");

        ((ViewGroup) category.findViewById(R.id.optionsContainerLayout)).getChildAt(0).performClick();
        MaxSubCategoryActivity dresses = start(MaxSubCategoryActivity.class, shadowOf(home).getNextStartedActivity());
        Robo.waitFor(() -> dresses.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        View subList = dresses.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        ((EditText) subList.findViewById(R.id.searchStoreEt)).setText("maxi");
        subList.findViewById(R.id.searchButton).performClick();
        assertSearchLists(dresses, "maxi", 11, "Printed Maxi Dress", "Tiered Maxi Dress", "Linen Maxi Dress");
        ((EditText) subList.findViewById(R.id.searchStoreEt)).setText("  ");
        subList.findViewById(R.id.searchButton).performClick();
        MaxProductsListActivity empty = start(MaxProductsListActivity.class, shadowOf(dresses).getNextStartedActivity());
        Robo.waitFor(() -> empty.findViewById(R.id.noItemsFoundAlertLayout).isShown());
        assertTrue(Robo.screenText(empty).contains("No products match your search."));
    }

    @Test
    public void productDetailShowsTheProductWishListAndShare() {
        // The product id travels under the extra "name".
        MaxProductDetailNewActivity detail = start(MaxProductDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaxProductDetailNewActivity.class).putExtra("name", 3));
        Robo.waitFor(() -> "Linen Maxi Dress".equals(Robo.text(detail, R.id.productNameTv)));
        assertEquals("AED 159", Robo.text(detail, R.id.productPriceTv));
        // With a sale price present, the regular price is struck through.
        assertTrue((((TextView) detail.findViewById(R.id.productPriceTv)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("AED 129", Robo.text(detail, R.id.productSalePriceTv));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.productImagesVp)).getAdapter().getCount());

        // Without a saved user, the tap only toasts a login hint. After a user is saved, the same
        // tap reaches the server and confirms with the product name.
        detail.findViewById(R.id.addWishListBt).performClick();
        assertEquals("Please log in to add products to your wish list.", ShadowToast.getTextOfLatestToast());
        PreferenceUtils.saveUser(new Gson().fromJson("{\"id\": 1, \"email\": \"sara@example.com\"}", User.class));
        detail.findViewById(R.id.addWishListBt).performClick();
        Robo.waitFor(() -> "Linen Maxi Dress added to your wish list".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.shareBt).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the share URL for this product id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/json/share.php?id=3"));

        RecyclerView styleWith = detail.findViewById(R.id.styleWithRv);
        // The first style-with item opens its own detail. Leather Tote Bag has no sale price, so
        // that field is hidden.
        styleWith.getChildAt(0).performClick();
        MaxProductDetailNewActivity bag = start(MaxProductDetailNewActivity.class, shadowOf(detail).getNextStartedActivity());
        Robo.waitFor(() -> "Leather Tote Bag".equals(Robo.text(bag, R.id.productNameTv)));
        assertEquals("AED 119", Robo.text(bag, R.id.productPriceTv));
        assertFalse(bag.findViewById(R.id.productSalePriceTv).isShown());

        // An unknown id, 999, ends with the server's not-found toast.
        start(MaxProductDetailNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaxProductDetailNewActivity.class).putExtra("name", 999));
        Robo.waitFor(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagingStopsAtTheTotalAndDropsAnswersForAnEarlierOrder() {
        // "d" is in 30 names: two full pages. With both loaded, the footer and the grid's wait for more go.
        MaxProductsListActivity search = start(MaxProductsListActivity.class, listIntent().putExtra(MaxProductsListActivity.SEARCH_TERM_KEY, "d"));
        Robo.waitFor(() -> names(search).size() == 15);
        GridViewWithHeaderAndFooter grid = search.findViewById(R.id.gridView);
        // One scroll to the end loads page 2: 15 + 15 = 30 equals the total, so nothing further is
        // requested.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        Robo.waitFor(() -> names(search).size() == 30);
        // Lets any late answer arrive before checking that the footer and the scroll listener have
        // gone.
        settle();
        assertEquals(0, grid.getFooterViewCount());
        assertNull(shadowOf(grid).getOnScrollListener());

        // The order is changed twice at once: the answer for high-to-low, still on its way, is not shown.
        MaxProductsListActivity list = start(MaxProductsListActivity.class, listIntent().putExtra(MaxProductsListActivity.SUBCATEGORY_ID, 1));
        Robo.waitFor(() -> names(list).size() == 15);
        // Two sort taps without waiting. Only the later order's answer may be shown, so the first
        // name is the low-to-high one.
        list.findViewById(R.id.sortHighToLowButton).performClick();
        list.findViewById(R.id.sortLowToHighButton).performClick();
        Robo.waitFor(() -> names(list).size() >= 15);
        settle();
        assertEquals("Basic Crew T-Shirt", names(list).get(0));
        // No name appears twice, so the dropped answer was not appended either.
        assertEquals(names(list).size(), new HashSet<>(names(list)).size());
    }

    @Test
    public void saleListFragmentLoadsItsLastPageOnce() {
        MaxHomeActivity home = start(MaxHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaxHomeActivity.class));
        // MaxProductListFragment placed in content_frame with no arguments lists sale products.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MaxProductListFragment()).commit();
        Robo.waitFor(() -> names(home).size() >= 12);
        // The sale list's one short page is its last: scrolling to its end asks for it no more.
        GridView grid = home.findViewById(R.id.gridView);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        settle();
        // After settling the count is still 12, so the scroll to the end requested nothing more.
        assertEquals(12, names(home).size());
    }

    @Test
    public void categorySearchAfterTheScreenIsRecreatedSearchesAllCategories() {
        // The controller is kept so the activity can be recreated later.
        ActivityController<MaxHomeActivity> controller = Robolectric.buildActivity(MaxHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaxHomeActivity.class)).setup();
        RecyclerView rows = controller.get().findViewById(R.id.my_recycler_view);
        Robo.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Recreated, the category screen comes back without its category.
        MaxHomeActivity home = controller.recreate().get();
        Robo.waitFor(() -> true);
        View category = null;
        // Keeps the last MaxCategoryDetailFragment among all fragments. If there is none, category
        // stays null and the next line throws.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MaxCategoryDetailFragment) {
                category = fragment.getView();
            }
        }
        ((EditText) category.findViewById(R.id.searchStoreEt)).setText("jeans");
        category.findViewById(R.id.searchButton).performClick();
        // Without its category, the search falls back to all categories with catId -1.
        assertSearchLists(home, "jeans", -1, "Relaxed Jeans", "Straight Jeans", "Slim Jeans", "Tapered Jeans", "Skinny Black Jeans");
    }

    @Test
    public void categoriesAdapterGivenALongerListLoadsEveryRowsImage() {
        MaxHomeActivity home = start(MaxHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MaxHomeActivity.class));
        MaxHomeListFragment homeList = (MaxHomeListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Robo.waitFor(() -> homeList.getCategories() != null);
        // The adapter starts with a one-item copy and is then given the full list, so this checks
        // that setCategories makes later rows load their images too.
        MaxCategoriesAdapter adapter = new MaxCategoriesAdapter(home, new ArrayList<>(homeList.getCategories().subList(0, 1)), null);
        adapter.setCategories(homeList.getCategories());
        RecyclerView rows = new RecyclerView(home);
        rows.setLayoutManager(new LinearLayoutManager(home));
        rows.setAdapter(adapter);
        home.setContentView(rows);
        // Waits on the image of the last laid-out row, not only the first.
        Robo.waitFor(() -> rows.getChildCount() > 1
                && ((ImageView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);
    }

    /** Lets answers still on their way arrive. */
    private static void settle() {
        // Polls until a full second of wall-clock time has passed, letting queued work run between
        // checks.
        long until = System.currentTimeMillis() + 1000;
        Robo.waitFor(() -> System.currentTimeMillis() > until);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A condition that is already true still lets work queued during setup run, as later()
        // relies on too.
        Robo.waitFor(() -> true);
        return activity;
    }

    private static Intent listIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MaxProductsListActivity.class);
    }

    private static List<Product> products(Activity list) {
        GridView grid = list.findViewById(R.id.gridView);
        // The grid's adapter is the header-and-footer wrapper, so it is unwrapped to reach the
        // product adapter.
        return grid.getAdapter() == null ? new ArrayList<Product>()
                : ((MaxProductGridViewAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter()).getProducts();
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (Product product : products(list)) {
            names.add(product.getName());
        }
        return names;
    }

    private static void assertSearchLists(Activity from, String keyword, int catId, String... expected) {
        // Takes the last intent started from the given activity, checks its keyword and category
        // id, then builds the list from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(keyword, intent.getStringExtra(MaxProductsListActivity.SEARCH_TERM_KEY));
        assertEquals(catId, intent.getIntExtra(MaxProductsListActivity.SUBCATEGORY_ID, -1));
        MaxProductsListActivity list = start(MaxProductsListActivity.class, intent);
        Robo.waitFor(() -> names(list).equals(Arrays.asList(expected)));
    }

    private static MaxFilterActivity openFilter(MaxProductsListActivity list) {
        list.findViewById(R.id.filterButton).performClick();
        // The filter is started for a result, so its intent is captured through
        // getNextStartedActivityForResult.
        return start(MaxFilterActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    private static void applyFilter(MaxProductsListActivity list, MaxFilterActivity filter) {
        filter.findViewById(R.id.applyFilterButton).performClick();
        assertTrue(filter.isFinishing());
        // The result is delivered to the list by receiveResult, keyed by the filter's own intent,
        // with the code and data it set.
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    private static ViewGroup colourRows(Activity filter) {
        return filter.findViewById(R.id.colorChooseLayout);
    }

    private static void drag(View bar, float fromX, float toX) {
        // All three events share one timestamp, and the move jumps straight to toX, so the bar
        // sees a single step.
        long t = SystemClock.uptimeMillis();
        // Touches land at the bar's mid-height.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
