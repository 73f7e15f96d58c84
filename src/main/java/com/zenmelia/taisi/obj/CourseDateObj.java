/*
 * Wraps one course date as the String it was given, with no parsing or checks.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDateObj implements Serializable {
	private String courseDate;

	public String getCourseDate() {
		return courseDate;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}
}
