// Stand-in for the Start payment SDK card.
package com.lannotix.start;

import com.lannotix.start.error.CardVerificationException;
import java.util.Calendar;

public class Card {
    public Card(String number, String cvc, int expMonth, int expYear, String owner) throws CardVerificationException {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        if (!digits.matches("\\d{12,19}") || sum % 10 != 0) throw new CardVerificationException("Invalid card number");
        if (cvc == null || !cvc.matches("\\d{3,4}")) throw new CardVerificationException("Invalid CVC");
        if (expMonth < 1 || expMonth > 12) throw new CardVerificationException("Invalid expiry month");
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? expYear + 2000 : expYear, thisYear = now.get(Calendar.YEAR);
        if (year < thisYear || year == thisYear && expMonth <= now.get(Calendar.MONTH))
            throw new CardVerificationException("Card has expired");
    }
}
