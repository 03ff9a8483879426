/*
 * Shows a titled list of font sizes, with the current position passed to the adapter. Picking a
 * row sends its position to the owner, either the context or a fragment, through
 * FontSizeChangeListener. The dialog closes after that call. Both constructors build the view at
 * once, so the dialog is ready before show().
 */
package com.fenletro.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenletro.platform.R;
import com.fenletro.platform.adapter.FontSizeAlertDialogListAdapter;

public class FontSizeAlertDialogRadio extends Dialog {

	private FontSizeAlertDialogListAdapter adapter;
	private ListView listView;

	public interface FontSizeChangeListener {
		/**
		 * Receives the list row position, not a size in any unit.
		 */
		public void onFontSizeChange(int size);
	}

	/**
	 * 
	 * @param context
	 * @param currentTextSizePosition
	 *            当前的字体的position
	 */
	public FontSizeAlertDialogRadio(Context context, int currentTextSizePosition) {
		super(context, R.style.OperationAlertDialog);
		setContentView(R.layout.general_alert_dialog);
		listView = (ListView) findViewById(android.R.id.list);
		
		adapter = new FontSizeAlertDialogListAdapter(getContext(), currentTextSizePosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
					((FontSizeChangeListener)context).onFontSizeChange(position);	
				} catch (ClassCastException e) {
					throw new ClassCastException(context
							+ "must implement FontSizeChangeListener");
				}
				
				FontSizeAlertDialogRadio.this.dismiss();
			}
		});

		// A touch outside the dialog cancels it without calling the listener.
		setCanceledOnTouchOutside(true);
		((UTextView) findViewById(R.id.title_text))
				.setText(R.string.font_size_alert_title);
	}

	/**
	 * 在Fragment中调用此Dialog
	 * 
	 * @param fragment
	 * @param currentTextSizePosition
	 *            当前的字体的position
	 */
	public FontSizeAlertDialogRadio(Fragment fragment, int currentTextSizePosition) {
		// Needs an attached fragment, so that getActivity returns its activity as the dialog's
		// context.
		super(fragment.getActivity(), R.style.OperationAlertDialog);
		setContentView(R.layout.general_alert_dialog);
		listView = (ListView) findViewById(android.R.id.list);
		
		adapter = new FontSizeAlertDialogListAdapter(getContext(), currentTextSizePosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					((FontSizeChangeListener) fragment)
							.onFontSizeChange(position);
				} catch (ClassCastException e) {
					throw new ClassCastException(fragment
							+ "must implement FontSizeChangeListener");
				}
				FontSizeAlertDialogRadio.this.dismiss();
			}

		});

		setCanceledOnTouchOutside(true);
		((UTextView) findViewById(R.id.title_text))
				.setText(R.string.font_size_alert_title);
	}

}
