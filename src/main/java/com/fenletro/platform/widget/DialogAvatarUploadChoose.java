/*
 * Shows a dialog with gallery, camera and cancel buttons for choosing an avatar source. A click
 * closes the dialog first. Gallery or camera then passes 0 or 1 to the context given to the
 * constructor, which must implement OnAvatarChooseActionListener for the choice to reach it.
 */
package com.fenletro.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenletro.platform.R;

public class DialogAvatarUploadChoose extends Dialog implements View.OnClickListener {

	public static final int CHOOSE_TYPE_GALEERY = 0;
	public static final int CHOOSE_TYPE_CAMERA = 1;
	
	private Context mContext;
	
	private UButton gallery;
	private UButton camera;
	private UButton cancel;
	
	/**
	 * The context is also the listener, so an Activity that implements the interface should be
	 * passed.
	 */
	public DialogAvatarUploadChoose(Context context) {
		super(context, R.style.OperationAlertDialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_avatar_upload_choose_view);
		
		gallery = (UButton) findViewById(R.id.gallery);
		camera = (UButton) findViewById(R.id.camera);
		cancel = (UButton) findViewById(R.id.dialog_cancel);
		
		gallery.setOnClickListener(this);
		camera.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Runs for all three buttons, so cancel does nothing else.
		dismiss();
		
		if (v.getId() == R.id.gallery) {
			try {
				((OnAvatarChooseActionListener)mContext).onChooseAction(CHOOSE_TYPE_GALEERY);
			} catch (ClassCastException e) {
				
			} catch (Exception e) {
				// Any other failure in the listener shows this error text briefly.
				Toast.makeText(mContext, R.string.publish_message_text_error_thumbnail, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.camera) {
			try {
				((OnAvatarChooseActionListener)mContext).onChooseAction(CHOOSE_TYPE_CAMERA);
			} catch (ClassCastException e) {
				
			} catch (Exception e) {
				Toast.makeText(mContext, R.string.publish_message_text_error_thumbnail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public interface OnAvatarChooseActionListener {
		public void onChooseAction(int chooseType);
	}

}
