package com.opera.ads.interstitial

import com.opera.ads.internal.fullscreenad.AdInteractionListener

/**
 * Gives interstitial ads their own name for the shared show callbacks.
 */
public interface InterstitialAdInteractionListener : AdInteractionListener
