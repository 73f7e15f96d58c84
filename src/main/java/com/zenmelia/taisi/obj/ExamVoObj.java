/*
 * Serializable data holder with the same field set as ContentObj plus a teacherGrade string. Here
 * the attachment list holds AttachmentTeachObj elements instead of AttachmentVoList. All accessors
 * are plain pass-throughs that store and return references without validation or copying. Unlike
 * ContentObj it does not override toString, so printing it shows only the class name and hash
 * code.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamVoObj implements Serializable {

	
	/**
	 * Declared ahead of the other fields but handled the same way: plain text, null until set.
	 */
	private String teacherGrade;
	public String getTeacherGrade() {
		return teacherGrade;
	}
	public void setTeacherGrade(String teacherGrade) {
		this.teacherGrade = teacherGrade;
	}
	private String name;
	private String id;
	/**
	 * The element type is the one difference from ContentObj's list of the same name, so one of
	 * these lists cannot be assigned to the other without converting its elements.
	 */
	private ArrayList<AttachmentTeachObj> attachmentVoList;
	private String teacher_name;
	private String firstTypeName;
	/**
	 * Same RecommendObj element type as ContentObj uses, so course lists can pass between the two
	 * classes directly.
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
	 * Returns the live list, so changes a caller makes to it change this object.
	 */
	public ArrayList<AttachmentTeachObj> getAttachmentVoList() {
		return attachmentVoList;
	}
	/**
	 * Keeps the caller's reference as is; null is accepted and later read back as null.
	 */
	public void setAttachmentVoList(ArrayList<AttachmentTeachObj> attachmentVoList) {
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
	/**
	 * A numeric-looking value kept as text; callers must parse it before doing arithmetic.
	 */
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
	 * Returned as stored; no set of allowed status values is enforced in this class.
	 */
	public String getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	
	
	
}
