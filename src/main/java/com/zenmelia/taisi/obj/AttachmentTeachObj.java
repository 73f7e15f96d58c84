/*
 * One plan file: a display name and a path. Serializable so it can be passed as BaseActivity's
 * "data" extra.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class AttachmentTeachObj implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
