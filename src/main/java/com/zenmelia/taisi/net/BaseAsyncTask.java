/*
 * Runs one request to the app server per task. onPreExecute may show a blocking progress dialog.
 * doInBackground maps the integer InfCode to an endpoint path and posts the first parameter map,
 * or uploads files for the photo codes. parseJson turns the response text into a BaseModel, and
 * onPostExecute passes it to the owning fragment or BaseInteractActivity. The constructor fixes
 * the owner as either a BaseFragment or a Context, and every UI step branches on that choice. The
 * cancelled and isException flags, set along the way, decide whether the owner's onSuccess, onFail
 * or onCancel is called.
 */
package com.zenmelia.taisi.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.obj.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * description: 封装http请求和线程控制
 */
@SuppressLint("NewApi")
public class BaseAsyncTask<T> extends AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {
	/**
	 * Activity owner, null when a fragment owns the task. The activity constructors need it to be
	 * an Activity, because onPreExecute casts it, and a BaseInteractActivity, because
	 * onPostExecute casts it.
	 */
	protected Context mContext;
	protected BaseFragment fragment;
	protected boolean mIsShow = true;
	protected ProgressDialog proDialog;
	/**
	 * Gson target for the whole response; it must describe a BaseModel of T because parseJson
	 * assigns the result to BaseModel<T>.
	 */
	protected Type mType;
	protected String msg;
	/**
	 * True only through the fragment constructors; it makes dialogs, strings and callbacks use the
	 * fragment instead of mContext.
	 */
	private boolean isFragment;
	/**
	 * Set on the worker thread when parseJson throws; onPostExecute reads it to send the result to
	 * onCancel.
	 */
	protected boolean isException = false;
	/**
	 * Selects the endpoint in doInBackground and is copied into each result, so shared callbacks
	 * can tell which request answered.
	 */
	protected int InfCode = -1;
	/**
	 * Set by onCancelled, including when the dialog is cancelled; once it is true, onPostExecute
	 * calls onCancel whatever the result.
	 */
	private boolean cancelled = false;// 本任务的对话框被取消

	public BaseAsyncTask(Context ctx, Type t, int inf, boolean isShow) {
		mContext = ctx;
		InfCode = inf;
		mType = t;
		mIsShow = isShow;
		msg = mContext.getResources().getString(R.string.net_request);
	}

	/**
	 * mIsShow keeps its default of true, so this form always shows the dialog.
	 */
	public BaseAsyncTask(BaseFragment baseFragment, Type t, int inf) {
		fragment = baseFragment;
		isFragment = true;
		InfCode = inf;
		mType = t;
		msg = fragment.getResources().getString(R.string.net_request);

	}

	public BaseAsyncTask(BaseFragment baseFragment, Type t, int inf, boolean isShow) {
		fragment = baseFragment;
		InfCode = inf;
		isFragment = true;
		mType = t;
		mIsShow = isShow;
		msg = fragment.getResources().getString(R.string.net_request);
	}

	public BaseAsyncTask(Context ctx, Type t, int inf) {
		this(ctx, t, inf, true);
	}

