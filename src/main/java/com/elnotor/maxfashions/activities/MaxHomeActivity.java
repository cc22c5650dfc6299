/*
 * Main screen. A drawer menu switches what is shown over a permanent home list. The home list is
 * added once, tagged "home", and is kept across recreation. Every other screen replaces it through
 * the back stack, so back or clearFragments returns to it, and the back-stack listener then marks
 * HOME in the menu again. fetchCategories loads the country's banner, inspiration items and
 * categories into that list on start, on country change and on pull-to-refresh. The screen also
 * registers as the location listener between onStart and onStop, and sends updates to the store
 * finder when it is the visible fragment.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.adpters.SlideMenuListAdapter;
import com.elnotor.maxfashions.fragments.MaxAboutUsFragment;
import com.elnotor.maxfashions.fragments.MaxCategoryDetailFragment;
import com.elnotor.maxfashions.fragments.MaxCountrySelectionFragment;
import com.elnotor.maxfashions.fragments.MaxFeedBackFragment;
import com.elnotor.maxfashions.fragments.MaxHomeListFragment;
import com.elnotor.maxfashions.fragments.MaxStoreFinderFragment;
import com.elnotor.maxfashions.fragments.MaxVideosFragment;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Category;
import com.elnotor.maxfashions.models.Option;
import com.elnotor.maxfashions.models.User;
import com.elnotor.maxfashions.models.request.InspiredRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.HomeBaseResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home screen: the home list in the content frame, other screens put over it on the back stack,
 * and a side menu that opens them.
 */
public class MaxHomeActivity extends MaxBaseActivity implements MaxLocationManager.MaxLocationListener {

