/*
 * Builds a list dialog of languages from SwitchLanguageListAdapter and reports the tapped row's
 * position to the context or activity that created it. That object must implement
 * LanguageChangeListener. Both constructors set up the same layout, adapter, title and
 * touch-outside cancelation; only the object cast to the listener differs. The whole view is built
 * in the constructor, so the dialog can be shown right after construction.
 */
package com.fenletro.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenletro.platform.R;
import com.fenletro.platform.adapter.SwitchLanguageListAdapter;

/**
 * this class defines switch language dialog
 * 
 */
public class SwitchLanguageDialog extends Dialog {

	private SwitchLanguageListAdapter adapter;
	private ListView listView;

	public interface LanguageChangeListener {
		public void onLanguageChange(int position);
	}

	public SwitchLanguageDialog(final Context context, int currentPosition) {
		super(context, R.style.OperationAlertDialog);

		/*
		 * set dialog layout
		 */

		setContentView(R.layout.switch_language_dialog);
		// The layout must contain a ListView with android.R.id.list, or the next setAdapter call
		// throws NullPointerException.
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new SwitchLanguageListAdapter(getContext());
		listView.setAdapter(adapter);

		// The context must implement LanguageChangeListener. A failed cast is rethrown as
		// ClassCastException and callback exceptions propagate; the dialog is then not dismissed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					((LanguageChangeListener) context)
							.onLanguageChange(position);
				} catch (ClassCastException e) {
					throw new ClassCastException(context + "must implement "
							+ "LanguageChangeListener");
				}
				dismiss();
			}
		});
		// Tapping outside closes the dialog without calling onLanguageChange.
		setCanceledOnTouchOutside(true);
		// set dialog title
		UTextView titleText = (UTextView) findViewById(R.id.title_text);
		// The layout must provide a UTextView with title_text, found only after setContentView has
		// inflated it.
		titleText.setText(R.string.select_language_title);
	}

	public SwitchLanguageDialog(final Activity activity, int currentPosition) {
		super(activity, R.style.OperationAlertDialog);

		/*
		 * set dialog layout
		 */

		setContentView(R.layout.switch_language_dialog);
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new SwitchLanguageListAdapter(getContext());
		listView.setAdapter(adapter);

		// Same handling as the Context constructor, but it casts the activity, and a non-listener
		// activity fails only on the first tap.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					((LanguageChangeListener) activity)
							.onLanguageChange(position);
				} catch (ClassCastException e) {
					throw new ClassCastException(activity + "must implement "
							+ "LanguageChangeListener");
				}
				dismiss();
			}
		});
		// Tapping outside closes the dialog without calling onLanguageChange.
		setCanceledOnTouchOutside(true);
		// set dialog title
		UTextView titleText = (UTextView) findViewById(R.id.title_text);
		titleText.setText(R.string.select_language_title);
	}
}
