package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.AppServer.Fail;
import stubserver.AppServer.Request;

/**
 * Sign-in: verify codes, registering students and teachers, login, password reset, the
 * dictionary lists (findBaseTypeValueList) and the page texts (findPageConfigByType).
 * Users are kept in "users": {type "0" student or "1" teacher, phone, password, inviteCode,
 * studentVo or teacherVo}; dictionaries in "typeValues" by code; page texts in "pageConfigs" by type.
 */
class SignInEndpoints {

	static void register(final AppServer s) {
		s.on("/m/appUser/sendVerityCode", r -> {
			String phone = r.require("phone", "请输入手机号");
			boolean known = s.find("users", "phone", phone) != null;
			if ("1".equals(r.get("type")) && known) {
				throw new Fail("该手机号已注册");
			}
			if ("2".equals(r.get("type")) && !known) {
				throw new Fail("该手机号未注册");
			}
			s.issueVerifyCode(phone);
			return null;
		});
		s.on("/m/appUser/regeditStudentApp", r -> {
			JsonObject user = newUser(s, r, "0");
			JsonObject vo = new JsonObject();
			vo.addProperty("studentId", s.newId());
			vo.addProperty("studentPhone", r.get("phone"));
			vo.addProperty("schoolCity", r.get("schoolCity"));
			vo.addProperty("schoolCityName", dictName(s, "code_city", r.get("schoolCity")));
			vo.addProperty("studentYear", r.get("studentYear"));
			vo.addProperty("studentYearName", dictName(s, "code_study_year", r.get("studentYear")));
			vo.addProperty("points", "0");
			user.add("studentVo", vo);
			s.list("users").add(user);
			return vo;
		});
		s.on("/m/appUser/regeditTeacherApp", r -> {
			JsonObject user = newUser(s, r, "1");
			JsonObject vo = new JsonObject();
			vo.addProperty("teacherId", s.newId());
			vo.addProperty("teacherPhone", r.get("phone"));
			vo.addProperty("city", r.get("city"));
			vo.addProperty("cityName", dictName(s, "code_city", r.get("city")));
			vo.addProperty("inviteCode", user.get("inviteCode").getAsString());
			user.add("teacherVo", vo);
			s.list("users").add(user);
			return vo;
		});
		s.on("/m/appUser/loginApp", r -> {
			JsonObject user = user(s, r.get("loginName"));
			if (user == null || !r.get("password").equals(AppServer.str(user, "password"))) {
				throw new Fail("用户名或密码错误");
			}
			JsonObject login = new JsonObject();
			login.addProperty("type", AppServer.str(user, "type"));
			login.addProperty("inviteCode", AppServer.str(user, "inviteCode"));
			login.add("studentVo", user.get("studentVo"));
			login.add("teacherVo", user.get("teacherVo"));
			return login;
		});
		s.on("/m/appUser/resetPassword", r -> {
			JsonObject user = s.find("users", "phone", r.get("loginName"));
			if (user == null) {
				throw new Fail("该手机号未注册");
			}
			s.checkVerifyCode(r.get("loginName"), r.get("verifyCode"));
			user.addProperty("password", checkPassword(r.get("password")));
			return null;
		});
		s.on("/m/baseTypeValue/findBaseTypeValueList", r -> {
			JsonElement values = s.map("typeValues").get(r.get("code"));
			if (values == null) {
				throw new Fail("没有该类型");
			}
			return values;
		});
		s.on("/m/pageConfig/findPageConfigByType", r -> {
			JsonElement content = s.map("pageConfigs").get(r.get("type"));
			if (content == null) {
				throw new Fail("页面不存在");
			}
			JsonObject page = new JsonObject();
			page.add("content", content);
			return page;
		});
	}

	/** The user whose phone or student/teacher id is loginName. */
	static JsonObject user(AppServer s, String loginName) {
		for (JsonElement e : s.list("users")) {
			JsonObject u = e.getAsJsonObject();
			JsonObject vo = u.has("teacherVo") ? u.getAsJsonObject("teacherVo") : u.getAsJsonObject("studentVo");
			if (loginName.equals(AppServer.str(u, "phone")) || loginName.equals(AppServer.str(vo, "teacherId"))
					|| loginName.equals(AppServer.str(vo, "studentId"))) {
				return u;
			}
		}
		return null;
	}

	/** The studentVo of the student with this id. */
	static JsonObject student(AppServer s, String studentId) throws Fail {
		JsonObject user = user(s, studentId);
		if (user == null || !user.has("studentVo")) {
			throw new Fail("学生不存在");
		}
		return user.getAsJsonObject("studentVo");
	}

	static String dictName(AppServer s, String code, String value) {
		JsonElement values = s.map("typeValues").get(code);
		if (values != null) {
			for (JsonElement e : values.getAsJsonArray()) {
				if (value.equals(AppServer.str(e.getAsJsonObject(), "dictValue"))) {
					return AppServer.str(e.getAsJsonObject(), "dictName");
				}
			}
		}
		return "";
	}

	private static JsonObject newUser(AppServer s, Request r, String type) throws Fail {
		String phone = r.require("phone", "请输入手机号");
		if (s.find("users", "phone", phone) != null) {
			throw new Fail("该手机号已注册");
		}
		s.checkVerifyCode(phone, r.get("verifyCode"));
		JsonObject user = new JsonObject();
		user.addProperty("type", type);
		user.addProperty("phone", phone);
		user.addProperty("password", checkPassword(r.get("password")));
		user.addProperty("inviteCode", "T" + phone.substring(Math.max(0, phone.length() - 4)) + s.newId());
		return user;
	}

	private static String checkPassword(String password) throws Fail {
		if (password.length() < 6 || password.length() > 12) {
			throw new Fail("请输入6-12位密码");
		}
		return password;
	}
}
