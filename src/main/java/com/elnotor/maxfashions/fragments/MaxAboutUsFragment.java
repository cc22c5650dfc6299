/*
 * Shows an about screen with a header image, scrollable body text, a fixed privacy link and four
 * buttons that open web pages. onCreateView inflates the layout into mView, wires the views in
 * initView and then calls getAboutUs. The server callback fills the image and body and stores four
 * URLs in fields that the button listeners read only when tapped. A tap before a successful
 * response passes a null URL to the web view screen, and every button tap also sends a tracking
 * action.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxWebViewActivity;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.managers.MaxTracker;
import com.elnotor.maxfashions.models.AboutUs;
import com.elnotor.maxfashions.models.request.AboutRequestobject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.FetchAboutUsResponseBean;

import org.json.JSONObject;

public class MaxAboutUsFragment extends MaxBaseFragment {
    ImageView mImageView;
    ImageButton mShareBt;
    ImageButton mFaceBookBt;
    ImageButton mTwitterBt;
    ImageButton mInstagramBt;
    TextView mBodyTv;
    AboutUs mAboutUs = new AboutUs();
    /**
     * These four URLs are written only by a successful response in getAboutUs and stay null until
     * then.
     */
    String mFacebook;
    String mTwitter;
    String mInstagram;
    String mWebSite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView must be set before initView and before the base class's onViewCreated, since both
        // look up children through it.
        mView = inflater.inflate(R.layout.activity_about_us, container, false);
        ((MaxBaseActivity) getActivity()).updateTitle("About Us");
        initView();
        getAboutUs();
        return mView;
    }
    private void initView() {
        mImageView = (ImageView) mView.findViewById(R.id.aboutUsIv);
        int width = MaxViewUtils.getWidth();
        // Multiplying before dividing keeps more of the integer result: a width of 1001 gives 2002
        // / 3 = 667, where dividing first would give 333 * 2 = 666.
        int height = width * 2 / 3;
        // The image fills the parent's width and takes the computed two-thirds height.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mImageView.setLayoutParams(relativeParams);
        mShareBt = (ImageButton) mView.findViewById(R.id.shareBt);
        mFaceBookBt = (ImageButton) mView.findViewById(R.id.facebookBt);
        mTwitterBt = (ImageButton) mView.findViewById(R.id.twitterBt);
        mInstagramBt = (ImageButton) mView.findViewById(R.id.instagramBt);
        mBodyTv = (TextView) mView.findViewById(R.id.bodyTv);
        // Lets the body text scroll inside its own bounds when it is longer than the view.
        mBodyTv.setMovementMethod(new ScrollingMovementMethod());
        setPrivacyPolicyLink();
        mShareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button's name, it opens the website URL in the web view, not a share
                // sheet.
                navigateToMaxWebViewActivity(mWebSite);
                MaxTracker.sendAction(getString(R.string.page_visit), getString(R.string.view_website), "");
            }
        });

        mFaceBookBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMaxWebViewActivity(mFacebook);
                MaxTracker.sendAction(getString(R.string.page_visit), getString(R.string.view_facebook), "");
            }
        });

        mTwitterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Twitter and Instagram log the tracking action before navigating, while the
                // website and Facebook buttons navigate first; in both orders each tap logs
                // exactly one action.
                MaxTracker.sendAction(getString(R.string.page_visit), getString(R.string.view_twitter), "");
                navigateToMaxWebViewActivity(mTwitter);
            }
        });

        mInstagramBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaxTracker.sendAction(getString(R.string.page_visit), getString(R.string.view_instagram), "");
                navigateToMaxWebViewActivity(mInstagram);
            }
        });
    }

    /**
     * Shows a clickable Privacy Policy link.
     */
    private void setPrivacyPolicyLink() {
        TextView privacyTv = (TextView) mView.findViewById(R.id.privacyLink);
        privacyTv.setClickable(true);
        // LinkMovementMethod makes the anchor's link respond to taps; setClickable alone renders
        // the text without following the link.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        String privacyLink = "<a  href='http://www.shop.example/privacypolicy'> Privacy Policy </a>";
        // Html.fromHtml turns the anchor into a link span that the movement method above opens.
        privacyTv.setText(Html.fromHtml(privacyLink));
    }

    /**
     * Launch a web view window for the given url.
     */
    private void navigateToMaxWebViewActivity(String url) {
        MaxUtils.log("Url", url);
        Intent intent = new Intent(getActivity(),
                MaxWebViewActivity.class);
        // The URL travels under the key that MaxWebViewActivity defines for it.
        intent.putExtra(MaxWebViewActivity.URL_EXTRA_KEY, url);
        startActivity(intent);
    }

    private void getAboutUs() {
        // Paired with requestDidFinish as the first step of the callback, so both the error and
        // success paths end the progress state.
        requestDidStart();
        AboutRequestobject requestobject = new AboutRequestobject();
        // The request carries an empty AboutRequestobject and is routed by the about-us method
        // constant.
        MaxApiObject apiObject = new MaxApiObject(requestobject, APIManager.METHOD_ABOUT_US);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String statusTxt) {
                requestDidFinish();
                // On error, the server's status text is shown and the views and URLs keep their
                // previous values.
                if (error != null) {
                    MaxUtils.showToastOnTop(getActivity(), statusTxt);
                } else {
                    try {
                        Gson gson = new Gson();
                        // The JSON object is converted back to a string so Gson can map it onto
                        // the response bean.
                        FetchAboutUsResponseBean aboutUsResponseBean = gson.fromJson(jsonObject.toString(), FetchAboutUsResponseBean.class);
                        if (aboutUsResponseBean != null) {
                            // Only a status of true updates the views and the URLs. A false
                            // status leaves the screen as it was; an exception while parsing or
                            // binding also shows an error.
                            if (aboutUsResponseBean.isStatus()) {
                                MaxViewUtils.setImageUrlForImageView(mImageView,
                                        aboutUsResponseBean.getContent().getImage(),
                                        true, 0);
                                mBodyTv.setText(aboutUsResponseBean.getContent().getBody());
                                mFacebook = aboutUsResponseBean.getContent().getFacebook();
                                mTwitter = aboutUsResponseBean.getContent().getTwitter();
                                mInstagram = aboutUsResponseBean.getContent().getInstagram();
                                mWebSite = aboutUsResponseBean.getContent().getWebsite();

                            }
                        }
                    } catch (Exception e) {
                        MaxUtils.showToastOnTop(getActivity(), MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
                    }
                }

            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying the share prompt string and hands it to
     * startActivity, so the system offers apps that accept text.
     */
    private void shareProduct() {
        Intent shareProductIntent = new Intent();
        shareProductIntent.setAction(Intent.ACTION_SEND);
        shareProductIntent.putExtra(
                Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_prompt_text));
        shareProductIntent.setType("text/plain");
        startActivity(shareProductIntent);
    }
}
