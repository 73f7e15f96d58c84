/*
 * Shows usage-guide HTML from the server in a WebView and picks which page config to ask for by
 * the user's role. getData starts the request, and findPageConfigByType sends type "4" when a
 * student object exists and "3" otherwise. onSuccess loads the content returned under tag 58 into
 * wv_webview, which findView must have set up first. It reuses the act_aboutus layout, so its view
 * ids match the about page.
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

public class GiudeActivity extends BaseInteractActivity {

	private WebView wv_webview;
	private PageconfigObj obj;

	public GiudeActivity() {
		super(R.layout.act_aboutus);
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {
		case 58:
			obj = (PageconfigObj) res.getObject();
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
		// The empty string is overwritten inside findPageConfigByType, so what is passed here
		// never reaches the request.
		findPageConfigByType("");
	}

	// 查询说明设置
	// 学生取4，其他取3
	private void findPageConfigByType(String type) {
		Type t = new TypeToken<BaseModel<PageconfigObj>>() {
		}.getType();
		BaseAsyncTask<PageconfigObj> task = new BaseAsyncTask<PageconfigObj>(
                this, t,
                58, false);

		HashMap<String, String> params = new HashMap<String, String>();

		if (getStuObj() != null) {
			type = "4";
		} else {
			type = "3";
		}
		params.put("type", type);
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("使用指南");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		WebSettings ws = wv_webview.getSettings();
		// Settings go through both ws and getSettings(); both name the same WebSettings object of
		// this WebView, so every call here changes one shared configuration.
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
