/*
 * Backs an endlessly scrolling text list by reporting Integer.MAX_VALUE rows and mapping each
 * position back into the real list with a modulo. For example, with three strings, position 7
 * shows the string at index 1 (7 % 3). An empty list hides the text in every row.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater mInflater;
	
	public ListAdapter(Context context, List<String> list) {
		super();
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list can be scrolled practically without end; the real length only matters in the
		// modulo below.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		if (list != null && list.size() != 0) {
			// Returns the wrapped index, not the string itself; an empty or null list gives null.
			return position % list.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Unlike getItem this does not check for null, so the list must be non-null here and in
		// getView.
		if (list.size() != 0) {
			return position % list.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = mInflater.inflate(R.layout.adapter_list_layout, null);
			holer.tvText = (TextView) convertView.findViewById(R.id.adapter_list_layout_tv);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// With no strings each row keeps its view but hides the text, avoiding a modulo by zero.
		if(list.size() == 0){
			holer.tvText.setVisibility(View.GONE);
		}else {
			holer.tvText.setVisibility(View.VISIBLE);
			holer.tvText.setText(list.get(position % list.size()).toString());
		}
	
		return convertView;
	}
	
	static class ViewHoler{
		TextView tvText;
	}
}
