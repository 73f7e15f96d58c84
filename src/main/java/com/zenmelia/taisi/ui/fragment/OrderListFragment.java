/*
 * Shows a paged list of orders filtered by status, fetched through BaseAsyncTask and answered in
 * onSuccess by reply code: 26 for a student's orders, 31 for a teacher's, and 28 for a cancel.
 * Tabs, resume and pull gestures each set page and then choose the student or teacher fetch by
 * whether getStuObj() returns a non-null value. The request sends page as nextPage. A reply for
 * page 0 replaces the rows, while a later page appends to them, and an empty later page steps page
 * back. A cancel records its row in deleteIndex before the request, so the code-28 reply knows
 * which row to drop.
 */
package com.zenmelia.taisi.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zenmelia.taisi.BaseFragment;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.OnCustomListener;
import com.zenmelia.taisi.adapter.OrderAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.OrderObj;
import com.zenmelia.taisi.obj.OrderParentObj;
import com.zenmelia.taisi.ui.order.OrderDetatilsActivity;
import com.zenmelia.taisi.ui.order.SubmitOrdersActivity;
import com.zenmelia.taisi.ui.order.VerifyActivity;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists orders for the signed-in student, or for the teacher when no student is signed in. A
 * status tab filters the list, and pull gestures page through it. Every fetch reads the shared
 * page and statusFilter fields, so set them before issuing a request.
 */
