/*
 * A fetched ad kept until it is shown; show answers with an AdDisplay whose futures report the
 * outcome, and ExchangeAd, for one, completes its display result with a failure at once.
 */
package com.heyzap.mediation.adapter.cache;

import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.mediation.DisplayResultController;
import com.heyzap.mediation.display.ShowOptions;

/**
 * A fetched ad, ready to show.
 */
public interface CachedAd {

    interface Callback {
    }

    AdDisplay show(ShowOptions showOptions, DisplayResultController controller, LifecycleState state);

    void setCallback(Callback callback);
}
