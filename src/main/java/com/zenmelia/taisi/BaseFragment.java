/*
 * Abstract base for fragments hosted in HomeActivity: onCreateView inflates the constructor's
 * layout, records the display size, then calls initTitle, findView, getData and refreshView.
 * Subclasses implement onSuccess for request results, while onFail shows the model's message in
 * one reused Toast and onCancel does nothing. Paired getters and setters keep session objects and
 * lists in PreferencesUtil under fixed string keys. Helpers start activities with an optional
 * Serializable "data" extra and load images with shared cache options.
 */
package com.zenmelia.taisi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.filter.FinishBroadcast;
import com.zenmelia.taisi.obj.BannerObj;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.obj.CollectObj;
import com.zenmelia.taisi.obj.ContentObj;
import com.zenmelia.taisi.obj.MsgObj;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.obj.UserObj;
import com.zenmelia.taisi.ui.HomeActivity;
import com.zenmelia.taisi.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFragment extends Fragment
{

	/**
	 * Title modes picked by the constructors; initTitle wires views only for DefTitle, so with
	 * NoTitle or SearchTitle the title fields stay null.
	 */
	protected static final int NoTitle = 0, 
							   DefTitle = 1, 
							   SearchTitle = 2;
	protected static final int NO_IMAGE = 0;
	protected static final int NO_DEFAULT=-1;
	/**
	 * Display width and height in pixels, filled in onCreateView before any subclass hook runs.
	 */
	protected int 				w,h;
	/**
	 * The activity this fragment was last attached to.
	 */
	public Activity activity;
	protected View rootView;
	/**
	 * Set by casting the host in onCreateView, so this fragment may only be shown inside
	 * HomeActivity; any other host throws ClassCastException there.
	 */
	protected HomeActivity homeActivity;
	protected int titleType;
	protected int 				mLayoutId;
	// 3. 是否有标题
	protected boolean mHasTitle = true;
	// 4. Toast
	protected Toast mToast;
	protected FinishBroadcast broadcast;
	//titlebut 左边控件
	protected ImageView iv_left,iv_collect,iv_share;
	protected TextView tv_title,tv_right;
	protected LinearLayout ll_cs;

	/**
	 * 构造函数
	 * 
	 * @param layoutId
	 */
	protected BaseFragment(final int layoutId)
	{
		// The one-argument form defaults to DefTitle, so its layout must contain iv_left and
		// tv_title.
		mLayoutId = layoutId;
		titleType=DefTitle;
	}

	protected BaseFragment(final int layoutId, final int titleType)
	{
		mLayoutId = layoutId;
		this.titleType = titleType;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;
	}
	/**
	 * 初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = getActivity().getLayoutInflater().inflate(mLayoutId, null);
		homeActivity=(HomeActivity) getActivity();
		WindowManager manage = getActivity().getWindowManager();
		Display display = manage.getDefaultDisplay();
		w=display.getWidth();
		h=display.getHeight();
		// Running initTitle first gives findView the title views, and refreshView runs after
		// getData so it sees whatever getData set; this repeats on every view creation.
		initTitle();
		findView();
		getData();
		refreshView();
		return rootView;
	}
	
	/**
	 * Hides the soft keyboard from whichever view currently has focus in the activity; with no
	 * focused view it does nothing.
	 */
	public void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		if(imm != null && getActivity().getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }
	// 6. 初始化控件
	protected abstract void findView();

	// 7. 初始化数据
	protected abstract void getData();

	// 8. 初始化标题控件
	protected void initTitle()
	{
		
		switch(titleType){
		case SearchTitle:
			
			break;
		case DefTitle:
			// A DefTitle layout must include iv_left, otherwise findViewById returns null and
			// setting the listener throws NullPointerException.
			iv_left=(ImageView) rootView.findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			tv_title=(TextView) rootView.findViewById(R.id.tv_title);
			break;
		}

	}

	// 10. 刷新列表
	protected abstract void refreshView();

	public abstract void onSuccess(BaseModel res);

	public void onFail(BaseModel res)
	{
		// showToast skips a null or empty message, so a failure without text shows nothing; res
		// itself must not be null.
		showToast(res.getMessage());
	}

	public void onCancel(BaseModel res)
	{
		
	}

	/**
	 * One Toast is created lazily and reused, so a new message replaces the text of the current
	 * toast rather than queueing another.
	 */
	public void showToast(String message)
	{
		if (!TextUtils.isEmpty(message))
		{
			if (mToast == null)
			{
				mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
			}
			mToast.setText(message);
			mToast.show();
		}
	}

	public void showToast(int messageId)
	{
		// Both 0 and -1 count as no message and show nothing; any other id must be a string
		// resource or getString throws.
		if (messageId != 0 && messageId != -1)
		{
			if (mToast == null)
			{
				mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
			}
			mToast.setText(getResString(messageId));
			mToast.show();
		}

	}

	protected void startActivity(Class<?> cls)
	{
		startActivity(cls, null);
	}

	/**
	 * Non-null data must implement Serializable, or the cast throws ClassCastException; it travels
	 * under the extra key "data", and null adds no extra.
	 */
	public void startActivity(Class<?> cls, Object data)
	{
		Intent intent = new Intent(getActivity(), cls);
		if (data != null)
		{
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
	}
	
	/**
	 * Works like startActivity with data, but the result is delivered to this fragment's
	 * onActivityResult with requestCode.
	 */
	public void startActivityForResult(Class<?> cls, Object data,int requestCode)
	{
		Intent intent = new Intent(getActivity(), cls);
		if (data != null)
		{
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, requestCode);
	}
	/**
	 * get stuobj  学生信息
	 * @return
	 */
	protected  StuObj getStuObj(){
		// Getters cast whatever PreferencesUtil returns for the key, so the stored object must be
		// of that type or a ClassCastException follows.
		return (StuObj) PreferencesUtil.getPreferences(getActivity(), "stuobj");
	}
	/**
	 * get teacherobj 老师信息
	 * @return
	 */
	protected  TeacherObj getTeacherObj(){
		return (TeacherObj) PreferencesUtil.getPreferences(getActivity(), "teacherobj");
	}
	/**
	 * get bannerlist banner集合
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected  ArrayList<BannerObj> getBannerList(){
		// The cast is unchecked, so a wrong element type surfaces only when an element is read.
		return (ArrayList<BannerObj>) PreferencesUtil.getPreferences(getActivity(), "bannerlist");
	}
	
	/**
	 * get typehomelist 主页typelist集合
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected  ArrayList<TypeValueObj> getTypehomeList(){
		return (ArrayList<TypeValueObj>) PreferencesUtil.getPreferences(getActivity(), "typehomelist");
	}
	
	
	
	/**
	 * get 城市信息
	 * @return
	 */
	protected  CityObj getCity(){
		return (CityObj) PreferencesUtil.getPreferences(getActivity(), "city");
	}
	
	
	/**
	 * 保存用户信息
	 * @param userobj
	 */
	protected void setUserObj(UserObj userobj){
			// Setters write under the same keys the getters read, such as "userobj"; a different
			// key here would leave the getter without the value.
			PreferencesUtil.setPreferences(getActivity(), "userobj", userobj);
	}
	/**
	 * get 用户信息
	 * @return
	 */
	protected  UserObj getUserObj(){
		return (UserObj) PreferencesUtil.getPreferences(getActivity(), "userobj");
	}
	/**
	 * 保存学生信息
	 * @param stuobj
	 */
	protected void setStuObj(StuObj stuobj){
			PreferencesUtil.setPreferences(getActivity(), "stuobj", stuobj);
	}
	
	/**
	 * 保存老师信息
	 * @param teacherobj
	 */
	protected void setTeacherObj(TeacherObj teacherobj){
			PreferencesUtil.setPreferences(getActivity(), "teacherobj", teacherobj);
	}
	
	/**
	 * 保存 banner 集合
	 * @param bannerList
	 */
	protected void setBannerList(ArrayList<BannerObj>  bannerList){
		PreferencesUtil.setPreferences(getActivity(), "bannerlist", bannerList);
	}
	
	/**
	 * 保存主页typelist集合
	 * @param typehomeList
	 */
	protected void setTypehomeList(ArrayList<TypeValueObj> typehomeList){
		PreferencesUtil.setPreferences(getActivity(), "typehomelist", typehomeList);
	}
	
	
	protected void setCityList(ArrayList<TypeValueObj> citylist){
			PreferencesUtil.setPreferences(getActivity(), "citylist", citylist);
	}
	/**
	 * 保存msg list
	 * @param msglist
	 */
	protected void setMsgList(ArrayList<MsgObj> msglist){
			PreferencesUtil.setPreferences(getActivity(), "msglist", msglist);
	}

	/**
	 * 保存teacherlist
	 * @param teacherlist
	 */
	protected void setTeacherList(ArrayList<TeacherObj> teacherlist){
			PreferencesUtil.setPreferences(getActivity(), "teacherlist", teacherlist);
	}
	/**
	 * 保存contentlist
	 * @param contentlist
	 */
	protected void setContentList(ArrayList<ContentObj> contentlist){
			PreferencesUtil.setPreferences(getActivity(), "contentlist", contentlist);
	}
	/**
	 * 保存collectlist
	 * @param collectlist
	 */
	protected void setCollectList(ArrayList<CollectObj> collectlist){
		PreferencesUtil.setPreferences(getActivity(), "collectlist", collectlist);
	}
	protected String getResString(int id)
	{
		return getResources().getString(id);
	}

	public View findViewById(int id)
	{
		// Searches only the inflated layout, so it works only after onCreateView has set rootView.
		return rootView.findViewById(id);
	}
	
	
	
	// skips the bare image base URL (no file path appended)
	public void displayImage(ImageView iv,String imageUrl){
		// imageUrl must not be null; a skipped load leaves whatever image the view already had.
		if(!imageUrl.equals("http://img.example/upload/")){
			// Caches in memory and on disk, clears the view before loading so a reused view shows
			// no stale image, and decodes as RGB_565 at two bytes per pixel with no alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageUrl, iv, options);
		}
	}
	
}
