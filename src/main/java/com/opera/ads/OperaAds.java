/*
 * Static entry point that hands SDK calls to AdsBootstrap.INSTANCE and AdRequestValidator.
 * Initialization is sent through TaskRunner to the main thread, and bid-token requests go to a
 * worker. Results come back through the supplied listener or callback, not a return value.
 */
package com.opera.ads;

import android.content.Context;

import com.opera.ads.core.AdRequestValidator;
import com.opera.ads.core.AdsBootstrap;
import com.opera.ads.bidding.BidTokenCallback;
import com.opera.ads.bidding.BidTokenRequest;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import com.opera.ads.initialization.SdkInitConfig;
import com.opera.ads.util.TaskRunner;

public final class OperaAds {

    public static void initialize(
            Context context,
            SdkInitConfig sdkInitConfig,
            OnSdkInitCompleteListener onSdkInitCompleteListener
    ) {
        // The captured arguments go unchanged to AdsBootstrap.
        TaskRunner.runOnMain(
                () -> AdsBootstrap.INSTANCE.initialize(
                        context,
                        sdkInitConfig,
                        onSdkInitCompleteListener
                )
        );
    }

    public static boolean usingTestServer() {
        // Returns a constant false whatever the configuration.
        return false;
    }

    public static String getVersion() {
        return "2.8.0";
    }

    public static void setMuted(Boolean isMuted) {
        // The mute flag is passed as is, including null.
        AdRequestValidator.setMuted(isMuted);
    }

    public static void getBidToken(BidTokenRequest bidTokenRequest, BidTokenCallback bidTokenCallback) {
        TaskRunner.runOnWorker(
                () -> AdsBootstrap.INSTANCE.requestBidToken(bidTokenRequest, bidTokenCallback)
        );
    }
}
