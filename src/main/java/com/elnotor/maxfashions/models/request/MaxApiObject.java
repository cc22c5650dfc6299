/*
 * Envelope for every API call: the method name plus a params object. Gson writes params by its
 * runtime class, so a subclass's fields appear inside params.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.managers.APIManager;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class MaxApiObject {

    private String method;
    private MaxApiRequestObject params;

    public MaxApiObject(MaxApiRequestObject requestObject, String method) {
        this.method = method;
        // A null request object is sent as empty params
        this.params = (requestObject == null) ? new MaxApiRequestObject() : requestObject;
    }

    // JSON body {"method": ..., "params": {...}}
    public HttpEntity getEntity() {
        // The body is encoded as UTF-8 under APIManager's request content type.
        return new StringEntity(new Gson().toJson(this),
                ContentType.create(APIManager.MAX_REQUEST_BODY_CONTENT_TYPE, "UTF-8"));
    }
}
