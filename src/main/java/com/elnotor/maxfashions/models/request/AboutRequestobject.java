/*
 * Request body carrying the stored country's id together with width and height fields, which the
 * constructor ends up setting to zero.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;

public class AboutRequestobject extends MaxApiRequestObject {

    private int width;
    private int height;
    private int id;

    public AboutRequestobject() {

        // The id is captured once at construction, so a later change of the stored country does
        // not update an existing object.
        id = PreferenceUtils.getCountry(MaxApplication.applicationContext
        ).getId();

        width = MaxViewUtils.getWidth();
        width=0;
        height=0;
    }
}
