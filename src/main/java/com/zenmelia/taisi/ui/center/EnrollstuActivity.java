/*
 * Shows the students enrolled in one course for the signed-in teacher, loaded page by page from
 * the server, and lets the teacher edit a note on each student's order. getData reads the course
 * from the intent and requests page 0. Pull-down, pull-up and each change in the search field
 * request a page with the current search key, and onSuccess either replaces the list (page 0) or
 * appends to it. Tapping a row opens a popup holding edit_address, filled with that row's address
 * text. Confirming sends the text as the order's notes and, on success, writes it into the row and
 * closes the popup.
 */
package com.zenmelia.taisi.ui.center;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.EnrollstuAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.widget.PopupWindowView;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe:教师发布学生报名
 */
public class EnrollstuActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private TextView tv_cancel, tv_sure, tv_dcancle;
	private EditText edt_input, et_adress;
	private ImageView iv_find, iv_cancle;
	private RelativeLayout rl1, rl2;

	private PullToRefreshView listview;
	private ListView lv_stu;
	/**
	 * Zero-based page index sent as nextPage. Pull-up raises it before the request, and onSuccess
	 * or onCancel lower it again when a later page comes back empty or fails.
	 */
	private int page;
	private View edit_address;
	/**
	 * Rows the adapter shows. This one instance is only cleared or appended to, so the adapter
	 * built in findView stays bound to it.
	 */
	private ArrayList<StuObj> list;
	private EnrollstuAdapter adapter;
	private RecommendObj obj;
	private PopupWindowView pwv = null;
	/**
	 * Current search text, sent as studentName in every list request, paging ones included, so
	 * pull-up continues the filtered list.
	 */
	private String searchKey = "";
	private ArrayList<StuObj> stuObj;
	/**
	 * Position of the row being edited. It is -1 until the first row tap, and the code-57 success
	 * branch reads it to patch that row.
	 */
	private int currentIndex = -1;
	private LinearLayout ll_parent;
	/**
	 * Text confirmed in the popup, kept so the code-57 success branch can write the same value
	 * into the row.
	 */
	private String new_adress;

	public EnrollstuActivity() {
		super(R.layout.act_enroll_stu);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case 48: // 报名学生列表
				stuObj = (ArrayList<StuObj>) res.getObject();
				// Page 0 replaces the rows and later pages append. Example: page 2 comes back
				// empty, so page drops back to 1 and the next pull-up asks for page 2 again.
				if (page == 0) {
					list.clear();
				}
				if (!stuObj.isEmpty() && stuObj.size() > 0) {
					list.addAll(stuObj);
				} else {
					if (page != 0) {
						page--;
					}
				}
				adapter.notifyDataSetChanged();
				break;

			case 57: //教授修改备注
				// The update reply carries no row data, so the local row is patched with the text
				// that was sent and the list is redrawn.
				list.get(currentIndex).setStudentAddress(new_adress);

				if (pwv != null) {
					pwv.popupWindowDismiss();
					pwv = null;
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		// A failed or cancelled later page steps page back, so the next pull-up asks for it again.
		if (res.getInfCode() == 48 && page != 0) {
			page--;
		}
	}

	@Override
	protected void getData() {
		// The course passed in under "data" supplies courseId for every list request.
		obj = (RecommendObj) getIntent().getSerializableExtra("data");
		page = 0;
		findStudentListByTeacherIdAndCourseId(searchKey);
	}

	/**
	 * The method findStudentListByTeacherIdAndCourseId
	 *
	 * @return void
	 * @Description: 报名学生列表
	 */
	private void findStudentListByTeacherIdAndCourseId(String searchKey) {
		// The anonymous TypeToken subclass keeps the generic type BaseModel<ArrayList<StuObj>> at
		// runtime so the reply can be parsed into that shape. The 48 passed below is the code
		// onSuccess and onCancel match for this request.
		Type t = new TypeToken<BaseModel<ArrayList<StuObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<StuObj>> task = new BaseAsyncTask<ArrayList<StuObj>>(
				this, t, 48, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", page + "");
		params.put("teacherId", getTeacherObj().getTeacherId());
		params.put("courseId", obj.getCourseId());
		params.put("studentName", searchKey);
		task.execute(params);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findView() {
		tv_title.setText("报名学生");

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		edt_input = (EditText) findViewById(R.id.edt_input);

		edt_input.setHint("输入学生Id或名称");
		edt_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable Edt) {
				// Each edit restarts from page 0 with the new text, so the results replace the
				// list rather than extend it.
				searchKey = edt_input.getText().toString();
				page = 0;
				findStudentListByTeacherIdAndCourseId(searchKey);
			}
		});

		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		list = new ArrayList<StuObj>();
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_stu = (ListView) findViewById(R.id.lv_stu);
		adapter = new EnrollstuAdapter(this, list);
		lv_stu.setAdapter(adapter);
		// Inflated once with no parent and reused by every popup, so its fields keep the last text
		// until a row tap refills them.
		edit_address = LayoutInflater.from(this).inflate(R.layout.edit_address,
				null);
		et_adress = (EditText) edit_address.findViewById(R.id.et_adress);
		iv_cancle = (ImageView) edit_address.findViewById(R.id.iv_cancle);
		iv_cancle.setOnClickListener(this);
		tv_sure = (TextView) edit_address.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		tv_dcancle = (TextView) edit_address.findViewById(R.id.tv_dcancle);
		tv_dcancle.setOnClickListener(this);

		iv_find = (ImageView) findViewById(R.id.iv_find);
		iv_find.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		lv_stu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// While the popup shows, later taps leave it, its text and currentIndex, the row it
				// edits, unchanged; once it is closed (Back too) the next tap opens it again.
				if (pwv == null || !pwv.popupWindowisshowing()) {
					currentIndex = arg2;
					pwv = new PopupWindowView(EnrollstuActivity.this, w, h,
							edit_address, ll_parent, 1);
					// The field is refilled from the tapped row, so text left from an earlier,
					// unsent edit does not carry over.
					et_adress.setText(list.get(currentIndex).getStudentAddress());
				}
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_find: // 搜索
				rl1.setVisibility(View.GONE);
				rl2.setVisibility(View.VISIBLE);
				if (edt_input.getText() != null) {
					edt_input.setText("");
				}
				break;
			case R.id.tv_cancel: // 取消
				// Clearing the field fires afterTextChanged, which reloads the full list from page 0.
				edt_input.setText("");
				rl1.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.GONE);
				break;

			case R.id.iv_cancle:
				if (pwv != null) {
					pwv.popupWindowDismiss();
					pwv = null;
				}
				break;

			case R.id.tv_dcancle:
				if (pwv != null) {
					pwv.popupWindowDismiss();
					pwv = null;
				}
				break;

			case R.id.tv_sure:
				new_adress = et_adress.getText().toString();
				// An empty field sends nothing and leaves the popup open. Otherwise the popup
				// stays up until the code-57 reply succeeds.
				if(!TextUtils.isEmpty(new_adress)){
					updateStudentNotes(list.get(currentIndex).getStudentOrderId(), new_adress);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 更新备注
	 */
	private void updateStudentNotes(String studentOrderId , String new_adress) {
		// Posts the edited text as notes for the order. The 57 tag sends the reply to the branch
		// that patches row currentIndex.
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
				this, t, 57);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", studentOrderId);
		params.put("notes", new_adress);
		task.execute(params);
	}

	/**
	 * 上拉
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		listview.onFooterRefreshComplete();
		page++;
		findStudentListByTeacherIdAndCourseId(searchKey);
	}

	/**
	 * 下拉
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		page = 0;
		findStudentListByTeacherIdAndCourseId(searchKey);
	}
}
