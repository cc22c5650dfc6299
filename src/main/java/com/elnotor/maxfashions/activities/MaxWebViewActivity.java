/*
 * Loads the address from the url_to_load extra into a JavaScript-enabled WebView. A cancelable
 * progress dialog shows until a page finishes loading. Unlike the UAE screen, it keeps the default
 * back behaviour.
 */
package com.elnotor.maxfashions.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;

public class MaxWebViewActivity extends MaxBaseActivity {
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
        // Extras are checked first, so an intent without extras skips the lookup. A blank address
        // loads nothing and leaves the dialog up.
        if (getIntent().getExtras() != null && getIntent().hasExtra(URL_EXTRA_KEY)) {
            String urlToLoad = getIntent().getStringExtra(URL_EXTRA_KEY);
            if (urlToLoad != null && urlToLoad.trim().length() > 0) {
                mWebView.loadUrl(urlToLoad);
            }
        }
        
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            	// Any exception from the dismissal is caught and dropped, so the page-finished
            	// callback always returns normally.
            	try {
					if (this != null) {
						if (mVideoProgressDialogue.isShowing()) {
						    mVideoProgressDialogue.dismiss();
						}
			         }
            	} catch (Exception e) {
				}
            	
            }
        });
        
    }
    
}
