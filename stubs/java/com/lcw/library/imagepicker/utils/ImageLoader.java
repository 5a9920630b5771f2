// Stand-in for the lcw image picker's ImageLoader: the host app's way to load a thumbnail into a picker row.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
