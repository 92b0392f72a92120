package yph.library.PullToZoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a pull-to-zoom container with a header view and a zoom view. T is the type of the
 * root view returned by getPullRootView.
 */
public interface IPullToZoom<T extends View> {

    /**
     * Get pull root view
     *
     * @return pull root view
     */
    T getPullRootView();

    /**
     * Get Header view
     *
     * @return Header view
     */
    View getHeaderView();

    /**
     * Get Zoom view
     *
     * @return Zoom view
     */
    View getZoomView();

    /**
     * if enabled the pullToZoom function
     *
     * @return true if enabled pullToZoom
     */
    boolean isPullToZoomEnabled();

    /**
     * if enabled the parallax function
     *
     * @return true if enabled parallax
     */
    boolean isParallax();

    /**
     * Whether hide the Header view
     *
     * @return If true, header view gone
     */
    boolean isHideHeader();

    /**
     * if zooming
     */
    boolean isZooming();

    /**
     * Handle styleable attributes
     */
    void handleStyledAttributes(TypedArray typedArray);
}
