/*
 * Shared behaviour for the app's screens. A subclass may set mHideBack before calling
 * super.onCreate to drop the back arrow, and otherwise the home button finishes the screen.
 * Callers make network calls in pairs: requestDidStart shows one loading dialog, and
 * requestDidFinish dismisses it from the response handler. It also hides the keyboard, pops
 * fragments, and opens the product list for a search.
 */
package com.elnotor.maxfashions.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnotor.maxfashions.Utils.MaxUtils;

/**
 * Base of the app's screens: platform action bar with a back arrow (unless mHideBack is set
 * before onCreate), a progress dialog for requests, and search into the product list.
 */
public class MaxBaseActivity extends FragmentActivity {

    protected boolean mHideBack;
    /**
     * This field holds at most one dialog. Callers reach it only through requestDidStart and
     * requestDidFinish.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mHideBack) {
            // The flag is read here, which is why subclasses must set it before calling
            // super.onCreate.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When mHideBack is set, the home item falls through to super, so subclasses such as
        // MaxHomeActivity can take it over.
        if (item.getItemId() == android.R.id.home && !mHideBack) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null title puts back the activity's own title.
     */
    public void updateTitle(String title) {
        getActionBar().setTitle(title != null ? title : getTitle());
    }

    public void showActionBar() {
        getActionBar().show();
    }

    public void hideActionBar() {
        getActionBar().hide();
    }

    public void requestDidStart() {
        requestDidStart(true, false);
    }

    /**
     * Shows the progress dialog when showProgress is set and none is showing yet.
     */
    public void requestDidStart(boolean showProgress, boolean cancelable) {
        // The check stops a second dialog from stacking over one already showing. A later call
        // while it shows keeps the first dialog.
        if (showProgress && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = MaxUtils.showProgressDialog(this, cancelable);
        }
    }

    public void requestDidFinish() {
        // The method does nothing when no dialog was shown, for example after a refresh that hid
        // the progress.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard by the given field's window token, so it works even when that field
        // has lost focus.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Takes the top fragment off the back stack, showing the screen under it.
     */
    public void removeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Opens the product list searching keyword, within the category when catId is above -1.
     */
    public void searchProductWithKeyword(String keyword, int catId) {
        Intent intent = new Intent(this, MaxProductsListActivity.class);
        // The keyword is trimmed, so " shirts " searches for "shirts".
        intent.putExtra(MaxProductsListActivity.SEARCH_TERM_KEY, keyword.trim());
        // -1 means a search across all categories. An id of 0 is still sent.
        if (catId > -1) {
            intent.putExtra(MaxProductsListActivity.SUBCATEGORY_ID, catId);
        }
        startActivity(intent);
    }
}
