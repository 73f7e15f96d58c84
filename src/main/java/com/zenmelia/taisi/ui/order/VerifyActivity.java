/*
 * Lets a student score a finished order on ten star bars and submit the scores. Tapping tv_verify
 * opens a confirm dialog, and its confirm button calls completeOrder. completeOrder checks the
 * bars in a fixed order and shows a toast for the first one left at zero; otherwise it posts all
 * ten scores, the orderId and the student id through BaseAsyncTask under request code 30.
 * onSuccess matches code 30, shows a toast and closes the screen.
 */
package com.zenmelia.taisi.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

public class VerifyActivity extends BaseInteractActivity implements View.OnClickListener {

    private TextView tv_verify;
    /**
     * Set once in getData from the launching intent. The dialog's confirm button passes it to
     * completeOrder.
     */
    private String orderId;

    /**
     * The ten bars map one to one, in this order, onto the ten request fields built in
     * completeOrder and the ten checks made before sending.
     */
    private RatingBar rb_ratingBar1;
    private RatingBar rb_ratingBar2;
    private RatingBar rb_ratingBar3;
    private RatingBar rb_ratingBar4;
    private RatingBar rb_ratingBar5;
    private RatingBar rb_ratingBar6;
    private RatingBar rb_ratingBar7;
    private RatingBar rb_ratingBar8;
    private RatingBar rb_ratingBar9;
    private RatingBar rb_ratingBar10;

    public VerifyActivity() {
        super(R.layout.act_verify);
    }

    @Override
    public void onClick(View v) {
        // findView registers this listener on tv_verify only, so any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_verify:
                showDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // 30 is the request code given to BaseAsyncTask in completeOrder. Replies under any other
        // code are ignored here.
        switch (res.getInfCode()) {
            case 30:
                showToast("订单确认完成");
                finish();
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        // The launching intent must carry a HashMap<String, String> under "data". If the extra is
        // absent, map is null and map.get throws a NullPointerException. The cast is unchecked, so
        // a map of another type fails only when a value is read.
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        orderId = map.get("orderId");
    }

    @Override
    protected void findView() {
        tv_title.setText("确认完成");
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_verify.setOnClickListener(this);
        rb_ratingBar1 = (RatingBar) findViewById(R.id.rb_ratingBar1);
        rb_ratingBar2 = (RatingBar) findViewById(R.id.rb_ratingBar2);
        rb_ratingBar3 = (RatingBar) findViewById(R.id.rb_ratingBar3);
        rb_ratingBar4 = (RatingBar) findViewById(R.id.rb_ratingBar4);
        rb_ratingBar5 = (RatingBar) findViewById(R.id.rb_ratingBar5);
        rb_ratingBar6 = (RatingBar) findViewById(R.id.rb_ratingBar6);
        rb_ratingBar7 = (RatingBar) findViewById(R.id.rb_ratingBar7);
        rb_ratingBar8 = (RatingBar) findViewById(R.id.rb_ratingBar8);
        rb_ratingBar9 = (RatingBar) findViewById(R.id.rb_ratingBar9);
        rb_ratingBar10 = (RatingBar) findViewById(R.id.rb_ratingBar10);
    }

    @Override
    protected void refreshView() {

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void completeOrder(String orderId) {

        // Only the first bar with no stars gets a toast, and nothing is sent. The user has to
        // confirm again after fixing it.
        if (rb_ratingBar1.getRating() <= 0) {
            showToast("请评价课程创新性!");
        } else if (rb_ratingBar2.getRating() <= 0) {
            showToast("请评价课程针对性!");
        } else if (rb_ratingBar3.getRating() <= 0) {
            showToast("请评价课程内容全面度!");
        } else if (rb_ratingBar4.getRating() <= 0) {
            showToast("请评价课程教材质量!");
        } else if (rb_ratingBar5.getRating() <= 0) {
            showToast("请评价课程效果!");
        } else if (rb_ratingBar6.getRating() <= 0) {
            showToast("请评价专业水平!");
        } else if (rb_ratingBar7.getRating() <= 0) {
            showToast("请评价教学技巧!");
        } else if (rb_ratingBar8.getRating() <= 0) {
            showToast("请评价教学态度!");
        } else if (rb_ratingBar9.getRating() <= 0) {
            showToast("请评价教学方式!");
        } else if (rb_ratingBar10.getRating() <= 0) {
            showToast("请评价成绩提升!");
        } else {
            // The anonymous TypeToken subclass keeps the generic type BaseModel<Object>, which
            // erasure would otherwise drop, so the reply can be parsed into that type.
            Type type = new TypeToken<BaseModel<Object>>() {
            }.getType();
            // Code 30 comes back to onSuccess and selects the finish branch there.
            BaseAsyncTask<Object> bt = new BaseAsyncTask<Object>(this, type, 30, false);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId);
            map.put("studentId", getStuObj().getStudentId());
            // The cast truncates the float rating. For example, a bar at 3.5 stars is sent as "3",
            // so half stars are lost.
            map.put("courseCX", String.valueOf((int) rb_ratingBar1.getRating()));
            map.put("courseZD", String.valueOf((int) rb_ratingBar2.getRating()));
            map.put("courseNR", String.valueOf((int) rb_ratingBar3.getRating()));
            map.put("courseJC", String.valueOf((int) rb_ratingBar4.getRating()));
            map.put("courseXG", String.valueOf((int) rb_ratingBar5.getRating()));
            map.put("teacherZY", String.valueOf((int) rb_ratingBar6.getRating()));
            map.put("teacherJX", String.valueOf((int) rb_ratingBar7.getRating()));
            map.put("teacherTD", String.valueOf((int) rb_ratingBar8.getRating()));
            map.put("teacherFS", String.valueOf((int) rb_ratingBar9.getRating()));
            map.put("teacherCJ", String.valueOf((int) rb_ratingBar10.getRating()));
            bt.execute(map);
        }
    }

    private void showDialog() {
        // The negative button only dismisses the dialog. The confirm action sits on the neutral
        // button, and any unrated-bar toast appears after the dialog has closed.
        new AlertDialog.Builder(this).setMessage("确认完成订单?")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        completeOrder(orderId);
                    }
                }).show();
    }

}
