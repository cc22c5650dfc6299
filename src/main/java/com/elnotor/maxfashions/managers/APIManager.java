/*
 * Sends JSON requests to one web service endpoint and turns each reply into a single MaxApiHandler
 * callback carrying a MaxError or null, the JSON body and a message. Callers wrap a method name
 * and payload in a MaxApiObject and call getServerResponse, which sends through post. post checks
 * connectivity first, and the JSON response handler then sorts the reply using isSuccess and
 * getResponseMessage. The METHOD_ constants name server operations, and uploadProfilePicture and
 * getShareUrl build on the same base URL.
 */
package com.elnotor.maxfashions.managers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.models.request.MaxApiObject;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {

    public static final String MAX_REQUEST_BODY_CONTENT_TYPE = "application/json";
    public static final String METHOD_CATEGORIES = "Product.getCategories";
    public static final String METHOD_SUBCATEGORIES = "Product.getSubCategories";
    public static final String METHOD_PRODUCTS = "Product.getProducts";
    public static final String METHOD_STORE_FINDER = "Product.getStoreFinder";
    public static final String METHOD_ABOUT_US = "Product.getAboutUs";
    public static final String METHOD_SALE_PRODUCTS = "Product.getSaleProducts";
    public static final String METHOD_BEHIND_SCENES = "Product.getBehindScenes";
    public static final String METHOD_BE_INSPIRED = "Product.getInspired";
    public static final String METHOD_FEED_BACK = "Feedback.addFeedback";
    public static final String METHOD_LOGIN = "User.login";
    public static final String METHOD_LOG_OUT = "User.logout";
    public static final String METHOD_EDIT_PROFILE = "User.editProfile";
    public static final String METHOD_RESET_PASSWORD = "User.forgotPassword";
    public static final String METHOD_REGISTER = "User.register";
    public static final String METHOD_GUEST_PUSH = "User.registerGuest";
    public static final String METHOD_CHANGE_PASSWORD = "User.resetPassword";
    public static final String METHOD_ADD_WISH_LIST = "Product.addWishList";
    public static final String METHOD_PRODUCT = "Product.getProduct";
    public static final String METHOD_SEARCH_PRODUCTS = "Product.searchProduct";
    public static final String METHOD_APP_UPDATE = "Version.checkUpdate";
    public static final String METHOD_SET_COUNTRY = "User.setCountry";
    public static final String METHOD_HOME = "Product.getHome";
    public static final String METHOD_SUB_CATEGORY_LIST = "Product.getProductLanding";

    public static final String METHOD_GET_COUNTRY = "Product.getStores";
    public static final String METHOD_GET_UAE_CONTENT = "Product.getShopMore";
    /**
     * The max.api.base system property can override the base address; every other URL here is
     * built from it once, at class load.
     */
    private static final String BASE_URL = System.getProperty("max.api.base", "http://www.store-api.example/mobile/v2");
    public static final String IMAGE_UPLOAD_URL = BASE_URL + "/json/imageupload.php";
    private static final String WEB_SERVICE_BASE_URL = BASE_URL + "/json" + "/webservice.php";


    private static AsyncHttpClient getClient() {
        // A new client is made per request; each asks for JSON replies and allows 180000 ms, three
        // minutes, before timing out.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept", "application/json");
        client.setTimeout(180000);
        return client;
    }

    public static void post(HttpEntity entity, MaxApiHandler apiHandler, AsyncHttpResponseHandler
            asyncHandler) {
        // When offline, the handler is called at once on the caller's thread with the no-network
        // error and a null body. No request is sent, and a null apiHandler gets no callback.
        if (MaxUtils.isOnline()) {
            getClient().post(MaxApplication.applicationContext, WEB_SERVICE_BASE_URL, entity,
                    MAX_REQUEST_BODY_CONTENT_TYPE, asyncHandler);
        } else if (apiHandler != null)
            apiHandler.onResponseReceived(getNoNetworkError(), null, MaxError
                    .MAX_GENERAL_NETWORK_ERROR_MESSAGE);
    }


    // Error handling
    public static MaxError getNoNetworkError() {
        return new MaxError(4001, MaxError.MAX_GENERAL_ERROR_TITLE, MaxError
                .MAX_GENERAL_NETWORK_ERROR_MESSAGE);
    }

    // Error handling
    public static MaxError getAPIError(String message) {
        return new MaxError(4003, MaxError.MAX_GENERAL_ERROR_TITLE, message);
    }

    // Error handling
    public static MaxError getParseError() {
        // getAPIError and getParseError share code 4003 and differ only in their message.
        return new MaxError(4003, MaxError.MAX_GENERAL_ERROR_TITLE, "Some error occurred");
    }

    // Process Server Response
    public static void getServerResponse(MaxApiObject requestObject, MaxApiHandler callBack) {
        // Exactly one callback branch fires per request. A non-JSON failure gives the generic API
        // message, a JSON reply whose status is not true gives an error but still passes the body,
        // and a JSON failure takes its message from the error body.
        post(requestObject.getEntity(), callBack, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callBack.onResponseReceived(getAPIError(MaxError.MAX_GENERAL_API_ERROR_MESSAGE),
                        null,
                        MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A 2xx reply still counts as a failure unless its status field is true.
                if (isSuccess(response)) {
                    callBack.onResponseReceived(null, response, getResponseMessage(response));
                } else {
                    callBack.onResponseReceived(getAPIError(getResponseMessage(response)),
                            response, getResponseMessage(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // errorResponse may be null, and getResponseMessage then returns an empty string.
                callBack.onResponseReceived(getAPIError(getResponseMessage(errorResponse)), null,
                        getResponseMessage(errorResponse));
            }
        });

    }


    /**
     * Posts the file as the multipart field image straight to the upload URL, without the
     * connectivity check that post makes.
     */
    public static void uploadProfilePicture(String imagePath, final MaxApiHandler handler) {
        File myFile = new File(imagePath);

        RequestParams params = new RequestParams();
        // A missing file is only logged, and the request is still sent without the image field.
        try {
            params.put("image", myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        getClient().post(IMAGE_UPLOAD_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.onResponseReceived(getAPIError(MaxError.MAX_GENERAL_API_ERROR_MESSAGE),
                        null,
                        MaxError.MAX_GENERAL_API_ERROR_MESSAGE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (isSuccess(response)) {
                    handler.onResponseReceived(null, response, getResponseMessage(response));
                } else {
                    handler.onResponseReceived(getAPIError(getResponseMessage(response)), response,
                            getResponseMessage(response));
                }
            }
        });


    }

    /**
     * Returns false when status is missing or not readable as a boolean, so a malformed reply
     * counts as a failure instead of throwing.
     */
    public static boolean isSuccess(JSONObject jsonObject) {
        boolean flag = false;
        try {
            flag = jsonObject.getBoolean("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Falls back to an empty string when message is missing. The general catch also covers a null
     * object, as with a failed request that had no JSON body.
     */
    public static String getResponseMessage(JSONObject jsonObject) {
        String message = "";
        try {
            message = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return message;
    }

    /**
     * Returns only a prefix ending in id=, so the caller appends the item id.
     */
    public static String getShareUrl() {
        return BASE_URL + "/json/share.php?id=";
    }

    /**
     * One callback serves all requests: error is null on success, and responseObject may be null
     * on network or transport failures.
     */
    public interface MaxApiHandler {
        public void onResponseReceived(MaxError error, JSONObject responseObject, String
                message);
    }

}
