/*
 * Backs a list or grid with drawable ids. getItem returns the id boxed as an Integer, getItemId
 * returns the position, and getView reuses a recycled ImageView, setting its fixed sizing only
 * when it creates a new one.
 */
package com.lorsavan.lionphotoframe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows one image per drawable id, in the order given.
 */
public class FrameAdapter extends BaseAdapter {
	private Context context;
	private int[] imageIds;

	public FrameAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view came from this adapter; reusing a view only swaps its
		// image resource.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(300);
			imageView.setPadding(8, 8, 8, 8);
		}
		imageView.setImageResource(imageIds[position]);
		return imageView;
	}
}
