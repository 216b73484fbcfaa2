// Stand-in for the Fyber SDK (not served here): asks for the user's new virtual currency. It knows one
// currency, "coins", which is also the default; any other id gets a server error.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

import java.util.concurrent.atomic.AtomicInteger;

public final class VirtualCurrencyRequester {
    private static final String KNOWN_CURRENCY_ID = "coins";
    private static final AtomicInteger transactions = new AtomicInteger();

    private final VirtualCurrencyCallback callback;
    private String currencyId = KNOWN_CURRENCY_ID;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester forCurrencyId(String currencyId) {
        this.currencyId = currencyId;
        return this;
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(RequestError.NOT_STARTED);
        } else if (!KNOWN_CURRENCY_ID.equals(currencyId)) {
            callback.onError(new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR,
                    "ERROR_INVALID_CURRENCY_ID", "unknown currency id: " + currencyId));
        } else {
            // The delta is always 0 here; Fyber reports the coins earned since the last request.
            callback.onSuccess(new VirtualCurrencyResponse("tx-" + transactions.incrementAndGet(), KNOWN_CURRENCY_ID, "Coins", 0));
        }
    }
}
