package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer.Fail;
import stubserver.AppServer.Request;

/**
 * Courses: the second-level dictionaries (a child value names its parent's id in "firstId"), the
 * course list with its filters, a course with its teacher, related and recommended courses.
 * Courses are kept in "courses": the RecommendObj fields, with subject, studyYear and country as
 * dictionary values (answered as their names), rangeArea the area's value and courseDateList.
 */
class CourseEndpoints {
	/** The price filter's ranges, by the index the filter screen sends (1 to 7). */
	private static final double[][] PRICES = { { 0, 150 }, { 151, 300 }, { 301, 500 }, { 501, 1000 },
			{ 1001, 2000 }, { 2001, 5000 }, { 5001, Double.MAX_VALUE } };

	static void register(final AppServer s) {
		s.on("/m/baseTypeValue/findBaseTypeValueListByFirstType", r -> children(s, r.get("code"), r.get("id")));
		s.on("/m/baseTypeValue/findBaseTypeValueVoByCodeAndFirstInfo", r -> {
			JsonObject first = dict(s, r.get("firstCode"), "dictValue", r.get("firstValue"));
			if (first == null) {
				throw new Fail("没有该类型");
			}
			return children(s, r.get("secondCode"), AppServer.str(first, "id"));
		});
		s.on("/m/course/findCourseList", r -> {
			List<JsonElement> found = new ArrayList<JsonElement>();
			String name = r.get("name");
			String price = r.get("price");
			for (JsonElement e : AppServer.filter(s.list("courses"), r, "type", "secondGrade", "teachCity",
					"rangeArea", "subject", "studyYear", "country")) {
				JsonObject c = e.getAsJsonObject();
				if (!AppServer.str(c, "name").contains(name)) {
					continue;
				}
				if (!price.isEmpty()) {
					double[] range = PRICES[Integer.parseInt(price) - 1];
					double p = Double.parseDouble(AppServer.str(c, "price"));
					if (p < range[0] || p > range[1]) {
						continue;
					}
				}
				found.add(e);
			}
			return answer(s, AppServer.page(found, r));
		});
		s.on("/m/course/findCourseById", r -> {
			JsonObject course = course(s, r.get("courseId"));
			JsonObject cat = new JsonObject();
			cat.add("courseVo", vo(s, course));
			cat.add("teacherVo", TeacherEndpoints.page(s, AppServer.str(course, "teacherId"), r.get("userId")));
			return cat;
		});
		s.on("/m/course/findRelationCourseByCourseId", r -> {
			JsonObject course = course(s, r.get("courseId"));
			List<JsonElement> related = new ArrayList<JsonElement>();
			for (JsonElement e : s.list("courses")) {
				if (e != course && AppServer.str(course, "secondGrade").equals(AppServer.str(e.getAsJsonObject(), "secondGrade"))) {
					related.add(e);
				}
			}
			return answer(s, AppServer.page(related, r));
		});
		s.on("/m/course/findRecommendCourseList", r -> {
			String year = AppServer.str(SignInEndpoints.student(s, r.get("studentId")), "studentYear");
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonElement e : s.list("courses")) {
				if (year.equals(AppServer.str(e.getAsJsonObject(), "studyYear"))) {
					found.add(e);
				}
			}
			return answer(s, AppServer.page(found, r));
		});
	}

	/** The values of the dictionary code whose parent has this id. */
	private static JsonArray children(AppServer s, String code, String firstId) throws Fail {
		JsonElement values = s.map("typeValues").get(code);
		if (values == null) {
			throw new Fail("没有该类型");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : values.getAsJsonArray()) {
			if (firstId.equals(AppServer.str(e.getAsJsonObject(), "firstId"))) {
				out.add(e);
			}
		}
		return out;
	}

	static JsonObject dict(AppServer s, String code, String field, String value) {
		JsonElement values = s.map("typeValues").get(code);
		if (values != null) {
			for (JsonElement e : values.getAsJsonArray()) {
				if (value.equals(AppServer.str(e.getAsJsonObject(), field))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject course(AppServer s, String courseId) throws Fail {
		JsonObject course = s.find("courses", "courseId", courseId);
		if (course == null) {
			throw new Fail("课程不存在");
		}
		return course;
	}

	static JsonArray answer(AppServer s, List<JsonElement> courses) {
		JsonArray out = new JsonArray();
		for (JsonElement e : courses) {
			out.add(vo(s, e.getAsJsonObject()));
		}
		return out;
	}

	/** A course as the app reads it: the dictionary values given by their names. */
	private static JsonObject vo(AppServer s, JsonObject course) {
		JsonObject vo = course.deepCopy();
		vo.addProperty("subject", name(s, "code_subject", AppServer.str(course, "subject")));
		vo.addProperty("studyYear", name(s, "code_study_year", AppServer.str(course, "studyYear")));
		vo.addProperty("country", name(s, "code_country", AppServer.str(course, "country")));
		return vo;
	}

	/** The name of a dictionary value; a field that holds no such value is kept as it is. */
	private static String name(AppServer s, String code, String value) {
		String name = SignInEndpoints.dictName(s, code, value);
		return name.isEmpty() ? value : name;
	}
}
