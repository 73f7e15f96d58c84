/*
 * Browses the courses of one first-level category, whose id comes in as the intent's "data" extra.
 * getData fetches the second-level categories (reply code 12), builds a row of tabs from them,
 * selects the first one and fetches its courses (code 21). The three type tabs, the category tabs,
 * the filter screen (request 6001) and pull gestures each update the shared filter fields and
 * page, then call findCourseList with them. A reply for page 0 replaces the rows, while later
 * pages append, and an empty or failed later page steps page back. Each non-empty page is also
 * stored through setCouseList, and onCancel uses it to refill the list when a first page fails.
 */
package com.zenmelia.taisi.ui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.CourseConsultAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.RecommendObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CourseConsultActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout ll_typevalue;
	/**
	 * Holds the category tabs in typevalue order. Each tab's tag is its index.
	 */
	private TextView[] tvs;
	private ArrayList<TypeValueObj> typevalue;
	/**
	 * First-level category id taken from the intent.
	 */
	private String id;
	private ListView lv_courseconsult;
	private PullToRefreshView listview;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private ImageView iv_find;

	private ArrayList<RecommendObj> list;
	private CourseConsultAdapter adapter;

	/**
	 * Defaults to "2", matching tv2, which findView preselects.
	 */
	private String type = "2";// 课程类型
	/**
	 * Set from the first category when the code-12 reply arrives, and from any category tab that
	 * is tapped. Changes of type or filter leave it unchanged.
	 */
	private String secondGrade = "";// 课程二级分类
	private String subject = "";// 课程科目
	private String name = "";// 课程名称
	private String studyYear = "";// 课程年限
	private String price = "";// 课程价格
	private String teachCity = "";// 教学地点
	private String country = "";// 课程国别

	/**
	 * Zero-based page index sent as nextPage. Zero means the reply replaces the list.
	 */
	private int page = 0;

	public CourseConsultActivity() {
		super(R.layout.act_courseconsult);
	}

	@Override
	protected void getData() {
		id = (String) getIntent().getSerializableExtra("data");
		page =0;
		// Asks for the categories under id, and the code-12 reply builds the tab row from them.
		findBaseTypeValueListByFirstType(id, "code_course_second");
	}

	@Override
	protected void findView() {
		list = new ArrayList<RecommendObj>();
		ll_typevalue = (LinearLayout) findViewById(R.id.ll_typevalue);
		lv_courseconsult = (ListView) findViewById(R.id.lv_courseconsult);

		// 加下拉刷新
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		tv2.setSelected(true);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv3.setOnClickListener(this);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		iv_find.setOnClickListener(this);

		// The adapter shares this list. Replies change it in place and then notify.
		adapter = new CourseConsultAdapter(this, list);
		lv_courseconsult.setAdapter(adapter);
		lv_courseconsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Both extras are passed as strings.
				map.put("flag", "0");
				map.put("couseId", list.get(position).getCourseId());
				startActivity(CourseDetailsActivity.class, map);
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			tv1.setSelected(true);
			tv2.setSelected(false);
			tv3.setSelected(false);
			// Switching type clears the screen filters but keeps secondGrade, and starts at the
			// first page.
			subject = "";
			name = "";
			studyYear = "";
			price = "";
			teachCity = "";
			country = "";
			type = "1";
			page = 0;
			findCourseList(type, secondGrade, subject, name, studyYear, price,
					teachCity, country);
			break;
		case R.id.tv2:
			tv1.setSelected(false);
			tv2.setSelected(true);
			tv3.setSelected(false);
			subject = "";
			name = "";
			studyYear = "";
			price = "";
			teachCity = "";
			country = "";
			type = "2";
			page = 0;
			findCourseList(type, secondGrade, subject, name, studyYear, price,
					teachCity, country);
			break;
		case R.id.tv3:
			tv1.setSelected(false);
			tv2.setSelected(false);
			tv3.setSelected(true);
			subject = "";
			name = "";
			studyYear = "";
			price = "";
			teachCity = "";
			country = "";
			type = "3";
			page = 0;
			findCourseList(type, secondGrade, subject, name, studyYear, price,
					teachCity, country);
			break;
		case R.id.iv_find:
			// Request code 6001 routes the filter screen's result to onActivityResult.
			startActivityForResult(ScreenActivity.class, null, 6001);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 12:
			// Gson builds an ArrayList<TypeValueObj> here because of the TypeToken used in
			// findBaseTypeValueListByFirstType.
			typevalue = (ArrayList<TypeValueObj>) res.getObject();
			// With no categories, no tabs are built and no courses are fetched, so the list stays
			// empty.
			if (typevalue.size() > 0) {
				tvs = new TextView[typevalue.size()];
				for (int i = 0; i < typevalue.size(); i++) {
					TextView tv = (TextView) LayoutInflater.from(this)
							.inflate(R.layout.child_title, ll_typevalue, false);
					tv.setText(typevalue.get(i).getDictName());
					// Each tab is a third of w wide, so more than three categories overflow the
					// row. Inflated into the row, it keeps child_title's match_parent height.
					tv.setWidth(w / 3);
					tv.setSelected(false);
					tv.setTag(i);
					tvs[i] = tv;
					ll_typevalue.addView(tv);
				}

				ll_typevalue.getChildAt(0).setSelected(true);
				// This loop relies on ll_typevalue holding only these tabs, because tvs has
				// exactly typevalue.size() entries.
				for (int i = 0; i < ll_typevalue.getChildCount(); i++) {
					tvs[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag holds the tab's index. For example, tapping the third tab
							// (tag 2) takes typevalue.get(2).getDictValue() as secondGrade and
							// selects child 2.
							secondGrade = typevalue.get(
									Integer.parseInt(v.getTag().toString()))
									.getDictValue();
							selectTab(Integer.parseInt(v.getTag().toString()));
							// A category change clears the screen filters just as a type change
							// does, but keeps type.
							subject = "";
							name = "";
							studyYear = "";
							price = "";
							teachCity = "";
							country = "";
							page = 0;
							findCourseList(type, secondGrade, subject, name,
									studyYear, price, teachCity, country);
						}
					});
				}
				// Loads the first category's courses right away so the list is not empty while no
				// tab has been tapped.
				secondGrade = typevalue.get(0).getDictValue();
				findCourseList(type, secondGrade, subject, name, studyYear,
						price, teachCity, country);
			}
			break;
		case 21:
			ArrayList<RecommendObj> courselist = (ArrayList<RecommendObj>) res
					.getObject();
			// Example: a page-0 reply replaces the rows. After a pull-up, page is 1, and if that
			// reply is empty page returns to 0, so the next pull-up asks for page 1 again.
			if(page == 0){
				list.clear();
			}
			if (!courselist.isEmpty() && courselist.size()>0) {
				// The page is stored first and then read back, so the stored copy is always the
				// latest non-empty page that onCancel falls back to.
				setCouseList(courselist);
				list.addAll(getCouseList());
			} else {
				if(page!=0){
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
		// Sends failures through onCancel so both paths restore page and the rows the same way.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 21:
			// A failed later page keeps the shown pages and steps page back, so the next pull asks
			// for it again.
			if (page != 0) {
				page--;
				break;
			}
			// A failed first page shows the last stored page instead.
			list.clear();
			if (getCouseList() != null) {
				list.addAll(getCouseList());
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the tab at indexCurrent as selected and clears every other tab.
	 */
	private void selectTab(int indexCurrent) {
		for (int i = 0; i < ll_typevalue.getChildCount(); i++) {
			if (indexCurrent == i) {
				ll_typevalue.getChildAt(i).setSelected(true);
			} else {
				ll_typevalue.getChildAt(i).setSelected(false);
			}
		}
	}

	private void findBaseTypeValueListByFirstType(String id, String code) {
		Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {
		}.getType();
		// The reply returns as code 12 in onSuccess.
		BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(
				this, t, 12, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("code", code);
		task.execute(params);
	}

	/**
	 * 搜索课程列表
	 * 
	 * @param type
	 *            课程类型
	 * @param secondGrade
	 *            课程二级分类
	 * @param subject
	 *            课程科目
	 * @param name
	 *            课程名称
	 * @param studyYear
	 *            课程年限
	 * @param price
	 *            课程价格
	 * @param teachCity
	 *            教学地点
	 * @param country
	 *            课程国别
	 */
	private void findCourseList(String type, String secondGrade,
			String subject, String name, String studyYear, String price,
			String teachCity, String country) {
		// The anonymous TypeToken subclass keeps the generic type, so Gson can parse the reply
		// into BaseModel<ArrayList<RecommendObj>>.
		Type t = new TypeToken<BaseModel<ArrayList<RecommendObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<RecommendObj>> task = new BaseAsyncTask<ArrayList<RecommendObj>>(
				this, t, 21, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("secondGrade", secondGrade);
		// The teachCity parameter takes the value from getCity(), while the filter screen's
		// teachCity field is sent as rangeArea.
		params.put("teachCity", getCity().getCityVlue());
		params.put("rangeArea", teachCity);
		params.put("nextPage", page + "");
		params.put("subject", subject);
		params.put("name", name);
		params.put("studyYear", studyYear);
		params.put("price", price);
		params.put("country", country);
		params.put("nextPage", page+"");
		task.execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If no result Intent comes back, data is null, and the filters and list stay unchanged.
		if (data != null) {
			switch (requestCode) {
			case 6001:
				// Replaces all six screen filters with the returned extras, keeping type and
				// secondGrade.
				subject = data.getStringExtra("subject");
				name = data.getStringExtra("name");
				studyYear = data.getStringExtra("studyYear");
				price = data.getStringExtra("price");
				teachCity = data.getStringExtra("teachCity");
				country = data.getStringExtra("country");
				page = 0;
				findCourseList(type, secondGrade, subject, name, studyYear,
						price, teachCity, country);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the pull animation at once, before the reply arrives.
		listview.onFooterRefreshComplete();
		// page is advanced before the fetch. onSuccess undoes it when the page comes back empty,
		// and onCancel undoes it when the request fails.
		page++;
		findCourseList(type, secondGrade, subject, name, studyYear,
				price, teachCity, country);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		// Page 0 makes the reply replace all rows under the current filters.
		page=0;
		findCourseList(type, secondGrade, subject, name, studyYear,
				price, teachCity, country);
	}
}
