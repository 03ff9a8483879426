/*
 * Edits the current user's media name, summary and industries. The fields are prefilled from the
 * controller's user, and the industry choices come from the "cache_industry" cache or, on a miss,
 * from a server request whose reply is then cached. All view changes, including server reply
 * codes, go through mHandler as message ids. Submitting validates the fields and sends a Register
 * as JSON; a reply code of 99 sets TAG_RESULT_CODE_EDIT_SUCCESS and finishes, and AccountAct uses
 * that result to reload the user.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.MultiSelectionDialog;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountEditAct extends ActivityBase implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, 
						MultiSelectionDialog.MultiSelectionDialogDismissListener, ResponseListener<Object>{

	private UButton submitBtn;
	private UEditText mediaName;
	private UEditText mediaSummary;
	private TableRow rowMediaName;
	private TableRow rowMediaSummary;
	private TableRow rowIndustry;
	private UTextView industryText;
	private UTextView message;
	private ImageButton delMediaName;
	private ImageButton delMediaSummary;
	private ImageButton delIndustry;

	/**
	 * Message ids for mHandler. They must differ from each other and from the server codes 99, 88
	 * and 77 handled in the same switch, because a reply code equal to one of them would run that
	 * case instead.
	 */
	private static final int SHOW_DEL_MEDIA_NAME = 76;
	private static final int SHOW_DEL_MEDIA_SUMMARY = 78;
	private static final int SHOW_DEL_MEDIA_INDUSTRY = 80;

	private static final int HIDE_DEL_MEDIA_NAME = 777;
	private static final int HIDE_DEL_MEDIA_SUMMARY = 79;
	private static final int HIDE_DEL_MEDIA_INDUSTRY = 81;
	private static final int TAG_ERROR_MEDIA_SUMMARY = 12;
	private static final int TAG_EMPTY_MEDIA_INDUSTRY = 13;
	private static final int TAG_EMPTY_MEDIA_NAME = 9;
	private static final int TAG_ERROR_MEDIA_NAME = 10;
	/**
	 * AccountAct compares the result code with this value to decide whether to fetch the user
	 * again.
	 */
	public static final int TAG_RESULT_CODE_EDIT_SUCCESS = 1011;

	private ArrayList<Property> industryList;
	private ArrayList<Property> selectedIndustryList;

	private MultiSelectionDialog industryDialog;

	/**
	 * Any reply code not listed here ends in the default case and sends -11 to the base handler.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SHOW_DEL_MEDIA_NAME:
				delMediaName.setVisibility(View.VISIBLE);
				break;
			case SHOW_DEL_MEDIA_SUMMARY:
				delMediaSummary.setVisibility(View.VISIBLE);
				break;
			case SHOW_DEL_MEDIA_INDUSTRY:
				delIndustry.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_MEDIA_NAME:
				delMediaName.setVisibility(View.INVISIBLE);
				break;
			case HIDE_DEL_MEDIA_SUMMARY:
				delMediaSummary.setVisibility(View.INVISIBLE);
				break;
			case HIDE_DEL_MEDIA_INDUSTRY:
				delIndustry.setVisibility(View.INVISIBLE);
				break;
			case TAG_EMPTY_MEDIA_NAME: 
				message.setText(R.string.register_message_text_empty_media_name);
				break;
			case TAG_EMPTY_MEDIA_INDUSTRY: 
				message.setText(R.string.register_message_text_empty_media_industry);
				break;
			case TAG_ERROR_MEDIA_NAME: 
				message.setText(R.string.register_message_text_error_media_name);
				break;
			case TAG_ERROR_MEDIA_SUMMARY: 
				message.setText(R.string.register_message_text_error_media_summary);
				break;
			// server return codes
			case 99:
				CustomToast.makeText(AccountEditAct.this, getString(R.string.toast_text_account_edit_success), 1).show();
				setResult(TAG_RESULT_CODE_EDIT_SUCCESS);
				finish();
				break;
			case 88:
				message.setText(R.string.toast_text_regist_faild_phone);
				mBaseHandler.sendEmptyMessage(33);
				break;
			case 77:
				message.setText(R.string.toast_text_regist_faild_media_name);
				mBaseHandler.sendEmptyMessage(33);
				break;
			default:
				mBaseHandler.sendEmptyMessage(-11);
				break;
			}
		}
	};

	/**
	 * Pairs each text field with its table row, so onFocusChange can mark only the focused field's
	 * row as selected; the industry row is not in it.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();

	@Override
	protected int inflateContentView() {
		return R.layout.account_edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView = getLayoutInflater().inflate(inflateContentView(),null);
		setContentView(mainView);

		findViews(mainView);
		// Null on a cache miss. The dialog below is then built with a null list and receives one
		// through setList when the reply arrives.
		industryList = (ArrayList<Property>) AppConfig.getAppConfig(this).loadLoacalObjectDataFile("cache_industry");

		if(industryList==null){
			mBaseHandler.sendEmptyMessage(44);
			SendRequest.getIndustryies(this);
		}

		// The dialog must exist before setValues runs, because setValues passes the user's
		// industries to it; selectedIndustryList is still null at this point.
		industryDialog = new MultiSelectionDialog(this, industryList, selectedIndustryList, this);

		setValues();
		setListeners();

		parentViewInit();
		setTitle(getString(R.string.account_edit_title_text));
	}

	/**
	 * Finishes the activity when there is no user. Industry names are joined with a
	 * three-character separator: a comma with a space on each side, or the alternative comma for
	 * the Uyghur setting. The last three characters are then cut off, so names A and B give "A , B
	 * , " and then "A , B".
	 */
	private void setValues(){
		User user = controller.getUser();
		if(user!=null){
			if(mediaName!=null&&user.getMediaName()!=null)
				mediaName.setText(user.getMediaName());
			if(mediaSummary!=null&&user.getMediaSummary()!=null)
				mediaSummary.setText(user.getMediaSummary());
			if(industryText!=null&&user.getIndustries()!=null){
				StringBuilder sb = new StringBuilder();
				String comma = " , ";
				if(AppSettings.getInstance().isUyghurLan()){
					comma = " \u060c ";
				}
				for(int i=0;i<user.getIndustries().size();i++)
				{
					sb.append(user.getIndustries().get(i).getPropName()+comma);
				}

				if(!sb.toString().equals(""))
					sb.replace(sb.toString().length()-3, sb.toString().length(), "");
				industryText.setText(sb.toString());
				selectedIndustryList = new ArrayList<Property>(user.getIndustries());
				industryDialog.setSelectedItems(selectedIndustryList);
			}
		}else{
			finish();
		}
	}

	private void setListeners(){
		if(submitBtn!=null)
			submitBtn.setOnClickListener(this);

		if(rowIndustry!=null)
			rowIndustry.setOnClickListener(this);
		
		if(mediaName!=null){
			mediaName.setOnFocusChangeListener(this);
			mediaName.addTextChangedListener(new CustomTextChangeListener(mediaName));
			mediaName.setOnEditorActionListener(this);
		}
		
		if(mediaSummary!=null){
			mediaSummary.setOnFocusChangeListener(this);
			mediaSummary.addTextChangedListener(new CustomTextChangeListener(mediaSummary));
			mediaSummary.setOnEditorActionListener(this);
		}

		if(delMediaName!=null)
			delMediaName.setOnClickListener(this);
		
		if(delMediaSummary!=null)
			delMediaSummary.setOnClickListener(this);

		if(delIndustry!=null)
			delIndustry.setOnClickListener(this);
	}

	/**
	 * Remembers which field it was attached to, so one onTextChange serves both fields; only the
	 * after-change callback does anything.
	 */
	private class CustomTextChangeListener implements TextWatcher{
		
		private EditText editText;
		
		public CustomTextChangeListener(EditText editText){
			this.editText = editText;
		}
		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

		}
	}

	private void findViews(View mainView) {
		submitBtn = (UButton)mainView.findViewById(R.id.submit_btn);
		mediaName = (UEditText)mainView.findViewById(R.id.register_media_name);
		mediaSummary = (UEditText)mainView.findViewById(R.id.register_media_summary);
		rowMediaName = (TableRow)mainView.findViewById(R.id.row_media_name);
		rowMediaSummary = (TableRow)mainView.findViewById(R.id.row_media_summary);
		rowIndustry = (TableRow)mainView.findViewById(R.id.row_media_industry);
		industryText = (UTextView) mainView.findViewById(R.id.register_media_industry_value);
		delMediaName = (ImageButton)mainView.findViewById(R.id.del_media_name);
		delMediaSummary = (ImageButton)mainView.findViewById(R.id.del_media_summary);
		delIndustry = (ImageButton)mainView.findViewById(R.id.del_media_industry);
		message = (UTextView)mainView.findViewById(R.id.message);

		viewsMap.put(mediaName, rowMediaName);
		viewsMap.put(mediaSummary, rowMediaSummary);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		
		switch(v.getId()) {
		
		case R.id.del_media_name:
			if(mediaName!=null){
				// Clearing also fires the text watcher, which sends the hide message as well; a
				// field that is already empty is left alone.
				if(mediaName.getText().length()>0){
					mediaName.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
				}
			}
			break;
			
		case R.id.del_media_summary:
			if(mediaSummary!=null){
				if(mediaSummary.getText().length()>0){
					mediaSummary.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUMMARY);
				}
			}
			break;
			
		case R.id.row_media_industry:
			industryDialog.show();
			break;
			
		case R.id.del_media_industry:
			// Clears the shared list in place. The same list is held by the dialog; the user
			// object keeps its own.
			if(selectedIndustryList!=null)
				selectedIndustryList.clear();
			industryText.setText(getString(R.string.please_choose_industry));
			mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);
			break;
			
		case R.id.submit_btn:
			
			// The whole submit branch is skipped when the name field is missing. The checks run in
			// order and stop at the first failure: blank name, trimmed name outside 2 to 100
			// characters, non-empty summary under 3 characters, then no selected industry. For
			// example, name " a " trims to length 1 and shows the name error, while an empty
			// summary passes.
			if(mediaName!=null){
				if(mediaName.getText()==null||mediaName.getText().toString().trim().equals("")){
					mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_NAME);
					mediaName.requestFocus();
					return;
				}
				if(mediaName.getText().toString().trim().length()<2||mediaName.getText().toString().trim().length()>100){
					mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_NAME);
					mediaName.requestFocus();
					return;
				}
				if(!mediaSummary.getText().toString().equals("")&&mediaSummary.getText().length()<3){
					mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_SUMMARY);
					mediaSummary.requestFocus();
					return;
				}
				if(selectedIndustryList==null||selectedIndustryList.isEmpty()){
					mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_INDUSTRY);
					return;
				}
				
				// Starts the edit request. The reply arrives in OnResponse under
				// REQUEST_TYPE_ACCOUNT_EDIT, and its code is forwarded to mHandler.
				message.setText("");
				ApplicationUtils.hideSoftInput(this);
				getProgressDialog().setProgressText(R.string.dialog_text_loading);
				getProgressDialog().set_cancelable(true);
				getProgressDialog().show();
				final Register register  = new Register();
				// Values are trimmed here. The name checks above use the trimmed name, the summary check the untrimmed text.
				register.setMediaName(mediaName.getText().toString().trim());
				register.setMediaSummary(mediaSummary.getText().toString().trim());
				register.setIndustries(selectedIndustryList);

				JSONGenerator jsonGenerator = new JSONGenerator(this);
				MyApplication.addRequest(HttpClient.accountEdit(jsonGenerator.gen(register), this, MyRequestType.REQUEST_TYPE_ACCOUNT_EDIT),"user_account_edit");
				
			}
			break;

		}
	}
	
	/**
	 * Shows a field's delete button when its text is non-empty and hides it otherwise; a null
	 * text, as passed on focus loss, also hides it.
	 */
	private void onTextChange(EditText editText, Editable s){
		switch(editText.getId()){
		case R.id.register_media_name:
			if(s!=null&&s.length()>0){
				mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_NAME);
			}else{
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
			}
			break;
			
		case R.id.register_media_summary:
			if(s!=null&&s.length()>0){
				mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_SUMMARY);
			}else{
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUMMARY);
			}
			break;
		
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// NEXT moves from the name to the summary, from the summary opens the industry dialog
		// through a row click, and from the industry value submits. GO submits and hides the
		// keyboard. Every path returns true, so the default editor action never runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			switch(v.getId()){
			case R.id.register_media_name:
				mediaSummary.requestFocus();
				return true;
			case R.id.register_media_summary:
				rowIndustry.performClick();
				return true;
			case R.id.register_media_industry_value:
				submitBtn.performClick();
				return true;
			}
			break;
		case EditorInfo.IME_ACTION_GO:
			submitBtn.performClick();
			ApplicationUtils.hideSoftInput(this);
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {
		EditText editText = null;
		if(currentView instanceof EditText)
			editText = ((EditText)currentView);

		// On gaining focus, the field's delete button is set from its current text and only its
		// row is left selected; on losing focus, its delete button is hidden.
		if(hasFocus){
			if(editText!=null)
				onTextChange(editText, ((EditText)editText).getEditableText());
			Iterator<EditText> iter = viewsMap.keySet().iterator();
			while(iter.hasNext()){
				EditText key = iter.next();
				if(key==currentView){
					if(!viewsMap.get(key).isSelected())
						viewsMap.get(key).setSelected(true);
				}else{
					if(viewsMap.get(key).isSelected())
						viewsMap.get(key).setSelected(false);

				}
			}
		}else{
			if(editText!=null)
				onTextChange(editText, null);
		}
	}

	@Override
	public void OnResponse(Object response, int requestType) {

		switch(requestType){

		// A non-null industry list replaces the dialog's list and the cache entry. A null one
		// sends -11 and leaves the screen, as does a null edit reply or an unexpected request
		// type.
		case MyRequestType.REQUEST_TYPE_INDUSTRY:
			if(response!=null){
				industryList = (ArrayList<Property>) response;
				industryDialog.setList(industryList);
				AppConfig.getAppConfig(this).saveLocalObjectData("cache_industry", industryList);
				mBaseHandler.sendEmptyMessage(33);
			}else{
				mBaseHandler.sendEmptyMessage(-11);
				onBackPressed();
			}
			break;

		case MyRequestType.REQUEST_TYPE_ACCOUNT_EDIT:
			if(response!=null){
				ReturnMessage returnMessage = (ReturnMessage)response;
				mHandler.sendEmptyMessage(returnMessage.getCode());
			}else{
				mBaseHandler.sendEmptyMessage(-11);
				onBackPressed();
			}
			break;

		default:
			mBaseHandler.sendEmptyMessage(-11);
			onBackPressed();
			break;
		}

	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		// A network failure on either request sends -11 and leaves the screen.
		mBaseHandler.sendEmptyMessage(-11);
		onBackPressed();
	}

	@Override
	public void onDestroy(){
		// Emptied and dropped before super, so the activity stops referencing the edit texts and
		// rows through this map.
		viewsMap.clear();
		viewsMap = null;
		super.onDestroy();
	}

	@Override
	public void onClick(ArrayList<Property> selectedItems) {
		if(selectedItems!=null&&!selectedItems.isEmpty()){
			selectedIndustryList = selectedItems;
			
			StringBuilder sb = new StringBuilder();
			String comma = " , ";
			if(AppSettings.getInstance().isUyghurLan()){
				comma = " \u060c ";
			}
			for(int i=0;i<selectedItems.size();i++)
			{
				sb.append(selectedItems.get(i).getPropName()+comma);
			}

			if(!sb.toString().equals(""))
				sb.replace(sb.toString().length()-3, sb.toString().length(), "");
			
			if(industryText!=null)
				industryText.setText(sb.toString());
			
			mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_INDUSTRY);
			
		}else{
			industryText.setText("");
			if(selectedIndustryList!=null)
				selectedIndustryList.clear();
			mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);
		}
	}
}
