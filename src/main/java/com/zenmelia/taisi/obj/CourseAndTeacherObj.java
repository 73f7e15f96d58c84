/*
 * Serializable pair that groups one RecommendObj and one TeacherObj, each stored and returned by
 * reference through plain accessors with no checks.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;

public class CourseAndTeacherObj implements Serializable {
	private RecommendObj courseVo;
	private TeacherObj teacherVo;
	public TeacherObj getTeacherVo() {
		return teacherVo;
	}
	public void setTeacherVo(TeacherObj teacherVo) {
		this.teacherVo = teacherVo;
	}
	public RecommendObj getCourseVo() {
		return courseVo;
	}
	public void setCourseVo(RecommendObj courseVo) {
		this.courseVo = courseVo;
	}
	

}
