/*
 * Shows each Proclamation as one list row holding only its title. The row layout and the title
 * view are found by name at run time through ResourceUtil.
 */
package com.game.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Proclamation;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 公告列表，一行一条公告的标题
 */
public class ProclamationAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<Proclamation> proclamations;

	public ProclamationAdapter(Activity activity, List<Proclamation> proclamations) {
		this.activity = activity;
		// Stores the caller's list itself, so changes to that list show once the list view is told
		// its data changed.
		this.proclamations = proclamations;
	}

	@Override
	public int getCount() {
		return proclamations.size();
	}

	@Override
	public Object getItem(int position) {
		return proclamations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its title text is replaced.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					ResourceUtil.getResourceId(activity, "layout", "yxf_item_notice"), parent, false);
		}
		TextView titleView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "notice_title"));
		titleView.setText(proclamations.get(position).title);
		return convertView;
	}
}
