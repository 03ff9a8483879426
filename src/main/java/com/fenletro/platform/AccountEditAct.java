/*
 * Lets a logged-in user edit their media name, summary and industries, then submits them as JSON
 * through the data receiver on a background thread. Industries come from a local file or, failing
 * that, from the network; a fetched list is cached and handed to the multi-selection dialog.
 * Threads and listeners report through mHandler, whose codes mix local validation and visibility
 * codes with server result codes. Code 99 sets TAG_RESULT_CODE_EDIT_SUCCESS as the result and
 * finishes, and AccountAct uses that result to refresh the user.
 */
package com.fenletro.platform;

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
import android.widget.Toast;

import com.prilavik.bean.json.Register;
import com.fenletro.platform.net.HttpConnectionHelper;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.bean.User;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.MultiSelectionDialog;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UEditText;
import com.fenletro.platform.widget.UTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 编辑个人资料
 *
 */
public class AccountEditAct extends BaseActGeneral implements View.OnFocusChangeListener, TextView.OnEditorActionListener, MultiSelectionDialog.MultiSelectionDialogDismissListener, HttpConnectionHelper.OnAbortListener {

	/**
	 * Result code that AccountAct.onActivityResult checks before re-authenticating and refreshing
	 * the account info.
	 */
	public static final int TAG_RESULT_CODE_EDIT_SUCCESS =  1011;
	
	/**
	 * These codes share mHandler's switch with the server codes 99, 88 and 77 that submit
	 * forwards, so a new local code must not reuse those values. 777 is distinct from 77.
	 */
	private static final int TAG_EMPTY_MEDIA_NAME=9;
	private static final int TAG_ERROR_MEDIA_NAME=10;
	private static final int TAG_ERROR_MEDIA_SUMMARY=12;
	private static final int TAG_EMPTY_MEDIA_INDUSTRY=13;
	
	private static final int SHOW_DEL_MEDIA_NAME=76;
	private static final int HIDE_DEL_MEDIA_NAME=777;
	private static final int SHOW_DEL_MEDIA_SUAMMARY=78;
	private static final int HIDE_DEL_MEDIA_SUAMMARY=79;
	private static final int SHOW_DEL_MEDIA_INDUSTRY=80;
	private static final int HIDE_DEL_MEDIA_INDUSTRY=81;
	
	private UButton submitBtn;
	
	private UEditText mediaName;
	private UEditText mediaSummary;
	
	private ImageButton delMediaName;
	private ImageButton delMediaSummary;
	private ImageButton delIndustry;
	
	private TableRow rowMediaName;
	private TableRow rowMediaSummary;
	private TableRow rowIndustry;
	private UTextView industryText;
	
	private UTextView message;
	
	private ArrayList<Property> industryList;
	private ArrayList<Property> selectedIndustryList;
	private MultiSelectionDialog industryDialog;
	
	/**
	 * Maps each text field to its table row, so a focus change can mark the focused field's row
	 * selected and clear the others.
	 */
	private Map<EditText , TableRow> viewsMap=new HashMap<EditText, TableRow>();
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 99 arrives unchanged from ReturnMessage.getCode in the submit thread.
			case 99://编辑成功
				CustomToast.makeText(AccountEditAct.this, getString(R.string.toast_text_account_edit_success), Toast.LENGTH_LONG).show();;
				setResult(TAG_RESULT_CODE_EDIT_SUCCESS);
				finish();
				break;
			case TAG_EMPTY_MEDIA_NAME:
				message.setText(R.string.register_message_text_empty_media_name);
				break;
			case TAG_ERROR_MEDIA_NAME:
				message.setText(R.string.register_message_text_error_media_name);
				break;
			case TAG_ERROR_MEDIA_SUMMARY:
				message.setText(R.string.register_message_text_error_media_summary);
				break;
			case TAG_EMPTY_MEDIA_INDUSTRY:
				message.setText(R.string.register_message_text_empty_media_industry);
				break;
			// 88 and 77 are server failure codes, each shown with its own message, followed by 33
			// to the inherited handler.
			case 88:
				message.setText(R.string.toast_text_regist_faild_phone);
				handler.sendEmptyMessage(33);
				break;
			case 77:
				message.setText(R.string.toast_text_regist_faild_media_name);
				handler.sendEmptyMessage(33);
				break;
			case SHOW_DEL_MEDIA_NAME:
				delMediaName.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_MEDIA_NAME:
				delMediaName.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_MEDIA_SUAMMARY:
				delMediaSummary.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_MEDIA_SUAMMARY:
				delMediaSummary.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_MEDIA_INDUSTRY:
				delIndustry.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_MEDIA_INDUSTRY:
				delIndustry.setVisibility(View.INVISIBLE);
				break;
			// Any other code, including an unknown server code, is passed to the inherited handler
			// as -11.
			default:
				handler.sendEmptyMessage(-11);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainView = getLayoutInflater().inflate(R.layout.account_edit, null);
		setContentView(mainView);
		
