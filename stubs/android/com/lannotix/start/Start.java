// Stand-in for the Start payment (billing) SDK: answers unpaid.
package com.lannotix.start;

import android.app.Activity;
import com.lannotix.start.error.StartApiException;

public class Start {
    public Start(String openKey) { }
    public void createToken(Activity activity, Card card, TokenCallback callback, int amount, String currency) { callback.onError(new StartApiException("Payment service unavailable: no payment was made")); }
}
