/*
 * Carries no settings: build() always returns a new, empty ImageOption.
 */
package com.lorvalin.ads.image.option;

/**
 * Options of ImageLoader, made by ImageLoaderConfig.build().
 */
public class ImageOption {

    public static class ImageLoaderConfig {
        public ImageOption build() {
            return new ImageOption();
        }
    }
}
