/*
 * A collected teacher as a row in the collection list: teacher id, nickname, picture path,
 * subject, grade, area, years and note, plus two counts and a selection flag. Every field except
 * select is a String returned as stored. BaseActivity keeps lists of these under the "collectlist"
 * key.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectObj implements Serializable {
	private String area;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * A count kept as text; nothing here parses it, so a caller that needs a number must convert
	 * it and handle a null or non-numeric value.
	 */
	private String collectionNums;

	public String getCollectionNums() {
		return collectionNums;
	}

	public void setCollectionNums(String collectionNums) {
		this.collectionNums = collectionNums;
	}

	private String grade;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Held as text like collectionNums, with the same need to parse before any arithmetic.
	 */
	private String prizeNums;

	public String getPrizeNums() {
		return prizeNums;
	}

	public void setPrizeNums(String prizeNums) {
		this.prizeNums = prizeNums;
	}

	/**
	 * The only non-String field; it starts false on a new object and is stored along with the rest
	 * when the list is saved.
	 */
	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	private String subject;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	private String teacherId;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	private String teacherYear;

	public String getTeacherYear() {
		return teacherYear;
	}

	public void setTeacherYear(String teacherYear) {
		this.teacherYear = teacherYear;
	}
}
