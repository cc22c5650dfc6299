/*
 * Request object whose only field is the store id, taken from the saved country id.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.PreferenceUtils;

public class UAEContentRequestObject extends MaxApiRequestObject {

    /**
     * The store id is read from preferences when the object is built.
     */
    private int storeid = PreferenceUtils.getCountryId();
}
