package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer.Fail;

/**
 * Find a teacher and a teacher's page: the teacher list with its filters (findTeacherVoList), a
 * teacher's details (findTeacherById), follow and unfollow (attentionTeacherByTeacherId), a
 * teacher's courses (findCourseListByTeacherId) and plans (findAttachmentTeachListByTeacherId).
 * Teachers are the teacherVo records of "users" (city and area by their dictionary values, with
 * cityName and areaName), answered with their follower count and the area's name; follows
 * are kept in "follows": {userId, teacherId}, which My follows reads; courses are CourseEndpoints'
 * "courses"; plans are in "teachPlans": {teacherId, name, path}, their files in "files" by path.
 * A student sees the teacher's phone (isPayFor) once an order of theirs with the teacher is paid.
 */
class TeacherEndpoints {

	static void register(final AppServer s) {
		s.on("/m/teacher/findTeacherVoList", r -> {
			String name = r.get("selectName");
			String subject = SignInEndpoints.dictName(s, "code_subject", r.get("subject"));
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonElement e : AppServer.filter(teachers(s), r, "type", "teacherYear", "upRate", "city")) {
				JsonObject t = e.getAsJsonObject();
				boolean named = name.isEmpty() || name.equals(AppServer.str(t, "teacherId"))
						|| AppServer.str(t, "nickName").contains(name);
				boolean taught = r.get("subject").isEmpty()
						|| (!subject.isEmpty() && AppServer.str(t, "subject").contains(subject));
				if (named && taught) {
					found.add(vo(s, t));
				}
			}
			return AppServer.page(found, r);
		});
		s.on("/m/appUser/findTeacherById", r -> page(s, r.get("teacherId"), r.get("userId")));
		s.on("/m/teacher/attentionTeacherByTeacherId", r -> {
			String userId = r.require("userId", "请先登录");
			String teacherId = teacher(s, r.get("teacherId")).get("teacherId").getAsString();
			JsonObject follow = follow(s, userId, teacherId);
			if ("1".equals(r.get("type")) && follow == null) {
				follow = new JsonObject();
				follow.addProperty("userId", userId);
				follow.addProperty("teacherId", teacherId);
				s.list("follows").add(follow);
			} else if ("0".equals(r.get("type")) && follow != null) {
				s.list("follows").remove(follow);
			}
			return null;
		});
		s.on("/m/course/findCourseListByTeacherId", r -> CourseEndpoints.answer(s,
				AppServer.page(AppServer.filter(s.list("courses"), r, "teacherId"), r)));
		s.on("/m/attachment/findAttachmentTeachListByTeacherId",
				r -> AppServer.page(AppServer.filter(s.list("teachPlans"), r, "teacherId"), r));
	}

	/** A teacher as the list answers it: with the follower count, the area given by its name. */
	private static JsonObject vo(AppServer s, JsonObject teacher) {
		JsonObject vo = teacher.deepCopy();
		vo.addProperty("collectionNums", String.valueOf(count(s, "follows", AppServer.str(teacher, "teacherId"))));
		vo.addProperty("area", AppServer.str(teacher, "areaName"));
		return vo;
	}

	/** The teacher as the page answers it, with what the user may see. */
	static JsonObject page(AppServer s, String teacherId, String userId) throws Fail {
		JsonObject vo = vo(s, teacher(s, teacherId));
		vo.addProperty("isCollection", follow(s, userId, teacherId) == null ? "0" : "1");
		vo.addProperty("courseNums", String.valueOf(count(s, "courses", teacherId)));
		vo.addProperty("isPayFor", paidFor(s, userId, teacherId) ? "1" : "0");
		return vo;
	}

	/** The teacherVo records of the users. */
	static List<JsonElement> teachers(AppServer s) {
		List<JsonElement> teachers = new ArrayList<JsonElement>();
		for (JsonElement e : s.list("users")) {
			if (e.getAsJsonObject().has("teacherVo")) {
				teachers.add(e.getAsJsonObject().get("teacherVo"));
			}
		}
		return teachers;
	}

	static JsonObject teacher(AppServer s, String teacherId) throws Fail {
		for (JsonElement e : teachers(s)) {
			if (teacherId.equals(AppServer.str(e.getAsJsonObject(), "teacherId"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("该老师不存在");
	}

	/** How many records of the list (follows, courses) are the teacher's. */
	private static int count(AppServer s, String list, String teacherId) {
		int n = 0;
		for (JsonElement e : s.list(list)) {
			if (teacherId.equals(AppServer.str(e.getAsJsonObject(), "teacherId"))) {
				n++;
			}
		}
		return n;
	}

	/** Whether the student has paid an order of this teacher (not awaiting payment "1", not cancelled "4"). */
	private static boolean paidFor(AppServer s, String studentId, String teacherId) {
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			String status = AppServer.str(o, "orderStatus");
			if (studentId.equals(AppServer.str(o, "studentId")) && teacherId.equals(AppServer.str(o, "teacherId"))
					&& !"1".equals(status) && !"4".equals(status)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject follow(AppServer s, String userId, String teacherId) {
		for (JsonElement e : s.list("follows")) {
			JsonObject f = e.getAsJsonObject();
			if (userId.equals(AppServer.str(f, "userId")) && teacherId.equals(AppServer.str(f, "teacherId"))) {
				return f;
			}
		}
		return null;
	}
}
