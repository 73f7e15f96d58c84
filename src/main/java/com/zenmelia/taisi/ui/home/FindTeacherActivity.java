/*
 * Shows a paged list of teachers that can be narrowed by a text search or by one of four
 * dictionary filters, each opened in a popup. Clicking a filter bar fetches its options, and
 * picking one records indexCurrent and strValue, resets page to 0 and calls findTeacherVoList with
 * the value in that filter's parameter slot. Teacher replies reach onSuccess under code 16, where
 * they replace the list on page 0 and are appended on later pages. Pull refresh replays the last
 * filter through indexCurrent, and tlist with oadapter serve whichever option popup was opened
 * last.
 */
package com.zenmelia.taisi.ui.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.FindTeacherAdapter;
import com.zenmelia.taisi.adapter.OneClassifyAdapter;
import com.zenmelia.taisi.adapter.TwoClassifyAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.widget.PopupWindowView;
import com.zenmelia.taisi.widget.PullToRefreshView;
import com.zenmelia.taisi.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.taisi.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FindTeacherActivity extends BaseInteractActivity implements
		OnClickListener,OnHeaderRefreshListener, OnFooterRefreshListener{
	
	private LinearLayout ll_subject,ll_organization,ll_ofschoolage,ll_mentionfraction;
	private EditText et_input;
	private ListView lv_findteacher,lv_classify,lv_class,lv_oneclass;
	private FindTeacherAdapter adapter;
	private ArrayList<TeacherObj> list;
	private OneClassifyAdapter oadapter;
	/**
	 * popView holds the two-level subject popup; oneclassifyview holds a single list shared by the
	 * other three popups.
	 */
	private View popView,oneclassifyview;
	private PopupWindowView pwv1,pwv2,pwv3,pwv4;
	/**
	 * tlist holds the first-level options of the popup opened last, with typeObj at index 0;
	 * classifyList holds the second-level subject entries from code 12.
	 */
	private ArrayList<TypeValueObj> tlist,classifyList;
	private TypeValueObj typeObj;
	private TwoClassifyAdapter tadapter;
	private PullToRefreshView listview;
	private ImageView iv_find;
	private TextView tv_cancel;
	/**
	 * rl2 is visible while the search field is in use and rl1 otherwise; iv_find and tv_cancel
	 * switch between them.
	 */
	private RelativeLayout rl1,rl2;
	/**
	 * indexCurrent records which filter popup a value was last picked in (1 to 4, -1 for none or
	 * a text search), so pull refresh knows which filter to resend; page is the zero-based page
	 * sent as nextPage.
	 */
	private int indexCurrent=-1,page=0;
	/**
	 * Dictionary value chosen in the last popup; reused by pull refresh.
	 */
	private String strValue="";

	public FindTeacherActivity() {
		super(R.layout.act_findteacher);
	}

	@Override
	protected void getData() {
		// On first load every filter is empty and page is 0, so the unfiltered first page is
		// requested.
		findTeacherVoList("", "", "", "","");
		
		// "All" entry placed at the top of each category list
		typeObj = new TypeValueObj();
		typeObj.setDictName("全部");
		// Because dictValue is empty, picking this entry sends its filter parameter empty, just as
		// on the first load.
		typeObj.setDictValue("");
	}

	@Override
	protected void refreshView() {
				
	}

	@Override
	protected void findView() {
		tv_title.setText("老师");
		
		et_input = (EditText) findViewById(R.id.edt_input);
		et_input.setHint("输入老师Id或老师昵称");
		et_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Every keystroke sends a new request from the first page, searching by the text
				// alone with all filters cleared.
				page=0;
				indexCurrent=-1;
				findTeacherVoList(et_input.getText().toString(), "", "", "","");
			}
		});
		
		ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
		ll_subject.setOnClickListener(this);
		ll_organization = (LinearLayout) findViewById(R.id.ll_organization);
		ll_organization.setOnClickListener(this);
		ll_ofschoolage = (LinearLayout) findViewById(R.id.ll_ofschoolage);
		ll_ofschoolage.setOnClickListener(this);
		ll_mentionfraction = (LinearLayout) findViewById(R.id.ll_mentionfraction);
		ll_mentionfraction.setOnClickListener(this);
		
		list = new ArrayList<TeacherObj>();
		tlist = new ArrayList<TypeValueObj>();
		classifyList = new ArrayList<TypeValueObj>();
		
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		iv_find.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_findteacher = (ListView) findViewById(R.id.lv_findteacher);
		adapter = new FindTeacherAdapter(this,list);
		lv_findteacher.setAdapter(adapter);
		lv_findteacher.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, because list is the collection
				// FindTeacherAdapter was built on.
				startActivity(TeacherDetatilsActivity.class, list.get(position).getTeacherId());
				
			}
		});
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		popView = layoutInflater.inflate(R.layout.pop_home, null);
		lv_classify = (ListView) popView.findViewById(R.id.lv_classify);
		lv_class = (ListView) popView.findViewById(R.id.lv_class);
		// This is the first-level subject list. Row 0 is typeObj: it clears the subject filter and
		// closes the popup. Any other row fetches that row's second-level entries under code 12
		// and leaves the popup open.
		lv_class.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// oadapter.index marks the highlighted row, and notifyDataSetChanged below redraws
				// it.
				oadapter.index = position;
				if(position==0){
					page=0;
					indexCurrent=1;
					strValue="";
					findTeacherVoList("", "", "", "","");
					pwv1.popupWindowDismiss();
					pwv1 = null;
				}else {
					findBaseTypeValueListByFirstType(tlist.get(position).getId(), "code_subject");
				}
				oadapter.notifyDataSetChanged();
				
			}
		});
	
		// This is the second-level subject list. Picking an entry sends its dictValue as subject,
		// closes the popup, clears the highlight and empties both option lists, so the next
		// opening shows only freshly fetched data.
		lv_classify.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				strValue = classifyList.get(position).getDictValue();
				page=0;
				indexCurrent=1;
				findTeacherVoList("", strValue, "", "","");
				pwv1.popupWindowDismiss();
				oadapter.index = -1;
				tlist.clear();
				classifyList.clear();
				pwv1 = null;
			}
		});
		
		oneclassifyview = layoutInflater.inflate(R.layout.oneclassifyview, null);
		lv_oneclass = (ListView) oneclassifyview.findViewById(R.id.lv_oneclass);
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void findBaseTypeValueListByFirstType(String id,
			String code) {
		// The anonymous TypeToken subclass keeps the generic type, so Gson can parse the reply as
		// a BaseModel that wraps a list.
		Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {
		}.getType();
		// The reply comes back to onSuccess as code 12, which fills classifyList and lv_classify.
		BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(this,t,12,false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("code", code);
		task.execute(params);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void findTeacherVoList(String selectName, String subject, String type,
			String teacherYear, String upRate) {
		Type t = new TypeToken<BaseModel<ArrayList<TeacherObj>>>() {
		}.getType();
		// The reply comes back to onSuccess as code 16. In every call in this class, at most one
		// filter argument is non-empty.
		BaseAsyncTask<ArrayList<TeacherObj>> task = new BaseAsyncTask<ArrayList<TeacherObj>>(this,t,16,false);
		HashMap<String, String> params = new HashMap<String, String>();
		// page is sent as a decimal string, so page 2 is sent as "2".
		params.put("nextPage", page+"");
		params.put("selectName", selectName);
		params.put("subject", subject);
		params.put("type", type);
		params.put("teacherYear", teacherYear);
		params.put("upRate", upRate);
		// city is added only when getCity returns an object; otherwise the key is left out of the
		// request.
		if (getCity()!=null)
			params.put("city", getCity().getCityVlue());
		task.execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_subject:
			// 10 matches case 10 in onSuccess, which puts the fetched first-level subjects into
			// lv_class.
			getTypeValue("code_course_first",10);
			// The subject popup shows popView at width w. The other three popups show the shared
			// oneclassifyview at w/4.
			pwv1 = new PopupWindowView(this, w,
					(int) getResources().getDimension(R.dimen.dim400), popView,
					ll_subject, 2);
			// The bar is drawn as selected only if the popup reports that it is showing.
			if(pwv1.popupWindowisshowing()){
				ll_subject.setSelected(true);
			};
			
			break;
		case R.id.ll_organization:
			getTypeValue("code_teacher_type",13);
			
			pwv2 = new PopupWindowView(this, w/4,
					(int) getResources().getDimension(R.dimen.dim400), oneclassifyview,
					ll_organization, 2);
			if(pwv2.popupWindowisshowing()){
				ll_organization.setSelected(true);
			};
			
			// All three single-list popups share lv_oneclass, so each click installs a new
			// listener. The handler that runs is the one from the bar opened last, and it sets
			// indexCurrent and the parameter slot that gets strValue.
			lv_oneclass.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					strValue = tlist.get(position).getDictValue();
					page=0;
					indexCurrent=2;
					findTeacherVoList("", "",strValue, "","");
					pwv2.popupWindowDismiss();
					
				}
			});
			break;
		case R.id.ll_ofschoolage:
			getTypeValue("code_teach_year",14);
			
			pwv3 = new PopupWindowView(this, w/4,
					(int) getResources().getDimension(R.dimen.dim400), oneclassifyview,
					ll_ofschoolage, 2);
			if(pwv3.popupWindowisshowing()){
				ll_ofschoolage.setSelected(true);
			};
			
			lv_oneclass.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					strValue = tlist.get(position).getDictValue();
					page=0;
					indexCurrent=3;
					findTeacherVoList("", "", "", strValue,"");
					pwv3.popupWindowDismiss();
					pwv3 = null;
				}
			});
			break;
		case R.id.ll_mentionfraction:
			getTypeValue("code_up_rate",15);
			
			pwv4 = new PopupWindowView(this, w/4,
					(int) getResources().getDimension(R.dimen.dim400), oneclassifyview,
					ll_mentionfraction, 2);
			if(pwv4.popupWindowisshowing()){
				ll_mentionfraction.setSelected(true);
			};
			
			lv_oneclass.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					strValue = tlist.get(position).getDictValue();
					page=0;
					indexCurrent=4;
					System.out.println("sdf--->:"+strValue);
					findTeacherVoList("", "", "", "",strValue);
					pwv4.popupWindowDismiss();
					pwv4 = null;
				}
			});
			break;
			
		case R.id.iv_find:
			// Switches the header to the search row and clears any earlier search text.
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.VISIBLE);
			if(et_input.getText()!=null)
				et_input.setText("");
			break;
		case R.id.tv_cancel:
			hideKeyboard();
			// Clearing the field fires afterTextChanged, which reloads the whole list from page 0.
			et_input.setText("");
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.GONE);
			break;
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		ArrayList<TeacherObj> teacheObj;
		switch (res.getInfCode()) {
		case 10:
			// typeObj is inserted at index 0 before copying, so row 0 is always the entry that the
			// position==0 check in the lv_class listener handles.
			ArrayList<TypeValueObj> list1= (ArrayList<TypeValueObj>) res.getObject();
			tlist.clear();
			list1.add(0, typeObj);
			tlist.addAll(list1);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_class.setAdapter(oadapter);
			break;
		// No typeObj is added here, so list positions map straight onto classifyList.
		case 12:
			ArrayList<TypeValueObj> list3 = (ArrayList<TypeValueObj>) res.getObject();
			
			classifyList.clear();
			classifyList.addAll(list3);
			tadapter = new TwoClassifyAdapter(this,classifyList);
			lv_classify.setAdapter(tadapter);
			break;
		// Codes 13 to 15 fill the shared lv_oneclass in the same way. Which filter the rows belong
		// to depends only on the listener that onClick installed.
		case 13:
			ArrayList<TypeValueObj> list4= (ArrayList<TypeValueObj>) res.getObject();
			tlist.clear();
			list4.add(0, typeObj);
			tlist.addAll(list4);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_oneclass.setAdapter(oadapter);
			break;
			
		case 14:
			ArrayList<TypeValueObj> list5= (ArrayList<TypeValueObj>) res.getObject();
			tlist.clear();
			list5.add(0, typeObj);
			tlist.addAll(list5);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_oneclass.setAdapter(oadapter);
			break;
		case 15:
			ArrayList<TypeValueObj> list6= (ArrayList<TypeValueObj>) res.getObject();
			tlist.clear();
			list6.add(0, typeObj);
			tlist.addAll(list6);
			oadapter = new OneClassifyAdapter(this, tlist);
			lv_oneclass.setAdapter(oadapter);
			break;
		// Page 0 replaces the shown list, and later pages are appended. An empty later page steps
		// page back; for example, an empty page 3 sets page to 2, so the next pull asks for page 3
		// again. Results are stored through setTeacherList and read back with getTeacherList, and
		// onCancel reuses that stored copy.
		case 16:
			teacheObj= (ArrayList<TeacherObj>) res.getObject();
			if(page==0)
				list.clear();
			if (!teacheObj.isEmpty() && teacheObj.size() > 0) {
				setTeacherList(teacheObj);
				list.addAll(getTeacherList());
			}else{
				if(page!=0)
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
		// Failures then go through onCancel, so they get the same page rollback or cached
		// redisplay as a cancel, and both super handlers run.
		super.onFail(res);
		onCancel(res);
	}
	
	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 16:
			// A failed later page keeps the shown pages and steps page back, so the next pull asks
			// for it again.
			if(page!=0){
				page--;
				break;
			}
			// For a failed first page, the cached result from getTeacherList is shown again.
			list.clear();
			if (getTeacherList() != null) {
				list.addAll(getTeacherList());
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer indicator is closed right away, not when the reply arrives. page is increased
		// before the request, and onSuccess or onCancel steps it back when the page is empty or
		// fails.
		listview.onFooterRefreshComplete();
		page++;
		switch (indexCurrent) {
		case 1:
			findTeacherVoList("", strValue, "", "","");
			break;
		case 2:
			findTeacherVoList("", "", strValue, "","");
			break;
		case 3:
			findTeacherVoList("", "", "", strValue,"");
			break;
		case 4:
			findTeacherVoList("", "", "", "",strValue);
			break;
		default:
			// With no filter, or after a text search, the search text is resent.
			findTeacherVoList(et_input.getText().toString(), "", "", "","");
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Setting page to 0 makes onSuccess clear the list before adding the refreshed results.
		listview.onHeaderRefreshComplete();
		page=0;
		switch (indexCurrent) {
		case 1:
			findTeacherVoList("", strValue, "", "","");
			break;
		case 2:
			findTeacherVoList("", "", strValue, "","");
			break;
		case 3:
			findTeacherVoList("", "", "", strValue,"");
			break;
		case 4:
			findTeacherVoList("", "", "", "",strValue);
			break;
		default:
			findTeacherVoList(et_input.getText().toString(), "", "", "","");
			break;
		}
	}
	
}
