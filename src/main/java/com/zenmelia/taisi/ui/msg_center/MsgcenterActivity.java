/*
 * Shows the signed-in user's message list with paging and multi-select deletion. onResume and the
 * pull gestures call findMyMessageList with the current page. The reply comes back with code 6:
 * onSuccess clears or appends rows, and onCancel or onFail rolls the page back. In edit mode, taps
 * toggle row selection, and confirming sends the selected ids to deleteMessageById. That request's
 * reply comes back with code 7, which leaves edit mode and reloads page 0.
 */
package com.zenmelia.taisi.ui.msg_center;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.MsgcenterAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.MessageObj;
import com.zenmelia.taisi.obj.MsgObj;
import com.zenmelia.taisi.ui.webview.WebViewActivity;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tv_right label is the only edit-mode flag: "删除" means browsing and "取消" means editing, so
 * every branch compares that text and must switch it together with tv_left and iv_left.
 */
public class MsgcenterActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    /**
     * page
     */
    private int page = 0;
    /**
     * 消息list
     */
    private ArrayList<MsgObj> list;
    /**
     * 删除list
     */
    private ArrayList<MsgObj> deleteList;

    /**
     * the listview
     */
    private PullToRefreshView listview;

    /**
     * The adapter is attached to this inner ListView, while the refresh listeners go on the
     * PullToRefreshView.
     */
    private ListView lv_msg;

    /**
     * Holds the same list instance as this activity, so every clear, addAll or selection change
     * must be followed by notifyDataSetChanged.
     */
    private MsgcenterAdapter adapter;

    public MsgcenterActivity() {
        super(R.layout.act_msg_cnter);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen discards any paging position and loads page 0 again, which
        // also picks up changes made in WebViewActivity.
        page = 0;
        findMyMessageList();
    }

    @Override
    protected void findView() {
        tv_title.setText("消息中心");
        tv_left.setOnClickListener(this);
        tv_right.setText("删除");
        tv_right.setOnClickListener(this);
        lv_msg = (ListView) findViewById(R.id.lv_msg);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        // Created once here; later code only mutates it in place, because the adapter keeps this
        // reference.
        list = new ArrayList<MsgObj>();
        adapter = new MsgcenterAdapter(this, list);
        lv_msg.setAdapter(adapter);
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In edit mode a tap only flips the row's select flag; the row is not opened.
                if ("取消".equals(tv_right.getText().toString())) {
                    if (!list.get(position).isSelect()) {
                        list.get(position).setSelect(true);
                    } else {
                        list.get(position).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the message is opened in WebViewActivity with its id and
                    // title; "messageobj" is passed as the flag.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", list.get(position).getId());
                    map.put("title", list.get(position).getTitle());
                    map.put("flag", "messageobj");
                    startActivity(WebViewActivity.class, map);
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
            case R.id.tv_left:
                // tv_left reads "确定" in edit mode, so here it means delete the selected rows;
                // otherwise it is the back button.
                if ("取消".equals(tv_right.getText().toString())) {
                    deleteList = new ArrayList<MsgObj>();
                    StringBuffer strId = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            deleteList.add(list.get(i));
                        }
                    }
                    // Joins ids with commas and no trailing comma, for example selected ids 3 and
                    // 8 give "3,8".
                    for (int i = 0; i < deleteList.size(); i++) {
                        if (i != deleteList.size() - 1) {
                            strId.append(deleteList.get(i).getId() + ",");
                        } else {
                            strId.append(deleteList.get(i).getId());
                        }
                    }
                    // An empty string means nothing was selected, so a toast is shown and no
                    // request is made.
                    if (!TextUtils.isEmpty(strId.toString())) {
                        deleteMessageById(strId.toString());
                    } else {
                        showToast("请选择要删除的消息");
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                // Entering edit mode relabels both buttons and hides the back arrow.
                if ("删除".equals(tv_right.getText().toString())) {
                    tv_right.setText("取消");
                    tv_left.setText("确定");
                    iv_left.setVisibility(View.GONE);
                } else {
                    // Leaving edit mode clears every selection so rows don't stay marked the next
                    // time edit mode is entered.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    tv_right.setText("删除");
                    tv_left.setText("返回");
                    iv_left.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 6:
                MessageObj msgObj = (MessageObj) res.getObject();
                // Page 0 replaces the rows; any later page is appended to them.
                if (page == 0) {
                    list.clear();
                }
                // An empty later page means the end was passed, so page steps back and the next
                // footer pull asks for the same page again.
                if (msgObj.getContent().isEmpty()
                        || msgObj.getContent().size() <= 0) {
                    if (page != 0) {
                        page--;
                    }
                } else {
                    // Stores the content through setMsgList and then reads it back through
                    // getMsgList; onCancel uses that stored copy to rebuild a failed first page.
                    setMsgList(msgObj.getContent());
                    list.addAll(getMsgList());
                }
                adapter.notifyDataSetChanged();
                break;
            case 7:
                // Delete succeeded: clear the selections, restore the browse-mode labels, and
                // reload from page 0 so the deleted rows disappear.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                tv_left.setText("返回");
                iv_left.setVisibility(View.VISIBLE);
                tv_right.setText("删除");
                page = 0;
                findMyMessageList();
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Failure is routed through onCancel so both outcomes share the same page rollback.
        super.onFail(res);
        onCancel(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        switch (res.getInfCode()) {
            case 6:
                // A failed or cancelled later page steps page back and keeps the rows shown, so
                // the next pull asks for it again; a failed first page is rebuilt from
                // getMsgList(), the last content stored by setMsgList, when one exists.
                if (page != 0) {
                    page--;
                    break;
                }
                list.clear();
                if (getMsgList() != null) {
                    list.addAll(getMsgList());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 查询我的消息客户端列表
     */
    private void findMyMessageList() {
        // The Gson TypeToken tells BaseAsyncTask to parse the reply as BaseModel<MessageObj>; the
        // 6 matches case 6 in onSuccess and onCancel.
        Type t = new TypeToken<BaseModel<MessageObj>>() {
        }.getType();
        BaseAsyncTask<MessageObj> task = new BaseAsyncTask<MessageObj>(this, t,
                6);
        HashMap<String, String> params = new HashMap<String, String>();
        // A student id is used when a student is signed in; otherwise the teacher id is used.
        if (getStuObj() != null) {
            params.put("userId", getStuObj().getStudentId());
        } else {
            params.put("userId", getTeacherObj().getTeacherId());
        }
        // Sends the zero-based page counter as a string, for example "2" after two footer pulls.
        params.put("nextPage", page + "");
        task.execute(params);
    }

    /**
     * 删除消息客户端
     */
    private void deleteMessageById(String strId) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                7);
        HashMap<String, String> params = new HashMap<String, String>();
        if (getStuObj() != null) {
            params.put("userId", getStuObj().getStudentId());
        } else {
            params.put("userId", getTeacherObj().getTeacherId());
        }
        // The comma-joined ids built in onClick, such as "3,8".
        params.put("msgId", strId);
        task.execute(params);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The footer spinner is closed at once and the page counter is advanced before the
        // request.
        listview.onFooterRefreshComplete();
        page++;
        findMyMessageList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull on the header always restarts from page 0.
        listview.onHeaderRefreshComplete();
        page = 0;
        findMyMessageList();
    }

}
