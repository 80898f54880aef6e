/*
 * Serializable wrapper around one ImageView, set by the constructor and read or replaced through
 * the getter and setter.
 */
package com.dalralin.bean;

import android.widget.ImageView;

import java.io.Serializable;

public class ReqObject implements Serializable {
    private static final long serialVersionUID = -3421760608399585985L;
    public ImageView loadingImage;

    public ReqObject(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }

    public ImageView getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }
}
