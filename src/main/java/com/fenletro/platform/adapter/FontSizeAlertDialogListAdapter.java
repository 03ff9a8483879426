/*
 * Feeds a three-row dialog list for choosing the text size. Each row shows a size label drawn at a
 * matching preview size, and the row whose position equals currentTextSizePosition has its radio
 * button checked. Positions 0, 1 and 2 stand for large, normal and small, in the order of
 * fontSizeNamesRes.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.fenletro.platform.R;
import com.fenletro.platform.widget.UTextView;

public class FontSizeAlertDialogListAdapter extends BaseAdapter {

	private Context mContext;
	private int currentTextSizePosition;

	public static int[] fontSizeNamesRes = { R.string.font_size_large,
			R.string.font_size_normal, R.string.font_size_small };

	/**
	 * Takes effect on the next getView call, e.g. after notifyDataSetChanged.
	 */
	public void setCurrentTextSizePosition(int currentTextSizePosition) {
		this.currentTextSizePosition = currentTextSizePosition;
	}

	public FontSizeAlertDialogListAdapter(Context ctx, int currentTextSizePosition) {
		this.mContext = ctx;
		this.currentTextSizePosition = currentTextSizePosition;
	}

	@Override
	public int getCount() {
		return fontSizeNamesRes.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the label's string resource id as the row id.
		return fontSizeNamesRes[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		// A new row is inflated on every call and convertView is never reused, so each radio
		// button starts unchecked and only the current position's gets checked.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.font_size_alert_dialog_row, null);

		viewHolder.text = (UTextView) convertView.findViewById(R.id.row_title);

		viewHolder.rButton = (RadioButton) convertView
				.findViewById(R.id.radioButton);

		if (currentTextSizePosition == position) {
			viewHolder.rButton.setChecked(true);
		}

		// Preview sizes 22, 14 and 10 match the large, normal and small labels at positions 0, 1
		// and 2.
		switch (position) {
		case 0:
			viewHolder.text.setTextSize(22.0f);
			break;

		case 1:
			viewHolder.text.setTextSize(14.0f);
			break;

		case 2:
			viewHolder.text.setTextSize(10.0f);
			break;

		}

		viewHolder.text.setText(mContext.getText(fontSizeNamesRes[position]));

		return convertView;
	}

	private class ViewHolder {
		public UTextView text;
		public RadioButton rButton;
	}

}
