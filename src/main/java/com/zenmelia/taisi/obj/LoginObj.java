/*
 * A login answer: the type string, an invite code, and a student and a teacher object, each nested
 * and stored by BaseActivity under the "loginobj" key.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginObj implements Serializable {
	private String inviteCode;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	/**
	 * Kept as a whole StuObj, the same type BaseActivity stores under "stuobj".
	 */
	private StuObj studentVo;

	public StuObj getStudentVo() {
		return studentVo;
	}

	public void setStudentVo(StuObj studentVo) {
		this.studentVo = studentVo;
	}

	private TeacherObj teacherVo;

	public TeacherObj getTeacherVo() {
		return teacherVo;
	}

	public void setTeacherVo(TeacherObj teacherVo) {
		this.teacherVo = teacherVo;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