    /**
     * These are positions in the side menu's item list. Positions 1 to 3 have no constant and
     * reach the default branch as categories.
     */
    private static final int MENU_HOME = 0;
    private static final int MENU_STORE_FINDER = 4;
    private static final int MENU_BEHIND_THE_SCENES = 5;
    private static final int MENU_SHUKRAN = 6;
    private static final int MENU_ABOUT_US = 7;
    private static final int MENU_CHANGE_COUNTRY = 8;
    private static final int MENU_FEEDBACK = 9;
    private static final int MENU_LOGOUT = 10;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mSideMenuLayout;
    private TextView mSideMenuHeaderTv;
    private SlideMenuListAdapter mAdapter;
    /**
     * This is the fragment that fetchCategories fills. It must be assigned before fetchCategories
     * runs, because the response handler uses it.
     */
    private MaxHomeListFragment mHomeListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_home);
        // This runs first so mAdapter exists before the back-stack listener or fetchCategories can
        // touch the menu.
        initSideMenu();
        // A recreated screen keeps the home list its fragment manager restored.
        mHomeListFragment = (MaxHomeListFragment) getSupportFragmentManager().findFragmentByTag("home");
        if (mHomeListFragment == null) {
            mHomeListFragment = new MaxHomeListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mHomeListFragment, "home").commit();
        }
        // Back at the home list (back key or a fragment removing itself) marks HOME again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener reacts only when the stack is empty. Replacing one stacked screen
                // with another leaves the menu selection as openFragment set it.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setSelectedItemInSideMenu(MENU_HOME, null);
                }
            }
        });
        // This is an initial load, so it shows the blocking progress dialog.
        fetchCategories(false);
    }

    private void initSideMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mSideMenuLayout = (LinearLayout) findViewById(R.id.sideMenuLayout);
        mSideMenuHeaderTv = (TextView) findViewById(R.id.sideMenuHeaderTv);
        ListView sideMenuLv = (ListView) findViewById(R.id.sideMenuLv);
        mAdapter = new SlideMenuListAdapter(this);
        sideMenuLv.setAdapter(mAdapter);
        sideMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before acting on the tap, so the chosen screen is not
                // hidden behind it.
                mDrawerLayout.closeDrawer(mSideMenuLayout);
                onSideMenuItemSelected(position);
            }
        });
        mSideMenuHeaderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mSideMenuLayout);
                // A signed-in user edits their profile. A guest gets the tutorial limited to its
                // sign-in and register part.
                if (MaxApplication.getCurrentLoggedInUser() != null) {
                    startActivity(new Intent(MaxHomeActivity.this, MaxEditProfileActivity.class));
                } else {
                    Intent intent = new Intent(MaxHomeActivity.this, MaxTutorialActivity.class);
                    intent.putExtra(MaxTutorialActivity.SHOW_ONLY_SIGN_IN_REGISTER_KEY, true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set before connecting, and the connection is paired with the disconnect
        // in onStop.
        MaxLocationManager.getSharedLocationManager(this).setListener(this);
        MaxLocationManager.getSharedLocationManager(this).connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have changed (edit profile) since the menu was last drawn.
        refreshSideMenuHeader();
        // The menu rows are redrawn on each resume, alongside the header.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        MaxLocationManager.getSharedLocationManager(this).disconnect();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button opens and closes the side menu.
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer and never finishes this screen, so super's back
            // behaviour is never reached.
            if (mDrawerLayout.isDrawerOpen(mSideMenuLayout)) {
                mDrawerLayout.closeDrawer(mSideMenuLayout);
            } else {
                mDrawerLayout.openDrawer(mSideMenuLayout);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshSideMenuHeader() {
        User user = MaxApplication.getCurrentLoggedInUser();
        // A guest sees the sign-in prompt in the header, and a signed-in user sees their full
        // name.
        mSideMenuHeaderTv.setText(user != null ? user.getFullName() : getString(R.string.sign_in));
    }

    /**
     * Loads banner, inspiration items and categories of the saved country into the home list.
     * A pull-to-refresh fetch shows no progress dialog, the list shows its own spinner.
     */
    public void fetchCategories(boolean isRefresh) {
        // Like the inspired list, the home content is per store
        MaxApiObject apiObject = new MaxApiObject(new InspiredRequestObject(PreferenceUtils.getCountryId()), APIManager.METHOD_HOME);
        // showProgress is the opposite of isRefresh, so a pull-to-refresh skips the dialog.
        requestDidStart(!isRefresh, false);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String message) {
                // The dialog is dismissed before either branch, so it closes on success and on
                // error.
                requestDidFinish();
                if (error != null) {
                    // Stops the pull-to-refresh spinner; the list keeps what it had
                    mHomeListFragment.refreshAdapter();
                    MaxUtils.showToastOnTop(MaxHomeActivity.this, message);
                } else {
                    HomeBaseResponseBean responseBean = new Gson().fromJson(responseObject.toString(), HomeBaseResponseBean.class);
                    // A response without content leaves the list as it was.
                    if (responseBean != null && responseBean.getContent() != null) {
                        mHomeListFragment.setBanner(responseBean.getContent().getBanner());
                        mHomeListFragment.setGetInspiredItems(responseBean.getContent().getInspired());
                        mHomeListFragment.setCategories(responseBean.getContent().getCategories());
                        // All three parts are set first, and the list is redrawn once afterwards.
                        mHomeListFragment.refreshAdapter();
                    }
                }
            }
        });
    }

    public void setSelectedItemInSideMenu(int position, String title) {
        // The adapter is told the new position and redrawn. A null title passed to updateTitle
        // restores the activity's own title.
        mAdapter.setSelectedPosition(position);
        mAdapter.notifyDataSetChanged();
        updateTitle(title);
    }

    public void addCategoryDetailFragment(View v, ImageView transitionImage, int pixel, int x, int y, int position, Category category) {
        // The transition name carries the position. For example, position 2 gives
        // "categoryTransition2".
        MaxCategoryDetailFragment fragment = MaxCategoryDetailFragment.newInstance(x, y, pixel, "categoryTransition" + position, category);
        // The tapped row's loaded image is reused as the cover.
        if (transitionImage != null && transitionImage.getDrawable() instanceof BitmapDrawable) {
            fragment.setImage(((BitmapDrawable) transitionImage.getDrawable()).getBitmap());
        }
        showFragment(fragment);
    }

    public void navigateToSubCategoryActivity(Option option) {
        Intent intent = new Intent(this, MaxSubCategoryActivity.class);
        intent.putExtra(MaxSubCategoryActivity.OPTION_KEY, option);
        startActivity(intent);
    }

    /**
     * Called by a fragment that is done (country chosen): back to the home list, which is loaded
     * again when refresh is set.
     */
    public void onFinishedFromFragments(boolean refresh) {
        // This pops the one screen stacked over the home list, which makes the back-stack listener
        // select HOME again.
        removeFragment();
        if (refresh) {
            fetchCategories(false);
        }
    }

    private void onSideMenuItemSelected(int position) {
        switch (position) {
            case MENU_HOME:
                // Already being on the home list leaves nothing to pop, so this only resets the
                // selection.
                clearFragments();
                setSelectedItemInSideMenu(MENU_HOME, null);
                break;
            case MENU_STORE_FINDER:
                openFragment(position, new MaxStoreFinderFragment());
                break;
            case MENU_BEHIND_THE_SCENES:
                openFragment(position, new MaxVideosFragment());
                break;
            case MENU_SHUKRAN:
                startActivity(new Intent(this, MaxUAEPageActivity.class));
                break;
            case MENU_ABOUT_US:
                openFragment(position, new MaxAboutUsFragment());
                break;
            case MENU_CHANGE_COUNTRY:
                openFragment(position, new MaxCountrySelectionFragment());
                break;
            case MENU_FEEDBACK:
                openFragment(position, new MaxFeedBackFragment());
                break;
            case MENU_LOGOUT:
                logout();
                break;
            default:
                // WOMEN, MEN and KIDS are the home's categories in the same order
                ArrayList<Category> categories = mHomeListFragment.getCategories();
                // For example, tapping position 1 with 3 categories loaded opens
                // categories.get(0). If the home load has not finished yet, the list is null and
                // the tap does nothing.
                if (categories != null && categories.size() >= position) {
                    clearFragments();
                    setSelectedItemInSideMenu(position, mAdapter.getSideMenuItems()[position]);
                    // The view arguments are null, so no cover image or origin point is passed.
                    // The transition name uses position + 1, so position 1 gives
                    // "categoryTransition2".
                    addCategoryDetailFragment(null, null, 0, 0, 0, position + 1, categories.get(position - 1));
                }
                break;
        }
    }

    private void openFragment(int position, Fragment fragment) {
        clearFragments();
        // Clearing first keeps at most one screen over the home list, so one back press always
        // returns home.
        setSelectedItemInSideMenu(position, mAdapter.getSideMenuItems()[position]);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // Each shown screen goes on the back stack, so back returns to the home list and fires the
        // listener in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Back to the home list. The store finder's map fragment lives in the platform fragment
     * manager; its removal is run now so that the next store finder can inflate it again.
     */
    private void clearFragments() {
        // A null name with the inclusive flag pops every entry at once. The pop runs immediately,
        // so the selection set right after it is not overwritten later.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().executePendingTransactions();
    }

    private void logout() {
        requestDidStart();
        // Logout sends no request object.
        APIManager.getServerResponse(new MaxApiObject(null, APIManager.METHOD_LOG_OUT), new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String message) {
                requestDidFinish();
                if (error != null) {
                    MaxUtils.showToastOnTop(MaxHomeActivity.this, message);
                } else {
                    // The saved user is forgotten only after the server confirms, so a failed
                    // logout keeps the session.
                    PreferenceUtils.saveUser(null);
                    clearFragments();
                    setSelectedItemInSideMenu(MENU_HOME, null);
                    // The header changes to the sign-in prompt at once, without waiting for
                    // onResume.
                    refreshSideMenuHeader();
                }
            }
        });
    }

    @Override
    public void onLocationUpdateReceived(Location location, boolean isLive) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Location updates matter only when the store finder is the visible fragment. Every other
        // screen ignores them.
        if (fragment instanceof MaxStoreFinderFragment) {
            ((MaxStoreFinderFragment) fragment).refresh();
        }
    }

    @Override
    public void onLocationUpdateFailed() {
        // The GPS prompt is shown only while the store finder is open, so other screens are not
        // interrupted.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MaxStoreFinderFragment) {
            MaxUtils.showToastOnTop(this, getString(R.string.gps_prompt));
        }
    }
}
