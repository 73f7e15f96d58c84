/*
 * Loads the user's friends, page by page, from the ShareSDK platform named in the "data" extra,
 * then lists them sorted by initial letter. Tapping a friend returns "@name" as the result.
 * refreshView resets the paging state, shows a progress dialog and requests the first page. Each
 * onComplete parses a page into friends, dropping duplicate uids through map, and then asks for
 * the next page. When hasNext is false, or onError fires, handler tags each friend with an initial
 * letter, sorts them, copies them into the displayed friTmp and dismisses the dialog. localSearch
 * later refills friTmp from friends.
 */
package com.zenmelia.taisi.ui.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.FriendsListAdapter;
import com.zenmelia.taisi.obj.FriendObj;
import com.zenmelia.taisi.util.Pinyin4jUtil;
import com.zenmelia.taisi.util.PinyinComparator;
import com.zenmelia.taisi.widget.AlphaListView;
import com.zenmelia.taisi.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FriendsListActivity extends BaseActivity implements PlatformActionListener,
        View.OnClickListener {

    private Platform platform;
    /**
     * friTmp is the adapter's list, holding what is displayed. friends holds every friend loaded,
     * and searches filter from it.
     */
    private ArrayList<FriendObj> friTmp;
    private FriendsListAdapter friAdapter;
    private AlphaListView lv_friends;
    private ClearEditText et_search;
    private ArrayList<FriendObj> friends;
    private Handler handler;
    /**
     * page starts at -1 so that the first ++page in nextPageFriends requests page 0.
     */
    private boolean hasNext = true;
    private int page = -1;
    private ProgressDialog proDialog;
    /**
     * Maps uid to friend across all pages so that each uid is added to friends only once.
     */
    private HashMap<String, FriendObj> map;

    public FriendsListActivity() {
        super(R.layout.act_friend_list);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void getData() {
        ShareSDK.initSDK(this);
        friends = new ArrayList<FriendObj>();
        map = new HashMap<String, FriendObj>();
        // The platform name comes from the "data" extra and decides which parsing branch parseList
        // takes.
        String plat = getIntent().getStringExtra("data");
        platform = ShareSDK.getPlatform(this, plat);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void findView() {
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        lv_friends = (AlphaListView) findViewById(R.id.lv_friends);
        friTmp = new ArrayList<FriendObj>();
        friAdapter = new FriendsListAdapter(this, friTmp);
        lv_friends.setAdapter(friAdapter);
        lv_friends.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // parseList stores Tencent's "name" field in nick and its "nick" field in name, so
                // the mention uses the account name. Other platforms use name.
                if (platform.getName().equals(TencentWeibo.NAME)) {
                    intent.putExtra("result", "@" + friTmp.get(position).getNick());
                } else {
                    intent.putExtra("result", "@" + friTmp.get(position).getName());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Runs once loading ends, whether triggered by nextPageFriends or onError. The message
        // content is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                for (FriendObj o : friends) {
                    // Friends with an empty name are grouped under "#".
                    if (TextUtils.isEmpty(o.getName())) {
                        o.setLetter("#");
                        continue;
                    }
                    // The name's first letter is taken from its pinyin and uppercased. Any initial
                    // outside A to Z is grouped under "#".
                    String pin = Pinyin4jUtil.getPinyinFirstToUpperCase(o.getName()).substring(0, 1)
                            .toUpperCase();
                    if (pin.charAt(0) < 'A' || pin.charAt(0) > 'Z') {
                        o.setLetter("#");
                    } else {
                        o.setLetter(pin);
                    }
                }
                Collections.sort(friends, new PinyinComparator());
                // Appends to friTmp rather than replacing it, which relies on refreshView having
                // cleared it before the load.
                friTmp.addAll(friends);
                lv_friends.notifyDataSetChanged();
                // The dialog is set to null after dismissing, so a second end-of-load message does
                // not dismiss it again.
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            }
        };
        // Registering this activity means every listFriend page result arrives in onComplete or
        // onError.
        platform.setPlatformActionListener(this);
    }

    @Override
    protected void refreshView() {
        tv_title.setText(getResources().getString(R.string.friend_list));
        // Clearing map along with the lists restarts duplicate detection for a fresh load.
        friends.clear();
        friTmp.clear();
        hasNext = true;
        page = -1;
        map.clear();
        showDialog();
        nextPageFriends();
    }

    /**
     * 获取分享好友列表成功
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Each page's reply both stores that page and triggers the next request, forming a chain
        // that runs until hasNext turns false.
        parseList(res);
        nextPageFriends();
    }

    /**
     * 获取分享好友列表失败
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        // Loading ends here: the friends of the pages that arrived are shown and the dialog goes.
        handler.sendEmptyMessage(0);
    }

    /**
     * 取消获取分享好友列表
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * 获取下一页的的成员
     */
    private void nextPageFriends() {
        if (hasNext) {
            // Requests 30 friends per page, using the incremented page index.
            platform.listFriend(30, ++page, null);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 显示数据加载进度
     */
    private void showDialog() {
        proDialog = new ProgressDialog(this);
        proDialog.setMessage(getResources().getString(R.string.LoadingData));
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
    }

    /**
     * 解析好友列表
     */
    private void parseList(HashMap<String, Object> res) {
        // A null or empty reply changes nothing, hasNext included.
        if (res != null && !res.isEmpty()) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) res
                        .get("users");
                // kept is the count before this page. For example, if 30 are kept and this page
                // adds 20 new uids, the count becomes 50; with total_number 120 paging continues,
                // and with total_number 50 it stops.
                int kept = friends.size();
                for (HashMap<String, Object> user : users) {
                    FriendObj fri = new FriendObj();
                    // String.valueOf turns a missing value into the text "null". Users lacking an
                    // id therefore share the uid "null", and only the first of them is kept.
                    fri.setUid(String.valueOf(user.get("id")));
                    fri.setName(String.valueOf(user.get("name")));
                    fri.setHead(String.valueOf(user.get("profile_image_url")));
                    if (!map.containsKey(fri.getUid())) {
                        map.put(fri.getUid(), fri);
                        friends.add(fri);
                    }
                }
                // Sina paging stops at a page that adds no new friend (empty or all duplicates),
                // or once the total reported by the server is no more than the unique friends kept.
                hasNext = friends.size() > kept
                        && (Integer) res.get("total_number") > friends.size();
            } else if (TencentWeibo.NAME.equals(platform.getName())) {
                // 0 means more pages follow
                hasNext = (int) res.get("hasnext") == 0 ? true : false;
                // A missing or empty "info" list adds nothing, but hasNext has already been set
                // from this reply.
                ArrayList<HashMap<String, Object>> infos = (ArrayList<HashMap<String, Object>>) res
                        .get("info");
                if (infos != null && !infos.isEmpty()) {
                    for (HashMap<String, Object> info : infos) {
                        FriendObj fri = new FriendObj();
                        fri.setUid(String.valueOf(info.get("openid")));
                        fri.setName(String.valueOf(info.get("nick")));
                        fri.setNick(String.valueOf(info.get("name")));
                        fri.setHead(info.get("head") + "/100");
                        if (!map.containsKey(fri.getUid())) {
                            map.put(fri.getUid(), fri);
                            friends.add(fri);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                localSearch();
                break;
            // iv_right reloads the whole list from page 0 through refreshView.
            case R.id.iv_right: {
                refreshView();
            }
            break;
        }
    }

    /**
     * 本地搜索好友
     */
    private void localSearch() {
        friTmp.clear();
        String search = et_search.getText().toString();
        // An empty query restores the full list. Otherwise the filter keeps names that contain the
        // query, with case-sensitive matching, in their sorted order.
        if (TextUtils.isEmpty(search)) {
            friTmp.addAll(friends);
        } else {
            for (FriendObj obj : friends) {
                if (obj.getName().contains(search)) {
                    friTmp.add(obj);
                }
            }
        }
        lv_friends.notifyDataSetChanged();
    }

}
