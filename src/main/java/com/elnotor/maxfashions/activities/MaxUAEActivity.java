/*
 * Shows a page in a WebView with JavaScript enabled, taking its address from the url_to_load
 * extra. A cancelable progress dialog covers the load until the client reports the page finished.
 * Back returns to the declared parent activity instead of moving through page history.
 */
package com.elnotor.maxfashions.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;

public class MaxUAEActivity extends MaxBaseActivity {
    public static final String URL_EXTRA_KEY = "url_to_load";
    WebView mWebView;
    Dialog mVideoProgressDialogue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_webview);
        mWebView = (WebView) findViewById(R.id.maxWebView);
        mVideoProgressDialogue = MaxUtils.showProgressDialog(this, true);
        mVideoProgressDialogue.setCancelable(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (getIntent().getExtras() != null && getIntent().hasExtra(URL_EXTRA_KEY)) {
            String urlToLoad = getIntent().getStringExtra(URL_EXTRA_KEY);
            // A blank or whitespace-only address loads nothing, so the dialog stays up until the
            // user cancels it.
            if (urlToLoad != null && urlToLoad.trim().length() > 0) {
                mWebView.loadUrl(urlToLoad);
            }
        }

        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Checked because the user may already have cancelled the dialog, and
                // onPageFinished can fire more than once, for example on redirects.
                if (mVideoProgressDialogue.isShowing()) {
                    mVideoProgressDialogue.dismiss();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses an existing parent instance and drops any screens above it; this screen
        // then finishes.
        startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

}
