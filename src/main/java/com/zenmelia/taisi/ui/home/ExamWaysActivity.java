/*
 * Shows a paged, filterable list of exam guides. findExamList sends the page index, a category
 * value, a course value and a keyword, and the reply comes back to onSuccess under code 45, where
 * page 0 replaces the list and later pages are added to it. Two popups pick a category and then a
 * course: onSuccess fills the shared tlist with their rows (codes 10 and 44), and their item
 * clicks read those rows back. The page field is shared by pull-to-refresh, the search box and the
 * popups; all of them reset it to 0 except the footer pull, which steps it forward, and an empty
 * or failed later page steps it back.
 */
package com.zenmelia.taisi.ui.home;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.zenmelia.taisi.adapter.ExamMsgAdapter;
import com.zenmelia.taisi.adapter.OneClassifyAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.ContentObj;
import com.zenmelia.taisi.obj.ExamObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.widget.PopupWindowView;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ExamWaysActivity extends BaseInteractActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	private PullToRefreshView listview;
	private ListView lv_oneclass1;
	private ListView lv_oneclass2;
	/**
	 * Zero-based page index last requested. It is sent as nextPage, and onSuccess and onCancel
	 * test it to decide between replacing the list and adding to it.
	 */
	private int page;
	private LinearLayout ll_assort;
	private LinearLayout ll_course; 
	private TextView tv_courses; 
	private TextView tv_firstname;
	/**
	 * Holds the rows of whichever popup was opened last. The item clicks index into it by
	 * position, so it must still hold that popup's rows when the click arrives; it is cleared
	 * after each pick.
	 */
	private ArrayList<TypeValueObj> tlist;
	private OneClassifyAdapter oadapter; 
	/**
	 * Rows behind the exam list adapter. The adapter is built over this same list, so the list is
	 * changed in place and then followed by notifyDataSetChanged.
	 */
	private ArrayList<ContentObj> list; 
	private PopupWindowView pwv1;
	private PopupWindowView pwv2;
	private View oneclassifyview;
	/**
	 * Category filter sent as firstType. An empty value means all categories, and it also blocks
	 * the course popup.
	 */
	private String first_value;
	private String id_first;
	private String first_name;
	private String id_course;
	private String course_name;
	/**
	 * The 全部 row put at the top of every category list. Its value is empty, so picking it clears
	 * the filter.
	 */
	private TypeValueObj typeObj;
	/**
	 * Course filter sent as course. It is reset to empty whenever the category changes, because a
	 * course is fetched under one category's id.
	 */
	private String course_value;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private ImageView iv_find;
	private TextView tv_cancel;
	private EditText edt_input;
	private ExamMsgAdapter adapter;
	private ListView lv_exammsg;
 

	public ExamWaysActivity() {
		super(R.layout.act_examways);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_assort:// 选分类。
			// The category rows are requested with code 10 and filled in under case 10 of
			// onSuccess. The popup is built over the shared view right away.
			getTypeValue("code_course_first", 10);
			pwv1 = new PopupWindowView(this, w / 2,
					(int) getResources().getDimension(R.dimen.dim400),
					oneclassifyview, ll_assort, 2);
			if (pwv1.popupWindowisshowing()) {
				ll_assort.setSelected(true);
			}
			lv_oneclass1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing any category restarts paging and drops the chosen course, since
					// that course was fetched for the old category.
					page = 0;
					course_value = "";
					tv_courses.setText("科目");
					// Row 0 is the 全部 entry that onSuccess adds, so this branch clears the
					// category filter instead of reading an id.
					if (position == 0) {
						findExamList(page, "", "",edt_input.getText().toString());
						first_value = "";
						tv_firstname.setText("全部");
					} else {
						id_first = tlist.get(position).getId();
						first_name = tlist.get(position).getDictName();
						first_value = tlist.get(position).getDictValue();
						tv_firstname.setText(first_name);
						findExamList(page, first_value, "", edt_input.getText().toString());
					}
					pwv1.popupWindowDismiss();
					// Clearing tlist and dropping the popup means the next tap requests the rows
					// again and builds a new popup.
					tlist.clear();
					pwv1 = null;
				}
			});
			break;
		case R.id.ll_course:
			if (!TextUtils.isEmpty(first_value)) {// 未选分类时提示先选择
				// Courses are requested for the chosen category's id, and case 44 of onSuccess
				// puts them into lv_oneclass2.
				getType("code_subject", id_first);
				pwv2 = new PopupWindowView(this, w / 2,
						(int) getResources().getDimension(R.dimen.dim400),
						oneclassifyview, ll_course, 2);
				if (pwv2.popupWindowisshowing()) {
					ll_course.setSelected(true);
				}
				lv_oneclass2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Course rows have no 全部 entry, so the position maps straight to tlist.
						id_course = tlist.get(position).getId();
						course_name = tlist.get(position).getDictName();
						course_value = tlist.get(position).getDictValue();
						tv_courses.setText(course_name);
						page = 0;
						findExamList(page, first_value, course_value, edt_input.getText().toString());
						pwv2.popupWindowDismiss();
						tlist.clear();
						pwv2 = null;
					}
				});
			} else {
				showToast(getString(R.string.select));
			}

			break;
			
		case R.id.iv_find://搜索图标
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.VISIBLE);
			if(edt_input.getText()!=null){
				edt_input.setText("");//进入搜索界面默认为空
			}
			break;
		case R.id.tv_cancel:// 取消，返回列表界面
			// Clearing the field fires afterTextChanged, which reloads the chosen category and course from page 0.
			edt_input.setText("");
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Requests the dictionary rows for code under the parent id. The tag 44 matches the case in
	 * onSuccess that fills the course list.
	 */
	private void getType(String code, String id) {
		Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(
				this, t, 44);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("code", code);
		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 10:
			@SuppressWarnings("unchecked")
			ArrayList<TypeValueObj> list1 = (ArrayList<TypeValueObj>) res
					.getObject();
			tlist.clear();
			// Example: if three categories arrive, tlist becomes 全部 followed by those three, so
			// row 1 is the first real category. typeObj comes from getData and must be set before
			// this reply arrives.
			list1.add(0, typeObj);
			tlist.addAll(list1);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_oneclass1.setAdapter(oadapter);
			break;
		case 44:
			@SuppressWarnings("unchecked")
			ArrayList<TypeValueObj> list2 = (ArrayList<TypeValueObj>) res
					.getObject();
			tlist.clear();
			tlist.addAll(list2);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_oneclass2.setAdapter(oadapter);
			break;
		case 45:
			ExamObj obj = (ExamObj) res.getObject();
			 
			// Page 0 means a new query, so the old rows are removed before the new ones are added.
			if (page == 0) {
				list.clear();
			}
			if (obj.getContent().isEmpty() || obj.getContent().size() <= 0) {
				// An empty later page marks the end of the results, so page steps back to the last
				// page that had rows. Example: page 2 is shown, a footer pull asks for 3, and an
				// empty reply sets page back to 2.
				if (page != 0) {
					page--;
				}
			} else {
				// The content is stored through setContentList and then read back; onCancel uses
				// that same copy to restore the list.
				setContentList(obj.getContent());
				list.addAll(getContentList());
			}
			adapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}
	 
	@Override
	public void onFail(BaseModel res) {
		// A failure runs the same page rollback as a cancel before the base class handles it.
		onCancel(res);
		super.onFail(res);
	}

	/**
	 * On cancel (and on fail, which routes here) a failed later page keeps the shown pages and
	 * steps page back, so the next pull asks for it again; a failed first page rebuilds the list
	 * from whatever getContentList() still holds, so it shows the last content rather than nothing.
	 */
	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 45:
			if (page != 0) {
				page--;
				break;
			}
			list.clear();
			if (getContentList() != null) {
				list.addAll(getContentList());
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {

		// First load, with no category, course or keyword.
		page = 0;
		findExamList(page, "", "","");
		typeObj = new TypeValueObj();
		typeObj.setDictName("全部");
		typeObj.setDictValue("");

	}

	/**
	 * The page parameter shadows the field. Callers update the field first, so the reply is judged
	 * against the same page that was sent.
	 */
	private void findExamList(int page, String firstType, String course,String keywords) {
		Type t = new TypeToken<BaseModel<ExamObj>>() {
		}.getType();
		BaseAsyncTask<ExamObj> task = new BaseAsyncTask<ExamObj>(this, t, 45, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", page + "");
		params.put("firstType", firstType);
		params.put("course", course);
		params.put("keywords", keywords);
		task.execute(params);
	}

	@Override
	@SuppressLint("CutPasteId")
	protected void findView() {
		 
		tv_title.setText("考试攻略");
		tv_firstname = (TextView) findViewById(R.id.tv_firstname);
		tv_courses = (TextView) findViewById(R.id.tv_courses);
		 edt_input=(EditText)findViewById(R.id.edt_input);
		 edt_input.setHint("输入攻略Id或攻略名称");
		edt_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Every edit, including the setText("") done when the search bar opens, starts a new
			// keyword search from page 0 within the chosen category and course.
			@Override
			public void afterTextChanged(Editable s) {
				page = 0;
				findExamList(page, first_value, course_value,edt_input.getText().toString());	
			}
		});
		 
		
		edt_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key resends the current text from page 0.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					page = 0;
					findExamList(page, first_value, course_value,edt_input.getText().toString());
					return true;
				}
				return false;

			}
		});
		// Created here, before any popup can open, because onSuccess and the item clicks both use
		// it.
		tlist = new ArrayList<TypeValueObj>();
		 
		rl1 = (RelativeLayout)findViewById(R.id.rl1);
		rl2 = (RelativeLayout)findViewById(R.id.rl2);
		// The search bar starts hidden. iv_find swaps it in place of the filter bar, and tv_cancel
		// swaps it back.
		rl2.setVisibility(View.GONE);
		 
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this); 
		 
		listview = (PullToRefreshView) findViewById(R.id.listview);

		lv_exammsg = (ListView) findViewById(R.id.lv_exammsg);

		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		ll_assort = (LinearLayout) findViewById(R.id.ll_assort);
		ll_assort.setOnClickListener(this);
		ll_assort.setSelected(true);
		ll_course = (LinearLayout) findViewById(R.id.ll_course);
		ll_course.setOnClickListener(this);
		iv_find=(ImageView)findViewById(R.id.iv_find);
		iv_find.setOnClickListener(this);
		oneclassifyview = LayoutInflater.from(this).inflate(
				R.layout.oneclassifyview, null);
		// 两个弹出菜单共用同一个列表控件
		lv_oneclass1 = (ListView) oneclassifyview
				.findViewById(R.id.lv_oneclass);
		lv_oneclass2 = (ListView) oneclassifyview
				.findViewById(R.id.lv_oneclass);
		
		
		// The adapter keeps this list, so the list is never replaced, only cleared and refilled.
		list = new ArrayList<ContentObj>();
		adapter = new ExamMsgAdapter(this, list);
		lv_exammsg.setAdapter(adapter);
		
		lv_exammsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped position indexes list directly, and that row's ContentObj is passed
				// to the detail screen.
				startActivity(StrategyDetailsActivity.class, list.get(position));
			}
		});
		

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		// Pull-down reloads page 0 with the current category, course and keyword together.
		findExamList(page, first_value, course_value,edt_input.getText().toString());
		listview.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is stepped forward before the request is sent. If that page comes back empty,
		// fails or is cancelled, onSuccess or onCancel steps it back.
		page++;
		findExamList(page, first_value, course_value,edt_input.getText().toString());
		listview.onFooterRefreshComplete();
	}
}
