// Stand-in for the Fyber SDK (not served here): the base of its ads.
package com.fyber.ads;

public abstract class Ad {
}