	/**
	 * Takes effect only if called before execute, since onPreExecute reads msg.
	 */
	public void setDialogMsg(String message) {
		msg = message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The fragment branch wins whenever isFragment is set; the dialog attaches to the
		// fragment's activity.
		if (isFragment && mIsShow) {
			proDialog = new ProgressDialog(fragment.getActivity());
			proDialog.setMessage(msg);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
			// Calling onCancelled directly does not cancel the AsyncTask, so the request still
			// finishes; onPostExecute then sees cancelled and reports onCancel.
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					BaseAsyncTask.this.onCancelled();
				}
			});
		} else if (mContext != null && mIsShow && !((Activity) mContext).isFinishing()) {
			// Reached only with an activity owner that is not finishing; the cast in the condition
			// needs mContext to be an Activity, and an activity that is closing gets no dialog.
			proDialog = new ProgressDialog(mContext);
			proDialog.setMessage(msg);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					BaseAsyncTask.this.onCancelled();

				}
			});
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
		BaseModel<T> resModel = null;
		String suffix;
		// Each case pairs a code with a server path. Several codes share a path and differ only in
		// the parameters the caller sends. Codes without a case, such as 2, 37 or 56, fall to
		// default and return null.
		switch (InfCode) {
		case 0:
			suffix = "/m/appUser/regeditStudentApp?";
			resModel = postData(suffix, params[0]);
			break;
		case 1:
			suffix = "/m/appUser/regeditTeacherApp?";
			resModel = postData(suffix, params[0]);
			System.out.println("老师注册");
			break;
		case 3:
			suffix = "/m/appUser/sendVerityCode?";
			resModel = postData(suffix, params[0]);
			break;

		case 4:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 5:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 6:
			suffix = "/m/message/findMyMessageList?";
			resModel = postData(suffix, params[0]);//查询消息列表
			break;
		case 7:
			suffix = "/m/message/deleteMessageById?";
			resModel = postData(suffix, params[0]);//删除消息
			break;
		case 8:
			suffix = "/m/message/findMessageById?";
			resModel = postData(suffix, params[0]);//获取消息详情内容
			break;
		case 9:
			suffix = "/m/advert/findAdvertList?";
			resModel = postData(suffix, params[0]);//获取广告列表信息
			break;
		case 10:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 11:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 12:
			suffix = "/m/baseTypeValue/findBaseTypeValueListByFirstType?";
			resModel = postData(suffix, params[0]);
			break;
		case 13:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 14:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 15:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 16:
			suffix = "/m/teacher/findTeacherVoList?";//老师库列表
			resModel = postData(suffix, params[0]);
			break;
		case 17:
			suffix = "/m/course/findCourseListByTeacherId?";//老师所讲课程
			resModel = postData(suffix, params[0]);
			break;
		case 18:
			suffix = "/m/attachment/findAttachmentTeachListByTeacherId?";//老师说查询
			resModel = postData(suffix, params[0]);
			break;
		case 19:
			suffix = "/m/teacher/attentionTeacherByTeacherId?";//老师关注
			resModel = postData(suffix, params[0]);
			break;
		case 20:
			suffix = "/m/appUser/findTeacherById?";//老师信息
			resModel = postData(suffix, params[0]);
			break;
		case 21:
			suffix = "/m/course/findCourseList?";//课程列表
			resModel = postData(suffix, params[0]);
			break;
		case 22:
			suffix = "/m/course/findCourseById?";
			resModel = postData(suffix, params[0]);
			break;
		case 23:
			suffix = "/m/course/findRelationCourseByCourseId?";
			resModel = postData(suffix, params[0]);
			break;
		case 24:
			suffix = "/m/orderTable/getMyPointCount?";
			resModel = postData(suffix, params[0]);
			break;
		case 25:
			suffix = "/m/orderTable/createOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case 26:
			suffix = "/m/orderTable/getMyOrderList?";
			resModel = postData(suffix, params[0]);
			break;
		case 27:
			suffix = "/m/orderTable/getOrderDetailVo?";
			resModel = postData(suffix, params[0]);
			break;
		case 28:
			suffix = "/m/orderTable/cancleOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case 29:
			suffix = "/m/notice/findLatestNotice?";
			resModel = postData(suffix, params[0]);
			break;
		case 30:
			suffix = "/m/orderTable/completeOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case 31:
			suffix = "/m/orderTable/getTeacherOrderList?";
			resModel = postData(suffix, params[0]);
			break;
		case 32:
			suffix = "/m/student/photoUpload?";
			// Upload codes also read a second map, params[1], which goes to HttpUtil.postFile
			// alongside the form fields, so callers must pass two maps.
			resModel = postBitmap(suffix, params[0], params[1]);
			break;
		case 33:
			suffix = "/m/teacher/photoUpload?";
			resModel = postBitmap(suffix, params[0], params[1]);
			break;
		case 34:
			suffix = "/m/orderTable/wxPlaceOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case 35:
			suffix = "/m/appUser/resetPassword?";
			resModel = postData(suffix, params[0]);
			break;
		case 36:
			suffix = "/m/orderTable/signInOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case 38:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 39:
			suffix = "/m/baseTypeValue/findBaseTypeValueVoByCodeAndFirstInfo?";
			resModel = postData(suffix, params[0]);
			break;
		case 40://登录
			suffix = "/m/appUser/loginApp?";
			resModel = postData(suffix, params[0]);
			break;
		case 41://推荐课程
			suffix = "/m/course/findRecommendCourseList?";
			resModel = postData(suffix, params[0]);
			break;
		case 42:
			suffix = "/m/teacher/getAttentionListByUserId?";
			resModel = postData(suffix, params[0]);
			break;
		case 43:
			suffix = "/m/teacher/removeAttentions?";
			resModel = postData(suffix, params[0]);
			break;
		case 44:
			suffix = "/m/baseTypeValue/findBaseTypeValueListByFirstType?";
			resModel = postData(suffix, params[0]);
			break;
		case 45:
			suffix = "/m/exam/findExamList?";//测验列表
			resModel = postData(suffix, params[0]);
			break;
		case 46:
			suffix = "/m/course/findCourseListByUserId?";//查询我的课程
			resModel = postData(suffix, params[0]);
			break;
		case 47:
			suffix = "/m/exam/findExamVo?";//查询测试信息
			resModel = postData(suffix, params[0]);
			break;
		case 48:
			suffix = "/m/course/findStudentListByTeacherIdAndCourseId?";
			resModel = postData(suffix, params[0]);
			break;
		case 49:
			suffix = "/m/student/updateStudent?";//更新学生信息
			resModel = postData(suffix, params[0]);
			break;
		case 50:
			suffix = "/m/teacher/updateTeacher?";//更新老师信息
			resModel = postData(suffix, params[0]);
			break;
		case 51:
			suffix = "/m/pointDetails/findPointDetailsListByUserId?";//查询积分详情
			resModel = postData(suffix, params[0]);
			break;
		case 52:
			suffix = "/m/attachment/findAttachmentExamListByExamId?";
			resModel = postData(suffix, params[0]);
			break;
		case 53:
			suffix = "/m/baseTypeValue/findBaseTypeValueList?";
			resModel = postData(suffix, params[0]);
			break;
		case 54:
			suffix = "/m/feedBack/saveFeedBack?";//意见反馈
			resModel = postData(suffix, params[0]);
			break;
		case 55:
			suffix = "/m/version/getVersion?";//获取版本
			resModel = postData(suffix, params[0]);
			break;
		case 57:
			suffix = "/m/course/updateStudentNotes?";//更新笔记
			resModel = postData(suffix, params[0]);
			break;
		case 58:
			suffix = "/m/pageConfig/findPageConfigByType?";
			resModel = postData(suffix, params[0]);
			break;
		case 59:
			suffix = "/m/exam/share?";//分享检测
			resModel = postData(suffix, params[0]);
			break;
		case 60:
			suffix = "/m/appUser/findTeacherById?";//查询老师信息
			resModel = postData(suffix, params[0]);
			break;
		case 61:
			suffix = "/m/appUser/findStudentById?";//查询学生信息
			resModel = postData(suffix, params[0]);
			break;
		case 62:
			suffix = "/m/message/findmyNewMsgCount?";//查询消息数量
			resModel = postData(suffix, params[0]);
			break;
		case 63:
			suffix = "/m/notice/findNoticeStatus?";//查询公告是否查看
			resModel = postData(suffix, params[0]);
			break;
		default:
			break;
		}
		return resModel;
	}

	/**
	 * Builds a query string with getParamsByMap and issues a GET against the same base address the
	 * POST helpers use.
	 */
	protected BaseModel<T> getData(String suffix, HashMap<String, String> data) {
		String params = getParamsByMap(data);
		String res = HttpUtil.httpGet("http://app.server.example/appserver/" + suffix + params);
		return parseJson(res);
	}

	/**
	 * Sends the map as the POST body; parseJson decodes whatever text HttpUtil returns.
	 */
	protected BaseModel<T> postData(String suffix, HashMap<String, String> data) {
		String res = HttpUtil.httpPost("http://app.server.example/appserver/" + suffix, data);
		return parseJson(res);
	}

	protected BaseModel<T> postBitmap(String suffix, HashMap<String, String> data, HashMap<String, String> pathMap) {
		String res = HttpUtil.postFile("http://app.server.example/appserver/" + suffix, data, pathMap);
		System.out.println("返回结果：" + res);
		return parseJson(res);
	}


	/**
	 * Any text containing "{" is treated as JSON, and the other known strings map to localized
	 * error messages. For example, an empty response gives a fresh model with message err_net and
	 * no code, so onPostExecute calls onFail. A response of "IOException" gives err_io.
	 */
	private BaseModel<T> parseJson(String res) {
		BaseModel<T> resModel = new BaseModel<T>();
		resModel.setInfCode(InfCode);
		try {
			if (TextUtils.isEmpty(res)) {
				resModel.setMessage(getStringById(R.string.err_net));
			} else if (res.contains("{")) {
				Gson mGson = new Gson();
				// Gson returns a new object, so the InfCode set earlier is lost and has to be set
				// again on the next line.
				resModel = mGson.fromJson(res, mType);
				resModel.setInfCode(InfCode);
			} else if ("ClientProtocolException".equals(res)) {
				resModel.setMessage(getStringById(R.string.err_client));
			} else if ("ParseException".equals(res)) {
				resModel.setMessage(getStringById(R.string.err_parse));
			} else if ("IllegalArgumentException".equals(res)) {
				resModel.setMessage(getStringById(R.string.err_illeagal));
			} else if ("IOException".equals(res)) {
				resModel.setMessage(getStringById(R.string.err_io));
			} else if ("UnsupportedEncodingException".equals(res)) {
				resModel.setMessage(getStringById(R.string.err_unsupport));
			} else {
				resModel.setMessage(getStringById(R.string.err_unknow));
			}
		} catch (Exception e) {
			// When Gson throws on malformed JSON, the pre-built model is returned with InfCode but
			// no message, and isException sends it to onCancel.
			isException = true;
			e.printStackTrace();
		}

		return resModel;
	}

	/**
	 * Resolves text through whichever owner the constructor set, so it works for both fragment and
	 * activity tasks.
	 */
	private String getStringById(int resId) {
		if (isFragment) {
			return fragment.getResources().getString(resId);
		}
		return mContext.getResources().getString(resId);
	}

	@Override
	protected void onPostExecute(BaseModel<T> result) {
		// The dialog is closed first on every path, including cancellation.
		closeDialog();
		if (!cancelled) {
			if (isFragment) {// fragment
				if (isException) {// 解析异常
					fragment.onCancel(result);
				} else {// 数据正常返回成功
					// A code of exactly "1" means success; any other code, including null, goes to
					// onFail.
					if ("1".equals(result.getCode())) {
						fragment.onSuccess(result);
					} else {
						fragment.onFail(result);
					}
				}
			} else {// activity
				if (isException) {// 解析异常
					((BaseInteractActivity) mContext).onCancel(result);
				} else {// 数据正常返回

					if ("1".equals(result.getCode())) {
						((BaseInteractActivity) mContext).onSuccess(result);
					} else {
						System.out.println("失败信息：" + result.getMessage());
						((BaseInteractActivity) mContext).onFail(result);
					}
				}
			}
		} else {// 取消后走外部的cancel方法
			// A cancelled task reports onCancel even if the request completed and parsed.
			if (isFragment) {
				fragment.onCancel(result);
			} else {
				((BaseInteractActivity) mContext).onCancel(result);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Builds "?k1=v1&k2=v2" in HashMap iteration order, with values UTF-8 encoded and keys left as
	 * they are. For example, {q: "a b"} gives "?q=a+b". A null or empty map gives an empty string.
	 */
	protected String getParamsByMap(HashMap<String, String> map) {
		String encode = "UTF-8";// 每次调用方法，不设置编码格式都用固定的
		if (map != null && !map.isEmpty()) {
			StringBuffer params = new StringBuffer();
			params.append("?");
			for (String key : map.keySet()) {
				try {
					params.append(key).append("=").append(URLEncoder.encode(map.get(key), encode)).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Drops the final "&" appended after the last pair.
			return params.substring(0, params.length() - 1);
		} else {
			return "";
		}
	}

	@Override
	protected void onCancelled() {
		// Reached directly from the dialog's cancel listener as well as through AsyncTask.cancel.
		closeDialog();
		cancelled = true;
		super.onCancelled();
	}

	private void closeDialog() {
		try {
			// Checking mIsShow skips tasks that never created a dialog. Setting the dialog to null
			// makes a second call, such as onCancelled followed by onPostExecute, do nothing.
			if (proDialog != null && mIsShow) {
				proDialog.dismiss();
				proDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
