/*
 * Shows a paged list of course recommendations for the current student, loaded under interface
 * code 41, and opens CourseDetailsActivity for a tapped row. page starts at 0. A pull up increases
 * it and appends the next page, and a pull down resets it so onSuccess replaces the list.
 */
package com.zenmelia.taisi.ui.home;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.RecommendAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.widget.PullToRefreshView;
import com.zenmelia.taisi.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.taisi.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RecommendActivity extends BaseInteractActivity implements
		OnClickListener,OnHeaderRefreshListener, OnFooterRefreshListener{
	
	private ListView lv_recommend;
	private PullToRefreshView listview;
	private RecommendAdapter adapter;
	private ArrayList<RecommendObj> list;
	private int page = 0;
	
	public RecommendActivity() {
		super(R.layout.act_recommend);
	}

	@Override
	protected void getData() {
		findRecommendList();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void findRecommendList() {
		Type t = new TypeToken<BaseModel<ArrayList<RecommendObj>>>() {
		}.getType();
		// The request carries the page number and the student id from getStuObj, and the reply
		// reaches onSuccess as code 41.
		BaseAsyncTask<ArrayList<RecommendObj>> task = new BaseAsyncTask<ArrayList<RecommendObj>>(this,t,41);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", page+"");
		params.put("studentId", getStuObj().getStudentId());
		task.execute(params);
	}

	@Override
	protected void refreshView() {
				
	}

	@Override
	protected void findView() {
		tv_title.setText("推荐");
		tv_left.setText("关闭");
		
		list = new ArrayList<RecommendObj>();
		lv_recommend = (ListView) findViewById(R.id.lv_recommend);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		adapter = new RecommendAdapter(this, list);
		lv_recommend.setAdapter(adapter);
		lv_recommend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String,String> map = new HashMap<String, String>();
				// The details screen gets flag "1" and the course id under the key "couseId",
				// spelled as it stands.
				map.put("flag", "1");
				map.put("couseId", list.get(position).getCourseId());
				startActivity(CourseDetailsActivity.class, map);
			}
		});
		
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 41:
			ArrayList<RecommendObj> obj = (ArrayList<RecommendObj>) res.getObject();
			// Page 0 replaces the list, and later pages are appended. An empty later page steps
			// page back; for example, an empty page 2 sets page to 1, so the next pull asks for
			// page 2 again.
			if (page == 0)
				list.clear();
			if (!obj.isEmpty() && obj.size() > 0) {
				list.addAll(obj);
			} else {
				if (page != 0)
					page--;
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The indicator closes before the request is sent, and page is increased first, so
		// nextPage names the following page.
		listview.onFooterRefreshComplete();
		page++;
			findRecommendList();
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		page = 0;
			findRecommendList();
		
	}
	
}
