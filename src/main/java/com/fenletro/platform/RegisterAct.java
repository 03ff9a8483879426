/*
 * Runs the phone-number sign-up screen: it checks the phone, SMS verification code, password pair,
 * media name, summary and chosen industries, then sends them as JSON on a worker thread. Form
 * checks and background replies report through message codes posted to mHandler, which shows
 * toasts, toggles clear buttons, fills the code field or, on success, opens login and finishes. An
 * SMS broadcast receiver, registered in onCreate and removed in onDestroy, watches incoming
 * messages after a code request and copies the first four-digit code into the form. Text watchers
 * and focus changes keep each field's clear button and row highlight in step, and the industry
 * list is read from a file or fetched before the selection dialog uses it.
 */
package com.fenletro.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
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
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.HintToast;
import com.fenletro.platform.widget.MultiSelectionDialog;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UEditText;
import com.fenletro.platform.widget.UTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.prilavik.activity.basic.MyApplication;

/**
 * 注册
 * 
 *
 */
public class RegisterAct extends BaseActGeneral implements View.OnFocusChangeListener,TextView.OnEditorActionListener,MultiSelectionDialog.MultiSelectionDialogDismissListener,HttpConnectionHelper.OnAbortListener {

    // 显示和隐藏Clear键
    private static final int SHOW_DEL_USERNAME = 70;
    private static final int HIDE_DEL_USERNAME = 71;
    private static final int SHOW_DEL_PASSWORD = 72;
    private static final int HIDE_DEL_PASSWORD = 73;
    private static final int SHOW_DEL_PASSWORD_AGAIN = 74;
    private static final int HIDE_DEL_PASSWORD_AGAIN = 75;
    
    /**
     * Show/hide codes for the media-field clear buttons; they share mHandler's switch with the
     * validation tags and with server reply codes, so each value must stay distinct from every
     * other case label there.
     */
    private static final int SHOW_DEL_MEDIA_NAME = 76;
    private static final int HIDE_DEL_MEDIA_NAME = 777;
    private static final int SHOW_DEL_MEDIA_SUMMARY = 78;
    private static final int HIDE_DEL_MEDIA_SUAMMARY = 79;
    private static final int SHOW_DEL_MEDIA_INDUSTRY = 80;
    private static final int HIDE_DEL_MEDIA_INDUSTRY = 81;
    
    /**
     * Posted when the register button is pressed with an empty verification-code field.
     */
    private static final int TAG_EMPTY_VERIFY_CODE = 83;
    
    // 表单验证：空元素或验证错误
    private static final int TAG_EMPTY_USERNAME = 16;
    private static final int TAG_EMPTY_PASSWORD = 6;
    private static final int TAG_ERROR_PASSWORD = 4;
    private static final int TAG_EMPTY_MEDIA_NAME = 9;
    private static final int TAG_ERROR_MEDIA_NAME = 10;
    private static final int TAG_ERROR_MEDIA_SUMMARY = 12;
    private static final int TAG_EMPTY_MEDIA_INDUSTRY = 13;
    
    /**
     * These tags stop the register or verify-code flow at the first failing check; each maps to
     * one toast in mHandler.
     */
    private static final int TAG_ERROR_USERNAME_FORMAT = 7;
    private static final int TAG_ERROR_PASSWORD_AGAIN = 14;
    private static final int TAG_ERROR_USER_CONFILICT = 5;
    /**
     * Also reached when the register reply code is -33, because reply codes are dispatched into
     * the same switch.
     */
    private static final int TAG_ERROR_VERIFY_CODE = -33;
    
    /**
     * Tells mHandler to copy strContent, written by the SMS receiver, into the verification-code
     * field.
     */
    private static final int SET_VERIFY_CODE = 82;
    
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * the activity's.
     */
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter ;
    /**
     * Holds the last code pulled from an SMS. The receiver sets it just before posting
     * SET_VERIFY_CODE, and mHandler reads it when that message runs.
     */
    private String strContent; 
    /**
     * Set true when a code is requested and set false after the first SMS that yields a code, so
     * later messages leave the field alone.
     */
    private boolean awaitingCode;
    /**
     * Also handed to the controller in findViews, alongside the controller's time count started on
     * each code request.
     */
    private UButton verifyCodeBtn;
    private EditText verifyCode;
    
