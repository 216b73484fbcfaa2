package com.heyzap.mediation.pmn;

import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.ExchangeAdResponseProgrammatic;

/**
 * A network that bids through the exchange and is filled by its programmatic answer.
 */
public interface PmnAdapter {
    PmnInfo getPmnInfo(Constants.CreativeType creativeType);

    boolean hasFill(LifecycleState state);

    void startPmn();

    /**
     * Fills the network for one creative type with the exchange's programmatic answer.
     */
    boolean fillPmnResponse(Constants.CreativeType creativeType, ExchangeAdResponseProgrammatic response);

    String getCreativeId(Constants.CreativeType creativeType);
}
