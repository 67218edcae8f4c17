/*
 * Adds reward-related client data to a fullscreen ad. A scene ID and server-side verification
 * options are stored by setters, and getSsvClientData wraps their current values for
 * FullscreenAd.show to pass on.
 */
package com.opera.ads.internal.fullscreenad

import android.content.Context

import com.opera.ads.RewardSsvOptions
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.util.SceneIdValidator

abstract class IncentivizedFullscreenAd internal constructor(
    context: Context,
    adRequestInfo: AdRequestFactory
) : FullscreenAd(context, adRequestInfo) {

    companion object {
        private const val MAX_SCENE_ID_LENGTH = 100
    }

    internal class SsvClientData(
        val sceneId: String?,
        val rewardSsvOptions: RewardSsvOptions?
    )

    private var sceneId: String? = null

    private var rewardSsvOptions: RewardSsvOptions? = null

    fun setSceneId(sceneId: String) {
        // An ID longer than 100 by SceneIdValidator's measure is not stored; it also clears any
        // scene ID set earlier.
        this.sceneId = if (SceneIdValidator.lengthOf(sceneId) > MAX_SCENE_ID_LENGTH) null
        else sceneId
    }

    fun setRewardSsvOptions(rewardSsvOptions: RewardSsvOptions) {
        this.rewardSsvOptions = rewardSsvOptions
    }

    internal fun getSsvClientData() = SsvClientData(sceneId, rewardSsvOptions)
}
