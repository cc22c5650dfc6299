/*
 * Collects a name, an email and feedback text from the user, checks them locally, and posts them
 * to the server through APIManager. onCreateView inflates the layout, wires the fields in
 * initView, and pre-fills name and email when a user is logged in. The submit click runs the
 * checks in order and shows the first failing one as a toast. Only when every check passes does
 * sendFeedBack build and send the request. On a response carrying a message, the fragment toasts
 * it, sets side-menu index 0, resets the title and asks the hosting activity to remove it.
 */
package com.elnotor.maxfashions.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.request.FeedbackRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.FetchFeedBackResponseBean;

import org.json.JSONObject;

public class MaxFeedBackFragment extends MaxBaseFragment
{
    Button mSubmitBt;
    EditText mNameEt, mEmailEt, mFeedBackEt;

    public MaxFeedBackFragment()
    {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView must be set before initView, which looks up every widget through it.
        mView = inflater.inflate(R.layout.activity_feedback, container, false);

        initView();

        ((MaxBaseActivity) getActivity()).updateTitle(getResources().getString(R.string.title_feed_back));

        // getCurrentLoggedInUser is called again for each field. With no logged-in user, both
        // fields stay empty for the user to fill in.
        if (MaxApplication.getCurrentLoggedInUser()!=null)
        {
           mNameEt.setText(MaxApplication.getCurrentLoggedInUser().getFullName());
            mEmailEt.setText(MaxApplication.getCurrentLoggedInUser().getEmail());
        }


        return mView;
    }


    private void initView()
    {
        mSubmitBt = (Button) mView.findViewById(R.id.submitBt);
        mNameEt = (EditText) mView.findViewById(R.id.nameEt);
        mEmailEt = (EditText) mView.findViewById(R.id.emailEt);
        mFeedBackEt = (EditText) mView.findViewById(R.id.feedBackEt);

        mSubmitBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String name = mNameEt.getText().toString().trim();
                final String email = mEmailEt.getText().toString().trim();
                final String feedback = mFeedBackEt.getText().toString().trim();
                // The checks run in the order name, email present, email format, feedback, and
                // only the first failure is toasted. For example, an empty name with a bad email
                // reports only the missing name. The values are already trimmed, so input made
                // only of whitespace counts as empty.
                if (name.trim().length() == 0)
                    MaxUtils.showToastOnTop(getActivity(), getString(R.string.error_registration_no_name));
                else if (email.trim().length() == 0)
                    MaxUtils.showToastOnTop(getActivity(), getString(R.string.error_registration_no_email));
                else if (!MaxUtils.isValidEmail(email))
                    MaxUtils.showToastOnTop(getActivity(), getString(R.string.error_registration_invalid_email));
                else if (feedback.trim().length() == 0)
                    MaxUtils.showToastOnTop(getActivity(), getString(R.string.error_registration_no_comments));
                else
                    sendFeedBack(name, email, feedback);
            }
        });
    }


    private void sendFeedBack(String name, String email, String feedback)
    {
        // requestDidStart is paired with requestDidFinish, which is the first step in the callback
        // on both the error and the success path.
        requestDidStart();
        FeedbackRequestObject feedbackRequestObject = new FeedbackRequestObject(name,email,feedback);

        MaxApiObject apiObject = new MaxApiObject(feedbackRequestObject, APIManager.METHOD_FEED_BACK);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler()
        {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message)
            {
                requestDidFinish();
                // On error the message supplied with the response is shown, not a local string.
                if (error != null)
                    MaxUtils.showToastOnTop(getActivity(), message);
                else
                {
                    // Any exception from parsing or from the host casts below is swallowed. A
                    // malformed body or a host of another type then ends silently, with the form
                    // still on screen.
                    try
                    {
                        Gson gson = new Gson();
                        FetchFeedBackResponseBean feedBackResponseBean = gson.fromJson(jsonObject.toString(), FetchFeedBackResponseBean.class);
                        // A response without a message counts as no confirmation: nothing is shown
                        // and the fragment stays open.
                        if (feedBackResponseBean != null && feedBackResponseBean.getMessage() != null)
                        {
                            // The menu selection and the title reset happen before removeFragment,
                            // while getActivity() still refers to the host. Index 0 is passed with
                            // a null name.
                            MaxUtils.showToastOnTop(getActivity(), feedBackResponseBean.getMessage());
                            ((MaxHomeActivity)getActivity()).setSelectedItemInSideMenu(0,null);
                            ((MaxBaseActivity)getActivity()).updateTitle(null);
                            ((MaxBaseActivity)getActivity()).removeFragment();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });
    }
}
