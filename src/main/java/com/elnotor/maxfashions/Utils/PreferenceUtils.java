/*
 * Wraps one private SharedPreferences file. It holds the saved user and country as JSON, plus two
 * shown-once flags. Most methods take a Context. saveUser, getSavedUser and getCountryId instead
 * use MaxApplication's static context, so they can be called from places that have none.
 */
package com.elnotor.maxfashions.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.models.Country;
import com.elnotor.maxfashions.models.User;
import com.google.gson.Gson;

/**
 * The saved user and country are kept as Gson JSON; saving null forgets them.
 */
public class PreferenceUtils {

    private static final String PREFERENCES_NAME = "max_preferences";
    private static final String USER_KEY = "saved_user";
    private static final String COUNTRY_KEY = "saved_country";
    private static final String TUTORIALS_SHOWN_KEY = "tutorials_shown";
    private static final String CATEGORY_OPTION_SHOWN_KEY = "category_option_shown";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUser(User user) {
        getPreferences(MaxApplication.applicationContext).edit()
                .putString(USER_KEY, new Gson().toJson(user)).apply();
    }

    public static User getSavedUser() {
        return new Gson().fromJson(getPreferences(MaxApplication.applicationContext)
                .getString(USER_KEY, null), User.class);
    }

    public static void saveCountry(Context context, Country country) {
        getPreferences(context).edit().putString(COUNTRY_KEY, new Gson().toJson(country)).apply();
    }

    public static Country getCountry(Context context) {
        return new Gson().fromJson(getPreferences(context).getString(COUNTRY_KEY, null), Country.class);
    }

    /**
     * The saved country's id, 0 when none is saved.
     */
    public static int getCountryId() {
        Country country = getCountry(MaxApplication.applicationContext);
        // Gives 0 when no country is saved. fetchCategories sends this value as the country for
        // the home request.
        return country == null ? 0 : country.getId();
    }

    /**
     * This flag and the one below are written with apply, which saves in the background and does
     * not block.
     */
    public static void setTutorialsShown(Context context, boolean shown) {
        getPreferences(context).edit().putBoolean(TUTORIALS_SHOWN_KEY, shown).apply();
    }

    public static void setCategoryOptionShown(Context context, boolean shown) {
        getPreferences(context).edit().putBoolean(CATEGORY_OPTION_SHOWN_KEY, shown).apply();
    }
}
