/*
 * Loads the latest notice for the signed-in user and shows it as formatted text. getData sends a
 * request tagged 29 with the student id, or the teacher id when no student is stored. onSuccess
 * fills in the title, author and time, renders the HTML body, and renders the footer only when the
 * show status is "1". Each HTML part is parsed in its own background task because its image loader
 * reads pictures over the network.
 */
package com.zenmelia.taisi.ui.signin;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.NoticeObj;
import com.zenmelia.taisi.util.CommonUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;

/*
 * 首页通告
 * */
public class NoticeActivity extends BaseInteractActivity {

	private View v_id;
	private TextView tv_name, tv_date, tv_content, tv_footer;
	private NoticeObj noticeObj;

	public NoticeActivity() {
		super(R.layout.act_bannerwebview);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 29:
			noticeObj = (NoticeObj) res.getObject();
			tv_title.setText(noticeObj.getTitle());
			tv_name.setText(noticeObj.getAuthor());
			if (!TextUtils.isEmpty(noticeObj.getPublishTime())) {
				// The time is formatted only when present, so an empty value leaves the date view
				// unchanged.
				tv_date.setText(CommonUtils.getStrDate(noticeObj.getPublishTime(), CommonUtils.YYYYMMDDHHMM));
			}
			getHtmlData(noticeObj.getContent(), tv_content);
			// For any status other than "1" the footer container v_id is hidden and its text is
			// not loaded.
			if ("1".equals(noticeObj.getShowStatus())) {
				v_id.setVisibility(View.VISIBLE);
				getHtmlData(noticeObj.getFooter(), tv_footer);
			} else {
				v_id.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void getData() {
		findLatestNotice();
	}

	@Override
	protected void findView() {
		tv_left.setText("关闭");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_footer = (TextView) findViewById(R.id.tv_footer);
		v_id = findViewById(R.id.v_id);
	}

	@Override
	protected void refreshView() {

	}

	/*
	 * 查找最新的公告
	 */
	private void findLatestNotice() {
		Type t = new TypeToken<BaseModel<NoticeObj>>() {
		}.getType();
		BaseAsyncTask<NoticeObj> task = new BaseAsyncTask<NoticeObj>(this, t, 29, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (getStuObj() != null) {
			datas.put("userId", getStuObj().getStudentId());
		} else {
			// Requires a stored teacher object whenever no student object is stored.
			datas.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(datas);
	}

	/*
	 * 获取html数据
	 */
	private void getHtmlData(final String str, final TextView tv) {
		// The parsed Spanned is kept in a field of the task so that onPostExecute, on the main
		// thread, can hand it to the view.
		AsyncTask<String, String, String> asyns = new AsyncTask<String, String, String>() {
			Spanned sp;

			@Override
			protected String doInBackground(String... params) {
				Html.ImageGetter imgGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							// Each image source in the HTML is resolved against a fixed server
							// root and fetched on this background thread; any failure makes that
							// image absent instead of stopping the parse.
							url = new URL("http://app.school-portal.example/" + source);
							InputStream in = url.openStream();
							drawable = Drawable.createFromStream(in, "");
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						// A picture that cannot be decoded gives no drawable.
						if (drawable == null) {
							return null;
						}
						// Images that fit within w by h keep their own size. When scaling by w
						// over the width gives zero, a fixed 400 by 300 box is used; otherwise
						// both sides are multiplied by that factor.
						if (drawable.getIntrinsicWidth() <= w && drawable.getIntrinsicHeight() <= h) {
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						} else if ((w / drawable.getIntrinsicWidth()) * drawable.getIntrinsicWidth() == 0) {
							drawable.setBounds(0, 0, 400, 300);
						} else {
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * (w / drawable.getIntrinsicWidth()),
									drawable.getIntrinsicHeight() * (w / drawable.getIntrinsicWidth()));
						}
						return drawable;
					}
				};
				sp = Html.fromHtml(str, imgGetter, null);
				return "succee";
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					if (result == "succee") {
						tv.setText(sp);
					}
					super.onPostExecute(result);
				}
			}
		};
		asyns.execute();

	}

}
