/*
 * Shows the platform agreement text in a web view. getData requests page configuration of type "5"
 * under tag 58. onSuccess wraps the returned content in a full HTML page and loads it.
 */
package com.zenmelia.taisi.ui.signin;

import android.webkit.WebChromeClient;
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

public class PlatformProtocolActivity extends BaseInteractActivity {
	private WebView wv_webview;

	/**
	 * Latest page configuration returned for tag 58; only its content is used.
	 */
	private PageconfigObj obj;

	public PlatformProtocolActivity() {
		super(R.layout.act_aboutus);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 58:
			obj = (PageconfigObj) res.getObject();
			// The base URL lets relative links and images in the content resolve against the
			// server, and the viewport starts at half scale with user zoom allowed.
			wv_webview.loadDataWithBaseURL("http://app.school-portal.example/", "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>"
									+ "<meta name='viewport' content='width=device-width, initial-scale=0.5, minimum-scale=0.5, maximum-scale=1.0, user-scalable=yes' /></head><body>"
									+ obj.getContent() + "</body></html>",
							"text/html", "utf-8", null);
			break;

		}
	}

	@Override
	protected void getData() {
		findPageConfigByType("5");
	}

	/*
	 * 按类型查询页面配置
	 */
	private void findPageConfigByType(String type) {
		Type t = new TypeToken<BaseModel<PageconfigObj>>() {
		}.getType();
		BaseAsyncTask<PageconfigObj> task = new BaseAsyncTask<PageconfigObj>(this, t,
				58, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("平台协议");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		// Wide viewport combined with overview mode fits the page to the screen width, and the
		// zoom settings let the user enlarge it.
		wv_webview.getSettings().setUseWideViewPort(true);
		wv_webview.getSettings().setSupportZoom(true);
		wv_webview.getSettings().setBuiltInZoomControls(true);
		wv_webview.getSettings().setLoadWithOverviewMode(true);
		wv_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_webview.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// another app.
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.requestFocus();
	}

	@Override
	protected void refreshView() {

	}
}
