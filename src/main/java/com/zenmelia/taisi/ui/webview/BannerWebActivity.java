/*
 * Shows a banner that arrives whole in the launching intent: title, author and formatted publish
 * time in native views, its HTML body in a WebView, and, when its show status is "1", an HTML
 * footer in a TextView. getData stores the banner in bObj, and findView and refreshView then read
 * it, so getData has to run before both. The footer is parsed on an AsyncTask because its
 * ImageGetter downloads each image over the network, and only the finished Spanned reaches the UI
 * thread.
 */
package com.zenmelia.taisi.ui.webview;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.BannerObj;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.util.CommonUtils;

import java.io.InputStream;
import java.net.URL;

public class BannerWebActivity extends BaseInteractActivity {

    private BannerObj bObj;

    private ImageView iv_bannerimg;
    private TextView tv_name;
    private TextView tv_date;
    private WebView wv_content;
    private TextView tv_footer;
    private View v_id;

    public BannerWebActivity() {
        super(R.layout.act_bannerwebview);
    }

    /**
     * Left empty because this screen sends no request; all its data comes in the intent.
     */
    @Override
    public void onSuccess(BaseModel res) {

    }


    @Override
    protected void getData() {
        bObj = (BannerObj) getIntent().getSerializableExtra("data");

    }

    @Override
    protected void findView() {
        tv_title.setText(bObj.getTitle());
        iv_bannerimg = (ImageView) findViewById(R.id.iv_bannerimg);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        wv_content = (WebView) findViewById(R.id.wv_content);

        // Wide viewport with overview mode fits the page to the screen width, and the zoom
        // settings let the user zoom in.
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);

        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_content.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser app.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.requestFocus();
        v_id = findViewById(R.id.v_id);
        tv_footer = (TextView) findViewById(R.id.tv_footer);

    }

    @Override
    protected void refreshView() {
        tv_name.setText(bObj.getAuthor());
        // With no publish time, the date view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(bObj.getPublishTime())) {
            tv_date.setText(CommonUtils.getStrDate(bObj.getPublishTime(), CommonUtils.YYYYMMDDHHMM));
        }
        // The page wrapper sets UTF-8 and a device-width viewport, and the base URL makes relative
        // links and image paths in the content resolve against that host.
        wv_content.loadDataWithBaseURL("http://app.example/",
                "<!DOCTYPE html><html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=yes' /></head><body>" + bObj.getContent() + "</body></html>",
                "text/html", "UTF-8", null);
        // Only the exact string "1" shows the footer block; null or any other value hides it with
        // GONE, so it takes no space.
        if ("1".equals((bObj.getShowStatus()))) {
            v_id.setVisibility(View.VISIBLE);
            System.out.println("信息：" + bObj.getFooter());
            getHtmlData(bObj.getFooter(), tv_footer);
        } else {
            v_id.setVisibility(View.GONE);
        }

    }

    private void getHtmlData(final String html, final TextView textView) {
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
                            // Each img source is joined to the fixed host prefix as a relative
                            // path; any URL or I/O failure is printed, and the image is dropped by
                            // returning null.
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
                                // The smaller ratio fits both sides and keeps the shape: a 200x600
                                // image with w 400 and h 300 gives min(2.0, 0.5) = 0.5, so its
                                // bounds are 100x300.
                                float scale = Math.min((float) w / drawable.getIntrinsicWidth(),
                                        (float) h / drawable.getIntrinsicHeight());
                                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                                        (int) (drawable.getIntrinsicHeight() * scale));
                            }
                        } else {
                            // Bounds have to be set even at natural size, or the drawable would be
                            // drawn with zero size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                        }
                        return drawable;
                    }
                };
                // fromHtml calls imageGetter synchronously for each img tag while it parses, which
                // is why this runs on the worker thread.
                sp = Html.fromHtml(html, imageGetter, null);

                return "succee";
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    if (result == "succee") {
                        textView.setText(sp);
                    }
                    super.onPostExecute(result);
                }
            }

        }.execute();
    }
}
