package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * Stand-in for the carousel's image listener: fills the image of one page.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
