/*
 * One points change: its note, amount and creation time, all kept as Strings.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegralObj implements Serializable {
	private String changeNotes;

	public String getChangeNotes() {
		return changeNotes;
	}

	public void setChangeNotes(String changeNotes) {
		this.changeNotes = changeNotes;
	}

	/**
	 * The amount stays text; any sign or number format is whatever the server sent.
	 */
	private String changePoints;

	public String getChangePoints() {
		return changePoints;
	}

	public void setChangePoints(String changePoints) {
		this.changePoints = changePoints;
	}

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
