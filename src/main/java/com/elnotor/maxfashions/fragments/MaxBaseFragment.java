/*
 * Base fragment that wires an optional search field and search button, and forwards progress,
 * keyboard and action bar calls to the host activity, which it casts to MaxBaseActivity.
 * Subclasses must assign mView in onCreateView, because onViewCreated reads it rather than its
 * view argument. Each search sends the typed keyword together with getCatId() to the activity.
 */
package com.elnotor.maxfashions.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.activities.MaxBaseActivity;

public class MaxBaseFragment extends Fragment {
    protected View mView;
    EditText mSearchEt;
    Button   mSearchButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lookups return null when the subclass layout lacks these ids, which is why each
        // listener is attached only after a null check.
        mSearchEt = (EditText) mView.findViewById(R.id.searchStoreEt);
        mSearchButton = (Button) mView.findViewById(R.id.searchButton);
        if (mSearchEt != null) {
            // Set an action listener for search keyboard button
            mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v,
                                              int actionId,
                                              KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action triggers a search; other actions return
                    // false so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ((MaxBaseActivity) getActivity()).searchProductWithKeyword(mSearchEt.getText().toString(),
                                getCatId());
                        handled = true;
                        // The keyword has already been read, so clearing the field two seconds
                        // later does not affect the search that was just sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSearchEt.setText("");
                            }
                        }, 2000);
                    }
                    return handled;
                }
            });
        }

        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MaxBaseActivity) getActivity()).searchProductWithKeyword(mSearchEt.getText().toString(),
                            getCatId());
                }
            });
        }

        // An empty click listener makes the root view consume taps, so they do not fall through to
        // views behind this fragment.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void requestDidStart() {
        // The null check skips the call when the fragment is no longer attached, for example when
        // a network callback arrives after the user has left.
        if (getActivity() != null) {
            ((MaxBaseActivity) getActivity()).requestDidStart();
        }
    }

    public void requestDidFinish() {
        if (getActivity() != null) {
            ((MaxBaseActivity) getActivity()).requestDidFinish();
        }
    }

    public void hideKeyBoard(EditText editText) {
        if (getActivity() != null) {
            ((MaxBaseActivity) getActivity()).hideKeyboard(editText);
        }
    }

    public void showActionBar() {
        ((MaxBaseActivity) getActivity()).showActionBar();
    }

    public void hideActionBar() {
        ((MaxBaseActivity) getActivity()).hideActionBar();
    }

    /**
     * The base value -1 is sent with every search unless a subclass overrides this method.
     */
    protected int getCatId() {
        return -1;
    }
}
