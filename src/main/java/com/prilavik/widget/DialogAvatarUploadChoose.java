/*
 * Shows a three-button dialog for picking an avatar source and reports the choice to the host
 * context through OnAvatarChooseActionListener. The views are looked up in onCreate, so they exist
 * only after the dialog is first shown. Every click first dismisses the dialog, then reports
 * gallery as 0 or camera as 1.
 */
package com.prilavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenletro.platform.R;

public class DialogAvatarUploadChoose extends Dialog implements View.OnClickListener {
    /**
     * Values passed to onChooseAction: 1 for the camera button and 0 for the gallery button.
     */
    public static final int CHOOSE_TYPE_CAMERA=1;
    public static final int CHOOSE_TYPE_GALEERY=0;
    private Context mContext;
    public DialogAvatarUploadChoose(Context context) {
        super(context,R.style.OperationAlertDialog);
        mContext=context;
    }

    private UButton gallery,camera,cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar_upload_choose_view);
        gallery=(UButton)findViewById(R.id.gallery);
        camera=(UButton)findViewById(R.id.camera);
        cancel=(UButton)findViewById(R.id.dialog_cancel);
        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because dismissing comes first, cancel needs no branch of its own, and the dialog is
        // already closed while the listener runs.
        this.dismiss();
        if(v.getId()==R.id.gallery){
            // If the context is not a listener the choice is dropped; if the listener throws, the
            // user is told.
            try{
                ((OnAvatarChooseActionListener)mContext).onChooseAction(CHOOSE_TYPE_GALEERY);
            }catch (ClassCastException e){
            }catch (Exception e){
                Toast.makeText(mContext, R.string.publish_message_text_error_thumbnail, Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId()==R.id.camera){
            try{
                ((OnAvatarChooseActionListener)mContext).onChooseAction(CHOOSE_TYPE_CAMERA);
            }catch (ClassCastException e){
            }catch (Exception e){
                Toast.makeText(mContext, R.string.publish_message_text_error_thumbnail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnAvatarChooseActionListener{
        public void onChooseAction(int type);
    }
}
