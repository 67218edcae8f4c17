/*
 * Base type that holds an ad id and an AdInstanceManager, both fixed at construction, for
 * subclasses to read.
 */
package com.mintegral.plugin.flutter_mintegral;

public class FlutterAdListener {
    protected final int adId;
    protected final AdInstanceManager manager;

    FlutterAdListener(int adId, AdInstanceManager manager) {
        this.adId = adId;
        this.manager = manager;
    }
}
