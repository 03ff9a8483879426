/*
 * Asks the user to add two randomly chosen number words and type the sum. The constructor inflates
 * the layout, picks both numbers and their colours, wires the buttons and schedules the soft
 * keyboard. OK compares the typed value with the stored sum and reports the result to the
 * listener; Cancel only closes the dialog.
 */
package com.prilavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenletro.platform.R;

import java.util.Random;

public class VerifyingDialog extends Dialog implements View.OnClickListener {
    private UTextView text1;
    private UTextView text2;
    private EditText editTextSum;
    private MaterialButton okButton;
    private MaterialButton cancelButton;
    /**
     * Total of the two chosen values, summed once by init starting from zero.
     */
    private int sum;
    /**
     * The word at index n stands for the value n + 1, because init adds n + 1 to the sum for the
     * word it shows.
     */
    private String[] textRes = {
            "بىر", "ئىككى", "ئۈچ", "تۆت", "بەش", "ئالتە", "يەتتە", "سەككىز", "توققۇز", "ئون",
    };
    private int[] colorRes = {
            Color.parseColor("#e51c23"),
            Color.parseColor("#e91e63"),
            Color.parseColor("#9c27b0"),
            Color.parseColor("#3f51b5"),
            Color.parseColor("#009688"),
            Color.parseColor("#cddc39"),
            Color.parseColor("#ff9800"),
            Color.parseColor("#9e9e9e"),
            Color.parseColor("#795548"),
            Color.parseColor("#607b8b"),
    };

    public interface OnVerifyingConfirmedListener {
        public void onConfirm(boolean verified);
    }
    private OnVerifyingConfirmedListener listener;

    public VerifyingDialog(Context context, OnVerifyingConfirmedListener listener) {
        super(context, R.style.OperationAlertDialog);
        setContentView(R.layout.dialog_verifying);
        text1 = (UTextView)findViewById(R.id.text1);
        text2 = (UTextView)findViewById(com.rey.material.R.id.text2);
        editTextSum = (EditText)findViewById(R.id.sum);
        okButton = (MaterialButton)findViewById(R.id.ok_button);
        cancelButton = (MaterialButton)findViewById(R.id.cancel_button);
        setCanceledOnTouchOutside(false);
        init();
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.ok_button){
           // Empty input is ignored, which leaves the dialog open without calling the listener.
           if(editTextSum.getText() != null && !editTextSum.getText().toString().equals("")){
               int sumText = Integer.parseInt(editTextSum.getText().toString());
               // A match closes the dialog, while a mismatch shows a toast and keeps it open for
               // another try. In both cases the listener then learns the result.
               if(sum == sumText){
                   dismiss();
               }else{
                   HintToast.makeText(getContext(), "wet", Toast.LENGTH_SHORT).show();
               }
               if(listener != null){
                   listener.onConfirm(sum == sumText);
               }
           }
       }else if(v.getId() == R.id.cancel_button){
           dismiss();
       }
    }

    private void init(){
        for (int i = 0;i < 2;i++){
            // nextInt(9) yields 0 to 8, so each shown word has a value from 1 to 9 and the sum
            // ranges from 2 to 18. Picks of 2 and 4 show the third and fifth words and give 3 + 5
            // = 8.
            int n = new Random().nextInt(9);
            int color = new Random().nextInt(9);
            if(i == 0) {
                text1.setText(textRes[n]);
                text1.setTextColor(colorRes[color]);
            }
            if(i == 1) {
                text2.setText(textRes[n]);
                text2.setTextColor(colorRes[color]);
            }
            sum += n + 1;
        }

        int color = new Random().nextInt(9);
        editTextSum.setTextColor(colorRes[color]);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The keyboard request is posted 200 ms later on the constructing thread's Handler, so it
        // runs after construction has finished rather than during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    public void showKeyboard(){
        if(editTextSum != null) {
            editTextSum.setFocusable(true);
            editTextSum.setFocusableInTouchMode(true);
            editTextSum.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editTextSum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editTextSum, 0);
        }
    }
}
