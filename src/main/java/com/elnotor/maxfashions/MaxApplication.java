/*
 * Application entry point that runs before any screen. It stores the application context in a
 * static field and sets up the shared image loader. It also gives static access to the signed-in
 * user, which is read from preferences.
 */
package com.elnotor.maxfashions;

import android.app.Application;
import android.content.Context;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.models.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MaxApplication extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The utilities read this static context, so they work only after this line has run.
        // Because this is the Application's onCreate, it runs before any activity starts.
        applicationContext = getApplicationContext();
        // Every ImageLoader.displayImage call in MaxViewUtils depends on this initialisation.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The user saved at login or register; null for a guest.
     */
    public static User getCurrentLoggedInUser() {
        // The user is parsed again from preferences on every call, so a saveUser takes effect on
        // the next call.
        return PreferenceUtils.getSavedUser();
    }
}
