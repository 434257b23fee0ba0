/*
 * Shows a list of named colours, each row pairing the colour's name with a swatch. Rows are
 * recycled through a view holder, and getColor2 does the bounded list lookup that getItem and
 * getView both use.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Color;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 颜色列表
 */
public class ColorAdapter extends BaseAdapter {
	private List<Color> colors;
	private LayoutInflater inflater;
	/**
	 * Used to blank both layers of the swatch when a colour has no value.
	 */
	private int transparentColor;
	/**
	 * Drawn as the swatch's background when a colour value exists.
	 */
	private int titleColor;


	public ColorAdapter(Context ctx, List<Color> cs) {
		inflater = LayoutInflater.from(ctx);
		this.colors = cs;
		
        	transparentColor = ctx.getResources().getColor(R.color.transparent); 
        	titleColor = ctx.getResources().getColor(R.color.common_title_text_color);
	}

	/**
	 * Delegates to ListUtils.get; getView checks the result for null before binding.
	 */
	public Color getColor2(int index) {
		return ListUtils.get(colors, index);
	}

	
	@Override
	public int getCount() {
		return ListUtils.size(colors);
	}

	@Override
	public Object getItem(int position) {
		return getColor2(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ColorViewHolder holder;
		if (convertView == null) {
			holder = new ColorViewHolder();
			rowView = inflater.inflate(R.layout.list_color_item, null);
			holder.nameView = (TextView)rowView.findViewById(R.id.color_name_txt);
			holder.colorView = (ImageView)rowView.findViewById(R.id.color_vlaue);
			rowView.setTag(holder);
		} else {
			holder = (ColorViewHolder)rowView.getTag();
		}
		Color color = getColor2(position);
		if (color != null) {
			holder.nameView.setText(color.getName());
			if (!TextUtils.isEmpty(color.getValue())) {
				// The stored value has no leading hash, so one is prefixed: "FF0000" becomes
				// "#FF0000". parseColor throws IllegalArgumentException for text it cannot read,
				// and that is not caught here.
				int colorValue = android.graphics.Color.parseColor("#" + color.getValue());
				holder.colorView.setImageDrawable(new ColorDrawable(colorValue));
                		holder.colorView.setBackgroundDrawable(new ColorDrawable(titleColor));
			} else {
                		// With no value, both background and image are set to transparent, so a
                		// recycled row shows no leftover swatch.
                		holder.colorView.setBackgroundDrawable(new ColorDrawable(transparentColor));
	                holder.colorView.setImageDrawable(new ColorDrawable(transparentColor));
			}
		}
		return rowView;
	}

	private static class ColorViewHolder {
		TextView nameView;
		ImageView colorView;
	}
}
