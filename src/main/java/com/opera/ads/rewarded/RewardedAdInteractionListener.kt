package com.opera.ads.rewarded

import com.opera.ads.RewardItem
import com.opera.ads.internal.fullscreenad.AdInteractionListener

public interface RewardedAdInteractionListener : AdInteractionListener {
    /**
     * The user has watched long enough to earn the reward.
     */
    public fun onRewarded(reward: RewardItem)
}
