package com.bellevex.wywy.utils.imageUtils;

import android.graphics.Bitmap;

/** A picture picked for a post: its bitmap and the file it came from. */
public class ImageItem {
	private Bitmap bitmap;
	private String imagePath;
	private String imageName;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
