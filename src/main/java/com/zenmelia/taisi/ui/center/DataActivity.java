/*
 * Shows and edits the signed-in user's profile, treating the user as a student when getStuObj() is
 * non-null and as a teacher otherwise. getData loads the profile by id, and onSuccess stores the
 * reply and calls initData to fill the form and show or hide the student-only rows. Tapping the
 * city, area or year row requests a dictionary list, and onSuccess then opens select, which stores
 * the chosen dictValue in strCity, strArea or strYear. Tapping the photo leads through
 * onActivityResult, which writes the cropped image to a PNG and uploads it; the returned path is
 * kept in sePicName. Save sends the form through updateStudent or updateTeacher, and every request
 * carries a numeric code that onSuccess and onCancel switch on.
 */
package com.zenmelia.taisi.ui.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.finals.OtherFinals;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.PhotoUploadObj;
import com.zenmelia.taisi.obj.StuObj;
import com.zenmelia.taisi.obj.TeacherObj;
import com.zenmelia.taisi.obj.TypeValueObj;
import com.zenmelia.taisi.util.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人资料
 */
public class DataActivity extends BaseInteractActivity implements View.OnClickListener {
	private LinearLayout ll_age, ll_selectcity, ll_selectarea, ll_realname, ll_sex;
	private TextView tv_man, tv_woman, tv_id, tv_email, tv_phone, tv_age, tv_jifen, tv_jifendetail, tv_sex, tv_count, tv_city, tv_area, tv_save;
	private EditText et_nickname, et_realname;
	private ImageView iv_photo;
	private View v_realname;
	/**
	 * Dictionary values picked in this session. Empty means nothing was picked, so the update
	 * methods fall back to the value stored in the profile object.
	 */
	private String strYear = "", strCity = "", strArea = "";
	/**
	 * Index of the last item picked in each list, or -1 if none; only select writes these.
	 */
	private int indexYear = -1, indexCity = -1, indexArea = -1;;
	/**
	 * Lists from the last dictionary responses, each set in onSuccess just before select runs,
	 * because select reads them at the tapped position.
	 */
	private ArrayList<TypeValueObj> schooleyearlist, areaList, citylist;
	private PhotoUploadObj photoUploadObj;
	private File tempFile = null;
	/**
	 * sePicName is the server-side path of the current photo, taken from the profile in initData
	 * (students only) or from an upload reply; pictureName is the local file name built from the
	 * current time.
	 */
	private String sePicName, pictureName;

	public DataActivity() {
		super(R.layout.act_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			PictureUtils.doPickPhotoAction(DataActivity.this);
			break;
		case R.id.tv_jifendetail:
			startActivity(IntegralActivity.class);
			break;
		case R.id.tv_man:
			// Sex is kept only as the selected state of these two labels, and both update methods
			// read tv_man.isSelected().
			tv_man.setSelected(true);
			tv_woman.setSelected(false);
			break;
		case R.id.tv_woman:
			tv_man.setSelected(false);
			tv_woman.setSelected(true);
			break;
		case R.id.ll_selectcity:
			// The second argument is the request code that comes back in onSuccess: 4 opens the
			// city picker, 53 the area picker and 5 the year picker.
			getTypeValue("code_city", 4);
			break;
		case R.id.ll_selectarea:
			getTypeValue("code_area", 53);
			break;
		case R.id.ll_age:
			getTypeValue("code_study_year", 5);
			break;
		case R.id.tv_save:
			// initData shows the year row only for students, so its visibility decides which
			// update is sent.
			if (ll_age.getVisibility() == View.VISIBLE) {
				updateStudent();
			} else {
				updateTeacher();
			}
			break;
		}
	}

