/*
 * Shows one message identified by the id, title and flag in the intent's "data" map. getData
 * stores the title before findView puts it in the header, and when flag is "messageobj" it starts
 * a BaseAsyncTask with request code 8. onSuccess handles that code by filling the optional image,
 * the plain-text content and, when show status is "1", an HTML footer parsed on an AsyncTask whose
 * ImageGetter downloads images over the network. onSuccess writes into the views that findView
 * looked up.
 */
package com.zenmelia.taisi.ui.webview;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.MsgObj;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;

public class WebViewActivity extends BaseInteractActivity {

    private String id;
    private String title;
    private String flag;
    private MsgObj msgObj;


    private ImageView iv_bannerimg;
    private TextView tv_content;
    private TextView tv_footer;
    private View v_id;

    public WebViewActivity() {
        super(R.layout.act_webview);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only code 8, the code findMessageById gives its task, is handled; any other code is
        // ignored.
        switch (res.getInfCode()) {
            case 8:
                msgObj = (MsgObj) res.getObject();
                if (!TextUtils.isEmpty(msgObj.getImageUrl())) {
                    iv_bannerimg.setVisibility(View.VISIBLE);
                    // The message's image path is appended to the portal prefix; a message with no
                    // path hides the view with GONE.
                    ImageLoader.getInstance().displayImage("http://app.example/portal/" + msgObj.getImageUrl(), iv_bannerimg);
                } else {
                    iv_bannerimg.setVisibility(View.GONE);
                }
                tv_content.setText(msgObj.getContent());
                if ("1".equals((msgObj.getShowStatus()))) {
                    getHtmlData(msgObj.getFooter());
                    v_id.setVisibility(View.VISIBLE);
                } else {
                    v_id.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void getData() {
        // The map must hold a "flag" entry because equals is called on it; a missing id or title
        // is simply null.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        id = map.get("id");
        title = map.get("title");
        flag = map.get("flag");
        if (flag.equals("messageobj")) {
            findMessageById(id);
        }
    }

    @Override
    protected void findView() {

        tv_title.setText(title);
        iv_bannerimg = (ImageView) findViewById(R.id.iv_bannerimg);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_footer = (TextView) findViewById(R.id.tv_footer);
        v_id = findViewById(R.id.v_id);

    }

    @Override
    protected void refreshView() {

    }

    /**
     * The user id comes from the student object when one exists and otherwise from the teacher
     * object, so one of the two must be set.
     */
    private void findMessageById(String id) {
        // The TypeToken carries the full generic BaseModel<MsgObj> type to the task, which a plain
        // class literal would lose to erasure.
        Type t = new TypeToken<BaseModel<MsgObj>>() {
        }.getType();
        BaseAsyncTask<MsgObj> mt = new BaseAsyncTask<MsgObj>(this, t, 8);
        HashMap<String, String> params = new HashMap<String, String>();
        if (getStuObj() != null) {
            params.put("userId", getStuObj().getStudentId());
        } else {
            params.put("userId", getTeacherObj().getTeacherId());
        }
        params.put("msgId", id);
        mt.execute(params);
    }

    private void getHtmlData(final String html) {
        new AsyncTask<String, String, String>() {
            Spanned sp;

            @Override
            protected String doInBackground(String... params) {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        URL url;
                        try {
                            // Image sources are joined to the fixed host prefix as relative paths;
                            // a failed download is printed and yields null, so that image is
                            // dropped.
                            url = new URL("http://app.example/" + source);
                            InputStream in = url.openStream();
                            drawable = Drawable.createFromStream(in, "");
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        // Data that is no picture gives no drawable: Html then shows its own mark.
                        if (drawable == null) {
                            return null;
                        }
                        if (drawable.getIntrinsicWidth() > w || drawable.getIntrinsicHeight() > h) {
                            if (drawable.getIntrinsicWidth() * (w / drawable.getIntrinsicWidth())
                                    == 0) {
                                drawable.setBounds(0, 0, 400, 300);
                            } else {
                                // The smaller ratio scales both sides alike: a 300x900 image with
                                // w 600 and h 450 gives min(2.0, 0.5) = 0.5, so its bounds are
                                // 150x450.
                                float scale = Math.min((float) w / drawable.getIntrinsicWidth(),
                                        (float) h / drawable.getIntrinsicHeight());
                                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                                        (int) (drawable.getIntrinsicHeight() * scale));
                            }
                        } else {
                            // Small images keep their natural size, and bounds are still needed or
                            // the drawable would be drawn with no size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                        }
                        return drawable;
                    }
                };
                // Html.fromHtml invokes imageGetter for each image tag during parsing, so the
                // downloads run here on the worker thread.
                sp = Html.fromHtml(html, imageGetter, null);

                return "succee";
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    // This matches because doInBackground returns this same string literal, which
                    // Java interns.
                    if (result == "succee") {
                        tv_footer.setText(sp);
                    }
                    super.onPostExecute(result);
                }
            }

        }.execute();
    }
}
