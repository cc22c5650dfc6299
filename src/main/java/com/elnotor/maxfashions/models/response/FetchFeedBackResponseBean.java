package com.elnotor.maxfashions.models.response;

/**
 * Adds nothing to BaseResponseBean; the feedback answer is read for its message.
 */
public class FetchFeedBackResponseBean extends BaseResponseBean {
}
