/*
 * Shows a non-cancelable progress dialog with an optional text resource and turns the Back key and
 * dismissal into callbacks on an owning Activity. The Activity given to setParent gets
 * onBackPressed when Back dismisses a dialog whose _cancelable is false. On any dismissal it also
 * gets onHttpRequestAbort if it implements HttpConnectionHelper.OnAbortListener. Dismissal resets
 * the text to the loading string, so a reused dialog starts from that text.
 */
package com.fenletro.platform.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenletro.platform.R;
import com.fenletro.platform.net.HttpConnectionHelper;

public class ProgressDialog extends AlertDialog implements
		DialogInterface.OnDismissListener {

	private int textResId;

	private UTextView progressText;

	private boolean _cancelable;

	private Activity parent;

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

	public ProgressDialog(final Context context, final boolean cancelable,
			final OnCancelListener cancelListener) {
		super(context, false, cancelListener);
	}

	public ProgressDialog(Context context) {
		super(context, R.style.Theme_Progress_Dialog);
	}

	public ProgressDialog(Context context, int txtResId) {
		super(context, R.style.Theme_Progress_Dialog);
		this.textResId = txtResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progress_dialog);

		progressText = (UTextView) findViewById(R.id.progress_text);
		// Zero means no text resource was given, so the layout's own text stays.
		if (textResId > 0) {
			if (progressText != null) {
				progressText.setText(this.getContext().getString(textResId));
			}
		}

		// The dialog is its own dismiss listener; setting another dismiss listener from outside
		// replaces it and with it the abort callback.
		this.setOnDismissListener(this);
		// Back is handled in dispatchKeyEvent instead, so platform cancelation and outside touches
		// are turned off.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		// Only the first Back key-down is intercepted; key-up and repeats go to default handling.
		// With no parent set, that press is swallowed and the dialog stays open.
		if (((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (event.getAction() == KeyEvent.ACTION_DOWN) && (event
				.getRepeatCount() == 0))) {

			if (getParent() != null) {
				dismiss();
				// With _cancelable set, Back only closes the dialog; otherwise the parent's own
				// Back handling runs too.
				if ((!_cancelable) && getParent() != null)
					getParent().onBackPressed();
			}

		} else
			result = super.dispatchKeyEvent(event);
		return result;
	}

	public void setProgressText(int txtResId) {
		// Ignored before onCreate, because the text view has not been looked up yet.
		if (txtResId > 0 && progressText != null) {
			progressText.setText(this.getContext().getString(txtResId));

		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if (progressText != null) {
			progressText.setText(R.string.dialog_text_loading);
		}

		if (getParent() instanceof HttpConnectionHelper.OnAbortListener) {

			// Exceptions from the abort callback are caught so they do not escape onDismiss.
			try {
				((HttpConnectionHelper.OnAbortListener) getParent()).onHttpRequestAbort();
			} catch (Exception e) {

			}
		}
	}
}
