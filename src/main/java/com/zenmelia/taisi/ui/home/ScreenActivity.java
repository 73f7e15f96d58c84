/*
 * Filter screen: the user types a name and picks a subject, study stage, price band, teaching area
 * and country from pop-up lists, then confirms to hand the choices back to the caller as Intent
 * extras with RESULT_OK. Each list-backed field sends a request tagged with a number, and
 * onSuccess switches on the response's info code to show the matching list. select opens a dialog
 * whose slot number decides which field and stored value the picked row fills. Price bands come
 * from a local array, so they need no request.
 */
package com.zenmelia.taisi.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.net.BaseAsyncTask;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ScreenActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private EditText et_name;
	private TextView et_subject;
	private TextView et_studyYear;
	private TextView et_price;
	private TextView et_teachCity;
	private TextView et_country;

	private TextView tv_reset;
	private TextView tv_screen;
	
	/**
	 * These lists are kept so the dialog callback can turn a picked row position back into its
	 * dictValue.
	 */
	private ArrayList<TypeValueObj> subjectlist;//学科
	private ArrayList<TypeValueObj> countryList;//国家
	private ArrayList<TypeValueObj> studentYearlist;//学习阶段
	private ArrayList<TypeValueObj> rangAreaStrList;//授课地点
	private String subjectStr;
	private String studentYearStr;
	private String rangAreaStr;
	private String countryStr;
	/**
	 * An index of -1 means nothing has been picked for that field yet.
	 */
	private int indexSub=-1;
	private int indexYear=-1;
	private int indexCountry=-1;
	private int indexArea=-1;
	private int indexPrice=-1;
	
	public ScreenActivity() {
		super(R.layout.act_screen);
	}

	@Override
	protected void findView() {
		tv_title.setText("筛选");
		et_name = (EditText) findViewById(R.id.et_name);
		
		et_subject = (TextView) findViewById(R.id.et_subject);
		et_subject.setOnClickListener(this);
		
		et_studyYear = (TextView) findViewById(R.id.et_studyYear);
		et_studyYear.setOnClickListener(this);
		
		et_price = (TextView) findViewById(R.id.et_price);
		et_price.setOnClickListener(this);
		
		et_teachCity = (TextView) findViewById(R.id.et_teachCity);
		et_teachCity.setOnClickListener(this);
		
		et_country = (TextView) findViewById(R.id.et_country);
		et_country.setOnClickListener(this);

		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_screen.setOnClickListener(this);
	}
	
	
	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_subject:
			getTypeValue("code_subject",11);
			break;
		case R.id.et_studyYear:
			getTypeValue("code_study_year",5);//学习阶段
			break;
		case R.id.et_price:
			// Price bands use dialog slot 4, where only the band's position is kept, not a
			// dictionary value.
			String[] pricelist=new String[]{"0-150","151-300","301-500","501-1000","1001-2000","2001-5000","5001以上"};
			select(pricelist,4);
			break;
		case R.id.et_teachCity:
			// The area request runs only when getCity() returns a city, and that city's value is
			// used as the parent value.
			if(getCity()!=null){
				findBaseTypeValueVoByCodeAndFirstInfo(getCity().getCityVlue());
			}
			break;
		case R.id.et_country:
			getTypeValue("code_country",38);
			break;
		// Reset clears the shown text and stored values but not the indices. The price extra is
		// still guarded below because it is checked against the visible text.
		case R.id.tv_reset:
			et_name.setText("");
			et_subject.setText("");
			et_studyYear.setText("");
			et_price.setText("");
			et_teachCity.setText("");
			et_country.setText("");
			subjectStr=null;
			studentYearStr=null;
			rangAreaStr=null;
			countryStr=null;
			break;
		case R.id.tv_screen:
			Intent i=new Intent();
			i.putExtra("name", et_name.getText().toString());
			// Fields never picked, or cleared by reset, are put as null extras.
			i.putExtra("subject", subjectStr);
			i.putExtra("studyYear", studentYearStr);
			// The price is sent only when a band is shown, as a 1-based position. For example,
			// picking "301-500" (row 2) sends "3".
			if(!TextUtils.isEmpty(et_price.getText().toString())){
				i.putExtra("price", indexPrice+"");
			}
			i.putExtra("teachCity", rangAreaStr);
			i.putExtra("country", countryStr);
			setResult(Activity.RESULT_OK, i);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void refreshView() {
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// These cases match the numbers passed with each request: 5 for study stage, 11 for
		// subject, 38 for country and 39 for area. Each case builds the display names in list
		// order before opening the dialog.
		switch (res.getInfCode()) {
		case 5://得到年级下拉
			studentYearlist = (ArrayList<TypeValueObj>) res.getObject();
			String[] strYearlist = new String[studentYearlist.size()];
			for (int i = 0; i < studentYearlist.size(); i++) {
				strYearlist[i] = studentYearlist.get(i).getDictName();
			}
			select(strYearlist,1);

			break;
		case 11://得到科目下拉
			subjectlist = (ArrayList<TypeValueObj>) res.getObject();
			String[] strSublist = new String[subjectlist.size()];
			for (int i = 0; i < subjectlist.size(); i++) {
				strSublist[i] = subjectlist.get(i).getDictName();
			}
			select(strSublist,0);
			break;
		case 39://得到地点下拉
			rangAreaStrList = (ArrayList<TypeValueObj>) res.getObject();
			String[] strArelist = new String[rangAreaStrList.size()];
			for (int i = 0; i < rangAreaStrList.size(); i++) {
				strArelist[i] = rangAreaStrList.get(i).getDictName();
			}
			select(strArelist,2);
			break;
		case 38://得到国家
			countryList = (ArrayList<TypeValueObj>) res.getObject();
			String[] strCountrylist = new String[countryList.size()];
			for (int i = 0; i < countryList.size(); i++) {
				strCountrylist[i] = countryList.get(i).getDictName();
			}
			select(strCountrylist,3);

			break;
		default:
			break;
		}
	}
	
	/**
	 * The slot code sets which field the picked row fills: 0 subject, 1 study stage, 2 area, 3
	 * country, 4 price.
	 */
	private void select(final String[] strlist,final int code){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(strlist, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (code) {
						case 0:
							indexSub=which;
							et_subject.setText(strlist[which]);
							// Display names were built in the same order as the list, so the
							// dialog position indexes straight into it.
							subjectStr=subjectlist.get(indexSub).getDictValue();
							break;
						case 1:
							indexYear=which;
							et_studyYear.setText(strlist[which]);
							studentYearStr=studentYearlist.get(indexYear).getDictValue();
							break;
						case 2:
							indexArea=which;
							et_teachCity.setText(strlist[which]);
							rangAreaStr=rangAreaStrList.get(indexArea).getDictValue();
							break;
						case 3:
							indexCountry=which;
							et_country.setText(strlist[which]);
							countryStr=countryList.get(indexCountry).getDictValue();
							break;
						case 4:
							// Price stores a 1-based position so that the first band sends "1"
							// rather than "0".
							indexPrice=which+1;
							et_price.setText(strlist[which]);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, null);
		AlertDialog alert = builder.create();
		alert.show();
		// The height is changed after show(), once the dialog's window attributes are in use.
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.height = h / 2;
		alert.getWindow().setAttributes(params);
	}
	
	  /**
	   * 根据字典表参数和上级Value获取字典表二级数据
	   */
	  private void findBaseTypeValueVoByCodeAndFirstInfo(String value) {  //通过父类的value向后台请求获取子类数据
	    // The TypeToken keeps the full generic type, BaseModel of a list of TypeValueObj, so the
	    // response can be parsed into that list.
	    Type t = new TypeToken<BaseModel<ArrayList<TypeValueObj>>>() {}.getType();

	    // Request code 39 is the one onSuccess treats as the area list.
	    BaseAsyncTask<ArrayList<TypeValueObj>> task = new BaseAsyncTask<ArrayList<TypeValueObj>>(this, t,39,false);
	    HashMap<String, String> params = new HashMap<String, String>();
	    // The server is asked for code_area entries whose parent is this value in code_city.
	    params.put("firstValue", value);
	    params.put("firstCode", "code_city");
	    params.put("secondCode", "code_area");
	    task.execute(params);
	  }
	  
	
}
