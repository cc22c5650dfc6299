package com.elnotor.maxfashions.models.response;

/**
 * The register answer has the login answer's shape: the new user under content.
 */
public class FetchRegisterDetailResponseBean extends FetchLoginDetailResponseBean {
}
