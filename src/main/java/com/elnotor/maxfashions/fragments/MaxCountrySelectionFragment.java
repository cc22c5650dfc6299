/*
 * Lets the user pick a country from a list fetched from the server and then stores that choice.
 * The fetch starts on attach, and Gson parses the response into countries. Each country gets a
 * dropdown row whose tag holds its Country object. Tapping the header opens or closes the dropdown
 * by scaling the scroll view vertically from its top edge, and choosing a row closes it and shows
 * the next button. For a logged-in user the next button first sends the country to the server. The
 * choice is then saved to preferences, and the host home activity is told or a fresh home activity
 * is launched.
 */
package com.elnotor.maxfashions.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.SetCountryRequestObject;
import com.elnotor.maxfashions.models.response.FetchCountryResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxCountrySelectionFragment extends MaxBaseFragment {
    public static final String FROM_MAIN_MENU_KEY = "fromMainMenu";
    /**
     * Length of each dropdown open or close animation.
     */
    public static final long SLIDE_DURATION_DEFAULT = 500;
    private ScrollView mCountrySelectionScrollView;
    private LinearLayout mCountriesContainerLayout;
    private TextView mSelectedCountryNameTv;
    private RelativeLayout mSelectedCountryView;
    private ImageView mDropDownIv;
    private ImageButton mGoNextPageBtn;
    /**
     * Starts as the country stored in preferences and is replaced by a tapped row or by a match
     * found in the fetched list.
     */
    private Country mSelectedCountry;

    boolean isFromMainPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_country_selection, container, false);
        mCountrySelectionScrollView = (ScrollView) mView.findViewById(R.id.selectCountryScrollView);
        mCountriesContainerLayout = (LinearLayout) mView.findViewById(R.id.countrySelectionContainer);
        mSelectedCountryNameTv = (TextView) mView.findViewById(R.id.countryNameTv);
        mSelectedCountryView = (RelativeLayout) mView.findViewById(R.id.selectedCountryView);
        mDropDownIv = (ImageView) mView.findViewById(R.id.dropDownIcon);
        mGoNextPageBtn = (ImageButton) mView.findViewById(R.id.nextBtn);
        mGoNextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored country counts as a selection, so the next button works even before the
                // list loads or a row is tapped.
                if (mSelectedCountry != null) {
                    hideSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
                    // A logged-in user's choice is saved locally only after the server accepts it;
                    // a guest's choice is saved at once.
                    if (MaxApplication.getCurrentLoggedInUser() != null) {
                        setCountryInServerForUser(MaxApplication.getCurrentLoggedInUser().getId());
                    } else {
                        onCountrySelected();
                    }
                } else {
                    MaxUtils.showToastOnTop(getActivity(), getString(R.string.alert_please_choose_country));
                }
            }

        });
        mSelectedCountry = PreferenceUtils.getCountry(getActivity());
        // A stored country with a blank name keeps the placeholder label until fetchCountries
        // resolves it.
        if (mSelectedCountry != null && mSelectedCountry.getName().trim().length() != 0) {
            mSelectedCountryNameTv.setText(mSelectedCountry.getName());
        } else {
            mSelectedCountryNameTv.setText("SELECT COUNTRY");
        }
        mSelectedCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The header disables itself until the animation ends or is cancelled, so repeated
                // taps cannot stack animations.
                v.setClickable(false);
                // During a close the list stays VISIBLE until the animation ends, so a tap in that
                // window would start another close.
                if (mCountrySelectionScrollView.getVisibility() == View.VISIBLE) {
                    hideSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
                } else {
                    showSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
                }
            }
        });
        // Starts the fragment collapsed; if the layout already marks the list INVISIBLE, nothing
        // animates.
        hideSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
        return mView;
    }

    /**
     * Sends the selected country's id with the user id. On an error the server's message is shown
     * and nothing is saved locally.
     */
    private void setCountryInServerForUser(final int userId) {

        SetCountryRequestObject setCountryRequestObject = new SetCountryRequestObject(mSelectedCountry.getId(), userId);
        MaxApiObject apiObject = new MaxApiObject(setCountryRequestObject, APIManager.METHOD_SET_COUNTRY);
        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject response, String errorMessage) {
                // Finishing before the attachment check keeps each requestDidStart matched, even
                // when the answer arrives after the fragment has left.
                requestDidFinish();
                // A fragment that has left its activity (e.g. rotated away) before the answer has
                // nothing to fill or save through.
                if (getActivity() == null) {
                    return;
                }
                if (error != null) {
                    MaxUtils.showToastOnTop(getActivity(), errorMessage);
                } else {
                    onCountrySelected();
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on each attach, so a fragment attached again fetches the list again.
        fetchCountries();
    }


    private void fetchCountries() {
        // Fetching countries sends no request payload.
        MaxApiObject apiObject = new MaxApiObject(null, APIManager.METHOD_GET_COUNTRY);
        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject response, String errorMessage) {
                requestDidFinish();
                // A fragment that has left its activity (e.g. rotated away) before the answer has
                // nothing to fill or save through.
                if (getActivity() == null) {
                    return;
                }
                if (error != null) {
                    MaxUtils.showToastOnTop(getActivity(), errorMessage);
                } else {
                    Gson gson = new Gson();
                    // The whole response is mapped onto FetchCountryResponseBean, whose content
                    // holds the country list.
                    FetchCountryResponseBean responseBean = gson.fromJson(response.toString(), FetchCountryResponseBean.class);
                    if (responseBean != null) {
                        ArrayList<Country> countries = responseBean.getContent();
                        // A missing or empty list adds no rows, leaving the dropdown empty.
                        if (countries != null && countries.size() > 0) {
                            // A stored country without a name is resolved against the fetched list
                            if (mSelectedCountry != null && mSelectedCountry.getName().trim().length() == 0) {
                                // indexOf relies on Country's equality check; a result of -1
                                // leaves the stored country and its label unchanged.
                                int position = countries.indexOf(mSelectedCountry);
                                if (position >= 0) {
                                    mSelectedCountry = countries.get(position);
                                    mSelectedCountryNameTv.setText(mSelectedCountry.getName());
                                }
                            }
                            populateCountries(countries);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends one white row per country, in list order, to the dropdown container.
     */
    private void populateCountries(ArrayList<Country> countries) {
        for (Country country : countries) {
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.country_dropdown_view, mCountriesContainerLayout, false);
            TextView textView = (TextView) itemView.findViewById(R.id.countryNameTv);
            textView.setText(country.getName());
            RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.countryContainer);
            rl.setBackgroundColor(getResources().getColor(R.color.white));
            // 60 dp converted to pixels for this screen, then truncated; at a density of 2.0 that
            // gives 120 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            // The row's Country is kept in its tag so the click handler can read it back.
            itemView.setTag(country);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mCountriesContainerLayout.addView(itemView, layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row hides the dropdown arrow and reveals the next button before
                    // collapsing the list.
                    mDropDownIv.setVisibility(View.INVISIBLE);
                    mGoNextPageBtn.setVisibility(View.VISIBLE);
                    mSelectedCountry = ((Country) itemView.getTag());
                    mSelectedCountryNameTv.setText(mSelectedCountry.getName());
                    hideSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
                }
            });
        }
    }

    /**
     * The pivot at y 0 makes the scale grow from the top edge. The single-value ofFloat animates
     * scaleY from its current value up to 1, and the header becomes clickable again on end or
     * cancel.
     */
    private void showSideOptions(boolean animate, long duration, long delay) {
        mCountrySelectionScrollView.setPivotY(0);
        mCountrySelectionScrollView.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(mCountrySelectionScrollView, "scaleY", 1f);
        oa.setDuration(duration);
        oa.setStartDelay(delay);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSelectedCountryView.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mSelectedCountryView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    public void hideSideOptions(boolean animate, long duration, long delay) {
        mCountrySelectionScrollView.setPivotY(0);
        // When the list is already INVISIBLE no animator runs, so neither listener restores the
        // header; the header itself calls this only while the list is VISIBLE.
        if (mCountrySelectionScrollView.getVisibility() != View.INVISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(mCountrySelectionScrollView, "scaleY", 0f);
            oa.setDuration(duration);
            oa.setStartDelay(delay);

            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Marking the list INVISIBLE at the end is what lets the header's visibility
                    // check treat it as closed next time.
                    mCountrySelectionScrollView.setVisibility(View.INVISIBLE);
                    mSelectedCountryView.setClickable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mSelectedCountryView.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            oa.start();
        }
    }

    /**
     * Saves the choice. A home-activity host is told it finished, passing true; any other host
     * starts the home activity and finishes itself.
     */
    private void onCountrySelected() {
        PreferenceUtils.saveCountry(getActivity(), mSelectedCountry);
        if (getActivity() instanceof MaxHomeActivity) {
            ((MaxHomeActivity) getActivity()).onFinishedFromFragments(true);
        } else {
            Intent intent = new Intent(getActivity(), MaxHomeActivity.class);
            // CLEAR_TOP removes activities above an existing home activity in the task, and
            // NEW_TASK allows the start to open or join a task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
