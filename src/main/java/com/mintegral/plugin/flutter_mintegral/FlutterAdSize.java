/*
 * Wraps an SDK BannerSize and keeps copies of its width and height. Two sizes count as equal when
 * those dimensions match.
 */
package com.mintegral.plugin.flutter_mintegral;

import com.mbridge.msdk.out.BannerSize;

class FlutterAdSize {
    final BannerSize size;
    final int width;
    final int height;


    /** Creates a AdSize with a width and height. */
    FlutterAdSize(int width, int height) {
        // Passes the constant 5 and the given dimensions straight to BannerSize.
        this(new BannerSize(5, width, height));
    }

    FlutterAdSize(BannerSize size) {
        this.size = size;
        // Width and height are read once here, so equals compares the stored ints rather than
        // querying the BannerSize.
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FlutterAdSize)) return false;

        FlutterAdSize otherSize = (FlutterAdSize) other;
        return this.width == otherSize.width && this.height == otherSize.height;
    }

    @Override
    public int hashCode() {
        return size.hashCode();
    }

    public BannerSize getAdSize() {
        return size;
    }
}
