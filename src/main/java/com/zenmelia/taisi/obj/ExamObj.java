/*
 * Wraps a list of ContentObj; the list is null until setContent is called.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamObj implements Serializable {
	private ArrayList<ContentObj> content;

	public ArrayList<ContentObj> getContent() {
		return content;
	}

	public void setContent(ArrayList<ContentObj> content) {
		this.content = content;
	}
}
