/*
 * Gives app-open ads their own name for the shared show-callback interface.
 */
package com.opera.ads.appopen

import com.opera.ads.internal.fullscreenad.AdInteractionListener

public interface AppOpenAdInteractionListener : AdInteractionListener
