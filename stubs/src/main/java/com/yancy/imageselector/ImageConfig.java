// Stand-in for ImageSelector's ImageConfig: what ImageSelector.open asks for (single or multi select, the most
// pictures, the pictures already chosen, the folder for copies). The title colours and showCamera are
// accepted and unused: this stand-in has no screen of its own, it hands over to the system picker.
package com.yancy.imageselector;

import android.app.Activity;

import java.util.ArrayList;

public class ImageConfig {

    final Activity activity;
    final boolean mutiSelect;
    final int maxSize;
    final ArrayList<String> pathList;
    final String filePath;

    private ImageConfig(Builder b) {
        activity = b.activity;
        mutiSelect = b.mutiSelect;
        maxSize = b.maxSize;
        pathList = b.pathList;
        filePath = b.filePath;
    }

    public static class Builder {
        private final Activity activity;
        private boolean mutiSelect;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<String>();
        private String filePath = "/ImageSelector/Pictures";

        public Builder(Activity activity, ImageLoader loader) {
            this.activity = activity;
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** The pictures already chosen: the result list starts with them. */
        public Builder pathList(ArrayList<String> pathList) {
            this.pathList = pathList == null ? new ArrayList<String>() : pathList;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Accepted and unused: this stand-in offers the system picker only, no camera entry of its own. */
        public Builder showCamera() {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
