package com.elnotor.maxfashions.models.request;

/**
 * Base of all request objects; Gson writes a subclass's fields as the request params.
 */
public class MaxApiRequestObject {
}
