/*
 * Modal progress dialog that shows an optional string resource and ignores touches outside it and
 * normal cancel. The back key is handled here instead. With a parent Activity set, back dismisses
 * the dialog and, unless _cancelable is set, also passes the back press on to that Activity.
 * Dismissal resets the text and, when the parent implements HttpClient.OnAbortListener, tells it
 * to abort its request.
 */
package com.prilavik.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prilavik.net.HttpClient;
import com.fenletro.platform.R;

/**
 * Displays a progress dialog.
 */
public class ProgressDialog extends AlertDialog implements DialogInterface.OnDismissListener {

	private UTextView progressText;
	private int textResId;
	private Activity parent;
	private boolean _cancelable;

	public boolean is_cancelable() {
		return _cancelable;
	}

	public void set_cancelable(boolean _cancelable) {
		this._cancelable = _cancelable;
	}

	public Activity getParent() {
		return parent;
	}

	public void setParent(Activity parent) {
		this.parent = parent;
	}

	public ProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, false, cancelListener);
	}

	public ProgressDialog(Context context) {
		super(context, R.style.Theme_Progress_Dialog);
	}

	public ProgressDialog(Context context, int textResourceId) {
		super(context, R.style.Theme_Progress_Dialog);
		textResId = textResourceId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);

		progressText = (UTextView) findViewById(R.id.progress_text);
		// A value of zero means no text resource was given, so the layout's own text stays.
		if (textResId > 0 && progressText != null) {
			progressText.setText(getContext().getString(textResId));
		}
		setOnDismissListener(this);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first back-key down is taken. Returning false keeps it from the default dialog
		// handling, so when no parent is set, back does nothing.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			if (getParent() != null) {
				dismiss();
				if (!_cancelable && getParent() != null) {
					getParent().onBackPressed();
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public void setProgressText(int textResId) {
		if (textResId > 0 && progressText != null) {
			progressText.setText(getContext().getString(textResId));
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Restores the loading text so that a reused dialog does not show the last message.
		// Exceptions from the abort callback are caught and dropped.
		if(progressText != null)
			progressText.setText(R.string.dialog_text_loading);
		if(getParent() instanceof HttpClient.OnAbortListener){
			try{
				((HttpClient.OnAbortListener) getParent()).onHttpRequestAbort();
			}catch (Exception e){

			}
		}
	}

	@Override
	public void show() {
		// Skips a second show while the dialog is already visible.
		if(!isShowing()) {
			super.show();
		}
	}
}
