package com.artifex.mupdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.taisi.net.DownFileTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Stand-in for the outside MuPDF viewer (com.artifex.mupdf), which no registry here serves. Started with
 * {url, title} under "data", it runs the app's own DownFileTask on the url (saved under the url's last
 * name), which calls onSuccess with the downloaded file's path, or finish() on failure. It renders no
 * pages: it shows the title and, in place of the pages, the downloaded file's text.
 */
public class MuPDFActivity extends Activity {
	private TextView tv_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setTextSize(18);
		tv_title.setText(data.get("title"));
		page.addView(tv_title);
		ScrollView scroll = new ScrollView(this);
		tv_file = new TextView(this);
		scroll.addView(tv_file);
		page.addView(scroll);
		setContentView(page);
		String url = data.get("url");
		new DownFileTask(this).execute(url, url.substring(url.lastIndexOf('/') + 1));
	}

	/** Called by DownFileTask with the downloaded file's path. */
	public void onSuccess(String path) {
		try {
			tv_file.setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			finish();
		}
	}
}
