// Stand-in for the Start payment SDK invalid-card error.
package com.lannotix.start.error;

public class CardVerificationException extends Exception {
    public CardVerificationException(String message) { super(message); }
}
