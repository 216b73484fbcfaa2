// Stand-in for the Fyber SDK (not served here): why a request could not be made.
package com.fyber.requesters;

public enum RequestError {
    NOT_STARTED("the SDK has not been started");

    private final String description;

    RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
