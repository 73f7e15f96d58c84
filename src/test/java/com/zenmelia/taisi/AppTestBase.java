package com.zenmelia.taisi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.ui.LoadingActivity;
import com.zenmelia.taisi.ui.signin.LoginActivity;
import com.zenmelia.taisi.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * Runs the app under Robolectric against the server replacement, started fresh for each test
 * from the shipped data file. The app's requests run at once on the calling thread; idle() then
 * delivers their answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected AppServer server;

	/** The last request the server replacement answered. */
	protected Map<String, String> lastRequest() {
		List<Map<String, String>> requests = server.requests();
		// This throws if the server replacement has answered no request yet.
		return requests.get(requests.size() - 1);
	}

	@Before
	public void startServer() throws Exception {
		server = AppServer.start("stubs/data/server.json");
		// AsyncTasks run on the calling thread, so each request is answered before its call
		// returns. What they post to the main looper waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The list is static and cleared after every test, so each test ends only the screens it
	 * opened.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Ends every screen the test opened, as leaving the app would, then the server. */
	@After
	public void stopServer() {
		for (ActivityController<?> controller : started) {
			try {
				// A screen that finished itself may refuse pause, stop or destroy. The exception
				// is ignored so the other screens still end and the server still stops.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended by the screen itself
			}
		}
		started.clear();
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start and resume to visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		started.add(controller);
		T activity = controller.get();
		// idle() delivers the answers to requests the screen made while opening.
		idle();
		return activity;
	}

	/** Opens the screen that from started last, which must be expected. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the started intent, so each start can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Leaving the screen and coming back to it. */
	protected static void resume(Activity activity) {
		Instrumentation instrumentation = new Instrumentation();
		// Only pause and resume run here; stop and restart do not.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * There is no idle() here; the next click reads the typed text.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Drags a pull-to-refresh view by dy as a finger would and lets go: down refreshes, up pages. */
	protected static void pull(View view, int dy) {
		// PullToRefreshView reads raw Y. Raw Y stays as given here even after the event is offset
		// for the children.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// There are four steps of dy/4, each over the view's 10 px threshold once dy is 40 or
		// more. The first step decides the pull and the later ones drag it.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
		idle();
	}

	/** Scrolls list to its end (up) or top and pulls its pull-to-refresh parent further that way. */
	protected static void pull(ListView list, boolean up) {
		// setSelection brings the end or top row into view, so the pull sees the list at that
		// edge.
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle();
		// The list's parent is expected to be the pull-to-refresh view; 600 px is the drag.
		pull((View) list.getParent(), up ? -600 : 600);
	}

	/** Pulls list as pull(list, up) does with the connection down, then brings the server back. */
	protected void pullOffline(ListView list, boolean up) {
		// With the proxy port at 1 the app's requests can't connect, so this pull fails.
		// useAsProxy restores the route to the server replacement.
		System.setProperty("http.proxyPort", "1");
		pull(list, up);
		server.useAsProxy();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in from the app's start as the given user and returns the home screen. */
	protected static HomeActivity login(String user, String password) {
		// firstin false makes the loading screen go on to the login screen.
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "firstin", Boolean.FALSE);
		Activity login = next(start(LoadingActivity.class), LoginActivity.class);
		type(login, R.id.et_user, user);
		type(login, R.id.et_pwd, password);
		// click() idles, so the login answer has arrived before next() reads the started screen.
		click(login, R.id.tv_login);
		return next(login, HomeActivity.class);
	}
}
