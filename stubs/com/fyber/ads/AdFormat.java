// Stand-in for the Fyber SDK (not served here): the ad formats it requests.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED, OFFERWALL
}
