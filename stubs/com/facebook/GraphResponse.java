package com.facebook;

/**
 * Stand-in for the Facebook Graph API's response: null error on success.
 */
public class GraphResponse {
    /**
     * The SDK's getError returns a FacebookRequestError, not a FacebookException.
     */
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
