/*
 * Loads the teacher's course list one page at a time through request 46 and keeps every loaded row
 * in list, which the adapter shares. page holds the page last asked for: a pull-down resets it to
 * 0, a pull-up moves it forward, and onSuccess clears list for page 0 and appends otherwise. When
 * a later page comes back empty, fails or is cancelled, page steps back so the next pull-up asks
 * for that page again.
 */
package com.zenmelia.taisi.ui.center;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.CourseManagementAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程管理: the logged-in teacher's courses, paged; a row opens its enrolled students.
 */
public class CourseManagementActivity extends BaseInteractActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView listview;
	private ListView lv_cousemanage;
	/**
	 * The adapter gets this same list object, so it is changed in place and never replaced;
	 * notifyDataSetChanged then shows the change.
	 */
	private ArrayList<RecommendObj> list;
	private CourseManagementAdapter adapter;
	private int page;

	public CourseManagementActivity() {
		super(R.layout.act_cousemanage);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case 46: // 我的课程
				ArrayList<RecommendObj> obj = (ArrayList<RecommendObj>) res
						.getObject();
				// Clearing only once the answer arrives keeps the old rows on screen while a
				// refresh is loading.
				if (page == 0) {
					list.clear();
				}
				if (!obj.isEmpty()) {
					list.addAll(obj);
				} else if (page != 0) {
					// An empty later page means no more rows, so page goes back to the last page
					// that had any.
					page--;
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
		// A failure is handled like a cancel, so page steps back once; super.onCancel runs here as
		// well, after super.onFail.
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
		findCourseListByUserId();
	}

	/**
	 * 查询我的课程
	 */
	private void findCourseListByUserId() {
		Type t = new TypeToken<BaseModel<ArrayList<RecommendObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<RecommendObj>> task = new BaseAsyncTask<ArrayList<RecommendObj>>(
				this, t, 46);
		HashMap<String, String> params = new HashMap<String, String>();
		// page is sent as a string; the first request after opening sends 0, the int default.
		params.put("nextPage", page + "");
		params.put("userId", getTeacherObj().getTeacherId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("课程管理");
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_cousemanage = (ListView) findViewById(R.id.lv_cousemanage);
		list = new ArrayList<RecommendObj>();
		adapter = new CourseManagementAdapter(this, list);
		lv_cousemanage.setAdapter(adapter);
		lv_cousemanage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				startActivity(EnrollstuActivity.class, list.get(position));
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The pull-up spinner closes at once, before the answer comes back.
		listview.onFooterRefreshComplete();
		page++;
		findCourseListByUserId();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		page = 0;
		findCourseListByUserId();
	}
}
