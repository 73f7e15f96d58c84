/*
 * Holds a newVersion flag, false until set since it is a primitive boolean, and an updateUrl
 * string, null until set; nothing ties the two together.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class VersionObj implements Serializable {
	private boolean newVersion;

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	private String updateUrl;

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
