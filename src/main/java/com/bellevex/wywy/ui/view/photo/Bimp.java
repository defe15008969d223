package com.bellevex.wywy.ui.view.photo;

import com.bellevex.wywy.utils.imageUtils.ImageItem;

import java.util.ArrayList;

/**
 * The pictures picked for the post being written, shared by the posting and gallery screens.
 */
public class Bimp {

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();

    /** Forgets the picked pictures */
    public static void clearCache() {
        tempSelectBitmap.clear();
    }
}
