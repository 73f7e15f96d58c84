/*
 * Holds the picturePath string of an uploaded photo; nothing here builds or checks the path.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoUploadObj implements Serializable {
	private String picturePath;

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
}
