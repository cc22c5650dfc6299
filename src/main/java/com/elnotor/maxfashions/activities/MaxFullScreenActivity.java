/*
 * Plays a video URL from the intent in a full-screen WebView with JavaScript enabled. A progress
 * dialog is shown until the first page load finishes, and then a script is injected that
 * dispatches a click on the element with id 'mA'. finish dismisses the dialog if it is still open.
 */
package com.elnotor.maxfashions.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;

public class MaxFullScreenActivity extends Activity{
    WebView mWebView;
    public static final String VIDEO_URL_KEY = "videoUrlKey";
    String mVideoUrl;
    Dialog mVideoProgressDialogue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVideoUrl = getIntent().getExtras().getString(VIDEO_URL_KEY);

        setContentView(R.layout.activity_full_screen_webview);
        mWebView = (WebView) findViewById(R.id.videoWebView);
        mVideoProgressDialogue = MaxUtils.showProgressDialog(this, true);


        // Appends to the end of the URL with '&', so the URL must already carry a query string,
        // e.g. "...?v=x" becomes "...?v=x&autoplay=1".
        mVideoUrl += "&autoplay=1";

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mVideoUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is open only until the first finished load, so dismissing it and
                // injecting the click happen once even if more pages finish later.
                if (mVideoProgressDialogue.isShowing()) {
                    mVideoProgressDialogue.dismiss();

                    // Performing click hack
                    performClickInVideo();
                }
            }
        });

    }

    // Dispatches a click event on the page element with id 'mA'
    @JavascriptInterface
    private void performClickInVideo(){
        mWebView.loadUrl("javascript:(function(){" +
                "l=document.getElementById('mA');" +
                "e=document.createEvent('HTMLEvents');" +
                "e.initEvent('click',true,true);" +
                "l.dispatchEvent(e);" +
                "})()");
    }

    @Override
    public void finish() {
        // The dialog is closed before finishing so it does not outlive the activity's window.
        if (mVideoProgressDialogue.isShowing()) {
            mVideoProgressDialogue.dismiss();
        }
        super.finish();
        mWebView.loadUrl("");
    }
}
