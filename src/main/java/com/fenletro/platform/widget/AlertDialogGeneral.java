/*
 * Builds a two-button confirmation dialog from a fixed layout: the constructor inflates the
 * layout, looks up the OK button, cancel button and message view, then makes cancel dismiss the
 * dialog. OK gets no listener here; callers attach one through getOkButton and set the text with
 * either setMessage overload.
 */
package com.fenletro.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenletro.platform.R;

public class AlertDialogGeneral extends Dialog{

	private UButton okButton, cancelButton;
	private UTextView message;

	public AlertDialogGeneral(Context context) {

		super(context, R.style.OperationAlertDialog);
		setContentView(R.layout.alert_dialog_general);
		// findViews must run before setDefaultValues, which dereferences cancelButton.
		findViews();
		setDefaultValues();
	}

	private void setDefaultValues() {

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogGeneral.this.dismiss();
			}
		});
	}

	public UButton getOkButton() {

		return okButton;
	}

	public UButton getCancelButton() {

		return cancelButton;
	}

	public void setMessage(int resId) {
		message.setText(resId);
	}
	

	public void setMessage(String message) {
		this.message.setText(message);
	}
	private void findViews() {
		okButton = (UButton) findViewById(R.id.ok_button);
		cancelButton = (UButton) findViewById(R.id.cancel_button);
		message = (UTextView) findViewById(R.id.message);	
	}

}
