package com.gartelio.xtongda.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

import java.io.File;

/**
 * Loads the image picker's thumbnails (pictures, and a frame of videos) with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(new File(imagePath)).centerCrop().into(imageView);
    }
}
