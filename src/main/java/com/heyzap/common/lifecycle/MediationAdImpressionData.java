/*
 * Records the ad unit an impression belongs to; AdDisplay carries it, and may carry null instead.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

public final class MediationAdImpressionData {
    public final Constants.AdUnit adUnit;

    public MediationAdImpressionData(Constants.AdUnit adUnit) {
        this.adUnit = adUnit;
    }
}