    /**
     * One switch serves both local UI tags and the code from the register reply, so a reply code
     * equal to a tag runs that tag's branch. A code with no case falls to default.
     */
    private Handler mHandler = new Handler(){

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TAG_EMPTY_VERIFY_CODE:
            	HintToast.makeText(RegisterAct.this, R.string.message_text_empty_verify_code).show();
            	break;
            case TAG_ERROR_MEDIA_SUMMARY:
                HintToast.makeText(RegisterAct.this,R.string.register_message_text_error_media_summary).show();
                break;
            case TAG_EMPTY_MEDIA_INDUSTRY:
                HintToast.makeText(RegisterAct.this,R.string.register_message_text_empty_media_industry).show();
                break;        
            case SHOW_DEL_MEDIA_NAME:
                    delMediaName.setVisibility(View.VISIBLE);
                break;
            case HIDE_DEL_MEDIA_NAME:
                delMediaName.setVisibility(View.INVISIBLE);
                break;
            // Reply code 77 shows the media-name failure toast and also sends 33 to the inherited
            // handler, as the 88 and -33 branches do after a failed registration.
            case 77:
                HintToast.makeText(RegisterAct.this, R.string.toast_text_regist_faild_media_name).show();
                handler.sendEmptyMessage(33);
                break;
            case SHOW_DEL_MEDIA_SUMMARY:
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
            case TAG_EMPTY_MEDIA_NAME:
                HintToast.makeText(RegisterAct.this,R.string.register_message_text_empty_media_name).show();
                break;
            case TAG_ERROR_MEDIA_NAME:
                HintToast.makeText(RegisterAct.this,R.string.register_message_text_error_media_name).show();
                break;
                       
            case TAG_ERROR_VERIFY_CODE:
                HintToast.makeText(RegisterAct.this, R.string.toast_text_regist_faild_verify).show();
                handler.sendEmptyMessage(33);
                break;
            case TAG_ERROR_PASSWORD:
                HintToast.makeText(RegisterAct.this,R.string.message_text_error_password_length).show();
                break;
            case TAG_EMPTY_PASSWORD:
                HintToast.makeText(RegisterAct.this,R.string.message_text_empty_password).show();
                break;
            case TAG_EMPTY_USERNAME:
                HintToast.makeText(RegisterAct.this,R.string.message_text_empty_username).show();
                break;
            case TAG_ERROR_USERNAME_FORMAT:
                HintToast.makeText(RegisterAct.this,R.string.message_text_error_username_format).show();
                break;
            case TAG_ERROR_PASSWORD_AGAIN:
                HintToast.makeText(RegisterAct.this,R.string.register_message_text_password_again).show();
                break;
            case TAG_ERROR_USER_CONFILICT:
                HintToast.makeText(RegisterAct.this,R.string.toast_text_regist_faild_phone).show();
                break;
            // Reply code 88 shows the same phone toast as TAG_ERROR_USER_CONFILICT, but also sends
            // 33 to the inherited handler.
            case 88:
                HintToast.makeText(RegisterAct.this, R.string.toast_text_regist_faild_phone).show();
                handler.sendEmptyMessage(33);
                break;
            case SHOW_DEL_USERNAME:
                delUserName.setVisibility(View.VISIBLE);
                break;
            case HIDE_DEL_USERNAME:
                delUserName.setVisibility(View.INVISIBLE);
                break;
            case SHOW_DEL_PASSWORD:
                delPassword.setVisibility(View.VISIBLE);
                break;
            case HIDE_DEL_PASSWORD:
                delPassword.setVisibility(View.INVISIBLE);
                break;
            case SHOW_DEL_PASSWORD_AGAIN:
                delPasswordAgain.setVisibility(View.VISIBLE);
                break;
            case HIDE_DEL_PASSWORD_AGAIN:
                delPasswordAgain.setVisibility(View.INVISIBLE);
                break;
            
            // The null guard covers a message posted before findViews has run or after the field
            // was not found in the layout.
            case SET_VERIFY_CODE:
            	if( verifyCode != null )
            		verifyCode.setText( strContent );
            	break;
            // 注册成功
            case 99:
            	// Reply code 99 shows the success toast, opens login prefilled with the phone text
            	// when the controller has a base activity, and closes this screen either way.
            	CustomToast.makeText(RegisterAct.this,
            			getString(R.string.toast_text_regist_success), 
            			Toast.LENGTH_LONG).show();
            	if (controller.getBaseAct() != null) {
					ApplicationUtils.toLogin(controller.getBaseAct(),
							phone.getText().toString());
				}
				finish();
				break;
            // Any unlisted code, including unknown reply codes, is passed on as -11 to the
            // inherited handler.
            default:
                handler.sendEmptyMessage(-11);
                break;
            }
        }
    };
    
    
    // 用户名编辑框
    private EditText phone;
    // 密码编辑框
    private EditText password;
                                   // 验证密码编辑框
                                   private EditText passwordAgain;

                                   private UButton registerBtn;
                                   private TableRow rowName;
                                   private TableRow rowPwd;
                                   private TableRow rowPwdAgain;
                                   private TableRow rowVerifyCode;
                                   private UTextView agreement;
                                   // 清除按钮
                                   private ImageButton delUserName;
                                   private ImageButton delPassword;
                                   private ImageButton delPasswordAgain;

                                   /**
                                    * Maps each text field to its table row; onFocusChange walks it
                                    * to mark only the focused field's row as selected. The
                                    * verification-code field is included; the industry row is not.
                                    */
                                   private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();

                                   /** 媒体名称 */
                                   private UEditText mediaName;
                                   /** 简介 */
                                   private UEditText mediaSummary;
                                   /** 行业 */
                                   private TableRow rowIndustry;
                                   private UTextView industryText;
                                   /** 清除按钮 */
                                   private ImageButton delMediaName;
                                   private ImageButton delMediaSummary;
                                   private ImageButton delIndustry;

                                   // 行业
                                   private MultiSelectionDialog industryDialog;
                                   /**
                                    * All industries offered by the dialog; filled from the local
                                    * file or the network in onCreate.
                                    */
                                   private ArrayList<Property> industryList;
                                   /**
                                    * Null until the dialog first reports a selection; the register
                                    * check treats null and empty alike as "no industry chosen".
                                    */
                                   private ArrayList<Property> selectedIndustryList;
                                   /**
                                    * Matches a run of exactly four digits that has no digit
                                    * directly before or after it.
                                    */
                                   private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
                                   @SuppressWarnings("deprecation")
								private TableRow rowMediaName;
                                   private TableRow rowMediaSummary;

                                   /**
                                    * Called when the activity is first created.
                                    */
                                   @Override
                                   protected void onCreate(Bundle savedInstanceState) {
                                       super.onCreate(savedInstanceState);

                                       // The inflated view is kept in mainView and passed to
                                       // findViews, so all widget lookups go through this one
                                       // tree.
                                       mainView = this.getLayoutInflater().inflate(R.layout.register, null);
                                       setContentView(mainView);
                                       setNeedBackGesture(true);
                                       
                                       setTitle(getString(R.string.register_text));
                                       findViews(mainView);
                                       // The locally stored list is tried first; only when it is
                                       // null does the screen block on a progress dialog and fetch
                                       // the list in the background.
                                       industryList = controller.getDataReciver().getIndustriesFromFile();
                    					if (industryList == null) {
                    						getProgressDialog().show();
                    						new Thread(new Runnable() {
                    							@Override
                    							public void run() {
                    								// Runs on a worker thread; the dialog is updated
                    								// through runOnUiThread because widgets may only be
                    								// touched on the main thread.
                    								industryList = dataReceiver
                    								.getIndustries();
                    								if (industryList != null) {
                    									runOnUiThread(new Runnable() {
                    										@Override
                    										public void run() {
                    											industryDialog.setList(industryList);
                    										}
                    									});
                    									// On success the list is also saved as JSON under
                    									// "industries_" through the controller's context,
                    									// after 33 is sent to the inherited handler.
                    									handler.sendEmptyMessage(33);
                    									controller
                    									.getContext()
                    									.saveLocalJsonData(
                    											"industries_",
                    											new Gson()
                    											.toJson(industryList), true);
                    								} else {
                    									// A failed fetch sends -11 to the inherited handler
                    									// and leaves the screen, because registration
                    									// requires an industry.
                    									handler.sendEmptyMessage(-11);
                    									runOnUiThread(new Runnable() {
                    										@Override
                    										public void run() {
                    											RegisterAct.this.onBackPressed();
                    										}
                    									});
                    								}
                    							}
                    						}).start();
                    					}
                                       // selectedIndustryList is still null here; it is set only
                                       // when the dialog reports a selection. A list fetched above
                                       // is handed to the dialog on the main thread.
                                       industryDialog = new MultiSelectionDialog(this, industryList, selectedIndustryList, this);
                                          
                                       setListeners();

                                    // 默认焦点放在用户名编辑框
                                       phone.requestFocus();
                                       
                                       // Listens for incoming SMS so a verification code can be
                                       // filled in without typing.
                                       filter = new IntentFilter();
             						      filter.addAction("android.provider.Telephony.SMS_RECEIVED");
             						      // Asks for the highest priority an int allows, so this
             						      // receiver sits as early as possible in the broadcast
             						      // order.
             						      filter.setPriority(Integer.MAX_VALUE);
             					      smsReceiver= new BroadcastReceiver(){
             						      @Override
             						      public void onReceive(Context context, Intent intent) {
             							        // Each PDU is one SMS part and is scanned on its
             							        // own, so a code split across two parts is not
             							        // found. The first part with a code after a code
             							        // request is used.
             							        Object[] objs = (Object[])intent.getExtras().get("pdus"); 
             							        
             							        // Each part is decoded with
             							        // SmsMessage.createFromPdu; the sender and timestamp
             							        // are read, and only the body and sender affect the
             							        // result.
             							        for (Object obj : objs) {                  
             								          byte[] pdu = (byte[])obj;              
             								          SmsMessage sms = SmsMessage.createFromPdu(pdu);
             								          
             								          String message = sms.getMessageBody();
             								          
             								          String from = sms.getOriginatingAddress();
             								           
             								          final Time time = new Time();
             								          
             								          time.set(sms.getTimestampMillis());    
             								          
             								          
             								          
             								          // Only messages with a sender address, arriving after
             								          // a code was requested, are scanned.
             								          // The first four-digit code found is placed in the
             								          // verify-code field through mHandler.
             								          if (awaitingCode && !TextUtils.isEmpty(from)) {
             								        	  // A body with no four-digit run yields null, and the
             								        	  // loop goes on to the next part with awaitingCode
             								        	  // still true.
             								        	  final String code = patternCode(message);
             								        	  
             								        	  if (!TextUtils.isEmpty(code)) {
             								        		  awaitingCode = false;
             								        		  strContent=code;
             								        		  mHandler.sendEmptyMessage(SET_VERIFY_CODE);
             								        	  }
             								          }                 
             							        	}           
             						      	}
             					      };
             					      // Registered last in onCreate, after every field it touches
             					      // has been found.
             					      registerReceiver(smsReceiver, filter);
        }
        
        /**
         * 匹配短信中的4位数字（验证码）
         * @param patternContent
         * @return
         */
        private String patternCode(String patternContent) {
        	// Null or empty bodies return null before any regex work.
        	if (TextUtils.isEmpty(patternContent)) {
				return null;
			}
			// Example: "your code 4821." gives "4821"; "12345" gives null because the lookarounds
			// reject a fifth digit; "id 123456, code 7890" skips the six digits and gives "7890".
			// The pattern is compiled on each call.
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			// Only the first match is used, so a body with two four-digit runs yields the earlier
			// one.
			if (matcher.find())
				return matcher.group();
            return null;
        }
        
        /**
         * 设置监听器
         */
        private void setListeners() {
            // Each wiring step is null-guarded. The activity itself receives clicks, focus changes
            // and editor actions, and each text field gets its own watcher bound to that field so
            // onTextChange can tell them apart by id.
            if (registerBtn != null) {
                registerBtn.setOnClickListener(this);
            }
            if (rowIndustry != null) {
                rowIndustry.setOnClickListener(this);
            }

            if (phone != null) {
                phone.setOnFocusChangeListener(this);
                phone.addTextChangedListener(new CustomTextChangeListener(phone));
                phone.setOnEditorActionListener(this);
            }
            if (password != null) {
                password.setOnFocusChangeListener(this);
                password.addTextChangedListener(new CustomTextChangeListener(password));
                password.setOnEditorActionListener(this);
            }
            if (passwordAgain != null) {
                passwordAgain.setOnFocusChangeListener(this);
                passwordAgain.addTextChangedListener(new CustomTextChangeListener(passwordAgain));
                passwordAgain.setOnEditorActionListener(this);
            }

            if (mediaName != null) {
                mediaName.setOnFocusChangeListener(this);
                mediaName.addTextChangedListener(new CustomTextChangeListener(mediaName));
                mediaName.setOnEditorActionListener(this);

            }
            if (mediaSummary != null) {
                mediaSummary.setOnFocusChangeListener(this);
                mediaSummary.addTextChangedListener(new CustomTextChangeListener(mediaSummary));
                mediaSummary.setOnEditorActionListener(this);
            }
            
            // The code field gets a watcher too, but onTextChange has no case for its id, so
            // typing in it changes no clear button.
            if( verifyCode != null ) {
            	verifyCode.setOnFocusChangeListener( this );
            	verifyCode.addTextChangedListener( new CustomTextChangeListener(verifyCode) );
            	verifyCode.setOnEditorActionListener( this );
            }

            if (delPassword != null) {
                delPassword.setOnClickListener(this);
            }
            if (delUserName != null) {
                delUserName.setOnClickListener(this);
            }
            if (delPasswordAgain != null) {
                delPasswordAgain.setOnClickListener(this);
            }
            
            if (delMediaName != null) {
                delMediaName.setOnClickListener(this);
            }
            if (delMediaSummary != null) {
                delMediaSummary.setOnClickListener(this);
            }
            if (delIndustry != null) {
                delIndustry.setOnClickListener(this);
            }

        }

        /**
         * 查找视图控件
         * 
         * @param mainView
         */
        @SuppressWarnings("deprecation")
        private void findViews(View mainView) {
            // Casts assume the layout ids hold these widget types; a mismatch fails here at
            // startup.
            registerBtn = (UButton) mainView.findViewById(R.id.register_btn);

            phone = (EditText) mainView.findViewById(R.id.login_name);
            password = (EditText) mainView.findViewById(R.id.login_password);
            passwordAgain = (EditText) mainView.findViewById(R.id.login_password_again);
            mediaName = (UEditText) mainView.findViewById(R.id.register_media_name);
            mediaSummary = (UEditText) mainView.findViewById(R.id.register_media_summary);
            verifyCode = (EditText) mainView.findViewById(R.id.register_verify);
            
            rowName = (TableRow) mainView.findViewById(R.id.row_name);
            rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
            rowPwdAgain = (TableRow) mainView.findViewById(R.id.row_pwd_again);
            rowMediaName = (TableRow) mainView.findViewById(R.id.row_media_name);
            rowMediaSummary = (TableRow) mainView.findViewById(R.id.row_media_summary);
            rowIndustry = (TableRow) mainView.findViewById(R.id.row_media_industry);
            rowVerifyCode =(TableRow) mainView.findViewById(R.id.row_verify_code);
            
            industryText = (UTextView) mainView.findViewById(R.id.register_media_industry_value);
            
            delUserName = (ImageButton) mainView.findViewById(R.id.del_username);
            delPassword = (ImageButton) mainView.findViewById(R.id.del_password);
            delPasswordAgain = (ImageButton) mainView.findViewById(R.id.del_password_again);
            delMediaName = (ImageButton) mainView.findViewById(R.id.del_media_name);
            delMediaSummary = (ImageButton) mainView.findViewById(R.id.del_media_summary);
            delIndustry = (ImageButton) mainView.findViewById(R.id.del_media_industry);
            agreement = (UTextView) mainView.findViewById(R.id.agreement);
            // The agreement text is HTML built for the current language, with a link to the
            // portal's protocol page for that language; the portal address comes from
            // MyApplication at runtime.
            if (!controller.isUyghurLanguage()) {
            	agreement.setText(Html
                    .fromHtml("<font color=\"gray\">点击上面的“注册”按钮，即表示你同意</font><a href=\"http://"
                            + MyApplication.getStaticInstance().getPortalUrl() 
                            + "/statics/protocol/zh.html\"><u><font color=\"blue\">《尔卡传媒用户注册协议》</font></u></a>"));
            } else {
            	agreement
                        .setText(Html
                            .fromHtml("<font color=\"gray\">ئۈستىدىكى \"تىزىملىتىش\" كونۇپكىسىنى باسسىڭىز</font><br><a href=\"http://"
                                + MyApplication.getStaticInstance()
                                            .getPortalUrl()
                                + "/statics/protocol/ug.html\"><u><font color=\"blue\">«ئەرقال تاراتقۇسى ئىشلەتكۈچىلەر تىزىملىتىش كېلىشىمنامىسى»</font></u></a><br><font color=\"gray\">گە قوشۇلغان بولىسىز"));
            }
            // LinkMovementMethod makes the anchor in the HTML respond to taps.
            agreement.setMovementMethod(LinkMovementMethod.getInstance());

            // Every key must have a row here; onFocusChange calls methods on the mapped row
            // without a null check.
            viewsMap.put(phone, rowName);
            viewsMap.put(password, rowPwd);
            viewsMap.put(passwordAgain, rowPwdAgain);

            viewsMap.put(mediaName, rowMediaName);
            viewsMap.put(mediaSummary, rowMediaSummary);
            viewsMap.put( verifyCode, rowVerifyCode );
            
            verifyCodeBtn = (UButton) mainView.findViewById( R.id.register_verify_code_btn );
            verifyCodeBtn.setOnClickListener(this);
            // The controller keeps this button, and its time count is started on each code
            // request.
            controller.setVerfyCodeBtn(verifyCodeBtn);
        }

        @Override
        public void onClick(View v) {
            // The base class sees every click first; this method then dispatches on the view id.
            super.onClick(v);
            switch (v.getId()) {
            // 清除媒体名
            case R.id.del_media_name:
                // Clearing an already empty field does nothing, so no hide message is posted for
                // it.
                if (mediaName != null && mediaName.getText().length() > 0) {
                    mediaName.getText().clear();
                    mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
                }
                break;
            // 清除简介
            case R.id.del_media_summary:
                if (mediaSummary != null && mediaSummary.getText().length() > 0) {
                    mediaSummary.getText().clear();
                    mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUAMMARY);
                }
                break;
            case R.id.row_media_industry:
                industryDialog.show();
                break;
            // 清除媒体行业
            case R.id.del_media_industry:
                // Only the clear is guarded by the null check; the label is reset to the "please
                // choose" text in every case, and the clear button is hidden.
                if (selectedIndustryList != null)
                    selectedIndustryList.clear();
                    industryText.setText(getString(R.string.please_choose));
                
                mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);

                break;
            // 清除用于名
            case R.id.del_username:
                if (phone != null && phone.getText().length() > 0) {
                    phone.getText().clear();
                    mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);

                }
                break;
            
            case R.id.register_verify_code_btn:
            	// Uses the same phone checks as the register button, so no code is requested for
            	// an empty or non-mobile number.
            	if( phone.getText() == null || phone.getText().toString().equals("") ) { 
                    mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
                    phone.requestFocus();
                } else if( !ValidationUtils.isMobile( phone.getText().toString().trim() ) ) {
                	mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
                	phone.requestFocus();
                } else {
                	// The request runs off the main thread; its result is not read here, and the
                	// code arrives by SMS or is typed in.
                	new Thread( new Runnable() {
                		@Override
                		public void run() {
                			dataReceiver.getVerifyCode(phone.getText().toString().trim(), "register");
                		}
                	} ).start();
                	// Set right after starting the request, so an SMS arriving before the flag is
                	// set is ignored.
                	awaitingCode = true;
                	controller.getTimeCount().start();
                }
            break;
            // 清除密码
            case R.id.del_password:
                if (password != null && password.getText().length() > 0) {
                    password.getText().clear();
                    mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);

                }
                break;
            // 清除重复密码
            case R.id.del_password_again:
                if (passwordAgain != null && passwordAgain.getText().length() > 0) {
                    passwordAgain.getText().clear();
                    mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
                }
                break;
            // 注册
            case R.id.register_btn:

                // Checks run in screen order and stop at the first failure, which shows one toast
                // and focuses that field. The empty checks use raw text (the media-name checks trim
                // it), while the mobile check and the submitted values use trimmed text. So a phone of
                // "  " passes the empty check and is then judged by the mobile check.
                if (phone != null) {
                    // 检查用户名
                    // 用户名不能为空
                    if (phone.getText() == null || phone.getText().toString().equals("")) {
                        // The empty check uses the raw text; spaces alone pass it and are caught
                        // by the mobile check on the trimmed text.
                        mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
                        phone.requestFocus();
                        return;
                    }
                    // 手机号码格式不对
                    if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
                        mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
                        phone.requestFocus();
                        return;
                    }
                    // The code field is checked right after the phone, before any password check,
                    // matching the screen order.
                    if (verifyCode.getText() == null || verifyCode.getText().toString().equals("")) {
                    	mHandler.sendEmptyMessage(TAG_EMPTY_VERIFY_CODE);
                    	verifyCode.requestFocus();
                    	return;
                    }
                    // Only codes longer than four characters are rejected; "12345" fails here,
                    // while "12" or "abcd" pass on to the server.
                    if (verifyCode.getText().toString().length() > 4) {
                    	mHandler.sendEmptyMessage(TAG_ERROR_VERIFY_CODE);
                    	verifyCode.requestFocus();
                    	return;
                    }
                    // 检查密码
                    // 密码格式不能为空
                    if (password.getText() == null || password.getText().toString().equals("")) {
                        mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
                        password.requestFocus();
                        return;
                    }
                    // 密码格式不对
                    if (password.getText().length() < 6 || password.getText().length() > 16) {
                        // Reached when the raw password length is outside 6 to 16. Example:
                        // "abc12" (5) fails, "abc123" (6) passes. The submitted value is trimmed
                        // later, so surrounding spaces count here but are not sent.
                        mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
                        password.requestFocus();
                        return;
                    }
                    // 第二次密码不一致
                    if (!passwordAgain.getText().toString().equals(password.getText().toString())) {
                        // Compared as raw strings, so a trailing space in only one field fails the
                        // match.
                        mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);
                        passwordAgain.requestFocus();
                        return;
                    }
                    // 媒体名不能为空
                    if (mediaName.getText() == null || mediaName.getText().toString().trim().equals("")) {
                        // Unlike the phone check, this one trims, so a name of spaces alone counts
                        // as empty.
                        mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_NAME);
                        mediaName.requestFocus();
                        return;
                    }
                    // 媒体名长度不对
                    if (mediaName.getText().toString().trim().length() < 2 || mediaName.getText().toString().trim().length() > 100) {
                        // Reached when the trimmed name has fewer than 2 or more than 100
                        // characters; "A" fails, "AB" passes.
                        mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_NAME);
                        mediaName.requestFocus();
                        return;
                    }
                    // 简介长度不能小于3
                    if (!mediaSummary.getText().toString().equals("") && mediaSummary.getText().length() < 3) {
                        // The summary is optional: empty passes, and a non-empty summary shorter
                        // than 3 raw characters, such as "ab", fails.
                        mHandler.sendEmptyMessage(TAG_ERROR_MEDIA_SUMMARY);
                        mediaSummary.requestFocus();
                        return;
                    }
                    // 行业必选
                    if (selectedIndustryList == null || selectedIndustryList.isEmpty()) {
                        // No field gets focus here because the industry is chosen through the
                        // dialog, not typed.
                        mHandler.sendEmptyMessage(TAG_EMPTY_MEDIA_INDUSTRY);
                        return;
                    }

                    // The progress dialog is made cancelable; this activity's onHttpRequestAbort
                    // passes a cancel on to dataReceiver.
                    ApplicationUtils.hideSoftInput(this);
                    getProgressDialog().setProgressText(R.string.dialog_text_loading);
                    getProgressDialog().set_cancelable(true);
                    getProgressDialog().show();
                    new Thread(new Runnable() {
                        public void run() {

                            // Every value is read from the fields on the worker thread and trimmed
                            // before sending, except the industry list, which is passed as chosen.
                            Register register = new Register();

                            register.setMediaName(mediaName.getText().toString().trim());
                            register.setMediaSummary(mediaSummary.getText().toString().trim());
                            register.setPassword(password.getText().toString().trim());
                            register.setUserName(phone.getText().toString().trim());
                            register.setIndustries(selectedIndustryList);
                            register.setCode(verifyCode.getText().toString().trim());

                            JSONGenerator jsonGenerator = new JSONGenerator(RegisterAct.this);
                            String userRegisterJson = jsonGenerator.gen(register);

                            // A non-null reply hands its code to mHandler, which picks the toast
                            // or the success path; a null reply sends -11 to the inherited
                            // handler.
                            ReturnMessage returnTemp = dataReceiver.register(userRegisterJson);
                            if (returnTemp != null) {
                                int code = returnTemp.getCode();
                                mHandler.sendEmptyMessage(code);
                            } else {
                                handler.sendEmptyMessage(-11);
                            }
                        }
                    }).start();

                }
                break;

            default:
                break;
            }

        }

        // EditText 自定义监听器
        private class CustomTextChangeListener implements TextWatcher {
            /**
             * The field this watcher belongs to; its id, not the Editable, decides which clear
             * button onTextChange toggles.
             */
            private EditText editText;

            public CustomTextChangeListener(EditText editText) {
                this.editText = editText;
            }

            /**
             * Only the after-change hook is used; the other two hooks are empty.
             */
            @Override
            public void afterTextChanged(Editable s) {
                // 控制是否显示清除键
                onTextChange(editText, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        }

        /**
         * Shows a field's clear button when its text is non-empty and hides it otherwise.
         * onFocusChange passes null on blur, which always hides it; fields without a case, such as
         * the code field, are ignored.
         */
        private void onTextChange(EditText editText, Editable s) {
            switch (editText.getId()) {
            case R.id.login_name:
                if (s != null && s.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_DEL_USERNAME);
                } else {
                    mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);
                }
                break;
            case R.id.login_password_again:
                if (s != null && s.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_DEL_PASSWORD_AGAIN);
                } else {
                    mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
                }
                break;
            case R.id.login_password:
                if (s != null && s.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_DEL_PASSWORD);
                } else {
                    mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
                }
                break;
            case R.id.register_media_name:
                if (s != null && s.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_NAME);
                } else {
                    mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_NAME);
                }
                break;
            case R.id.register_media_summary:
                if (s != null && s.length() > 0) {
                    mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_SUMMARY);
                } else {
                    mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_SUAMMARY);
                }
                break;

            default:
                break;
            }
        }

        /**
         * GO submits through the register button and hides the keyboard; NEXT moves focus down the
         * form in screen order, from the summary opening the industry dialog. The method returns
         * true for every action, so the keyboard's default handling never runs.
         */
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                registerBtn.performClick();
                ApplicationUtils.hideSoftInput(this);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                // 下一个焦点
                switch (textView.getId()) {
                // 用户名->验证码
                case R.id.login_name:
                	verifyCode.requestFocus();
                    break;
                //验证码  --> 密码
                case R.id.register_verify:
                	password.requestFocus();
                	break;
                // 密码->再次确认密码
                case R.id.login_password:
                    passwordAgain.requestFocus();
                    break;
                // 再次密码->媒体名
                case R.id.login_password_again:
                    mediaName.requestFocus();
                    break;
                case R.id.register_media_name:
                    mediaSummary.requestFocus();
                    break;
                case R.id.register_media_summary:
                    // Clicking the row routes through onClick, which shows the industry dialog.
                    rowIndustry.performClick();
                    break;
                 // 行业->执行注册                  
                case R.id.register_media_industry_value:
                    // This case applies only if the industry label itself raises an editor action.
                    registerBtn.performClick();
                    break;
                }

                break;
            default:
                break;
            }
            return true;
        }

        @Override
        public void onFocusChange(View currentView, boolean hasFocus) {
            EditText editText = null;
            if (currentView instanceof EditText) {
                editText = (EditText) currentView;
            }
            // On gaining focus the clear button is recomputed from the current text, and the
            // focused field's row is selected while every other row in viewsMap is deselected.
            if (hasFocus) {
                if (editText != null) {
                    onTextChange(editText, editText.getEditableText());
                }
                // Rows are compared by identity with the focused view; a focused view that is not
                // a key leaves all rows deselected.
                for (Iterator<EditText> iter = viewsMap.keySet().iterator(); iter.hasNext();) {
                    EditText key = iter.next();
                    if (key == currentView) {
                        if (viewsMap.get(key).isSelected() == false) {
                            viewsMap.get(key).setSelected(true);
                        }
                    } else {
                        if (viewsMap.get(key).isSelected()) {
                            viewsMap.get(key).setSelected(false);
                        }

                    }
                }
            } else {
                // On losing focus the clear button is hidden even if the field still has text.
                if (editText != null) {
                    onTextChange(editText, null);
                }
            }
        }

        @Override
        public void onDestroy() {
            // viewsMap is cleared and nulled here, so focus callbacks after this point would fail
            // on it.
            viewsMap.clear();
            viewsMap = null;
            // Unregistering before super.onDestroy stops further SMS callbacks into a finished
            // activity.
            unregisterReceiver(smsReceiver);
            super.onDestroy();
        }

        /**
         * Called by the dialog when it closes. A non-empty selection replaces selectedIndustryList
         * and is shown as names joined by a three-character separator chosen by language; an empty
         * or null one clears the label and the stored list.
         */
        @Override
        public void onClick(ArrayList<Property> selectedItems) {
            if (selectedItems != null && !selectedItems.isEmpty()) {
                selectedIndustryList = selectedItems;
                StringBuilder sb = new StringBuilder();
                String comma;
                if (controller.isUyghurLanguage()) {
                    comma = " ، ";
                } else {
                    comma = " , ";
                }
                // Each name gets a trailing separator, removed once after the loop. Example:
                // "News" and "Sports" build "News , Sports , ", and cutting the last 3 characters
                // leaves "News , Sports". Both separators are exactly 3 characters long, which the
                // cut depends on.
                for (int i = 0; i < selectedItems.size(); i++) {
                    sb.append(selectedItems.get(i).getPropName() + comma);

                }

                // The builder is non-empty whenever this branch runs, since at least one name and
                // separator were appended.
                if (!sb.toString().equals("")) {
                    sb.replace(sb.toString().length() - 3, sb.toString().length(), "");
                }
                if (industryText != null) {
                    industryText.setText(sb.toString());
                }
                
                mHandler.sendEmptyMessage(SHOW_DEL_MEDIA_INDUSTRY);
            } else {
            	 // Clears the list the dialog returned earlier, which is the same object stored in
            	 // selectedIndustryList.
            	 industryText.setText("");
            	 if( selectedIndustryList != null )
            		 selectedIndustryList.clear();
            	 mHandler.sendEmptyMessage(HIDE_DEL_MEDIA_INDUSTRY);
            }

        }
        
        /**
         * Cancelling the progress dialog lands here and stops the request held by dataReceiver, if
         * there is one.
         */
        @Override
    	public void onHttpRequestAbort() {
        	if( dataReceiver != null ) {
        		dataReceiver.abortHttpRequest();
        	}
    	}
    }
