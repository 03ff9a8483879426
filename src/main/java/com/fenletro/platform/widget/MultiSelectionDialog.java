/*
 * Shows a titled dialog listing Property items through a MultiSelectionAdapter. When its OK button
 * is tapped, it sorts the adapter's selection by getPropId, hands it to a
 * MultiSelectionDialogDismissListener and then dismisses. The list and the initial selection must
 * be set, by constructor or setters, before the dialog is first shown, because onCreate builds the
 * adapter from them. A later setList pushes the new list into the existing adapter. Once the
 * adapter exists, it holds the live selection, not the selectedItems field.
 */
package com.fenletro.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenletro.platform.R;
import com.fenletro.platform.adapter.MultiSelectionAdapter;
import com.prilavik.bean.json.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiSelectionDialog extends Dialog implements android.view.View.OnClickListener {

	private UTextView titleView;
	private UButton okButton;
	private Context mContext;
	private MultiSelectionAdapter listAdapter;
	private MultiSelectionDialogDismissListener dismissListener;

	private ListView lv;
	public static final int FLAG_ALL_SELECTION = -2;
	public static final int FLAG_LIMITED_SELECTION = -1;

	public List<Property> getList() {
		return list;
	}

	public void setList(ArrayList<Property> list) {
		this.list = list;

		// Before onCreate the adapter does not exist yet, so the list is only stored and picked up
		// when the adapter is built.
		if (listAdapter != null && mContext != null) {
			listAdapter.setList(this.list, mContext);
		}
	}

	private ArrayList<Property> selectedItems = new ArrayList<Property>();
	private ArrayList<Property> list;

	/**
	 * Returns null until onCreate has built the adapter; after that it returns the adapter's
	 * selection, not the selectedItems field.
	 */
	public ArrayList<Property> getSelectedItems() {
		if (listAdapter != null)
			return listAdapter.getSelectedItems();

		return null;
	}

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

	/**
	 * The stored selection is only read in onCreate, so calling this after the dialog was created
	 * does not change what is shown.
	 */
	public void setSelectedItems(ArrayList<Property> selectedItems) {
		this.selectedItems = selectedItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multi_selection_dialog_view);

		titleView = (UTextView) findViewById(R.id.title_text);
		okButton = (UButton) findViewById(R.id.dialog_ok);
		okButton.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.listView);
		// With a null list no adapter is made, so OK only dismisses and getSelectedItems keeps
		// returning null.
		if (list != null) {
			listAdapter = new MultiSelectionAdapter(mContext, list,
					selectedItems);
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

			// Orders the adapter's selection by ascending getPropId before it is passed to the
			// listener.
			Collections.sort(listAdapter.getSelectedItems(), new SortById());
			dismissListener.onClick(listAdapter.getSelectedItems());
		}
		// Dismisses on every click, even when no adapter or listener is set.
		dismiss();
	}

	public MultiSelectionAdapter getListAdapter() {
		return listAdapter;
	}

	public interface MultiSelectionDialogDismissListener {
		public void onClick(ArrayList<Property> selectedProperty);
	}

	private class SortById implements Comparator<Property> {

		@Override
		public int compare(Property o1, Property o2) {
			// Sign of the id difference decides the order, e.g. ids 3 and 7 give -4, so id 3 sorts
			// first.
			return o1.getPropId() - o2.getPropId();
		}
	}

}
