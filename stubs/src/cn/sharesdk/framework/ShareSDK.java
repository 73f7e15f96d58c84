package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the outside social share SDK (cn.sharesdk), which no registry here serves. It sends
 * nothing anywhere: each application gets one Platform per name, kept in memory, whose calls answer
 * through its PlatformActionListener (see Platform).
 */
public class ShareSDK {
	private static final Map<Context, Map<String, Platform>> platforms = new WeakHashMap<Context, Map<String, Platform>>();

	/** Nothing to set up: the stand-in has no keys and no server. */
	public static void initSDK(Context context) {
	}

	/** The application's platform of that name (one of the platforms' NAME), or null. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Context app = context.getApplicationContext();
		Map<String, Platform> byName = platforms.get(app);
		if (byName == null) {
			byName = new HashMap<String, Platform>();
			platforms.put(app, byName);
		}
		if (!byName.containsKey(name)) {
			byName.put(name, create(name));
		}
		return byName.get(name);
	}

	private static Platform create(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage();
		} else if (Email.NAME.equals(name)) {
			return new Email();
		}
		return null;
	}

	/** The SDK's usage statistics go to its maker's server; the stand-in sends nothing. */
	public static void logDemoEvent(int event, Platform platform) {
	}
}
