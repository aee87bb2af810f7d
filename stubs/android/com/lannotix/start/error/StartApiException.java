// Stand-in for the Start payment SDK API error.
package com.lannotix.start.error;

public class StartApiException extends Exception {
    public StartApiException(String message) { super(message); }
}
