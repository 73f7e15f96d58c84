/*
 * Shows one order's details and lets a student pay, cancel, sign in per lesson or confirm
 * completion. onResume reloads the order using orderId from the "data" extra. The reply comes back
 * with code 27, which stores orderObj and then runs initOrderstatus to set buttons by role and
 * status and initData to fill text, amounts, badges and the sign-in history. Cancel replies (28)
 * and sign-in replies (36) show the server message and reload the order. IWXAPI replies arriving
 * through getData or onNewIntent go to onResp, which shows a result dialog for type 5.
 */
package com.zenmelia.taisi.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.SignInAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.OrderObj;
import com.zenmelia.taisi.obj.OsvoListObj;
import com.zenmelia.taisi.util.CommonUtils;
import com.zenmelia.taisi.widget.CustomMeasureHeightListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetatilsActivity extends BaseInteractActivity implements
        View.OnClickListener, IWXAPIEventHandler {

    /**
     * 订单编号
     */
    private TextView tv_orderId;
    /**
     * 订单状态
     */
    private TextView tv_orderStatus;
    /**
     * 订单提交时间
     */
    private TextView tv_createTime;
    /**
     * 课程图片
     */
    private ImageView iv_pic;
    /**
     * 新课标记
     */
    private ImageView iv_new;
    /**
     * 热销
     */
    private ImageView iv_re;
    /**
     * 优惠
     */
    private ImageView iv_hui;
    /**
     * V
     */
    private ImageView iv_v;
    /**
     * 课程名称
     */
    private TextView tv_name;
    /**
     * type
     */
    private TextView tv_type;
    /**
     * 老师姓名
     */
    private TextView tv_teacherName;
    /**
     * 课时
     */
    private TextView tv_courseHours;
    /**
     * 积分及优惠抵用
     */
    private TextView tv_integral;
    /**
     * 优惠抵用
     */
    private TextView tv_jifenAmount;
    /**
     * 共支付*元
     */
    private TextView tv_finalAmount;
    /**
     * 实支付费用
     */
    private TextView tv_amount;
    /**
     * 签到
     */
    private TextView iv_signin;
    /**
     * 签到次数
     */
    private TextView tv_nums;
    /**
     * 签到历史
     */
    private LinearLayout ll_signin;
    /**
     * 签到历史列表
     */
    private CustomMeasureHeightListView lv_sign_in;
    /**
     * 适配器
     */
    private SignInAdapter adapter;
    /**
     * 取消订单
     */
    private TextView tv_cancle;
    /**
     * 支付订单、确认课程
     */
    private TextView tv_verify;
    /**
     * orderId
     */
    private String orderId;
    /**
     * list
     */
    private ArrayList<OsvoListObj> list;
    /**
     * orderObj
     */
    private OrderObj orderObj;
    /**
     * orderStatus
     */
    private String orderStatus;

    public OrderDetatilsActivity() {
        super(R.layout.act_orderdetatils);
    }

    @Override
    protected void getData() {
        // Creates the IWXAPI and passes the starting intent to it, so a reply carried by that
        // intent reaches onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // Expects a HashMap<String, String> under "data"; orderId from it is used by every request
        // this screen makes.
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        orderStatus = map.get("orderStatus");
        orderId = map.get("orderId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the screen reflects payment or confirmation done in
        // SubmitOrdersActivity or VerifyActivity.
        getOrderDetailVo(orderId);
    }

    @Override
    protected void findView() {
        tv_title.setText("订单详情");
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_new = (ImageView) findViewById(R.id.iv_new);
        iv_re = (ImageView) findViewById(R.id.iv_re);
        iv_hui = (ImageView) findViewById(R.id.iv_hui);
        iv_v = (ImageView) findViewById(R.id.iv_v);
        iv_signin = (TextView) findViewById(R.id.iv_signin);
        iv_signin.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
        tv_courseHours = (TextView) findViewById(R.id.tv_courseHours);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_jifenAmount = (TextView) findViewById(R.id.tv_jifenAmount);
        tv_finalAmount = (TextView) findViewById(R.id.tv_finalAmount);
        tv_nums = (TextView) findViewById(R.id.tv_nums);
        ll_signin = (LinearLayout) findViewById(R.id.ll_signin);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        lv_sign_in = (CustomMeasureHeightListView) findViewById(R.id.lv_sign_in);
        // The adapter keeps this list instance; initData refills it in place.
        list = new ArrayList<OsvoListObj>();
        adapter = new SignInAdapter(this, list);
        lv_sign_in.setAdapter(adapter);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_cancle:// 取消订单
                // Only students can reach this, because initOrderstatus removes the listener for
                // teachers; cancleOrder reads getStuObj.
                cancleOrder(orderId);
                break;
            case R.id.tv_verify:// 支付和完成订单
                // Teachers get no action here.
                if (getStuObj() != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The reloaded order's status: "1" (awaiting payment) opens the submit screen
                    // with flag 2; "2" (paid) needs one sign-in per course hour before confirming.
                    if ("1".equals(orderObj.getOrderStatus())) {
                        map.put("flag", 2);
                        map.put("orderObj", orderId);
                        startActivity(SubmitOrdersActivity.class, map);
                    } else if ("2".equals(orderObj.getOrderStatus())) {
                        // Confirmation requires exactly one sign-in per course hour, for example 4
                        // hours and 3 sign-ins gives the toast.
                        if (orderObj.getOsvoList().size() != Integer
                                .parseInt(orderObj.getCourseHours())) {
                            showToast("确认签到前请完成所有签到");
                        } else {
                            map.put("orderId", orderId);
                            startActivity(VerifyActivity.class, map);
                        }
                    }
                }
                break;
            case R.id.iv_signin:// 签到
                // orderObj is null until the detail has loaded.
                if (getStuObj() != null && orderObj != null) {
                    // The fee shown per sign-in is amount divided by course hours, to two
                    // decimals: amount "200" over 4 hours shows 50.00.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String str = "";
                    // Chooses the message text: with 4 hours and 2 sign-ins, 3 > 2 gives the plain
                    // fee text; with 3 sign-ins this is the last lesson, so the text also asks the
                    // student to confirm and review.
                    if (Integer.parseInt(orderObj.getCourseHours()) - 1 > orderObj
                            .getOsvoList().size()) {
                        str = "签到后将支付老师本次教学费用"
                                + df.format(Double.parseDouble(orderObj
                                .getAmount())
                                / Integer
                                .parseInt(orderObj.getCourseHours()))
                                + "元";
                    } else {
                        str = "签到后将支付老师本次教学费用"
                                + df.format(Double.parseDouble(orderObj
                                .getAmount())
                                / Integer
                                .parseInt(orderObj.getCourseHours()))
                                + "元，请确认完成订单并评价老师和课程";
                    }
                    // A sign-in is allowed while sign-ins are at most hours minus 1: with 4 hours,
                    // 3 sign-ins still opens the dialog and 4 shows the "full" toast.
                    if (Integer.parseInt(orderObj.getCourseHours()) - 1 >= orderObj
                            .getOsvoList().size()) {
                        showDialog(str);
                    } else {
                        showToast("签到次数已满");
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 27:
                // Stores orderObj before the two init methods, which both read it; initOrderstatus
                // runs first so initData's content lands on views that already have their
                // visibility set.
                orderObj = (OrderObj) res.getObject();
                initOrderstatus();
                initData();
                break;
            case 28:
                // A cancel or sign-in result: show the server message, then reload so status,
                // buttons and the sign-in list update.
                showToast(res.getMessage());
                getOrderDetailVo(orderId);
                break;
            case 36:
                showToast(res.getMessage());
                getOrderDetailVo(orderId);
                break;
        }
    }

    /**
     * 赋值
     */
    private void initOrderstatus() {
        // Sets role defaults first; the status branches below then override single views for each
        // status.
        if (getTeacherObj() != null) {// 老师
            ll_signin.setVisibility(View.GONE);
            tv_verify.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            // 设置老师端说明不能按钮不可点击
            tv_verify.setOnClickListener(null);
            tv_cancle.setOnClickListener(null);
        } else {
            ll_signin.setVisibility(View.VISIBLE);
            tv_verify.setOnClickListener(this);
            tv_verify.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);
            tv_cancle.setOnClickListener(this);
        }
        // "1" is awaiting payment, "2" paid, "4" cancelled; any other value is shown as completed.
        if ("1".equals(orderObj.getOrderStatus())) {
            tv_orderStatus.setVisibility(View.VISIBLE);
            tv_orderStatus.setText("(待支付)");
            tv_orderStatus.setTextColor(getResources().getColor(R.color.tff4e00));
            if (getTeacherObj() == null) {
                tv_verify.setText("立即支付");
                tv_verify.setVisibility(View.VISIBLE);
                iv_signin.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);
            } else {
                tv_cancle.setVisibility(View.GONE);
                iv_signin.setVisibility(View.GONE);
            }
            ll_signin.setVisibility(View.GONE);
        } else if ("2".equals(orderObj.getOrderStatus())) {
            tv_orderStatus.setVisibility(View.VISIBLE);
            tv_orderStatus.setText("(已支付)");
            tv_orderStatus.setTextColor(getResources().getColor(R.color.tc6c6c6));
            tv_cancle.setVisibility(View.GONE);
            if (getTeacherObj() == null) {
                tv_verify.setText("确认完成");
                tv_verify.setVisibility(View.VISIBLE);
                iv_signin.setVisibility(View.VISIBLE);
            } else {
                iv_signin.setVisibility(View.GONE);
            }
            ll_signin.setVisibility(View.VISIBLE);
        } else if ("4".equals(orderObj.getOrderStatus())) {
            tv_orderStatus.setVisibility(View.VISIBLE);
            tv_orderStatus.setText("(已取消)");
            tv_verify.setVisibility(View.GONE);
            ll_signin.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
        } else {
            // Any status other than 1, 2 or 4 lands here.
            tv_orderStatus.setVisibility(View.VISIBLE);
            tv_orderStatus.setText("(已完成)");
            tv_verify.setVisibility(View.GONE);
            ll_signin.setVisibility(View.VISIBLE);
            iv_signin.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // df gives two decimals for the final amount; df1 rounds to a whole number for the other
        // amounts.
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormat df1 = new DecimalFormat("#0");
        tv_orderId.setText(orderObj.getOrderId());
        tv_createTime.setText(CommonUtils.getStrDate(orderObj.getCreateTime(),
                CommonUtils.YYYYMMDDHHMM));
        tv_name.setText(orderObj.getCourseName());
        // Type codes 1, 2 and 3 map to trial, course and consultation; any other value leaves the
        // previous text.
        if ("1".equals(orderObj.getType())) {
            tv_type.setText("体验");
        } else if ("2".equals(orderObj.getType())) {
            tv_type.setText("课程");
        } else if ("3".equals(orderObj.getType())) {
            tv_type.setText("咨询");
        }
        tv_teacherName.setText(orderObj.getTeacherName());
        tv_courseHours.setText(orderObj.getCourseHours());
        // A relative image path is appended to the static base URL; an empty path shows the
        // default course image.
        if (!TextUtils.isEmpty(orderObj.getImageUrl())) {
            displayImage(iv_pic, "http://app.example/static/" + orderObj.getImageUrl());
        } else {
            iv_pic.setImageResource(R.drawable.def_couse);
        }
        // Without a points discount, the original price equals the final amount and the discount
        // shows as zero.
        if (TextUtils.isEmpty(orderObj.getJifenAmount())) {
            tv_amount.setText(df1.format(Double.valueOf(orderObj
                    .getFinalAmount())));
            tv_integral.setText("0积分抵用");
            tv_jifenAmount.setText("￥0");
        } else {
            // The original price is the points discount plus the final amount, rounded: 3 + 97
            // shows 100.
            tv_amount.setText(df1.format(Double.valueOf(orderObj
                    .getJifenAmount()) + Double.valueOf(orderObj.getFinalAmount())));

            tv_jifenAmount.setText("￥"
                    + df1.format(Double.valueOf(orderObj.getJifenAmount())));
            // The points used are the rounded discount times 50, for example a discount of 3 shows
            // 150 points.
            tv_integral.setText(String.valueOf(Integer.valueOf(
                    df1.format(Double.valueOf(orderObj.getJifenAmount())))
                            * 50)
                    + "积分抵用");
        }
        tv_finalAmount.setText(df.format(Double.valueOf(orderObj
                .getFinalAmount())));
        // Each badge is shown only when its field is exactly "1"; null or any other value hides
        // it.
        if ("1".equals(orderObj.getIsNew())) {
            iv_new.setVisibility(View.VISIBLE);
        } else {
            iv_new.setVisibility(View.GONE);
        }
        if ("1".equals(orderObj.getIshot())) {
            iv_re.setVisibility(View.VISIBLE);
        } else {
            iv_re.setVisibility(View.GONE);
        }
        if ("1".equals(orderObj.getIspreferential())) {
            iv_hui.setVisibility(View.VISIBLE);
        } else {
            iv_hui.setVisibility(View.GONE);
        }
        if ("1".equals(orderObj.getAuditStatus())) {
            iv_v.setVisibility(View.VISIBLE);
        } else {
            iv_v.setVisibility(View.GONE);
        }
        // The count label and the history list both come from getOsvoList, the same list used for
        // the sign-in limits in onClick.
        tv_nums.setText("(共签到" + orderObj.getOsvoList().size() + "次)");
        list.clear();
        list.addAll(orderObj.getOsvoList());
        adapter.notifyDataSetChanged();

    }

    /**
     * 查询我的订单详情
     *
     * @param orderId
     */
    private void getOrderDetailVo(String orderId) {
        // The reply comes back with code 27 and is parsed as BaseModel<OrderObj>.
        Type t = new TypeToken<BaseModel<OrderObj>>() {
        }.getType();
        BaseAsyncTask<OrderObj> task = new BaseAsyncTask<OrderObj>(this, t,
                27, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        task.execute(params);
    }

    /**
     * 取消订单
     *
     * @param orderid
     */
    private void cancleOrder(String orderid) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                28, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the student's id with the order; the reply comes back with code 28.
        params.put("studentId", getStuObj().getStudentId());
        params.put("orderId", orderid);
        task.execute(params);
    }

    /**
     * 签到
     *
     * @param orderId
     */
    private void signInOrder(String orderId) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                36, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // The reply comes back with code 36; onSuccess then reloads, which updates the sign-in
        // count used for the next limit check.
        params.put("studentId", getStuObj().getStudentId());
        task.execute(params);
    }

    /**
     * 弹出dialog
     */
    private void showDialog(String str) {
        // Cancel only closes the dialog; the neutral "确定" button is what sends the sign-in.
        new AlertDialog.Builder(this)
                .setMessage(str)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setNeutralButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Uses the orderId field, not an argument.
                                signInOrder(orderId);
                            }
                        }).show();

    }

    // ===========================微信支付===================================
    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this one, then passes it to the
        // IWXAPI, which may call onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is logged for every response type, not only type 5.
        Log.v("231", "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付回调
        if (resp.getType() == 5) {
            // The dialog only reports the result; it does not reload the order.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            // Fills the pay_result_callback_msg string with errStr followed by ";code=" and
            // errCode.
            builder.setMessage(getString(R.string.pay_result_callback_msg,
                    resp.errStr + ";code=" + String.valueOf(resp.errCode)));
            builder.show();
        }
    }
}
