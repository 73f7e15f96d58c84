package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer.Fail;
import stubserver.AppServer.Request;

/**
 * My center: a student's record (find), a student's or teacher's record update and photo upload
 * (a teacher's record is found by TeacherEndpoints' findTeacherById), the points history
 * ("pointDetails": {userId, changeNotes, changePoints, createTime}), the follows ("follows":
 * {userId, teacherId}), a teacher's courses ("courses": {courseId, teacherId, ...}, with their orders
 * not cancelled and those done counted) and the students enrolled in them by a paid or done order
 * ("orders": {orderId, orderStatus, studentId, teacherId, courseId, signNums, notes}).
 * Uploaded photos are kept as images, served under each of AppServer.IMAGE_BASES.
 */
class CenterEndpoints {

	static void register(final AppServer s) {
		s.on("/m/student/updateStudent", r -> {
			JsonObject vo = vo(s, "studentVo", "studentId", r.get("studentId"));
			copy(r, vo, "nickName", "name", "email", "imageUrl");
			vo.addProperty("sex", sex(r));
			named(s, r, vo, "studentYear", "code_study_year");
			named(s, r, vo, "schoolCity", "code_city");
			named(s, r, vo, "area", "code_area");
			return vo;
		});
		s.on("/m/teacher/updateTeacher", r -> {
			JsonObject vo = vo(s, "teacherVo", "teacherId", r.get("teacherId"));
			copy(r, vo, "nickName", "email");
			if (r.params.containsKey("imagePath")) {
				vo.addProperty("imagePath", r.get("imagePath"));
			}
			vo.addProperty("sex", sex(r));
			named(s, r, vo, "city", "code_city");
			named(s, r, vo, "area", "code_area");
			return vo;
		});
		AppServer.Endpoint upload = r -> {
			byte[] photo = r.files.get("photoFile");
			if (photo == null || photo.length == 0) {
				throw new Fail("请选择图片");
			}
			String fileName = r.fileNames.get("photoFile");
			String name = "photo" + s.newId() + fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
			s.putImage(name, photo);
			JsonObject path = new JsonObject();
			path.addProperty("picturePath", name);
			return path;
		};
		s.on("/m/student/photoUpload", upload);
		s.on("/m/teacher/photoUpload", upload);
		s.on("/m/pointDetails/findPointDetailsListByUserId",
				r -> AppServer.page(AppServer.filter(s.list("pointDetails"), r, "userId"), r));
		s.on("/m/teacher/getAttentionListByUserId", r -> {
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonElement e : AppServer.filter(s.list("follows"), r, "userId")) {
				String teacherId = AppServer.str(e.getAsJsonObject(), "teacherId");
				JsonObject teacher = vo(s, "teacherVo", "teacherId", teacherId);
				JsonObject row = new JsonObject();
				row.addProperty("teacherId", teacherId);
				row.addProperty("nickName", AppServer.str(teacher, "nickName"));
				row.addProperty("imagePath", AppServer.str(teacher, "imagePath"));
				row.addProperty("grade", AppServer.str(teacher, "grade"));
				row.addProperty("teacherYear", AppServer.str(teacher, "teacherYearName"));
				String area = AppServer.str(teacher, "areaName");
				row.addProperty("area", area.isEmpty() ? AppServer.str(teacher, "area") : area);
				row.addProperty("subject", AppServer.str(teacher, "subject"));
				row.addProperty("prizeNums", AppServer.str(teacher, "prizeNums"));
				row.addProperty("note", AppServer.str(teacher, "note"));
				int follows = 0;
				for (JsonElement f : s.list("follows")) {
					if (teacherId.equals(AppServer.str(f.getAsJsonObject(), "teacherId"))) {
						follows++;
					}
				}
				row.addProperty("collectionNums", String.valueOf(follows));
				out.add(row);
			}
			return AppServer.page(out, r);
		});
		s.on("/m/teacher/removeAttentions", r -> {
			String userId = r.require("userId", "请先登录");
			List<String> teacherIds = Arrays.asList(r.get("teacherIds").split(","));
			JsonArray follows = s.list("follows");
			for (int i = follows.size() - 1; i >= 0; i--) {
				JsonObject f = follows.get(i).getAsJsonObject();
				if (userId.equals(AppServer.str(f, "userId")) && teacherIds.contains(AppServer.str(f, "teacherId"))) {
					follows.remove(i);
				}
			}
			return null;
		});
		s.on("/m/course/findCourseListByUserId", r -> {
			r.params.put("teacherId", r.require("userId", "请先登录"));
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonElement e : AppServer.page(AppServer.filter(s.list("courses"), r, "teacherId"), r)) {
				JsonObject course = e.getAsJsonObject().deepCopy();
				int orders = 0;
				int finished = 0;
				for (JsonElement o : s.list("orders")) {
					String status = AppServer.str(o.getAsJsonObject(), "orderStatus");
					if (AppServer.str(course, "courseId").equals(AppServer.str(o.getAsJsonObject(), "courseId"))
							&& !"4".equals(status)) {
						orders++;
						finished += "3".equals(status) ? 1 : 0;
					}
				}
				course.addProperty("orderNums", String.valueOf(orders));
				course.addProperty("finishOrderNums", String.valueOf(finished));
				out.add(course);
			}
			return out;
		});
		s.on("/m/course/findStudentListByTeacherIdAndCourseId", r -> {
			r.require("courseId", "请选择课程");
			String key = r.get("studentName");
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonElement e : AppServer.filter(s.list("orders"), r, "teacherId", "courseId")) {
				JsonObject order = e.getAsJsonObject();
				String status = AppServer.str(order, "orderStatus");
				if ("1".equals(status) || "4".equals(status)) {
					continue;
				}
				JsonObject student = vo(s, "studentVo", "studentId", AppServer.str(order, "studentId")).deepCopy();
				if (!key.isEmpty() && !key.equals(AppServer.str(student, "studentId"))
						&& !AppServer.str(student, "nickName").contains(key) && !AppServer.str(student, "name").contains(key)) {
					continue;
				}
				student.addProperty("studentOrderId", AppServer.str(order, "orderId"));
				student.addProperty("studentTimes", AppServer.str(order, "signNums"));
				student.addProperty("studentAddress", AppServer.str(order, "notes"));
				out.add(student);
			}
			return AppServer.page(out, r);
		});
		s.on("/m/course/updateStudentNotes", r -> {
			JsonObject order = s.find("orders", "orderId", r.get("orderId"));
			if (order == null) {
				throw new Fail("订单不存在");
			}
			order.addProperty("notes", r.get("notes"));
			return null;
		});
	}

	/** The studentVo or teacherVo of the user whose record has field equal to id. */
	private static JsonObject vo(AppServer s, String kind, String field, String id) throws Fail {
		for (JsonElement e : s.list("users")) {
			JsonObject vo = e.getAsJsonObject().getAsJsonObject(kind);
			if (vo != null && !id.isEmpty() && id.equals(AppServer.str(vo, field))) {
				return vo;
			}
		}
		throw new Fail("用户不存在");
	}

	private static void copy(Request r, JsonObject vo, String... fields) {
		for (String field : fields) {
			vo.addProperty(field, r.get(field));
		}
	}

	/** The app sends sex as "1" (男) or "0" (女) and reads it back as the word. */
	private static String sex(Request r) {
		return "0".equals(r.get("sex")) ? "女" : "男";
	}

	/**
	 * Stores the dictionary value sent under field and its name under field + "Name". My data sends
	 * back the teacher's area as it was answered, by its name, unless one is picked: a name is taken
	 * for its value.
	 */
	private static void named(AppServer s, Request r, JsonObject vo, String field, String code) {
		JsonObject byName = CourseEndpoints.dict(s, code, "dictName", r.get(field));
		String value = byName == null ? r.get(field) : AppServer.str(byName, "dictValue");
		vo.addProperty(field, value);
		vo.addProperty(field + "Name", SignInEndpoints.dictName(s, code, value));
	}
}
