package com.zenmelia.taisi.finals;

import android.os.Environment;

/**
 * Folders on the external storage: pictures, downloads in progress and downloaded documents.
 */
public class OtherFinals {
	/**
	 * Read once when the class loads. Every folder ends in "/", so DIR_IMG + "a.jpg" gives a file
	 * path directly.
	 */
	private static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + "/taisi/";
	public static final String DIR_IMG = DIR_ROOT + "img/";
	public static final String DIR_TMP = DIR_ROOT + "tmp/";
	public static final String DIR_PDF = DIR_ROOT + "pdf/";
}
