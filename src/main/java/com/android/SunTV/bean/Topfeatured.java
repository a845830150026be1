/*
 * Holds a single thumbnail image string, read and written only through its accessors.
 */
package com.android.SunTV.bean;

public class Topfeatured {

	private String image_thumb;

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

}
