/*
 * Serializable data holder for one content record, with eighteen string fields and two lists.
 * Every accessor stores or returns the exact reference it is given, with no validation, copying or
 * defaults, so an unset field reads back as null. Ids, counts, times and statuses are all kept as
 * text, so callers must do any parsing or comparing themselves. The only behavior beyond the
 * accessors is toString, which dumps every field for logging or debugging.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentObj implements Serializable {

	
	private String name;
	private String id;
	/**
	 * Elements are AttachmentVoList objects; here the list is only stored and handed back, never
	 * read.
	 */
	private ArrayList<AttachmentVoList> attachmentVoList;
	private String teacher_name;
	private String firstTypeName;
	/**
	 * Holds RecommendObj elements, the same element type that CourseAndTeacherObj uses for its
	 * courseVo field.
	 */
	private ArrayList<RecommendObj> courseVoList;
	private String importKnowlege;
	private String publishTime;
	private String onStatus;
	private String course;
	private String lessonHour;
	private String firstType;
	private String examId;
	private String teacherId;
	/**
	 * Kept as a string like the other counts, so "10" and "9" compare as text unless a caller
	 * converts them first.
	 */
	private String prizeNums;
	private String imageUrl;
	private String primary;
	private String courseName;
	private String createTime;
	private String auditStatus;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Joins every field in declaration order, so an unset field prints as "null". The two lists
	 * print through ArrayList.toString, which puts each element's string form inside brackets with
	 * commas between them, so the output grows with list size. For example, an empty attachment
	 * list prints "attachmentVoList=[]", while an unset one prints "attachmentVoList=null".
	 */
	@Override
	public String toString() {
		return "ContentObj [name=" + name + ", id=" + id
				+ ", attachmentVoList=" + attachmentVoList + ", teacher_name="
				+ teacher_name + ", firstTypeName=" + firstTypeName
				+ ", courseVoList=" + courseVoList + ", importKnowlege="
				+ importKnowlege + ", publishTime=" + publishTime
				+ ", onStatus=" + onStatus + ", course=" + course
				+ ", lessonHour=" + lessonHour + ", firstType=" + firstType
				+ ", examId=" + examId + ", teacherId=" + teacherId
				+ ", prizeNums=" + prizeNums + ", imageUrl=" + imageUrl
				+ ", primary=" + primary + ", courseName=" + courseName
				+ ", createTime=" + createTime + ", auditStatus=" + auditStatus
				+ "]";
	}
	/**
	 * Returns the live list rather than a copy, so anything a caller adds or removes changes this
	 * object's state and what toString prints.
	 */
	public ArrayList<AttachmentVoList> getAttachmentVoList() {
		return attachmentVoList;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here too; null is accepted.
	 */
	public void setAttachmentVoList(ArrayList<AttachmentVoList> attachmentVoList) {
		this.attachmentVoList = attachmentVoList;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getFirstTypeName() {
		return firstTypeName;
	}
	public void setFirstTypeName(String firstTypeName) {
		this.firstTypeName = firstTypeName;
	}
	public ArrayList<RecommendObj> getCourseVoList() {
		return courseVoList;
	}
	public void setCourseVoList(ArrayList<RecommendObj> courseVoList) {
		this.courseVoList = courseVoList;
	}
	public String getImportKnowlege() {
		return importKnowlege;
	}
	public void setImportKnowlege(String importKnowlege) {
		this.importKnowlege = importKnowlege;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getOnStatus() {
		return onStatus;
	}
	public void setOnStatus(String onStatus) {
		this.onStatus = onStatus;
	}
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getLessonHour() {
		return lessonHour;
	}
	public void setLessonHour(String lessonHour) {
		this.lessonHour = lessonHour;
	}
	public String getFirstType() {
		return firstType;
	}
	public void setFirstType(String firstType) {
		this.firstType = firstType;
	}
	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getPrizeNums() {
		return prizeNums;
	}
	public void setPrizeNums(String prizeNums) {
		this.prizeNums = prizeNums;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPrimary() {
		return primary;
	}
	public void setPrimary(String primary) {
		this.primary = primary;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Status is plain text with no fixed set of values enforced here; whoever fills the object
	 * decides what it holds.
	 */
	public String getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	
	
	
	
}
