/*
 * Params for a feedback message: the sender's name, e-mail and text, sent under the keys name,
 * email and feedback.
 */
package com.elnotor.maxfashions.models.request;

public class FeedbackRequestObject extends MaxApiRequestObject {

    private String name;
    private String email;
    private String feedback;

    public FeedbackRequestObject(String name, String email, String feedback) {
        this.name = name;
        this.email = email;
        this.feedback = feedback;
    }
}
