/*
 * getData sets up the WeChat API and reads flag with catObj or orderId from the "data" map;
 * refreshView then shows the course and asks for the student's points (flag 1) or loads the order
 * (flag 2). Each server answer arrives in onSuccess by its request code: 24 points, 25 created
 * order, 27 order detail, 34 pay order. Tapping tv_payment checks the points against the balance
 * and the price before opening the pay popup. tv_wxpay creates the order first while orderId is
 * null, and that answer goes straight on to the pay request.
 */
package com.zenmelia.taisi.ui.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CourseAndTeacherObj;
import com.zenmelia.taisi.obj.OrderObj;
import com.zenmelia.taisi.wxpay.Constants;
import com.zenmelia.taisi.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Submits and pays an order. Flag 1 (the course page's buy button, with catObj) creates the
 * order, spending points at 50 to 1 yuan; flag 2 (with orderObj, the id of an order awaiting
 * payment) pays that order. Paying asks the server for the WeChat pay order and sends the pay
 * request; the answer comes back through IWXAPIEventHandler.
 */
public class SubmitOrdersActivity extends BaseInteractActivity implements View.OnClickListener,
		IWXAPIEventHandler {
	private ImageView iv_pic, iv_new, iv_re, iv_hui, iv_auditStatus;
	private TextView tv_name, tv_type, tv_teachername, tv_courseHour, tv_price;
	private LinearLayout ll_integral;
	private EditText et_integral;
	private CheckBox ck_check;
	private TextView tv_dymoney, tv_total, tv_payment;
	private PopupWindowView pwv;
	private View payView;
	/**
	 * 1 means a new order for catObj; any other value means paying the order in orderId.
	 */
	private int flag;
	private CourseAndTeacherObj catObj;
	/**
	 * Null until an order exists: for flag 1 answer 25 sets it, for flag 2 it comes from the
	 * intent. tv_wxpay creates an order only while it is null, so a later tap pays the same order.
	 */
	private String orderId;
	/** The course price in yuan. */
	private double price;
	/** The student's points, from getMyPointCount. */
	private int points;
	private IWXAPI api;

	public SubmitOrdersActivity() {
		super(R.layout.act_submit_orders);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		// The API is created and registered first, since answer 34 and onNewIntent both use it.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		// A launching intent that carries a WeChat answer is passed on to onResp.
		api.handleIntent(getIntent(), this);
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		// The map must hold an Integer under "flag"; a missing map or flag throws here, before the
		// screen is shown.
		flag = (Integer) map.get("flag");
		if (flag == 1) {
			catObj = (CourseAndTeacherObj) map.get("catObj");
		} else {
			orderId = (String) map.get("orderObj");
		}
	}

	@Override
	protected void findView() {
		tv_title.setText("提交订单");
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_new = (ImageView) findViewById(R.id.iv_new);
		iv_re = (ImageView) findViewById(R.id.iv_re);
		iv_hui = (ImageView) findViewById(R.id.iv_hui);
		iv_auditStatus = (ImageView) findViewById(R.id.iv_auditStatus);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_teachername = (TextView) findViewById(R.id.tv_teachername);
		tv_courseHour = (TextView) findViewById(R.id.tv_courseHour);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
		et_integral = (EditText) findViewById(R.id.et_integral);
		ck_check = (CheckBox) findViewById(R.id.ck_check);
		tv_dymoney = (TextView) findViewById(R.id.tv_dymoney);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_payment.setOnClickListener(this);
		payView = getLayoutInflater().inflate(R.layout.ly_pay, null);
		payView.findViewById(R.id.tv_wxpay).setOnClickListener(this);
		payView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				countTotal();
			}
		});
		et_integral.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countTotal();
			}
		});
	}

	@Override
	protected void refreshView() {
		if (flag == 1) {
			showCourse(catObj.getCourseVo().getName(), catObj.getCourseVo().getType(),
					catObj.getTeacherVo().getNickName(), catObj.getCourseVo().getCourseHour(),
					catObj.getCourseVo().getPrice(), catObj.getCourseVo().getImageUrl(),
					catObj.getCourseVo().getIsNew(), catObj.getCourseVo().getIshot(),
					catObj.getCourseVo().getIspreferential(), catObj.getTeacherVo().getAuditStatus());
			// The points answer (24) comes after the course is shown; until it arrives points is
			// 0, so any nonzero points are refused on tv_payment.
			getMyPointCount();
		} else {
			// An existing order keeps the points it was created with.
			ll_integral.setVisibility(View.GONE);
			getOrderDetailVo();
		}
	}

	private void showCourse(String name, String type, String teacherName, String courseHour,
			String amount, String imageUrl, String isNew, String ishot, String ispreferential,
			String auditStatus) {
		tv_name.setText(name);
		if ("1".equals(type)) {
			tv_type.setText("体验");
		} else if ("2".equals(type)) {
			tv_type.setText("课程");
		} else if ("3".equals(type)) {
			tv_type.setText("咨询");
		}
		tv_teachername.setText(teacherName);
		tv_courseHour.setText(courseHour);
		// price feeds countTotal and the checks in onClick; amount must parse as a number, and
		// null or other text throws here.
		price = Double.parseDouble(amount);
		// "#0.00" keeps two decimals and at least one integer digit: 12.5 shows as 12.50 and 0.5
		// as 0.50.
		tv_price.setText(new DecimalFormat("#0.00").format(price));
		if (!TextUtils.isEmpty(imageUrl)) {
			displayImage(iv_pic, "http://img.example/upload/" + imageUrl);
		} else {
			iv_pic.setImageResource(R.drawable.def_couse);
		}
		iv_new.setVisibility("1".equals(isNew) ? View.VISIBLE : View.GONE);
		iv_re.setVisibility("1".equals(ishot) ? View.VISIBLE : View.GONE);
		iv_hui.setVisibility("1".equals(ispreferential) ? View.VISIBLE : View.GONE);
		iv_auditStatus.setVisibility("1".equals(auditStatus) ? View.VISIBLE : View.GONE);
		// Recomputes now that price is known, since the listeners run only when the box or the
		// text changes.
		countTotal();
	}

	/**
	 * The points to spend: what et_integral holds while ck_check is on, else 0, down to a whole
	 * multiple of 50, as they go 50 to 1 yuan.
	 */
	private int getIntegral() {
		String text = et_integral.getText().toString().trim();
		if (!ck_check.isChecked() || TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			// Integer division rounds down to a multiple of 50, so 149 gives 100; text too long
			// for an int also throws NumberFormatException and counts as 0.
			return Integer.parseInt(text) / 50 * 50;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shows the yuan the points take off (50 points to 1 yuan) and the total left to pay. */
	private void countTotal() {
		DecimalFormat df = new DecimalFormat("#0.00");
		// For 250 points and a price of 3.00, dymoney is 5.00 and the total shows 0.00, as
		// Math.max keeps it from going negative; onClick refuses that case.
		double dymoney = getIntegral() / 50.0;
		tv_dymoney.setText("-￥" + df.format(dymoney));
		tv_total.setText(df.format(Math.max(0, price - dymoney)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_payment:
			// Checks run in order: more points than the balance first, then more yuan off than the
			// price (250 points on 3.00 fails since 5.0 > 3.0). Only when both pass does the popup
			// open, and not again while it is already showing.
			if (getIntegral() > points) {
				showToast("可用积分不足");
			} else if (getIntegral() / 50.0 > price) {
				showToast("积分抵用不能超过课程费用");
			} else if (pwv == null || !pwv.popupWindowisshowing()) {
				pwv = new PopupWindowView(this, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, payView, tv_payment, 1);
			}
			break;
		case R.id.tv_wxpay:
			// pwv is set by the tv_payment case, which runs before the popup holding tv_wxpay can
			// be seen.
			pwv.popupWindowDismiss();
			if (orderId == null) {
				// Its answer (25) stores orderId and then calls wxPlaceOrder itself.
				createOrder();
			} else {
				wxPlaceOrder();
			}
			break;
		case R.id.tv_cancel:
			pwv.popupWindowDismiss();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 24:
			// The balance comes as a string; text that is not a whole number throws
			// NumberFormatException here.
			points = Integer.parseInt((String) res.getObject());
			ck_check.setText("使用积分（可用" + points + "积分，50积分抵1元）");
			break;
		case 25:
			// Keeping the new orderId means a retry after a failed payment pays this order rather
			// than creating another.
			orderId = ((OrderObj) res.getObject()).getOrderId();
			wxPlaceOrder();
			break;
		case 27:
			OrderObj order = (OrderObj) res.getObject();
			// finalAmount, not amount, becomes the price that is shown and totalled.
			showCourse(order.getCourseName(), order.getType(), order.getTeacherName(),
					order.getCourseHours(), order.getFinalAmount(), order.getImageUrl(),
					order.getIsNew(), order.getIshot(), order.getIspreferential(), order.getAuditStatus());
			break;
		case 34:
			HashMap<String, String> payOrder = (HashMap<String, String>) res.getObject();
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			// Each field is read from the server's map by its lowercase key; a missing key leaves
			// that field null.
			req.prepayId = payOrder.get("prepayid");
			req.packageValue = payOrder.get("package");
			req.nonceStr = payOrder.get("noncestr");
			req.timeStamp = payOrder.get("timestamp");
			req.sign = payOrder.get("sign");
			// The result does not come back here but through onResp, reached through onNewIntent
			// or handleIntent in getData.
			api.sendReq(req);
			break;
		default:
			break;
		}
	}

	/** The student's points that may be spent, answered under 24. */
	private void getMyPointCount() {
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t, 24, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", getStuObj().getStudentId());
		task.execute(params);
	}

	/** Creates the order for the course, spending the points chosen; answered under 25. */
	private void createOrder() {
		Type t = new TypeToken<BaseModel<OrderObj>>() {
		}.getType();
		BaseAsyncTask<OrderObj> task = new BaseAsyncTask<OrderObj>(this, t, 25, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studentId", getStuObj().getStudentId());
		params.put("courseId", catObj.getCourseVo().getCourseId());
		params.put("teacherId", catObj.getTeacherVo().getTeacherId());
		// Sends the rounded amount, the same value that the checks in onClick tested.
		params.put("points", String.valueOf(getIntegral()));
		task.execute(params);
	}

	/** The order to pay (flag 2), answered under 27. */
	private void getOrderDetailVo() {
		Type t = new TypeToken<BaseModel<OrderObj>>() {
		}.getType();
		BaseAsyncTask<OrderObj> task = new BaseAsyncTask<OrderObj>(this, t, 27, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		task.execute(params);
	}

	/** Asks the server for the WeChat pay order of orderId, answered under 34. */
	private void wxPlaceOrder() {
		Type t = new TypeToken<BaseModel<HashMap<String, String>>>() {
		}.getType();
		BaseAsyncTask<HashMap<String, String>> task = new BaseAsyncTask<HashMap<String, String>>(this, t, 34, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("studentId", getStuObj().getStudentId());
		task.execute(params);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest intent before handleIntent passes a
		// WeChat answer to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				showToast("支付成功");
			} else {
				showToast("支付未完成，订单待支付");
			}
			// Closes whether or not the payment went through.
			finish();
		}
	}
}
