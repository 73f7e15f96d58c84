/*
 * Shows the teachers the current user has collected, page by page, and lets the user select
 * several and remove them in one request. The text of tv_right holds the mode. "删除" means normal
 * mode, where a row tap opens that teacher's details and tv_left finishes the screen. "取消" means
 * select mode, where taps toggle each row's isSelect and tv_left confirms. Confirming joins the
 * selected teacher ids into one request, and when it succeeds the selections are cleared, normal
 * mode is restored and the list reloads from page 0.
 */
package com.zenmelia.taisi.ui.center;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.CollectAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CollectObj;
import com.zenmelia.taisi.ui.home.TeacherDetatilsActivity;
import com.zenmelia.taisi.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView listview;
    private ListView lv_collect;
    /**
     * Zero-based page sent as nextPage. Pull-down resets it to 0 and pull-up raises it before the
     * request.
     */
    private int page;

    private CollectAdapter adapter;
    private ArrayList<CollectObj> list;
    /**
     * Rebuilt on every confirm from the rows whose isSelect is true, in list order.
     */
    private ArrayList<CollectObj> deleteList;

    public MyCollectActivity() {
        super(R.layout.act_mycollect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:  //确定
                // In select mode tv_left confirms the delete; in normal mode the else branch
                // closes the screen.
                if ("取消".equals(tv_right.getText().toString())) {
                    deleteList = new ArrayList<CollectObj>();
                    StringBuffer strId = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            deleteList.add(list.get(i));
                        }
                    }
                    // Joins the ids with commas and no trailing comma. Example: selected rows with
                    // teacher ids 5 and 9 give "5,9". No selection leaves the string empty, which
                    // shows the toast instead of sending a request.
                    for (int i = 0; i < deleteList.size(); i++) {
                        if (i != deleteList.size() - 1) {
                            strId.append(deleteList.get(i).getTeacherId() + ",");
                        } else {
                            strId.append(deleteList.get(i).getTeacherId());
                        }
                    }
                    if (!TextUtils.isEmpty(strId.toString())) {
                        deleteCollectionById(strId.toString());
                    } else {
                        showToast("请选择要删除的消息");
                    }

                    // Select mode is left whether or not a request was sent. On this path the row
                    // flags are cleared only by the code-43 success branch.
                    tv_right.setText("删除");
                    tv_left.setText("返回");
                    iv_left.setVisibility(View.VISIBLE);
                    break;
                } else {
                    finish();
                }
                break;
            case R.id.tv_right: //编辑
                // Entering select mode hides iv_left so only the confirm text shows. Leaving it
                // clears every row's isSelect, so the next edit starts with nothing selected.
                if (tv_right.getText().toString().equals("删除")) {
                    tv_right.setText("取消");
                    tv_left.setText("确定");
                    iv_left.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    tv_right.setText("删除");
                    tv_left.setText("返回");
                    iv_left.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The method deleteCollectionById
     *
     * @return void
     * @Description:批量删除收藏
     */
    private void deleteCollectionById(String strId) {
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                43, false);
        HashMap<String, String> params = new HashMap<String, String>();

        // Both branches send the same teacherIds. Only the source of userId differs: the student's
        // id if a student is signed in, else the teacher's.
        if (getStuObj() != null) {
            params.put("userId", getStuObj().getStudentId());
            params.put("teacherIds", strId);
        } else {
            params.put("userId", getTeacherObj().getTeacherId());
            params.put("teacherIds", strId);
        }
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 42: // 我的收藏列表
                ArrayList<CollectObj> obj = (ArrayList<CollectObj>) res
                        .getObject();
                if (page == 0) {
                    list.clear();
                }
                // The page goes through setCollectList and the rows are appended from
                // getCollectList, which the first-page failure path in onCancel reads back.
                if (!obj.isEmpty() && obj.size() > 0) {
                    setCollectList(obj);
                    list.addAll(getCollectList());
                } else {
                    // An empty later page undoes the pull-up increment, keeping page at the last
                    // page that had rows.
                    if (page != 0) {
                        page--;
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            case 43: // 批量删除收藏
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                tv_left.setText("返回");
                iv_left.setVisibility(View.VISIBLE);
                tv_right.setText("删除");
                // Reloading from page 0 makes the case-42 branch replace the list with the rows
                // left after the delete, rather than extend it.
                page = 0;
                findCollectList();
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
        // A failed delete (code 43) falls to default and changes nothing, since the toolbar
        // already went back to normal mode when the request was sent.
        switch (res.getInfCode()) {
            case 42: // 我的收藏列表
                // A failed or cancelled later page steps page back and keeps the rows shown, so
                // the next pull-up asks for it again; a failed first page shows what
                // getCollectList returns, the last page stored.
                if (page != 0) {
                    page--;
                    break;
                }
                list.clear();
                if (getCollectList()!=null) {
                    list.addAll(getCollectList());
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        findCollectList();
    }


    /**
     * The method findCollectList
     *
     * @return void
     * @Description: 我的收藏列表
     */
    private void findCollectList() {
        Type t = new TypeToken<BaseModel<ArrayList<CollectObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<CollectObj>> task = new BaseAsyncTask<ArrayList<CollectObj>>(
                this, t, 42);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nextPage", page + "");
        if (getStuObj() != null) {
            params.put("userId", getStuObj().getStudentId());
        } else {
            params.put("userId", getTeacherObj().getTeacherId());
        }
        task.execute(params);
    }

    @Override
    protected void findView() {
        tv_title.setText("我的收藏");
        tv_right.setText("删除");
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        list = new ArrayList<CollectObj>();
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        lv_collect = (ListView) findViewById(R.id.lv_collect);
        adapter = new CollectAdapter(MyCollectActivity.this, list);
        lv_collect.setAdapter(adapter);

        lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps read the mode from tv_right's text. Select mode toggles the row's flag and
                // redraws; normal mode opens TeacherDetatilsActivity, passing the row's teacherId.
                if ("取消".equals(tv_right.getText().toString())) {
                    if (!list.get(position).isSelect()) {
                        list.get(position).setSelect(true);
                    } else {
                        list.get(position).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    startActivity(TeacherDetatilsActivity.class, list
                            .get(position).getTeacherId());
                }
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        listview.onHeaderRefreshComplete();
        page = 0;
        findCollectList();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page rises before the request, and onSuccess or onCancel lower it again if this page
        // comes back empty or fails.
        listview.onFooterRefreshComplete();
        page++;
        findCollectList();
    }

}