	/**
	 * Sends the teacher's edits with code 50; onSuccess case 50 stores the returned teacher and
	 * refills the form. The real name is not sent.
	 */
	private void updateTeacher() {
		Type t = new TypeToken<BaseModel<TeacherObj>>() {
		}.getType();
		BaseAsyncTask<TeacherObj> task = new BaseAsyncTask<TeacherObj>(DataActivity.this, t, 50, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("teacherId", getTeacherObj().getTeacherId());
		// imagePath is added only when a path is known; for teachers, sePicName is set only by an
		// upload made on this screen.
		if (!TextUtils.isEmpty(sePicName)) {
			datas.put("imagePath", sePicName);
		}
		datas.put("nickName", et_nickname.getText().toString());
		// "1" when the man label is selected, otherwise "0", including when neither label is
		// selected.
		if (tv_man.isSelected()) {
			datas.put("sex", "1");
		} else {
			datas.put("sex", "0");
		}
		// If nothing was picked, the stored city code is sent again so the saved value stays the
		// same.
		if (!TextUtils.isEmpty(strCity)) {
			datas.put("city", strCity);
		} else {
			datas.put("city", getTeacherObj().getCity());
		}
		if (!TextUtils.isEmpty(strArea)) {
			datas.put("area", strArea);
		} else {
			datas.put("area", getTeacherObj().getArea());
		}
		datas.put("email", tv_email.getText().toString().trim());
		task.execute(datas);

	}

	/**
	 * Sends the student's edits with code 49; onSuccess case 49 stores the returned student and
	 * refills the form.
	 */
	private void updateStudent() {
		Type t = new TypeToken<BaseModel<StuObj>>() {
		}.getType();
		BaseAsyncTask<StuObj> task = new BaseAsyncTask<StuObj>(DataActivity.this, t, 49, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("studentId", getStuObj().getStudentId());
		datas.put("nickName", et_nickname.getText().toString().trim());
		datas.put("name", et_realname.getText().toString().trim());
		if (tv_man.isSelected()) {
			datas.put("sex", "1");
		} else {
			datas.put("sex", "0");
		}
		if (!TextUtils.isEmpty(strYear)) {
			datas.put("studentYear", strYear);
		} else {
			datas.put("studentYear", getStuObj().getStudentYear());
		}
		if (!TextUtils.isEmpty(strCity)) {
			datas.put("schoolCity", strCity);
		} else {
			datas.put("schoolCity", getStuObj().getSchoolCity());
		}
		if (!TextUtils.isEmpty(strArea)) {
			datas.put("area", strArea);
		} else {
			datas.put("area", getStuObj().getArea());
		}

		datas.put("email", tv_email.getText().toString().trim());
		// Sent even when no new photo was uploaded, because initData sets sePicName from the
		// student's stored image path.
		datas.put("imageUrl", sePicName);
		task.execute(datas);

	}

	/**
	 * code picks the target: 0 for city, 1 for area, 2 for year. strlist must list names in the
	 * same order as the matching list, because which indexes both. Example: tapping the third city
	 * shows strlist[2] and stores citylist.get(2).getDictValue().
	 */
	private void select(final String[] strlist, final int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DataActivity.this);
		builder.setItems(strlist, new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog, int which) {
				if (code == 1) {
					indexArea = which;
					tv_area.setText(strlist[which]);
					strArea = areaList.get(indexArea).getDictValue();
				} else if (code == 0) {
					indexCity = which;
					tv_city.setText(strlist[which]);
					strCity = citylist.get(indexCity).getDictValue();
				} else if (code == 2) {
					indexYear = which;
					tv_age.setText(strlist[which]);
					strYear = schooleyearlist.get(indexYear).getDictValue();
				}
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancel, null);

		AlertDialog alert = builder.create();
		alert.show();
		// After the dialog is shown, its window height is set to h / 2.
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.height = h / 2;
		alert.getWindow().setAttributes(params);
	}

	@Override
	protected void getData() {
		// With no student object the screen acts as a teacher screen, and findTeacherById expects
		// getTeacherObj() to be non-null.
		if (getStuObj() != null) {// 学生
			findStudentById();
		} else {
			findTeacherById();// 老师
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(final BaseModel res) {
		// Codes 4, 53 and 5 each turn a dictionary reply into an array of names in the same order
		// as the list, then open select with the matching target code.
		switch (res.getInfCode()) {
		case 4:
			citylist = (ArrayList<TypeValueObj>) res.getObject();
			String[] strCitylist = new String[citylist.size()];
			for (int i = 0; i < citylist.size(); i++) {
				strCitylist[i] = citylist.get(i).getDictName();
			}
			select(strCitylist, 0);
			break;
		case 53:
			areaList = (ArrayList<TypeValueObj>) res.getObject();
			String[] strArealist = new String[areaList.size()];
			for (int i = 0; i < areaList.size(); i++) {
				strArealist[i] = areaList.get(i).getDictName();
			}
			select(strArealist, 1);
			break;
		case 5:
			schooleyearlist = (ArrayList<TypeValueObj>) res.getObject();
			String[] strSchooleyearlist = new String[schooleyearlist.size()];
			for (int i = 0; i < schooleyearlist.size(); i++) {
				strSchooleyearlist[i] = schooleyearlist.get(i).getDictName();
			}
			select(strSchooleyearlist, 2);
			break;
		// Codes 60 and 61 are profile loads: the fetched object replaces the held one, then
		// initData redraws the form from it.
		case 60:
			TeacherObj teacheObj = (TeacherObj) res.getObject();
			setTeacherObj(teacheObj);
			initData();
			break;
		case 61:
			StuObj studentObj = (StuObj) res.getObject();
			setStuObj(studentObj);
			initData();
			break;
		// Student (32) and teacher (33) uploads are handled the same way: the returned path is
		// kept for the next save and shown in place of the old photo.
		case 32:
		case 33:
			photoUploadObj = (PhotoUploadObj) res.getObject();
			sePicName = photoUploadObj.getPicturePath();
			displayImage(iv_photo, "http://app.profile.example/webapp/" + sePicName);
			break;
		// Save replies replace the held object, so the form and later fallback values reflect what
		// the server stored.
		case 50:
			TeacherObj teachObj = (TeacherObj) res.getObject();
			setTeacherObj(teachObj);
			initData();
			showToast(getString(R.string.save));
			break;
		case 49:
			StuObj stuObj = (StuObj) res.getObject();
			setStuObj(stuObj);
			initData();
			showToast(getString(R.string.save));
			break;
		}
	}

	@Override
	public void onFail(final BaseModel res) {
		// Calling onCancel first means a failed profile load still fills the form from the object
		// already held, before the base class handles the failure.
		onCancel(res);
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		// Only the load codes need this: the form is filled from the cached profile so the screen
		// is not left empty.
		switch (res.getInfCode()) {
		case 60:
			initData();
			break;
		case 61:
			initData();
			break;
		}

	}

	@Override
	protected void refreshView() {
	}

	/**
	 * Loads the teacher by id with code 60; the reply is handled in onSuccess or, on failure,
	 * onCancel.
	 */
	private void findTeacherById() {
		Type t = new TypeToken<BaseModel<TeacherObj>>() {
		}.getType();
		BaseAsyncTask<TeacherObj> task = new BaseAsyncTask<TeacherObj>(DataActivity.this, t, 60, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teacherId", getTeacherObj().getTeacherId());
		task.execute(params);
	}

	private void findStudentById() {
		Type t = new TypeToken<BaseModel<StuObj>>() {
		}.getType();
		// Uses code 61 and sends the student id under the key "modelId".
		BaseAsyncTask<StuObj> task = new BaseAsyncTask<StuObj>(DataActivity.this, t, 61, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// modelId,学生id号
		params.put("modelId", getStuObj().getStudentId());
		task.execute(params);
	}

	@SuppressLint("NewApi")
	protected void findView() {
		// Binds each view and registers this activity as the click listener for the rows and
		// labels that onClick handles.
		tv_title.setText("我的资料");
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_age.setOnClickListener(this);
		ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		v_realname = findViewById(R.id.v_realname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen.setOnClickListener(this);
		tv_jifendetail = (TextView) findViewById(R.id.tv_jifendetail);
		tv_jifendetail.setOnClickListener(this);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_man.setOnClickListener(this);
		tv_woman = (TextView) findViewById(R.id.tv_woman);
		tv_woman.setOnClickListener(this);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_count = (TextView) findViewById(R.id.tv_count);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_realname = (EditText) findViewById(R.id.et_realname);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_email = (TextView) findViewById(R.id.tv_email);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		ll_selectcity = (LinearLayout) findViewById(R.id.ll_selectcity);
		ll_selectcity.setOnClickListener(this);
		ll_selectarea = (LinearLayout) findViewById(R.id.ll_selectarea);
		ll_selectarea.setOnClickListener(this);
	}

	/**
	 * Redraws the whole form from the held profile. The student branch shows the real-name,
	 * divider and year rows, and the teacher branch hides them, which also makes save use
	 * updateTeacher.
	 */
	private void initData() {
		if (getStuObj() != null) {
			ll_realname.setVisibility(View.VISIBLE);
			v_realname.setVisibility(View.VISIBLE);
			ll_age.setVisibility(View.VISIBLE);
			tv_id.setText(getStuObj().getStudentId());
			tv_phone.setText(getStuObj().getStudentPhone());
			tv_count.setText(getStuObj().getPoints());
			// Seeds sePicName so that a later save resends the existing image path.
			sePicName = getStuObj().getImageUrl();
			if (!TextUtils.isEmpty(getStuObj().getImageUrl())) {
				ImageLoader.getInstance().displayImage("http://app.profile.example/webapp/" + getStuObj().getImageUrl(), iv_photo);
			} else {
				iv_photo.setImageResource(R.drawable.def_people);
			}
			et_nickname.setText(getStuObj().getNickName());
			et_realname.setText(getStuObj().getName());
			tv_city.setText(getStuObj().getSchoolCityName());
			// The sex from the server is compared with "女"; any other value, null included,
			// selects the man label.
			if ("女".equals(getStuObj().getSex())) {
				tv_woman.setSelected(true);
				tv_man.setSelected(false);
			} else {
				tv_woman.setSelected(false);
				tv_man.setSelected(true);
			}
			tv_area.setText(getStuObj().getAreaName());
			tv_age.setText(getStuObj().getStudentYearName());
			tv_email.setText(getStuObj().getEmail());
		} else {
			// With teacher status "5", the name fields become editable, the sex chooser is hidden
			// and its labels stop responding, and the sex is shown as text. Other statuses lock
			// the name fields and restore the chooser.
			if ("5".equals(getTeacherObj().getTeacherStatus())) {
				et_nickname.setFocusable(true);
				et_nickname.setFocusableInTouchMode(true);
				et_realname.setFocusable(true);
				et_realname.setFocusableInTouchMode(true);
				ll_sex.setVisibility(View.GONE);
				tv_man.setOnClickListener(null);
				tv_woman.setOnClickListener(null);
				tv_sex.setText(getTeacherObj().getSex());
			} else {
				et_nickname.setFocusable(false);
				et_nickname.setFocusableInTouchMode(false);
				et_realname.setFocusable(false);
				et_realname.setFocusableInTouchMode(false);
				ll_sex.setVisibility(View.VISIBLE);
				// Listeners are attached again because an earlier call may have removed them.
				tv_man.setOnClickListener(this);
				tv_woman.setOnClickListener(this);
				tv_sex.setText("");
			}
			ll_realname.setVisibility(View.GONE);
			v_realname.setVisibility(View.GONE);
			ll_age.setVisibility(View.GONE);
			// Teachers do not get sePicName from their profile here, unlike students.
			tv_id.setText(getTeacherObj().getTeacherId());
			tv_phone.setText(getTeacherObj().getTeacherPhone());
			tv_count.setText(getTeacherObj().getPoints());
			if (!TextUtils.isEmpty(getTeacherObj().getImagePath())) {
				ImageLoader.getInstance().displayImage("http://app.profile.example/webapp/" + getTeacherObj().getImagePath(), iv_photo);
			} else {
				iv_photo.setImageResource(R.drawable.def_people);
			}
			et_nickname.setText(getTeacherObj().getNickName());
			et_realname.setText(getTeacherObj().getName());
			if ("女".equals(getTeacherObj().getSex())) {
				tv_woman.setSelected(true);
				tv_man.setSelected(false);
			} else {
				tv_woman.setSelected(false);
				tv_man.setSelected(true);
			}
			tv_city.setText(getTeacherObj().getCityName());
			tv_area.setText(getTeacherObj().getAreaName());
			tv_email.setText(getTeacherObj().getEmail());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 crops temp.jpg from the external storage root, request 2 crops the Uri
		// returned in the result, and request 3 reads the cropped image from the "data" Bitmap
		// extra.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				if (PictureUtils.hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
					PictureUtils.crop(DataActivity.this, Uri.fromFile(tempFile));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case 2: {
				if (data != null) {
					Uri uri = data.getData();
					PictureUtils.crop(DataActivity.this, uri);
				}
				break;
			}
			case 3:
				try {
					Bitmap bitmap = data.getParcelableExtra("data");
					// The image is saved and uploaded only when external storage is mounted;
					// otherwise nothing happens and no message is shown.
					if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
						// The millisecond prefix gives each save a new name, for example
						// "12345temp_pic.png".
						pictureName = System.currentTimeMillis() + "temp_pic.png";
						tempFile = new File(OtherFinals.DIR_IMG, pictureName);
						if (tempFile.exists()) {
							tempFile.delete();
						}// 删除文件
						try {
							// The stream is closed before the upload starts, so the uploader reads
							// a complete PNG, and also when writing throws. An exception skips the
							// upload.
							FileOutputStream out = new FileOutputStream(tempFile);
							try {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
							} finally {
								out.close();
							}
							// 图片上传
							if (getStuObj() != null) {
								photoUploadStu(tempFile.getAbsolutePath());

							} else {
								photoUploadTeacher(tempFile.getAbsolutePath());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 上传学生图片
	 * 
	 * @param filePath
	 */
	private void photoUploadStu(String filePath) {
		// Uploads the file under the multipart field "photoFile" with an empty parameter map,
		// using code 32.
		Type t = new TypeToken<BaseModel<PhotoUploadObj>>() {
		}.getType();
		BaseAsyncTask<PhotoUploadObj> task = new BaseAsyncTask<PhotoUploadObj>(DataActivity.this, t, 32, false);
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("photoFile", filePath);
		task.execute(params, files);
	}

	/**
	 * 上传老师图片
	 * 
	 * @param filePath
	 */
	private void photoUploadTeacher(String filePath) {
		Type t = new TypeToken<BaseModel<PhotoUploadObj>>() {
		}.getType();
		// Same as the student upload except that it uses code 33.
		BaseAsyncTask<PhotoUploadObj> task = new BaseAsyncTask<PhotoUploadObj>(DataActivity.this, t, 33, false);
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("photoFile", filePath);
		task.execute(params, files);
	}
	
}
