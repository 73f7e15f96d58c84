/*
 * Exercises the share screens: the platform chooser, the message and invite editors, the friend
 * list used for @-mentions, and the account binding switches. Shares are checked on the Platform
 * objects from ShareSDK.getPlatform, whose getShared, setFriends and authorize calls these tests
 * use to prime and inspect sharing. A share screen receives a ShareObj under the "data" extra,
 * built by withShare. A finished share is read back as the last ShareParams of its platform, along
 * with the single notification it posts. One test sorts FriendObj lists directly with
 * PinyinComparator.
 */
package com.zenmelia.taisi.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.taisi.AppTestBase;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.FriendObj;
import com.zenmelia.taisi.obj.ShareObj;
import com.zenmelia.taisi.util.PinyinComparator;
import com.zenmelia.taisi.widget.AlphaListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestBase {

	@Test
	public void eachButtonOpensTheShareScreenForItsPlatform() {
		// The two arrays are parallel: button i must open the share screen for platform name i.
		int[] buttons = { R.id.btn_sina, R.id.btn_tencent, R.id.btn_wechant, R.id.btn_wechatmoments,
				R.id.btn_qzone, R.id.btn_qq, R.id.btn_shortMsg, R.id.btn_email };
		String[] names = { SinaWeibo.NAME, TencentWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QZone.NAME,
				QQ.NAME, ShortMessage.NAME, Email.NAME };
		for (int i = 0; i < buttons.length; i++) {
			// A new chooser is started for each button because a tap finishes it. The content
			// "课程分享" must carry through to the message editor unchanged.
			ShareOptionDialog dialog = start(ShareOptionDialog.class, withShare(null, "课程分享"));
			click(dialog, buttons[i]);
			assertTrue(dialog.isFinishing());
			ShareMsgActivity msg = next(dialog, ShareMsgActivity.class);
			ShareObj data = (ShareObj) msg.getIntent().getSerializableExtra("data");
			assertEquals(names[i], data.getPlatName());
			assertEquals("课程分享", text(msg, R.id.et_content));
		}
		// Cancel finishes the chooser without starting anything.
		ShareOptionDialog dialog = start(ShareOptionDialog.class, withShare(null, "课程分享"));
		click(dialog, R.id.btn_cancel);
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}

	@Test
	public void editedMessageIsSharedAndTheSuccessNoticeShows() {
		ShareMsgActivity msg = start(ShareMsgActivity.class, withShare(SinaWeibo.NAME, "课程分享"));
		assertEquals("分享", text(msg, R.id.tv_title));
		// Leading and trailing spaces are trimmed before sharing, and one notification reports
		// success.
		type(msg, R.id.et_content, "  好课推荐  ");
		click(msg, R.id.tv_share);
		assertTrue(msg.isFinishing());
		assertEquals("好课推荐", lastShared(SinaWeibo.NAME));
		assertEquals("分享成功", notice());
	}

	@Test
	public void emptyTextAndAMissingWechatAreRefused() {
		// Text made only of spaces counts as empty and keeps the screen open.
		ShareMsgActivity msg = start(ShareMsgActivity.class, withShare(SinaWeibo.NAME, ""));
		type(msg, R.id.et_content, "   ");
		click(msg, R.id.tv_share);
		assertEquals("分享内容不能为空", toast());
		assertFalse(msg.isFinishing());

		// Wechat is not authorized in this test, unlike in the page-share test below. The share is
		// refused with the client-missing toast, and nothing is recorded as shared.
		msg = start(ShareMsgActivity.class, withShare(Wechat.NAME, "课程分享"));
		click(msg, R.id.tv_share);
		assertEquals("微信客户端未安装或版本过低", toast());
		assertFalse(msg.isFinishing());
		assertTrue(platform(Wechat.NAME).getShared().isEmpty());
	}

	@Test
	public void sinaFriendsAreSortedByLetterSearchedAndMentioned() {
		List<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();
		String[] names = { "王五", "李四", "9号", "张三", "anna", "阿明" };
		// There are 33 friends: the first six carry the named entries and the rest are "路人" plus
		// their index.
		for (int i = 0; i < 33; i++) {
			HashMap<String, Object> f = new HashMap<String, Object>();
			f.put("id", i);
			f.put("name", i < names.length ? names[i] : "路人" + i);
			f.put("profile_image_url", "");
			friends.add(f);
		}
		platform(SinaWeibo.NAME).setFriends(friends);
		FriendsListActivity list = start(FriendsListActivity.class, new Intent().putExtra("data", SinaWeibo.NAME));
		ListView lv = ((AlphaListView) list.findViewById(R.id.lv_friends)).getListView();
		assertEquals(33, lv.getAdapter().getCount());
		// Section letters come from pinyin, with anna and 阿明 under A and the "路人" entries under L.
		// The digit-led "9号" goes under "#", which sorts last, so it sits at position 32.
		assertArrayEquals(new Object[] { "A", "L", "W", "Z", "#" }, ((SectionIndexer) lv.getAdapter()).getSections());
		assertEquals("9号", text(lv.getAdapter().getView(32, null, lv), R.id.tv_name));
		// Child 2 of the AlphaListView is the letter bar. Pressing one pixel above its bottom
		// picks the last letter, "#", which scrolls the list until position 32 is in view.
		View bar = ((AlphaListView) list.findViewById(R.id.lv_friends)).getChildAt(2);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 25, bar.getHeight() - 1, 0));
		idle();
		assertEquals(32, lv.getLastVisiblePosition());

		// Searching for "张" leaves one friend. Picking it finishes the list with RESULT_OK and the
		// mention text "@张三".
		type(list, R.id.et_search, "张");
		click(list, R.id.iv_search);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("@张三", shadowOf(list).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void tencentFriendsAreMentionedByTheirAccountName() {
		List<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 31; i++) {
			HashMap<String, Object> f = new HashMap<String, Object>();
			f.put("openid", "o" + i);
			f.put("nick", i == 30 ? "小红" : "路人" + i);
			f.put("name", "account" + i);
			f.put("head", "");
			friends.add(f);
		}
		platform(TencentWeibo.NAME).setFriends(friends);
		FriendsListActivity list = start(FriendsListActivity.class, new Intent().putExtra("data", TencentWeibo.NAME));
		ListView lv = ((AlphaListView) list.findViewById(R.id.lv_friends)).getListView();
		assertEquals(31, lv.getAdapter().getCount());
		assertEquals("小红", text(lv.getAdapter().getView(30, null, lv), R.id.tv_name));
		lv.performItemClick(null, 30, 30);
		assertEquals("@account30", shadowOf(list).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void inviteTextWithTheMentionedFriendIsShared() {
		HashMap<String, Object> friend = new HashMap<String, Object>();
		friend.put("id", 7);
		friend.put("name", "张三");
		friend.put("profile_image_url", "");
		List<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();
		friends.add(friend);
		platform(SinaWeibo.NAME).setFriends(friends);

		// The invite screen fills in its own text. The test keeps that text so it can check that
		// the picked mention is appended to the end.
		InviteFriendActivity invite = start(InviteFriendActivity.class, withShare(SinaWeibo.NAME, null));
		assertEquals("分享到新浪微博", text(invite, R.id.tv_title));
		String inviteText = text(invite, R.id.et_content);
		click(invite, R.id.tv_at);
		// The request intent is captured before next() consumes the started activity. It is needed
		// to hand the list's result back through receiveResult.
		Intent asked = shadowOf(invite).peekNextStartedActivityForResult().intent;
		FriendsListActivity list = next(invite, FriendsListActivity.class);
		((AlphaListView) list.findViewById(R.id.lv_friends)).getListView().performItemClick(null, 0, 0);
		shadowOf(invite).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		click(invite, R.id.iv_right);
		assertTrue(invite.isFinishing());
		assertEquals(inviteText + "@张三", lastShared(SinaWeibo.NAME));
		assertEquals("分享成功", notice());
	}

	@Test
	public void onlyWeiboInvitesMentionFriends() {
		// QZone lands on the Tencent Weibo title. Mentioning friends is refused for it, and no
		// list opens.
		InviteFriendActivity invite = start(InviteFriendActivity.class, withShare(QZone.NAME, null));
		assertEquals("分享到腾讯微博", text(invite, R.id.tv_title));
		click(invite, R.id.tv_at);
		assertEquals("只有腾讯微博和新浪微博可以@好友", toast());
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void friendListEndsAtAPageWithNoNewFriendAndAtAFailedRequest() {
		// Both "张三" entries get the same id from name.hashCode(), so the list shows 2 friends, not
		// 3. The loading dialog is closed once the list is built.
		List<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();
		for (String name : new String[] { "张三", "张三", "李四" }) {
			HashMap<String, Object> f = new HashMap<String, Object>();
			f.put("id", name.hashCode());
			f.put("name", name);
			f.put("profile_image_url", "");
			friends.add(f);
		}
		platform(SinaWeibo.NAME).setFriends(friends);
		FriendsListActivity list = start(FriendsListActivity.class, new Intent().putExtra("data", SinaWeibo.NAME));
		assertEquals(2, ((AlphaListView) list.findViewById(R.id.lv_friends)).getListView().getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// No friends were handed to Tencent Weibo, so its friend list request fails.
		start(FriendsListActivity.class, new Intent().putExtra("data", TencentWeibo.NAME));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wechatPageSharesCarryTheirLinkAndPictureAndGifsTheirPicture() {
		// Both WeChat platforms are authorized first so their shares are accepted.
		platform(Wechat.NAME).authorize();
		platform(WechatMoments.NAME).authorize();
		ShareObj data = new ShareObj();
		data.setPlatName(Wechat.NAME);
		data.setContent("课程分享");
		data.setImageUrl("http://img.example/upload/placeholder.png");
		data.setUrl("http://app.example/course/602");
		// A share that has a link goes out as a web page carrying both the picture and the link.
		// That holds for the message editor and for the invite screen.
		click(start(ShareMsgActivity.class, new Intent().putExtra("data", data)), R.id.tv_share);
		assertLastShared(Wechat.NAME, Platform.SHARE_WEBPAGE, data.getImageUrl(), data.getUrl());

		data.setPlatName(WechatMoments.NAME);
		click(start(InviteFriendActivity.class, new Intent().putExtra("data", data)), R.id.iv_right);
		assertLastShared(WechatMoments.NAME, Platform.SHARE_WEBPAGE, data.getImageUrl(), data.getUrl());

		// A .gif picture with no link is sent as SHARE_EMOJI carrying only the picture.
		data.setImageUrl("http://img.example/upload/smile.gif");
		data.setUrl(null);
		click(start(ShareMsgActivity.class, new Intent().putExtra("data", data)), R.id.tv_share);
		assertLastShared(WechatMoments.NAME, Platform.SHARE_EMOJI, data.getImageUrl(), null);
	}

	@Test
	public void eachAccountIsBoundAndUnbound() {
		// A fresh bind screen shows all three switches off. Tapping the Sina and QZone switches
		// binds them.
		BindActivity bind = start(BindActivity.class);
		assertSwitches(bind, false, false, false);
		click(bind, R.id.iv_sina);
		assertEquals("绑定成功", toast());
		click(bind, R.id.iv_qzone);
		assertSwitches(bind, true, false, true);
		assertTrue(platform(QZone.NAME).isValid());

		// A second screen reads the stored bindings, so the two switches are already on. Tapping
		// Sina again unbinds it, and its platform is no longer valid.
		BindActivity again = start(BindActivity.class);
		assertSwitches(again, true, false, true);
		click(again, R.id.iv_sina);
		assertEquals("解除绑定成功", toast());
		assertSwitches(again, false, false, true);
		assertFalse(platform(SinaWeibo.NAME).isValid());
	}

	@Test
	public void sinaAuthorisationPageShowsTheAppTitleBar() {
		// The SDK's page part: its title layout and platform name, then onCreate.
		Activity page = start(Activity.class);
		// The title layout and platform name are set the way the share SDK hands them to its page.
		// onCreate then swaps in the app's title bar, which shows the binding title and whose back
		// button finishes the page.
		LinearLayout titleLayout = new LinearLayout(page);
		titleLayout.addView(new TextView(page));
		page.setContentView(titleLayout);
		ShareAdapter adapter = new ShareAdapter();
		adapter.setTitleLayout(titleLayout);
		adapter.setPlatformName(SinaWeibo.NAME);
		adapter.onCreate();
		assertEquals("绑定新浪微博", text(page, R.id.tv_title));
		click(page, R.id.iv_left);
		assertTrue(page.isFinishing());
	}

	/**
	 * Switch state is read from the resource id the ImageView's drawable was created from, either
	 * the on or the off image.
	 */
	private static void assertSwitches(Activity bind, boolean sina, boolean tencent, boolean qzone) {
		int[] ids = { R.id.iv_sina, R.id.iv_tencent, R.id.iv_qzone };
		boolean[] on = { sina, tencent, qzone };
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = (ImageView) bind.findViewById(ids[i]);
			assertEquals(on[i] ? R.drawable.btn_switch_on : R.drawable.btn_switch_off,
					shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * Checks only the most recent share of the platform; an empty history would throw instead of
	 * failing cleanly.
	 */
	private static void assertLastShared(String name, int shareType, String imageUrl, String url) {
		List<Platform.ShareParams> shared = platform(name).getShared();
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals(shareType, sp.shareType);
		assertEquals(imageUrl, sp.imageUrl);
		assertEquals(url, sp.url);
	}

	private static Intent withShare(String platName, String content) {
		ShareObj data = new ShareObj();
		data.setPlatName(platName);
		data.setContent(content);
		return new Intent().putExtra("data", data);
	}

	private static Platform platform(String name) {
		return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), name);
	}

	private static String lastShared(String name) {
		List<Platform.ShareParams> shared = platform(name).getShared();
		return shared.get(shared.size() - 1).text;
	}

	/** The title of the share notice showing now. */
	private static String notice() {
		// Exactly one notification must be present, so this is used once per test, after a single
		// share.
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		return String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/**
	 * Two friends with an empty letter and one with "Z". Both empty-letter friends sort first and
	 * keep their insertion order, since Collections.sort is stable for items the comparator treats
	 * as equal.
	 */
	@Test
	public void friendsWithoutALetterStayFirstInTheirOrder() {
		List<FriendObj> friends = new ArrayList<FriendObj>();
		for (String name : new String[] { "甲", "乙", "张三" }) {
			FriendObj friend = new FriendObj();
			friend.setName(name);
			friend.setLetter("张三".equals(name) ? "Z" : "");
			friends.add(friend);
		}
		Collections.sort(friends, new PinyinComparator());
		assertEquals("甲", friends.get(0).getName());
		assertEquals("乙", friends.get(1).getName());
		assertEquals("张三", friends.get(2).getName());
	}
}
