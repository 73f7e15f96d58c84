/*
 * Collects user feedback: the user picks one of four categories from a popup list, types up to 200
 * characters and submits. Clicking ll_feedback opens and fills the popup, and picking a row stores
 * its 1-based index in type and shows its label in tv_text. On commit, a category and text are
 * checked, then saveFeedBack posts the content, type, phone model and phone number through a task
 * tagged 54. onSuccess closes the screen on that tag.
 */
package com.zenmelia.taisi.ui.more;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.FeedBackAdapter;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.FeedBackObj;
import com.zenmelia.taisi.util.DeviceUtil;
import com.zenmelia.taisi.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgBackActivity extends BaseInteractActivity implements View.OnClickListener {

	private LinearLayout ll_feedback;
	private EditText edt_input;
	private TextView tv_commit;
	private ListView lv_oneclass;
	private View oneclassifyview;
	private PopupWindowView pwv;
	private FeedBackAdapter adapter;
	private View popView;
	private ArrayList<String> list;
	/**
	 * Row order is what reaches the server: the label at index i is sent as type i+1.
	 */
	private String[] types = { "界面建议", "功能建议", "你的新需求", "操作建议" };
	private TextView tv_text;
	/**
	 * Empty until a popup row is picked; after that it holds "1" to "4".
	 */
	private String type = "";

	public MsgBackActivity() {
		super(R.layout.act_msgback);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// Tag 54 is the one saveFeedBack gives its task, so a successful submit shows a toast and
		// closes the screen.
		case 54:
			showToast("意见反馈成功！");
			finish();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_feedback:
			// A new popup is built on every click, anchored to ll_feedback with a height of
			// dim320, and the list adapter is rebuilt along with it.
			pwv = new PopupWindowView(this, w, (int) getResources()
					.getDimension(R.dimen.dim320), oneclassifyview, ll_feedback,
					2);
			if (pwv.popupWindowisshowing()) {
				ll_feedback.setSelected(true);
			}
			list = new ArrayList<String>();
			for (int i = 0; i < types.length; i++) {
				list.add(types[i]);
			}
			adapter = new FeedBackAdapter(this, list);
			lv_oneclass.setAdapter(adapter);

			lv_oneclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
					// Position is zero-based, so picking "功能建议" at position 1 stores "2".
					type = String.valueOf(position + 1);
					tv_text.setText(list.get(position));
					pwv.popupWindowDismiss();
					pwv = null;
				}

			});
			break;

		case R.id.tv_commit:
			// A label equal to this string blocks submission; any other label goes on to
			// saveFeedBack.
			if (tv_text.getText().equals("页面意见")) {
				showToast("请选择页面意见");
			} else {
				saveFeedBack();
			}
			break;
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText("意见反馈");
		tv_text = (TextView) findViewById(R.id.tv_text);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		edt_input = (EditText) findViewById(R.id.edt_input);
		edt_input.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = edt_input.getSelectionStart();
				selectionEnd = edt_input.getSelectionEnd();
				// Keeps the input at 200 characters at most. On overflow, as many characters as
				// go over are removed at once just before the cursor, which stays after them.
				boolean nOverMaxLength = s.length() > 200 ? true : false;
				if (nOverMaxLength) {
                    showToast(getString(R.string.limittextsize));
                    // For example, pasting 10 characters at the end of 195 gives length 205 with
                    // selectionStart 205, so the range 200 to 205 is deleted.
                    s.delete(selectionStart - (s.length() - 200), selectionEnd);
                    int tempSelection = selectionStart;
                    // Writing the trimmed text back resets the EditText content, which is why the
                    // cursor position is saved first and restored afterwards.
                    edt_input.setText(s);
                    edt_input.setSelection(tempSelection);
                }
			}
		});
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		popView = layoutInflater.inflate(R.layout.pop_home, null);
		oneclassifyview = layoutInflater.inflate(R.layout.oneclassifyview, null);
		lv_oneclass = (ListView) oneclassifyview.findViewById(R.id.lv_oneclass);
	}

	private void saveFeedBack() {
		// Empty input stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(edt_input.getText().toString())) {
			showToast("请输入反馈意见");
		} else {
			Type t = new TypeToken<BaseModel<FeedBackObj>>() {
			}.getType();

			BaseAsyncTask<FeedBackObj> task = new BaseAsyncTask<FeedBackObj>(this, t, 54);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", edt_input.getText().toString());
			params.put("type", type);
			params.put("phonePatten", DeviceUtil.getPhoneModel());
			// The phone number comes from the teacher object when there is one, otherwise from the
			// student object.
			if (getTeacherObj() != null) {
				params.put("phone", getTeacherObj().getTeacherPhone());
			} else {
				params.put("phone", getStuObj().getStudentPhone());
			}
			task.execute(params);
		}

	}

	@Override
	protected void refreshView() {

	}

}
