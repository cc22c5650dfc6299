/*
 * Fetches UAE content from the API and shows its image and body text. A button opens the saved
 * country's web address in an external browser. onCreate sizes the image and then starts the
 * request. The callback reveals the views and reports errors as a toast; otherwise it parses the
 * content object with Gson and binds it.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.UAEContentRequestObject;
import com.elnotor.maxfashions.models.response.UAEContentResponseBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxUAEPageActivity extends MaxBaseActivity implements View.OnClickListener {

	private Button mNavigateButton;
	private ImageView mImageView;
	private TextView mMessageTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uae_content);
		initView();
		fetchContent();
	}

	private void initView() {
		mNavigateButton = (Button) findViewById(R.id.navigateToBrowserBtn);
		mImageView = (ImageView) findViewById(R.id.uae_imageView);
		mMessageTV = (TextView) findViewById(R.id.messageTV);
		mNavigateButton.setOnClickListener(this);
		
		
		// The image is full width and 1.2 times as tall, capped at 65% of the screen height. For
		// example, 1080 wide gives 1296, which a 1920-high screen cuts to 1248.
		int width = MaxViewUtils.getWidth();
		int height = (int) Math.round(width * 1.2);
		int totalHeight = MaxViewUtils.getHeight();
		
		if (height > totalHeight * 0.65) {
			height = (int) Math.round(totalHeight * 0.65);
		}
		// These params only apply if the image's parent is a RelativeLayout.
		mImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	private void fetchContent() {
		UAEContentRequestObject requestObject = new UAEContentRequestObject();
		MaxApiObject apiObject = new MaxApiObject(requestObject, APIManager.METHOD_GET_UAE_CONTENT);

		requestDidStart();
		APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {

			@Override
			public void onResponseReceived(MaxError error, JSONObject jsonObject, String errorMSG) {
				requestDidFinish();
				// The views are revealed on every outcome, so after an error the button and
				// unfilled fields still show.
				mNavigateButton.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mMessageTV.setVisibility(View.VISIBLE);
				if (error != null) {
					MaxUtils.showToastOnTop(MaxUAEPageActivity.this, errorMSG);
				} else {
					String jsonData = "";
					try {
						// Only the nested content object goes to Gson, which fills
						// UAEContentResponseBean from its fields.
						jsonData = jsonObject.getJSONObject("content").toString();
					} catch (JSONException e) {
						e.printStackTrace();
						// An answer without a content object has nothing to bind.
						MaxUtils.showToastOnTop(MaxUAEPageActivity.this, MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
						return;
					}
					UAEContentResponseBean responseBean = new Gson().fromJson(jsonData, UAEContentResponseBean.class);
					bindData(responseBean);
				}
			}
		});
	}

	private void bindData(UAEContentResponseBean responseBean) {
		// All four loading callbacks are empty, so the image load changes no other state here.
		MaxViewUtils.setImageUrlForImageView(mImageView, responseBean.getImageUrl(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		mMessageTV.setText(responseBean.getBody());
	}

	private void showUAESiteInBrowser() {
		// Reads the saved country's address, so a country must already be stored when the button
		// is pressed.
		String url = PreferenceUtils.getCountry(this).getUrl();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.navigateToBrowserBtn:
			showUAESiteInBrowser();
			break;

		default:
			break;
		}
	}
}
