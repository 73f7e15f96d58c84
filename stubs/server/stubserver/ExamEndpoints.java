package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer.Fail;

/**
 * Exam guides: the list (findExamList, filtered by firstType, course and keywords, paged) and a
 * guide's page (findExamVo). Guides are kept in "exams": {examId, name, firstType, course, ...,
 * attachmentVoList [{name, path}], courseIds [...]}, firstType and course by their dictionary values
 * (code_course_first, code_subject), which the answers show by name; a guide's related courses are
 * the records of "courses" whose courseId it names. The attachment files are the data file's "files".
 */
class ExamEndpoints {

	static void register(final AppServer s) {
		s.on("/m/exam/findExamList", r -> {
			String keywords = r.get("keywords").trim();
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonElement e : AppServer.filter(s.list("exams"), r, "firstType", "course")) {
				JsonObject exam = e.getAsJsonObject();
				if (keywords.isEmpty() || keywords.equals(AppServer.str(exam, "examId"))
						|| AppServer.str(exam, "name").contains(keywords)) {
					found.add(exam);
				}
			}
			JsonObject answer = new JsonObject();
			JsonArray content = new JsonArray();
			for (JsonElement e : AppServer.page(found, r)) {
				content.add(vo(s, e.getAsJsonObject()));
			}
			answer.add("content", content);
			return answer;
		});
		s.on("/m/exam/findExamVo", r -> {
			JsonObject exam = s.find("exams", "examId", r.get("examId"));
			if (exam == null) {
				throw new Fail("攻略不存在");
			}
			JsonObject vo = vo(s, exam);
			JsonArray courses = new JsonArray();
			if (exam.has("courseIds")) {
				for (JsonElement id : exam.getAsJsonArray("courseIds")) {
					JsonObject course = s.find("courses", "courseId", id.getAsString());
					if (course != null) {
						courses.add(course);
					}
				}
			}
			vo.add("courseVoList", courses);
			return vo;
		});
	}

	/** The guide as the app shows it: its category and subject by name. */
	private static JsonObject vo(AppServer s, JsonObject exam) {
		JsonObject vo = exam.deepCopy();
		vo.remove("courseIds");
		String firstType = SignInEndpoints.dictName(s, "code_course_first", AppServer.str(exam, "firstType"));
		String course = SignInEndpoints.dictName(s, "code_subject", AppServer.str(exam, "course"));
		vo.addProperty("firstType", firstType);
		vo.addProperty("firstTypeName", firstType);
		vo.addProperty("course", course);
		vo.addProperty("courseName", course);
		return vo;
	}
}
