/*
 * Error value that the API handlers receive, with null meaning success. It carries a code, a title
 * and a message, and it holds default texts for network and server failures.
 */
package com.elnotor.maxfashions.Utils;

public class MaxError {

    public static final String MAX_GENERAL_ERROR_TITLE = "Error";
    public static final String MAX_GENERAL_NETWORK_ERROR_MESSAGE = "Please check your internet connection and try again.";
    public static final String MAX_GENERAL_API_ERROR_MESSAGE = "Something went wrong. Please try again later.";

    public final int code;
    public final String title;
    public final String message;

    public MaxError(int code, String title, String message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }
}
