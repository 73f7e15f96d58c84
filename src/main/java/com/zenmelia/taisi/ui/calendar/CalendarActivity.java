/*
 * getData reads the dates and chooses the month, findView builds the grid, and refreshView redraws
 * the title and grid after each month change. MonthAdapter works out every cell from the shared
 * month Calendar, which sits on day 1, so a change to month shows on the next redraw. The first
 * seven cells are weekday names; the rest are blanks and then the days.
 */
package com.zenmelia.taisi.ui.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelia.taisi.BaseActivity;
import com.zenmelia.taisi.R;
import com.zenmelia.taisi.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A course's calendar: shows one month, Monday first, with the course dates ("yyyy-MM-dd", an
 * ArrayList<String> under "data") marked; it opens on the month of the first date and moves
 * between months with btn_prev_month and btn_next_month.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> dates;
	private Calendar month;
	private TextView tv_month;
	private GridView gridview;
	private MonthAdapter adapter;

	public CalendarActivity() {
		super(R.layout.calendar);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		dates = (ArrayList<String>) getIntent().getSerializableExtra("data");
		if (dates == null) {
			dates = new ArrayList<String>();
		}
		month = Calendar.getInstance();
		// Characters 0 to 3 give the year and 5 to 6 the month, which Calendar counts from 0,
		// hence the -1; a first entry shorter than 7 characters keeps the current month, and
		// non-digits there throw NumberFormatException.
		if (!dates.isEmpty() && dates.get(0).length() >= 7) {
			month.set(Integer.parseInt(dates.get(0).substring(0, 4)),
					Integer.parseInt(dates.get(0).substring(5, 7)) - 1, 1);
		}
		// Day 1 is set in both branches, so firstWeekday reads the weekday the month starts on.
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected void findView() {
		tv_title.setText("排课日历");
		tv_month = (TextView) findViewById(R.id.tv_month);
		findViewById(R.id.btn_prev_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new MonthAdapter();
		gridview.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
		tv_month.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_prev_month:
			month.add(Calendar.MONTH, -1);
			refreshView();
			break;
		case R.id.btn_next_month:
			month.add(Calendar.MONTH, 1);
			refreshView();
			break;
		default:
			break;
		}
	}

	/** The week's names, then blanks up to the month's first weekday, then its days. */
	private class MonthAdapter extends BaseAdapter {

		// Monday = 0, as CalendarUtil counts the week
		private int firstWeekday() {
			// DAY_OF_WEEK runs Sunday 1 to Saturday 7; Monday gives (2 + 5) % 7 = 0 and Sunday (1
			// + 5) % 7 = 6.
			return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		}

		@Override
		public int getCount() {
			// Header, blanks, days: a month starting on Wednesday (2) with 31 days has 7 + 2 + 31
			// = 40 cells.
			return 7 + firstWeekday() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			// In that example position 9 gives 9 - 7 - 2 + 1 = 1, the first day; header and blank
			// cells give 0 or less and so null.
			int day = position - 7 - firstWeekday() + 1;
			return day > 0 ? String.format("%04d-%02d-%02d", month.get(Calendar.YEAR),
					month.get(Calendar.MONTH) + 1, day) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
			}
			TextView tvtext = (TextView) convertView.findViewById(R.id.tvtext);
			String date = (String) getItem(position);
			if (position < 7) {
				// Header cells show CalendarUtil's weekday name with its first two characters
				// dropped.
				tvtext.setText(CalendarUtil.getDay(position).substring(2));
			} else {
				// Characters from index 8 are the day; parsing drops the leading zero, so "05"
				// shows as 5.
				tvtext.setText(date == null ? "" : String.valueOf(Integer.parseInt(date.substring(8))));
			}
			// Set on every call because convertView is reused, so a mark from a recycled cell is
			// cleared; header and blank cells have a null date and are never marked.
			tvtext.setActivated(date != null && dates.contains(date));
			return convertView;
		}
	}
}