public class OrderListFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = "OrderListFragment";
	private TextView tv_type1;
	private TextView tv_type2;
	private TextView tv_type3;
	private TextView tv_type4;
	private PullToRefreshView listview;
	private ListView lv_orderlist;
	private ArrayList<OrderObj> list;
	private OrderAdapter adapter;
	/**
	 * Zero-based page index sent as nextPage. Zero means the reply replaces the list instead of
	 * appending to it.
	 */
	private int page = 0;
	/**
	 * Row of the order being cancelled. It is set before cancleOrder runs so the code-28 reply
	 * removes that row, and it stays -1 until a cancel button is tapped.
	 */
	private int deleteIndex = -1;
	/**
	 * Sent as orderStatus. The tabs set it to "", "1", "2" and "3" in order.
	 */
	private String statusFilter = "";
	private IWXAPI api;

	public OrderListFragment() {
		super(R.layout.fag_orderlist, NoTitle);
	}

	@Override
	public void onClick(View v) {
		// Reset for every click, so the new tab's reply replaces the rows rather than being
		// appended to the old tab's rows.
		page = 0;
		switch (v.getId()) {
		case R.id.tv_type1:
			tv_type1.setSelected(true);
			tv_type2.setSelected(false);
			tv_type3.setSelected(false);
			tv_type4.setSelected(false);
			statusFilter = "";
			if (getStuObj() != null) {
				// Students get the adapter's bottom bar and code-26 replies. Teachers get the bar
				// hidden and code-31 replies, and onSuccess handles both codes the same way.
				adapter.setHideBottomBar(false);
				getMyOrderList(statusFilter);
			}else{
				adapter.setHideBottomBar(true);
				getTeacherOrderList(statusFilter);
			}
			// Re-attaching the same adapter rebuilds the list from the rows it holds now. The new
			// rows only appear when the reply's notifyDataSetChanged runs.
			lv_orderlist.setAdapter(adapter);
			break;
		case R.id.tv_type2:
			tv_type1.setSelected(false);
			tv_type2.setSelected(true);
			tv_type3.setSelected(false);
			tv_type4.setSelected(false);
			statusFilter = "1";
			if (getStuObj() != null) {
				adapter.setHideBottomBar(false);
				getMyOrderList(statusFilter);
			}else{
				adapter.setHideBottomBar(true);
				getTeacherOrderList(statusFilter);
			}
			lv_orderlist.setAdapter(adapter);
			break;
		case R.id.tv_type3:
			tv_type1.setSelected(false);
			tv_type2.setSelected(false);
			tv_type3.setSelected(true);
			tv_type4.setSelected(false);
			statusFilter = "2";
			if (getStuObj() != null) {
				adapter.setHideBottomBar(false);
				getMyOrderList(statusFilter);
			}else{
				adapter.setHideBottomBar(true);
				getTeacherOrderList(statusFilter);
			}
			lv_orderlist.setAdapter(adapter);
			break;
		case R.id.tv_type4:
			tv_type1.setSelected(false);
			tv_type2.setSelected(false);
			tv_type3.setSelected(false);
			tv_type4.setSelected(true);
			statusFilter = "3";
			if (getStuObj() != null) {
				adapter.setHideBottomBar(false);
				getMyOrderList(statusFilter);
			}else{
				adapter.setHideBottomBar(true);
				getTeacherOrderList(statusFilter);
			}
			lv_orderlist.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because onResume does the fetching, including the first one.
	 */
	@Override
	protected void getData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches the current tab's first page on every resume, so the reply replaces the rows.
		page = 0;
		if (getStuObj() != null) {
			adapter.setHideBottomBar(false);
			getMyOrderList(statusFilter);
		}else{
			adapter.setHideBottomBar(true);
			getTeacherOrderList(statusFilter);
		}
	}

	@Override
	protected void findView() {
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type1.setOnClickListener(this);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type2.setOnClickListener(this);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type3.setOnClickListener(this);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);
		tv_type4.setOnClickListener(this);
		// Starts on the first tab, matching the empty statusFilter set next.
		tv_type1.setSelected(true);
		statusFilter = "";
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_orderlist = (ListView) findViewById(R.id.lv_orderlist);
		// The adapter shares this instance. onSuccess changes it in place and then notifies, so it
		// must not be replaced.
		list = new ArrayList<OrderObj>();
		adapter = new OrderAdapter(getActivity(), list);
		lv_orderlist.setAdapter(adapter);
		lv_orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// position indexes list directly, which holds only while no header views are added
				// to the ListView.
				map.put("orderStatus", list.get(position).getOrderStatus());
				map.put("orderId", list.get(position).getOrderId());
				startActivity(OrderDetatilsActivity.class, map);
			}
		});
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.tv_cancel:
					// Recorded before the request because the code-28 reply carries no row.
					// onSuccess removes list.get(deleteIndex).
					deleteIndex = position;
					cancleOrder(list.get(position).getOrderId());
					break;
				case R.id.tv_sure:
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Status "1" opens SubmitOrdersActivity with flag 2, passing the order id
					// under the key "orderObj". Any other status goes on to the sign-in check.
					if ("1".equals(list.get(position).getOrderStatus())) { 
						map.put("flag", 2);
						map.put("orderObj", list.get(position).getOrderId());
						startActivity(SubmitOrdersActivity.class, map);
					} else { 
						// Both values are strings parsed as ints. For example, courseHours "10"
						// with signNums "10" opens VerifyActivity, while "10" with "8" shows the
						// toast. A non-numeric value throws NumberFormatException.
						if (Integer.parseInt(list.get(position).getCourseHours()) == Integer
								.parseInt(list.get(position).getSignNums())) {
							map.put("orderId", list.get(position).getOrderId());
							startActivity(VerifyActivity.class, map);
						} else {
							showToast("确认签到前请完成所有签到");
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 26:
			OrderParentObj orderObj = (OrderParentObj) res.getObject();
			// Example: a page-0 reply replaces the rows. After a pull-up, page is 1, and if that
			// reply is empty page drops back to 0, so the next pull-up asks for page 1 again.
			if (page == 0) {
				list.clear();
			}
			if (!orderObj.getContent().isEmpty()) {
				list.addAll(orderObj.getContent());
			} else {
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 28:
			// Drops the cancelled row locally instead of fetching the list again.
			list.remove(deleteIndex);
			adapter.notifyDataSetChanged();
			break;
		case 31:
			orderObj = (OrderParentObj) res.getObject();
			if (page == 0) {
				list.clear();
			}
			if (!orderObj.getContent().isEmpty()) {
				list.addAll(orderObj.getContent());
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
		// Sends failures through onCancel so that both paths step page back the same way. As a
		// result, super.onCancel also runs after super.onFail.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		// A failed or cancelled later page steps page back, so the next pull-up asks for it again.
		if ((res.getInfCode() == 26 || res.getInfCode() == 31) && page != 0) {
			page--;
		}
	}

	private void getMyOrderList(String orderStatus) {
		// The anonymous TypeToken subclass keeps the generic type, so Gson can parse the reply
		// into BaseModel<OrderParentObj>.
		Type t = new TypeToken<BaseModel<OrderParentObj>>() {
		}.getType();
		BaseAsyncTask<OrderParentObj> task = new BaseAsyncTask<OrderParentObj>(
				this, t, 26, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Callers only reach this when getStuObj() is non-null.
		params.put("studentId", getStuObj().getStudentId());
		params.put("orderStatus", orderStatus);
		params.put("nextPage", page + "");
		task.execute(params);
	}

	private void getTeacherOrderList(String orderStatus) {
		Type t = new TypeToken<BaseModel<OrderParentObj>>() {
		}.getType();
		BaseAsyncTask<OrderParentObj> task = new BaseAsyncTask<OrderParentObj>(
				this, t, 31, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Callers reach this when getStuObj() is null, so it depends on getTeacherObj() being set.
		params.put("teacherId", getTeacherObj().getTeacherId());
		params.put("orderStatus", orderStatus);
		params.put("nextPage", page + "");
		task.execute(params);
	}

	private void cancleOrder(String orderid) {
		// The reply body is parsed as a plain Object and never read. Only the code 28 matters.
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				28, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the student id, so this runs only from the student's bottom-bar buttons.
		params.put("studentId", getStuObj().getStudentId());
		params.put("orderId", orderid);
		task.execute(params);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the pull animation at once, before the reply arrives.
		listview.onFooterRefreshComplete();
		// page is advanced before the fetch. onSuccess undoes it when the page comes back empty,
		// and onCancel undoes it when the request fails.
		page++;
		if (getStuObj() != null) {
			adapter.setHideBottomBar(false);
			getMyOrderList(statusFilter);
		}else{
			adapter.setHideBottomBar(true);
			getTeacherOrderList(statusFilter);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		listview.onHeaderRefreshComplete();
		// Page 0 makes the reply replace all rows, dropping any later pages that were loaded.
		page = 0;
		if (getStuObj() != null) {
			adapter.setHideBottomBar(false);
			getMyOrderList(statusFilter);
		}else{
			adapter.setHideBottomBar(true);
			getTeacherOrderList(statusFilter);
		}
	}
}
