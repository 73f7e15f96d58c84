/*
 * Shows the teaching-city options in a list and stores the one the user taps. getData requests the
 * "code_city" values under code 4. A non-empty reply replaces the stored city list through
 * setCityList. On success, failure or cancel, the visible list is rebuilt from getCityList, so
 * previously stored cities still show when the request fails. Tapping a row builds a CityObj from
 * that row, hands it to setCity and closes the screen.
 */
package com.zenmelia.taisi.ui.select;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.taisi.BaseInteractActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.adapter.SelectCityAdapter;
import com.zenmelia.taisi.obj.BaseModel;
import com.zenmelia.taisi.obj.CityObj;
import com.zenmelia.taisi.obj.TypeValueObj;

import java.util.ArrayList;

public class SelectCityActivity extends BaseInteractActivity {

    private ListView lv_city;
    /**
     * The adapter keeps this same reference, so the list is always cleared and refilled in place
     * and never reassigned.
     */
    private ArrayList<TypeValueObj> list;
    private SelectCityAdapter adapter;

    public SelectCityActivity() {
        super(R.layout.act_select_city);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 4:
                // The cast is unchecked and assumes the code-4 payload is a list. An empty reply
                // leaves the stored city list as it was.
                ArrayList<TypeValueObj> obj = (ArrayList<TypeValueObj>) res.getObject();
                if (obj.size() > 0) {
                    setCityList(obj);
                }
                list.clear();
                if (getCityList() != null) {
                    list.addAll(getCityList());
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
        // A failure is routed to onCancel so that the list falls back to the stored cities.
        onCancel(res);
    }

    @Override
    public void onCancel(BaseModel res) {
        super.onCancel(res);
        switch (res.getInfCode()) {
            case 4:
                list.clear();
                if (getCityList() != null) {
                    list.addAll(getCityList());
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getData() {
        getTypeValue("code_city", 4);
    }

    @Override
    protected void findView() {
        tv_title.setText("选择教学城市");
        lv_city = (ListView) findViewById(R.id.lv_city);
        // onSuccess and onCancel clear this list, so it must exist before any code-4 reply
        // arrives.
        list = new ArrayList<TypeValueObj>();
        adapter = new SelectCityAdapter(this, list);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityObj cityObj = new CityObj();
                // The position indexes list directly because list is the adapter's data. The
                // dictionary name and value become the city's name and value.
                cityObj.setCityName(list.get(position).getDictName());
                cityObj.setCityVlue(list.get(position).getDictValue());
                setCity(cityObj);
                finish();
            }
        });
    }

    @Override
    protected void refreshView() {

    }

}
