package com.opera.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.RelativeLayout
import com.opera.ads.internal.lifecycle.AppLifecycle

/**
 * A MediaView displays a rendering of the main image asset.
 */
public class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var mainImageView: ImageView? = null
    private var scaleType: ScaleType? = null

    /**
     * This runs on every construction, including inflation from XML, so the lifecycle is set up
     * before the view is used.
     */
    init {
        AppLifecycle.Initializer.initialize(context)
    }

    /**
     * The next getMainView call builds a fresh image view and applies the stored scale type to it.
     */
    public fun resetViews() {
        removeAllViews()
        mainImageView = null
    }

    /**
     * Returns the main image view, creating and adding it on first use.
     */
    internal fun getMainView(): ImageView {
        // The image view is created once and reused until resetViews. When created, it fills this
        // layout and is centered in it.
        val imageView = mainImageView
        return if (imageView != null) {
            imageView
        } else {
            ImageView(context).apply {
                mainImageView = this
                // A scale type set before creation is applied here. If none was set, the ImageView
                // keeps its default.
                this@MediaView.scaleType?.let {
                    setScaleType(it)
                }
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).apply {
                    addRule(CENTER_IN_PARENT)
                }
                addView(this, params)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on every attach, so a view that is detached and attached again is tracked
        // again.
        AppLifecycle.Initializer.track(this)
    }

    /**
     * Set scale type of the main image.
     * It will also be applied to the main image view when it will be created
     *
     * @param type ImageView.ScaleType option
     * @see ImageView.ScaleType
     */
    public fun setImageScaleType(type: ScaleType) {
        // The type is stored so that an image view created later still gets it.
        this.scaleType = type
        mainImageView?.setScaleType(type)
    }
}
