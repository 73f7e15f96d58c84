/*
 * Lists the current user's point records page by page, for either a student or a teacher account.
 * getData requests page 0. Pull-down resets page to 0 and pull-up raises it before calling
 * findPointDetailsListByUserId, which sends the page and the user id. onSuccess replaces the rows
 * on page 0 and appends on later pages, while an empty later page steps page back.
 */
package com.zenmelia.taisi.ui.center;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.IntegralAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.IntegralObj;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class IntegralActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView listview;
	private ListView lv_integral;
	private ArrayList<IntegralObj> list;
	private IntegralAdapter adapter;
	/**
	 * Zero-based page sent as nextPage. It starts at 0 as an int field default, which is the page
	 * getData asks for.
	 */
	private int page;

	public IntegralActivity() {
		super(R.layout.act_integral);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case 51: // 我的积分明细
				ArrayList<IntegralObj> obj = (ArrayList<IntegralObj>) res
						.getObject();
				if (page == 0) {
					list.clear();
				}
				// Example: page 3 returns nothing, so page goes back to 2 and a later pull-up asks
				// for page 3 again rather than skipping past it.
				if (!obj.isEmpty() && obj.size() > 0) {
					list.addAll(obj);
				} else {
					if (page != 0) {
						page--;
					}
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
		if (page != 0) {
			page--;
		}
	}

	@Override
	protected void getData() {
		findPointDetailsListByUserId();
	}

	/**
	 * The method findPointDetailsListByUserId
	 *
	 * @return void
	 * @Description: 我的积分明细
	 */
	private void findPointDetailsListByUserId() {
		Type t = new TypeToken<BaseModel<ArrayList<IntegralObj>>>() {
		}.getType();
		BaseAsyncTask<IntegralObj> task = new BaseAsyncTask<IntegralObj>(this,
				t, 51);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("nextPage", page + "");
		// A signed-in student is identified by studentId; otherwise the teacher's id is sent as
		// userId.
		if (getStuObj() != null) {
			datas.put("userId", getStuObj().getStudentId());
		} else {
			datas.put("userId", getTeacherObj().getTeacherId());
		}
		task.execute(datas);
	}

	@Override
	protected void findView() {
		tv_title.setText("积分明细");
		listview = (PullToRefreshView) findViewById(R.id.listview);
		lv_integral = (ListView) findViewById(R.id.lv_integral);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		// The list is created here and handed to the adapter, so onSuccess only clears and appends
		// to this same instance.
		list = new ArrayList<IntegralObj>();
		adapter = new IntegralAdapter(this, list);
		lv_integral.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		listview.onFooterRefreshComplete();
		page++;
		findPointDetailsListByUserId();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		page = 0;
		findPointDetailsListByUserId();
	}
}
