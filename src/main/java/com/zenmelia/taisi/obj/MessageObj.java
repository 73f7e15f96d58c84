/*
 * Wraps a list of MsgObj; the list is null until setContent is called.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageObj implements Serializable {
	private ArrayList<MsgObj> content;

	public ArrayList<MsgObj> getContent() {
		return content;
	}

	public void setContent(ArrayList<MsgObj> content) {
		this.content = content;
	}
}
