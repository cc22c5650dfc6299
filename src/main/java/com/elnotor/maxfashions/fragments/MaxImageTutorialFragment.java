/*
 * Renders one page of the tutorial pager, chosen by an index into MaxTutorialActivity's image
 * resource arrays. newInstance stores the index in the arguments and onCreate reads it back.
 * onCreateView inflates the layout and wires the login, register and skip buttons, and
 * onActivityCreated decides what the page shows. Image pages show a background image and a centre
 * image; the marked page shows the action container instead. The actions open login or
 * registration, or else finish the tutorial and open either the home screen or country selection,
 * depending on whether a country is stored.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxCountrySelectionNewActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxLoginActivity;
import com.elnotor.maxfashions.activities.MaxRegisterActivity;
import com.elnotor.maxfashions.activities.MaxTutorialActivity;
import com.elnotor.maxfashions.managers.MaxTracker;

public class MaxImageTutorialFragment extends Fragment implements View.OnClickListener
{
    private static final String IMAGE_DATA_EXTRA = "resId";
    private ImageView mImageView, mCentreImageView;
    private int mImageNum;
    private RelativeLayout actionContainer;


    public static MaxImageTutorialFragment newInstance(int imageNum)
    {
        final MaxImageTutorialFragment f = new MaxImageTutorialFragment();

        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // newInstance always supplies the index. The -1 fallback applies only when the arguments
        // are missing.
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.tutorial_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.tutorialImageView);
        mCentreImageView = (ImageView) v.findViewById(R.id.tutorialImageViewCentre);
        actionContainer= (RelativeLayout) v.findViewById(R.id.actionContainer);
        // The buttons are wired on every page, although only the action page makes their container
        // visible.
        setOnClickListeners(v);
        return v;
    }

    private void setOnClickListeners(View view) {
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Both arrays are read at the same index, so each needs an entry for every page. For
        // example, page 2 uses element 2 of each.
        final int resId = MaxTutorialActivity.imageResIds[mImageNum];
        final int resIdCentre = MaxTutorialActivity.centreImageResIds[mImageNum];
        // 1234 marks the page that shows the login / register / skip actions instead of images
        if(resId == 1234)
        {
            mImageView.setVisibility(View.GONE);
            mCentreImageView.setVisibility(View.GONE);
            actionContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // Both images are set and shown, and the action container is hidden, so a reused view
            // never keeps the action layout.
            mImageView.setImageDrawable(getResources().getDrawable(resId));
            mCentreImageView.setImageDrawable(getResources().getDrawable(resIdCentre));
            mImageView.setVisibility(View.VISIBLE);
            mCentreImageView.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.login:
                goToLogin();
                break;
            case R.id.register:
                // Register and skip each send an analytics action with an empty label; login sends
                // none.
                MaxTracker.sendAction(getString(R.string.analytics_register),getString(R.string.register),"");
                goToRegister();
                break;
            case R.id.skip:
                MaxTracker.sendAction(getString(R.string.analytics_register),getString(R.string.continue_as_guest),"");
                // With a country already stored, the home screen opens directly. Otherwise country
                // selection comes first.
                if(PreferenceUtils.getCountry(getActivity())!= null)
                    goToMainCategoryActivity();
                else
                    goToCountrySelectionActivity();
                break;
        }
    }

    private void goToLogin(){
        startActivity(new Intent(getActivity(), MaxLoginActivity.class));
    }

    private void goToRegister(){
        startActivity(new Intent(getActivity(), MaxRegisterActivity.class));
    }

    private void goToCountrySelectionActivity(){
        // The tutorial activity is finished so that Back from the next screen does not return to
        // it. getActivity() still returns it after finish(), so the startActivity call that
        // follows works.
        getActivity().finish();
        startActivity(new Intent(getActivity(), MaxCountrySelectionNewActivity.class));
    }

    private void goToMainCategoryActivity(){
        getActivity().finish();
        startActivity(new Intent(getActivity(), MaxHomeActivity.class));
    }
}
