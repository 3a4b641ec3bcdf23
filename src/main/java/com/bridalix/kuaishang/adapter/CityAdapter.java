/*
 * Shows a list of city names, one TextView per row, and can highlight one chosen row. Highlighting
 * shows only while bSelected is true; the row at selectedPosition then gets
 * listview_shape_notselect and all others listview_shape_select, while with bSelected false every
 * row gets listview_shape_select.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

	private ArrayList<String> list = new ArrayList<>();
	private LayoutInflater mInflater;

	private int selectedPosition = 0;
	private boolean bSelected = false;

	public CityAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	// 添加一个设置当前选中项的方法
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// 刷新界面
		notifyDataSetChanged();
	}

	/**
	 * Unlike setSelectedPosition, this does not refresh the list; the change shows on the next
	 * bind or notifyDataSetChanged.
	 */
	public void setSelected(boolean b) {
		bSelected = b;
	}

	@Override
	public int getCount() {
		// The constructor replaces the initial empty list with the caller's, so a null argument
		// would make this throw.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = mInflater.inflate(R.layout.item_city, null);
			holer.tvText = (TextView) convertView.findViewById(R.id.tvCity);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// Both background and text are set on every branch because recycled rows keep whatever the
		// previous position set.
		if(bSelected) {
			if (selectedPosition == position) {
				holer.tvText.setBackgroundResource(R.drawable.listview_shape_notselect);
				holer.tvText.setText(list.get(position).toString());
			} else {
				holer.tvText.setBackgroundResource(R.drawable.listview_shape_select);
				holer.tvText.setText(list.get(position).toString());
			}
		} else {
			holer.tvText.setBackgroundResource(R.drawable.listview_shape_select);
			holer.tvText.setText(list.get(position).toString());
		}

		return convertView;
	}

	static class ViewHoler {
		TextView tvText;
	}
}
