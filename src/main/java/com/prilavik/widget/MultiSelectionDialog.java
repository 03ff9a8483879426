/*
 * Shows a titled list of Property items the user can tick through MultiSelectionAdapter, and hands
 * the chosen items to a listener when OK is pressed. The list and any prior selection are stored
 * by a constructor or setters, and onCreate builds the adapter from them only when the list is
 * non-null. From then on, the adapter holds the live selection, which both getSelectedItems and
 * the OK handler read.
 */
package com.prilavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prilavik.adapter.MultiSelectionAdapter;
import com.prilavik.bean.json.Property;
import com.fenletro.platform.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiSelectionDialog extends Dialog implements View.OnClickListener {
	public static final int FLAG_ALL_SELECTION = -2;
	public static final int FLAG_LIMITED_SELECTION = -1;


	public List<Property> getList() {
		return list;
	}


	/**
	 * Before onCreate the adapter is still null, so the list is only stored and picked up when the
	 * adapter is built; afterwards it is also pushed into the adapter.
	 */
	public void setList(ArrayList<Property> list) {
		this.list = list;
		if(listAdapter != null &&  mContext != null)
			listAdapter.setList(this.list, mContext);
	}


	/**
	 * Null until onCreate has built the adapter, and also when no list was ever set.
	 */
	public ArrayList<Property> getSelectedItems() {
		return listAdapter != null ? listAdapter.getSelectedItems() : null;
	}

	private ArrayList<Property> list;
	private UTextView titleView;
	private MultiSelectionDialogDismissListener dismissListener;
	private Context mContext;

	public MultiSelectionDialog(Context context) {
		super(context, R.style.OperationAlertDialog);
		mContext = context;
	}

	public MultiSelectionDialog(Context context, ArrayList<Property> list,
								ArrayList<Property> selectedItems,
			MultiSelectionDialogDismissListener dismissListener) {
		super(context, R.style.OperationAlertDialog);
		this.dismissListener = dismissListener;
		this.list = list;
		this.selectedItems = selectedItems;
		mContext = context;
	}

	public void setDismissListener(
			MultiSelectionDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	private MultiSelectionAdapter listAdapter;
	private ArrayList<Property> selectedItems = new ArrayList<Property>();


	/**
	 * Read only when onCreate constructs the adapter, so a later call leaves the adapter's
	 * selection unchanged.
	 */
	public void setSelectedItems(ArrayList<Property> selectedItems) {
		this.selectedItems = selectedItems;
	}


	private ListView lv;
	private UButton okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_selection_dialog_view);

		titleView = (UTextView) findViewById(R.id.title_text);
		okButton = (UButton) findViewById(R.id.dialog_ok);
		okButton.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.listView);
		if(list != null) {
			listAdapter = new MultiSelectionAdapter(mContext, list, selectedItems);
			lv.setAdapter(listAdapter);
		}
		updateTitle();
	}

	private void updateTitle() {
		titleView.setText(mContext.getString(R.string.please_choose));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok && listAdapter != null
				&& dismissListener != null) {
			// Sorts the adapter's own selection list in place by property id, so the listener gets
			// it in ascending order: ids 7, 3 arrive as 3, 7.
			Collections.sort(listAdapter.getSelectedItems(), new SortById());
			dismissListener.onClick(listAdapter
					.getSelectedItems());
		}
		// Runs for every click, so the dialog closes even when no adapter or listener exists.
		dismiss();
	}

	private class SortById implements Comparator<Property> {

		@Override
		public int compare(Property lhs, Property rhs) {
			return lhs.getPropId() - rhs.getPropId();
		}

	}

	public interface MultiSelectionDialogDismissListener {
		public void onClick(ArrayList<Property> selectedItems);
	}

	public MultiSelectionAdapter getListAdapter() {
		return listAdapter;
	}

}
