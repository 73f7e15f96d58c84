/*
 * Robolectric tests of the my-center tab and the screens it opens. Each test logs in as the
 * student 13800000001 or the teacher 201 against the test server. It drives the screens through
 * clicks, dialog choices, pulls and activity results, then checks both the UI and the server's
 * stored records or recorded requests. Records a test needs are added to the server before login,
 * so the first load already includes them. The helpers at the end find the newest request for a
 * path, build list rows, choose from dialogs, write a test JPEG, wait for the image loader and
 * provide a minimal media-store provider.
 */
package com.zenmelia.taisi.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.home.TeacherDetatilsActivity;
import com.zenmelia.taisi.ui.msg_center.MsgcenterActivity;
import com.zenmelia.taisi.ui.signin.LoginActivity;
import com.zenmelia.taisi.util.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.AppServer;

public class MyCenterTest extends AppTestBase {

	/** Logs in and opens the my-center tab. */
	private static HomeActivity center(String user, String password) {
		// The tab is opened only after login has reached the home screen.
		HomeActivity home = login(user, password);
		click(home, R.id.ll_bottom3);
		return home;
	}

	/** Taps a row of the my-center tab and opens the screen it starts. */
	private static <T extends Activity> T open(HomeActivity home, int row, Class<T> cls) {
		// next asserts that the screen started is cls before it opens it.
		click(home, row);
		return next(home, cls);
	}

	@Test
	public void centerTabCallsTheServiceAndLogsOut() throws Exception {
		HomeActivity home = center("13800000001", "123456");
		// The course-management row is hidden for a student account.
		assertEquals(View.GONE, home.findViewById(R.id.ll_coursemanage).getVisibility());
		click(home, R.id.iv_phone);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		click(home, R.id.tv_exit);
		// The neutral button confirms the logout in this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// Logout must clear the stored user object.
		assertNull(PreferencesUtil.getPreferences(home, "stuobj"));
		assertTrue(home.isFinishing());
		// Reflection over every static field of BaseFragment checks that none of them still refers
		// to the finished home screen.
		for (Field field : BaseFragment.class.getDeclaredFields()) {
			field.setAccessible(true);
			assertTrue(!Modifier.isStatic(field.getModifiers()) || field.get(null) != home);
		}
		// The screen started after logout must be the login screen.
		next(home, LoginActivity.class);
	}

	@Test
	public void studentChangesTheRecordAndSeesItAgain() {
		DataActivity data = open(center("13800000001", "123456"), R.id.ll_mydata, DataActivity.class);
		assertEquals("101", text(data, R.id.tv_id));
		assertEquals("500", text(data, R.id.tv_count));
		assertEquals("北京", text(data, R.id.tv_city));
		type(data, R.id.et_nickname, "明明");
		click(data, R.id.ll_selectcity);
		// Each choose picks an item, by zero-based index, from the dialog the click before it
		// opened.
		choose(1);
		click(data, R.id.ll_selectarea);
		choose(1);
		click(data, R.id.ll_age);
		choose(0);
		click(data, R.id.tv_woman);
		type(data, R.id.tv_email, "ming@example.com");
		click(data, R.id.tv_save);
		assertEquals("保存成功", toast());

		// A new DataActivity loads the record from the server again, so these checks see what was
		// saved, not what is still on screen.
		DataActivity again = start(DataActivity.class);
		assertEquals("明明", text(again, R.id.et_nickname));
		assertEquals("上海", text(again, R.id.tv_city));
		assertEquals("西城区", text(again, R.id.tv_area));
		assertEquals("小学", text(again, R.id.tv_age));
		assertEquals("ming@example.com", text(again, R.id.tv_email));
		assertTrue(again.findViewById(R.id.tv_woman).isSelected());
		// The city is shown as a name but sent to the server as its code.
		assertEquals("310100", last("/m/student/updateStudent").get("schoolCity"));
	}

