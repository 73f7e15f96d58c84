/*
 * Fetches a page's HTML from the server and shows it in a WebView. getData asks for page config
 * type "2" through a BaseAsyncTask tagged 58. When a reply with that tag reaches onSuccess, it
 * wraps the returned content in a small HTML document and loads it. findView must set up
 * wv_webview before the reply arrives, since onSuccess writes to it directly.
 */
package com.zenmelia.taisi.ui.more;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.PageconfigObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AboutUsActivity extends BaseInteractActivity {

	private WebView wv_webview;
	private PageconfigObj obj;

	public AboutUsActivity() {
		super(R.layout.act_aboutus);
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {
		case 58:
			// The cast holds because the task tagged 58 was built with a TypeToken for
			// BaseModel<PageconfigObj>.
			obj = (PageconfigObj) res.getObject();
			// The content is only a body fragment, so it is given a UTF-8 charset and a viewport
			// that starts at half scale; relative links inside it resolve against the base URL.
			wv_webview.loadDataWithBaseURL("http://app.example/","<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
					"<meta name='viewport' content='width=device-width, initial-scale=0.5, " +
					"minimum-scale=0.5, maximum-scale=1.0, user-scalable=yes' /></head><body>" +
					obj.getContent() +
					"</body></html>","text/html", "UTF-8",null);
			break;
		}
	}

	@Override
	protected void getData() {
		findPageConfigByType("2");
	}

	// 查询页面配置
	private void findPageConfigByType(String type) {
		Type t = new TypeToken<BaseModel<PageconfigObj>>() {
		}.getType();
		BaseAsyncTask<PageconfigObj> task = new BaseAsyncTask<PageconfigObj>(
                this, t,
                58, false);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("关于我们");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		WebSettings ws = wv_webview.getSettings();
		wv_webview.getSettings().setJavaScriptEnabled(true);

		// 设置webview推荐使用的窗口
		wv_webview.getSettings().setUseWideViewPort(true);

		// 设置支持缩放
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);

		// 设置自适应屏幕，两者合用
		wv_webview.getSettings().setLoadWithOverviewMode(true);
		wv_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_webview.setWebChromeClient(new WebChromeClient());
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.requestFocus();

	}

	@Override
	protected void refreshView() {

	}

}