		setNeedBackGesture(true);
		setTitle(getString(R.string.account_edit_title_text));
		
		findViews(mainView);
		
		//拉取电台行业信息
		industryList=controller.getDataReciver().getIndustriesFromFile();
		// A null result means no cached list, which starts the network fetch below.
		if(industryList==null){//启动进程从网络获取行业信息，并保存
			getProgressDialog().show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					industryList=dataReceiver.getIndustries();
					if(industryList!=null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								industryDialog.setList(industryList);
							}
						});
						// On success the list is saved as JSON under industries_, so the next
						// visit reads it from the file instead of the network.
						handler.sendEmptyMessage(33);
						
						String json = new Gson().toJson(industryList);
						controller.getContext().saveLocalJsonData("industries_", json,true);
					}else{
						// Without an industry list the form cannot be completed, so the failure is
						// reported and the screen backs out.
						handler.sendEmptyMessage(-11);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onBackPressed();
							}
						});
					}
				}
			}).start();
		}
		
		// The dialog is built before setValues, because setValues pushes the user's current
		// industries into it. A list fetched above is handed to it on the main thread.
		industryDialog=new MultiSelectionDialog(AccountEditAct.this , industryList , selectedIndustryList, this);
		setValues();
		setListeners();
	}
	
	private void setValues() {
		User user=controller.getUser();
		if(user!=null ){										
			if(mediaName!=null&&user.getMediaName()!=null){
				mediaName.setText(user.getMediaName());
			}
			if(mediaSummary!=null&&user.getMediaSummary()!=null){
				mediaSummary.setText(user.getMediaSummary());
			}
			if(industryText!=null&&user.getIndustries()!=null){
				StringBuilder sb=new StringBuilder();//行业信息用逗号分隔
				String comma;
				// Both separators are three characters long, the Uyghur one built around the
				// Arabic comma U+060C. The fixed trim of 3 below depends on this.
				if(controller.isUyghurLanguage()){
					comma =" \u060c ";
				}else{
					comma =" , ";
				}
				for(int i=0;i<user.getIndustries().size();i++){
					sb.append(new StringBuilder().append(user.getIndustries().get(i).getPropName()).append(comma));
				}
				
				if(!sb.toString().equals("")){
					// Drops the trailing separator. For names A and B the builder holds "A , B , "
					// and becomes "A , B". An empty list skips the trim.
					sb.replace(sb.toString().length()-3,sb.toString().length(), "");
				}
				
				industryText.setText(sb.toString());
				
				//设置默认值
				// selectedIndustryList is a copy, so clearing it leaves the user's own list.
				selectedIndustryList=new ArrayList<Property>(user.getIndustries());
				industryDialog.setSelectedItems(selectedIndustryList);
			}
		}else{
			// Without a user there is nothing to edit, so the screen closes.
			finish();
		}
	}

	private void setListeners() {
		if(submitBtn!=null){
			submitBtn.setOnClickListener(this);
		}
		if(rowIndustry!=null){
			rowIndustry.setOnClickListener(this);
		}
		if(mediaName!=null){
			mediaName.setOnFocusChangeListener(this);
			// Each field gets its own watcher instance, so onTextChange knows which clear button
			// to toggle.
			mediaName.addTextChangedListener(new CustomTextChangeListener(mediaName));
			mediaName.setOnEditorActionListener(this);
		}
		if(mediaSummary!=null){
			mediaSummary.setOnFocusChangeListener(this);
			mediaSummary.addTextChangedListener(new CustomTextChangeListener(mediaSummary));
			mediaSummary.setOnEditorActionListener(this);
		}
		if(delMediaName!=null){
			delMediaName.setOnClickListener(this);
		}
		if(delMediaSummary!=null){
			delMediaSummary.setOnClickListener(this);
		}
		if(delIndustry!=null){
			delIndustry.setOnClickListener(this);
		}
	}

	private void findViews(final View mainView) {
		submitBtn=(UButton)mainView.findViewById(R.id.submit_btn);
		mediaName=(UEditText)mainView.findViewById(R.id.register_media_name);
		mediaSummary=(UEditText)mainView.findViewById(R.id.register_media_summary);
		
		rowMediaName=(TableRow) mainView.findViewById(R.id.row_media_name);
		rowMediaSummary=(TableRow) mainView.findViewById(R.id.row_media_summary);
		
		rowIndustry=(TableRow)mainView.findViewById(R.id.row_media_industry);
		industryText=(UTextView)mainView.findViewById(R.id.register_media_industry_value);
		
		delMediaName=(ImageButton) mainView.findViewById(R.id.del_media_name);
		delMediaSummary=(ImageButton) mainView.findViewById(R.id.del_media_summary);
		delIndustry=(ImageButton) mainView.findViewById(R.id.del_media_industry);
		
		message=(UTextView)mainView.findViewById(R.id.message);
		
		// The industry row is not in the map, so focus changes never select or deselect it.
		viewsMap.put(mediaName, rowMediaName);
		viewsMap.put(mediaSummary, rowMediaSummary);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.del_media_name:
			if(mediaName!=null&&mediaName.getText().length()>0){
				// Clearing the text also fires the field's watcher, which sends the same hide
				// message.
				mediaName.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
			}			
			break;
		case R.id.del_media_summary:
			if(mediaSummary!=null&&mediaSummary.getText().length()>0){
				mediaSummary.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUAMMARY);
			}
			break;
		case R.id.row_media_industry:
			industryDialog.show();
			break;
		case R.id.del_media_industry:
			if(selectedIndustryList!=null){
				// The list is emptied in place rather than replaced, so every holder of this same
				// list object also sees it empty.
				selectedIndustryList.clear();
			}
			industryText.setText(getString(R.string.please_choose));
			mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);
			break;
		// Validation order: the name is required and must be 2 to 100 characters; the summary is
		// optional but needs at least 3 characters when given; at least one industry is required.
		// The name is checked trimmed and the summary untrimmed; the submitted values are trimmed.
		case R.id.submit_btn:
			if(mediaName!=null){
				if(mediaName.getText()==null||mediaName.getText().toString().trim().equals("")){
					mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_NAME);
					mediaName.requestFocus();
				}else if(mediaName.getText().toString().trim().length()>=2&&mediaName.getText().toString().trim().length()<=100){
					if(!mediaSummary.getText().toString().equals("")){
						if(mediaSummary.getText().length()<3){//电台简介长度小于3时
							mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_SUMMARY);
							mediaSummary.requestFocus();
							break;
						}
					}
					if(selectedIndustryList==null||selectedIndustryList.isEmpty()){
						mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_INDUSTRY);
						break;
					}
					
					// Clears any earlier validation message before sending. The progress dialog is
					// made cancelable for this request.
					message.setText("");
					ApplicationUtils.hideSoftInput(AccountEditAct.this);
					getProgressDialog().setProgressText(R.string.dialog_text_loading);
					getProgressDialog().set_cancelable(true);
					getProgressDialog().show();
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The Register object carries only name, summary and industries.
							// JSONGenerator turns it into the data string passed to accountEdit.
							Register register=new Register();
							register.setMediaName(mediaName.getText().toString().trim());
							register.setMediaSummary(mediaSummary.getText().toString().trim());				
							register.setIndustries(selectedIndustryList);							
							
							JSONGenerator jsonGenerator=new JSONGenerator(AccountEditAct.this);
							String data=jsonGenerator.gen(register);
							
							ReturnMessage result=dataReceiver.accountEdit(data);
							// Every server code goes through mHandler to the main thread. A null
							// reply goes to the inherited handler as -11.
							if(result!=null){
								mHandler.sendEmptyMessage(result.getCode());
							}else{
								handler.sendEmptyMessage(-11);
							}
						}
					}).start();
				}else{
					mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_NAME);
					mediaName.requestFocus();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private class CustomTextChangeListener implements TextWatcher {
		private EditText editText;
		public CustomTextChangeListener(EditText editText) {
			this.editText=editText;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText , s);//input length
		}
	}
	
	//输入时验证
	private void onTextChange(EditText editText , Editable s){
		switch (editText.getId()) {
		case R.id.register_media_name://验证输入内容，显示，隐藏操作按钮
			
			// A null Editable, as passed on focus loss, hides the button just as an empty field
			// does.
			if(s!=null&&s.length()>0 ){
				mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_NAME);
			}else{
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
			}
			
			break;
		case R.id.register_media_summary://验证输入内容，显示，隐藏操作按钮
			
			if(s!=null&&s.length()>0 ){
				mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_SUAMMARY);
			}else{
				mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUAMMARY);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// NEXT moves from name to summary and then opens the industry dialog. GO submits and hides
		// the keyboard.
		switch (actionId) {
			case EditorInfo.IME_ACTION_NEXT:	
				switch (v.getId()) {
				case R.id.register_media_name:
					mediaSummary.requestFocus();
					break;
				case R.id.register_media_summary:
					rowIndustry.performClick();
					break;
				case R.id.register_media_industry_value:
					submitBtn.performClick();
					break;
				case R.id.login_password_again:
					mediaName.requestFocus();
					break;
				default:
					break;
				}
				break;
			case EditorInfo.IME_ACTION_GO:
				submitBtn.performClick();
				ApplicationUtils.hideSoftInput(AccountEditAct.this);
				break;
			default:
				break;
		}
		
		// Returning true consumes every editor action, including unhandled ones, so the keyboard's
		// default handling never runs.
		return true;
	}

	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {		
		EditText editText=null;
		
		if(currentView instanceof EditText){
			editText=(EditText)currentView;
		}
		
		// On focus gain, the field's own text decides whether its clear button shows. On focus
		// loss, passing null hides the button.
		if(hasFocus){
			if(editText!=null){
				this.onTextChange(editText,editText.getEditableText());//触发并验证输入内容
			}
			
			// Every mapped row is visited, so only the focused field's row ends up selected.
			Iterator<EditText> iter=viewsMap.keySet().iterator();
			while(iter.hasNext()){
				EditText key=iter.next();
				
				if(key==currentView){
					if(!viewsMap.get(key).isSelected()){
						viewsMap.get(key).setSelected(true);
					}
				}else{
					if(viewsMap.get(key).isSelected()){
						viewsMap.get(key).setSelected(false);
					}
				}
			}
		}else{
			if(editText!=null){
				this.onTextChange(editText, null);
			}
		}
	}
	
	@Override
	public void onDestroy() {		
		// Releases the map that holds the field and row views before the activity is torn down.
		viewsMap.clear();
		viewsMap=null;
		super.onDestroy();
	}

	@Override
	public void onClick(ArrayList<Property> selectedItems) {
		// Dialog callback. A non-empty selection becomes the list that submit sends, and its names
		// are joined the same way as in setValues.
		if(!(selectedItems==null||selectedItems.isEmpty())){
			selectedIndustryList=selectedItems;
			StringBuilder sb=new StringBuilder();//行业信息用逗号分隔
			String comma;
			if(controller.isUyghurLanguage()){
				comma =" \u060c ";
			}else{
				comma =" , ";
			}
			for(int i=0;i<selectedItems.size();i++){
				sb.append(new StringBuilder().append(selectedItems.get(i).getPropName()).append(comma));
			}
			
			if(!sb.toString().equals("")){
				sb.replace(sb.toString().length()-3,sb.toString().length(), "");
			}
			
			if(industryText!=null){
				industryText.setText(sb.toString());
			}
			
			mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_INDUSTRY);
		}else{
			// After an empty selection, the next submit stops at TAG_EMPTY_MEDIA_INDUSTRY.
			industryText.setText("");
			if(selectedIndustryList!=null){
				selectedIndustryList.clear();
			}			
			mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);
		}
	}
	
	@Override
	public void onHttpRequestAbort(){
		// Forwards the abort to the data receiver, and does nothing when there is none.
		if(dataReceiver!=null){
			dataReceiver.abortHttpRequest();
		}
	}
}