	@Test
	public void teacherRecordHidesStudentRowsAndSavesAsTeacher() {
		DataActivity data = open(center("201", "654321"), R.id.ll_mydata, DataActivity.class);
		assertEquals(View.GONE, data.findViewById(R.id.ll_age).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.ll_realname).getVisibility());
		// This teacher's record already has the female option selected when the screen opens.
		assertTrue(data.findViewById(R.id.tv_woman).isSelected());
		click(data, R.id.ll_selectcity);
		choose(1);
		click(data, R.id.tv_save);
		assertEquals("保存成功", toast());
		// The teacher's record is stored under the teacherVo object of the user with this phone.
		JsonObject teacher = server.find("users", "phone", "13900000001").getAsJsonObject("teacherVo");
		assertEquals("上海", AppServer.str(teacher, "cityName"));
		// Only the city was chosen, so the saved area code is still 110101 while the city is now
		// 上海.
		assertEquals("110101", AppServer.str(teacher, "area"));
	}

	@Test
	public void pickedPhotoIsUploadedAndShown() throws Exception {
		// The provider must be registered before the screen opens, because the camera intent asks
		// the media store for a uri.
		MediaScan media = Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		DataActivity data = open(center("13800000001", "123456"), R.id.ll_mydata, DataActivity.class);
		ShadowActivity shadow = shadowOf(data);
		// without a storage card the camera's shot can't be kept
		pick(data, R.id.perfectinfo_dialog_takefhoto);
		// The camera's result is delivered even though no card exists. The screen must check the
		// storage state itself and show the toast.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("未找到存储卡，无法存储照片！", toast());
		// with one, the camera writes temp.jpg, which goes to crop
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(data, R.id.perfectinfo_dialog_takefhoto);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		// at the app's target SDK the platform hands the camera the media store's uri of that file
		assertEquals(media.uri(shot), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writes a real 40 × 30 JPEG where the camera would have saved its shot.
		picture(shot);
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		// Crop is started with the plain file uri of temp.jpg, not the media-store uri that was
		// given to the camera.
		assertEquals(Uri.fromFile(shot), shadow.getNextStartedActivityForResult().intent.getData());
		// the gallery's picture is cropped, uploaded and saved with the record
		pick(data, R.id.perfectinfo_dialog_selectfromphotograph);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		idle();
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals(40, shown((ImageView) data.findViewById(R.id.iv_photo)).getWidth());
		click(data, R.id.tv_save);
		// The uploaded picture's name reaches the server in the record's imageUrl.
		String name = last("/m/student/updateStudent").get("imageUrl");
		assertTrue(name.endsWith(".png"));

		DataActivity again = start(DataActivity.class);
		// The reopened screen loads the saved photo back from the server at the same width.
		assertEquals(40, shown((ImageView) again.findViewById(R.id.iv_photo)).getWidth());
	}

	@Test
	public void followsOpenTheTeacherAndAreRemovedInEditMode() {
		JsonObject follow = new JsonObject();
		follow.addProperty("userId", "101");
		follow.addProperty("teacherId", "201");
		// A single follow of teacher 201 by student 101 gives the list exactly one row.
		server.list("follows").add(follow);
		MyCollectActivity follows = open(center("13800000001", "123456"), R.id.ll_collect, MyCollectActivity.class);
		ListView lv = (ListView) follows.findViewById(R.id.lv_collect);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("李老师", text(row(lv, 0), R.id.tv_teacherNickname));
		lv.performItemClick(row(lv, 0), 0, 0);
		// Tapping a row outside edit mode opens the teacher's details, with the teacher id in the
		// data extra.
		assertEquals("201", next(follows, TeacherDetatilsActivity.class).getIntent().getSerializableExtra("data"));
		click(follows, R.id.tv_right);
		assertEquals("确定", text(follows, R.id.tv_left));
		click(follows, R.id.tv_left);
		// Confirming with no row chosen shows this toast.
		assertEquals("请选择要删除的消息", toast());
		assertEquals("删除", text(follows, R.id.tv_right));
		click(follows, R.id.tv_right);
		// In edit mode a row tap marks the row, shown by its delete icon, instead of opening the
		// teacher.
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_delete).getVisibility());
		click(follows, R.id.tv_left);
		assertEquals(0, lv.getAdapter().getCount());
		// The confirmed deletion is applied both to the list and to the server's follows.
		assertEquals(0, server.list("follows").size());
	}

	@Test
	public void pointsHistoryIsPaged() {
		DataActivity data = open(center("13800000001", "123456"), R.id.ll_mydata, DataActivity.class);
		click(data, R.id.tv_jifendetail);
		IntegralActivity points = next(data, IntegralActivity.class);
		ListView lv = (ListView) points.findViewById(R.id.lv_integral);
		// Before the extra records are added the history has one entry, so there are 12 in all
		// afterwards.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("注册赠送", text(row(lv, 0), R.id.tv_text));
		for (int i = 0; i < 11; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("userId", "101");
			p.addProperty("changeNotes", "购课抵扣" + i);
			p.addProperty("changePoints", "-10");
			server.list("pointDetails").add(p);
		}
		pull(lv, false);
		// Pulling down reloads from the first page, which holds 10 entries.
		assertEquals(10, lv.getAdapter().getCount());
		pull(lv, true);
		// Pulling up appends the remaining 2, and the newest added entry ends up last.
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals("购课抵扣10", text(row(lv, 11), R.id.tv_text));
		pull(lv, true);
		pull(lv, true);
		assertEquals(12, lv.getAdapter().getCount());
		// The two extra pulls add nothing, and the last one still asks for page 2 instead of
		// moving past it.
		assertEquals("2", last("/m/pointDetails/findPointDetailsListByUserId").get("nextPage"));
	}

	@Test
	public void teacherManagesCoursesAndStudentNotes() throws Exception {
		for (int i = 0; i < 5; i++) {
			JsonObject course = server.find("courses", "courseId", "602").deepCopy();
			// Five copies of course 602 with the ids 900 to 904, so the course list needs a second
			// page.
			course.addProperty("courseId", "90" + i);
			server.list("courses").add(course);
		}
		HomeActivity home = center("201", "654321");
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_coursemanage).getVisibility());
		CourseManagementActivity courses = open(home, R.id.ll_coursemanage, CourseManagementActivity.class);
		ListView lv = (ListView) courses.findViewById(R.id.lv_cousemanage);
		// The first page shows 10 courses, and one pull up brings the eleventh.
		assertEquals(10, lv.getAdapter().getCount());
		pull(lv, true);
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("初中数学...", text(row(lv, 0), R.id.tv_courseName));
		assertEquals("1/4", text(row(lv, 0), R.id.tv_order));
		JsonObject order = new JsonObject();
		order.addProperty("orderId", "9202");
		order.addProperty("orderStatus", "2");
		order.addProperty("studentId", "102");
		order.addProperty("teacherId", "201");
		order.addProperty("courseId", "401");
		// An extra order by student 102 for course 401 under this teacher. Its notes are checked
		// after the note is saved.
		server.list("orders").add(order);
		lv.performItemClick(row(lv, 0), 0, 0);
		EnrollstuActivity enrolled = next(courses, EnrollstuActivity.class);
		ListView stu = (ListView) enrolled.findViewById(R.id.lv_stu);
		assertEquals(4, stu.getAdapter().getCount());
		assertEquals(40, shown((ImageView) row(stu, 0).findViewById(R.id.iv_img)).getWidth());
		click(enrolled, R.id.iv_find);
		assertEquals(View.VISIBLE, enrolled.findViewById(R.id.rl2).getVisibility());
		type(enrolled, R.id.edt_input, "小红");
		// idle lets the search-text handling finish before the filtered count is read.
		idle();
		assertEquals(1, stu.getAdapter().getCount());
		assertEquals("小红", text(row(stu, 0), R.id.tv_stuname));

		stu.performItemClick(row(stu, 0), 0, 0);
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View back = popup.getContentView().getRootView();
		// A back key pressed and released on the popup's root view must close it.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
		stu.performItemClick(row(stu, 0), 0, 0);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View note = popup.getContentView();
		assertEquals("", text(note, R.id.et_adress));
		note.findViewById(R.id.tv_sure).performClick();
		// Confirming an empty note keeps the popup open and sends no update request.
		assertTrue(popup.isShowing());
		assertNull(last("/m/course/updateStudentNotes"));
		((TextView) note.findViewById(R.id.et_adress)).setText("需要补基础");
		note.findViewById(R.id.tv_sure).performClick();
		idle();
		assertEquals("需要补基础", text(row(stu, 0), R.id.tv_address));
		// The saved note shows in the row and is stored on the order behind the filtered 小红 row,
		// 9202.
		assertEquals("需要补基础", AppServer.str(server.find("orders", "orderId", "9202"), "notes"));
		click(enrolled, R.id.tv_cancel);
		// Cancelling the search brings back all 4 students.
		assertEquals(4, stu.getAdapter().getCount());
	}

	private Map<String, String> last(String path) {
		List<Map<String, String>> requests = server.requests();
		// Searched newest first, so a path requested several times yields its latest request. null
		// means the path was never requested.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (path.equals(requests.get(i).get("path"))) {
				return requests.get(i);
			}
		}
		return null;
	}

	private static View row(ListView lv, int position) {
		// Builds the row fresh from the adapter instead of reading the on-screen child, so rows
		// that were never laid out can be checked too.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void choose(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem picks by zero-based position in the dialog's item list.
		shadowOf(dialog).clickOnItem(which);
		idle();
	}

	private static void pick(Activity activity, int option) {
		click(activity, R.id.iv_photo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The option is looked up in the photo dialog that the click on iv_photo opened.
		dialog.findViewById(option).performClick();
		idle();
	}

	private static void picture(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// 40 pixels wide so that shown can recognise this picture once it has been loaded.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The picture the image loader put into iv, once it has loaded. */
	private static Bitmap shown(ImageView iv) throws Exception {
		// The image loader finishes off the test thread, so this polls up to 100 times with 50 ms
		// sleeps, about 5 seconds. Each round drains the main looper, and it stops at the first
		// bitmap 40 pixels wide.
		for (int i = 0; i < 100; i++) {
			Drawable d = iv.getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40) {
				return ((BitmapDrawable) d).getBitmap();
			}
			Thread.sleep(50);
			idle();
		}
		// On timeout it returns whatever bitmap is showing, so the caller's width check fails with
		// the real value.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/** The device's media store as far as the camera's intent needs it: a scanned file gets a uri of its own. */
	public static class MediaScan extends ContentProvider {
		/**
		 * A file's position in this list gives its id, so the first file scanned gets 1 and the
		 * second gets 2.
		 */
		private final List<String> files = new ArrayList<String>();

		Uri uri(File file) {
			// An unscanned file has an index of −1, which gives the id 0.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(file.getPath()) + 1);
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// A path is recorded only once, so scanning the same file again gives the same uri.
			if (!files.contains(path)) {
				files.add(path);
			}
			Bundle out = new Bundle();
			// The uri goes back under EXTRA_STREAM, because call is the only method these tests
			// rely on. The other overrides return empty results.
			out.putParcelable(Intent.EXTRA_STREAM, uri(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Pulls the list up with the connection down, then again with it back. */
	private void pullUpOnceOffline(ListView lv) {
		// The offline pull's page must fail, and the online pull after it must bring that page in.
		pullOffline(lv, true);
		pull(lv, true);
	}

	@Test
	public void studentListsKeepTheirRowsAndShowAPageThatFailedOnTheNextPull() {
		// Adds 25 follows and 25 messages with the ids 600 to 6024, so both lists run past two
		// pages of 10.
		for (int i = 0; i < 25; i++) {
			JsonObject follow = new JsonObject();
			follow.addProperty("userId", "101");
			follow.addProperty("teacherId", "201");
			server.list("follows").add(follow);
			JsonObject message = new JsonObject();
			message.addProperty("id", "60" + i);
			message.addProperty("userId", "101");
			message.addProperty("title", "消息" + i);
			server.list("messages").add(message);
		}
		for (int i = 0; i < 14; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("userId", "101");
			p.addProperty("changeNotes", "购课抵扣" + i);
			server.list("pointDetails").add(p);
		}
		HomeActivity home = login("13800000001", "123456");
		click(home, R.id.iv_right);
		ListView lv = (ListView) next(home, MsgcenterActivity.class).findViewById(R.id.lv_msg);
		pull(lv, true);
		// Two pages of 10 are loaded after one pull up.
		assertEquals(20, lv.getAdapter().getCount());
		pullUpOnceOffline(lv);
		// The page that failed offline shows on the next pull, and no row is lost or repeated.
		assertEquals(27, lv.getAdapter().getCount());

		click(home, R.id.ll_bottom3);
		lv = (ListView) open(home, R.id.ll_collect, MyCollectActivity.class).findViewById(R.id.lv_collect);
		pull(lv, true);
		assertEquals(20, lv.getAdapter().getCount());
		pullUpOnceOffline(lv);
		// Exactly 25 follows appear, so no row is lost or repeated.
		assertEquals(25, lv.getAdapter().getCount());

		DataActivity data = open(home, R.id.ll_mydata, DataActivity.class);
		click(data, R.id.tv_jifendetail);
		lv = (ListView) next(data, IntegralActivity.class).findViewById(R.id.lv_integral);
		assertEquals(10, lv.getAdapter().getCount());
		pullUpOnceOffline(lv);
		// 14 added entries plus the one already present make 15. After the failed pull, the next
		// one brings the remaining 5.
		assertEquals(15, lv.getAdapter().getCount());
	}

	@Test
	public void teacherListsShowAPageThatFailedOnTheNextPullAndANoteGoesToTheRowOpened() {
		// Adds 12 course copies and 12 orders with the ids 9200 to 9211, so both teacher lists
		// need a second page.
		for (int i = 0; i < 12; i++) {
			JsonObject course = server.find("courses", "courseId", "602").deepCopy();
			course.addProperty("courseId", "90" + i);
			server.list("courses").add(course);
			JsonObject order = new JsonObject();
			order.addProperty("orderId", "92" + i);
			order.addProperty("orderStatus", "2");
			order.addProperty("studentId", "102");
			order.addProperty("teacherId", "201");
			order.addProperty("courseId", "401");
			server.list("orders").add(order);
		}
		CourseManagementActivity courses = open(center("201", "654321"), R.id.ll_coursemanage,
				CourseManagementActivity.class);
		ListView lv = (ListView) courses.findViewById(R.id.lv_cousemanage);
		assertEquals(10, lv.getAdapter().getCount());
		pullUpOnceOffline(lv);
		// After the offline pull, the online one brings in the rest of the courses.
		assertEquals(18, lv.getAdapter().getCount());

		lv.performItemClick(row(lv, 0), 0, 0);
		EnrollstuActivity enrolled = next(courses, EnrollstuActivity.class);
		ListView stu = (ListView) enrolled.findViewById(R.id.lv_stu);
		assertEquals(10, stu.getAdapter().getCount());
		pullUpOnceOffline(stu);
		assertEquals(15, stu.getAdapter().getCount());

		// a second row tapped while the first one's note is open leaves the note on the first
		stu.performItemClick(row(stu, 0), 0, 0);
		// The second tap comes while the first row's note popup is still open, with no idle in
		// between.
		stu.performItemClick(row(stu, 1), 1, 1);
		View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) note.findViewById(R.id.et_adress)).setText("需要补基础");
		note.findViewById(R.id.tv_sure).performClick();
		idle();
		// The note is saved on order 3004, the first row's order, while 3003, the second row's,
		// stays empty.
		assertEquals("需要补基础", AppServer.str(server.find("orders", "orderId", "3004"), "notes"));
		assertEquals("", AppServer.str(server.find("orders", "orderId", "3003"), "notes"));
	}
}
