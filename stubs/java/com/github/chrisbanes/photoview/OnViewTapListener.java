// Stand-in for the PhotoView library's OnViewTapListener: a tap anywhere on the view, in view pixels.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
