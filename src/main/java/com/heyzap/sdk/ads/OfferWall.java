/*
 * Groups the offer wall's option holder with the success and error payloads that a virtual
 * currency request delivers through VirtualCurrencyCallback.
 */
package com.heyzap.sdk.ads;

/**
 * Offer wall options and the virtual currency types handed to the app.
 */
public final class OfferWall {
    /**
     * Never instantiated; it only namespaces the nested types.
     */
    private OfferWall() {
    }

    /**
     * closeOnRedirect defaults to false, so redirects keep the wall open unless the caller sets
     * it.
     */
    public static final class OfferWallOptions {
        /**
         * Closes the offer wall when an offer redirects out of the app.
         */
        public boolean closeOnRedirect;
    }

    public interface VirtualCurrencyCallback {
        void onSuccess(VirtualCurrencyResponse response);

        void onError(VirtualCurrencyErrorResponse response);
    }

    /**
     * Passed to onSuccess; FyberAdapterTest reads currencyId back as the requested currency, such
     * as "coins".
     */
    public static final class VirtualCurrencyResponse {
        public final String latestTransactionId;
        public final String currencyId;
        public final String currencyName;
        public final double deltaOfCoins;

        public VirtualCurrencyResponse(String latestTransactionId, String currencyId, String currencyName, double deltaOfCoins) {
            this.latestTransactionId = latestTransactionId;
            this.currencyId = currencyId;
            this.currencyName = currencyName;
            this.deltaOfCoins = deltaOfCoins;
        }
    }

    public static final class VirtualCurrencyErrorResponse {
        public enum ErrorType {
            SERVER_RETURNED_ERROR, ERROR_INVALID_RESPONSE, ERROR_INVALID_RESPONSE_SIGNATURE, ERROR_OTHER, ERROR_BAD_REQUEST
        }

        /**
         * errorType classifies the failure, as SERVER_RETURNED_ERROR does for the unknown currency
         * in FyberAdapterTest, while errorCode and errorMessage carry its text details.
         */
        public final ErrorType errorType;
        public final String errorCode;
        public final String errorMessage;

        public VirtualCurrencyErrorResponse(ErrorType errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
