/*
 * Collects account verification data for either an organisation or a person, checks it, and
 * submits it as JSON with Base64 JPEG images attached. onCreate binds the views and attaches
 * listeners. When the reset-mode extra is set, it then prefills the form from the current user.
 * Text watchers, focus changes and radio changes post message codes to mHandler, which shows or
 * hides the delete buttons and organisation rows and raises toasts. onClick checks the fields in a
 * fixed order and stops at the first failure. Picked images arrive through onAvatarChooseResult
 * and are flagged as changed, so in reset mode only changed images are resent. The server's reply
 * code is posted to the same handler, where the success code sets a result and finishes.
 */
package com.prilavik.activity.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.AvatarUploadFragmentAct;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.User;
import com.prilavik.bean.json.AccountVerify;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountVerifyAct extends ActivityBase implements View.OnFocusChangeListener, TextView.OnEditorActionListener, AvatarUploadFragmentAct.OnAvatarChooseResultListener,
								RadioGroup.OnCheckedChangeListener, ResponseListener<ReturnMessage> {
	/**
	 * Key of the boolean intent extra read in onCreate. When it is true, the form is prefilled
	 * from the current user and images are sent only if the user picks a new one.
	 */
	public static final String TAG_BUNDLE_RESET_MODE = "reset_mode";
	
	/** 认证资料提交成功结果码 */
	public static final int RESULT_CODE_VERIFY_DATA_SUBMIT_SUCCESS = 100;
	
	/**
	 * Message codes posted by onCheckedChanged so that mHandler shows or hides the four
	 * organisation rows together.
	 */
	private static final int TAG_SHOW_ORG = 0xc8;
	private static final int TAG_HIDE_ORG = 0xc9;
	
	/**
	 * Validation codes: onClick posts the matching empty or error code when a field fails, and
	 * mHandler maps each one to its own toast. Server reply codes go through the same handler
	 * switch, so these values must not clash with codes the server returns.
	 */
	private static final int TAG_EMPTY_ORG_NAME = 12;
	private static final int TAG_ERROR_ORG_NAME = 11;
	
	private static final int TAG_EMPTY_ORG_ADDR = 14;
	private static final int TAG_ERROR_ORG_ADDR = 13;
	
	private static final int TAG_EMPTY_REAL_NAME = 16;
	private static final int TAG_ERROR_REAL_NAME = 15;
	
	private static final int TAG_EMPTY_ID_CARD = 18;
	private static final int TAG_ERROR_ID_CARD = 17;
	
	private static final int TAG_ERROR_CONTACT = 19;
	private static final int TAG_EMPTY_CONTACT = 20;
	
	private static final int TAG_EMPTY_ID_CARD_IMAGE = 21;
	
	private static final int TAG_EMPTY_ORG_CERTIFICATE = 22;
	
	/**
	 * Server reply codes forwarded by OnResponse. mHandler handles them alongside 99, and any
	 * other unmatched code falls to its default branch.
	 */
	private static final int RESULT_TAG_CONFILICT_ORG_NAME = 52;
	private static final int RESULT_TAG_CONFILICT_ID_CARD = 53;
	private static final int RESULT_TAG_ALREADY_VERIFYED = 55;
	
	/**
	 * Delete-button visibility codes posted from onTextChange, one SHOW and HIDE pair per text
	 * field.
	 */
	private static final int HIDE_DEL_ORG_NAME = 81;
	private static final int SHOW_DEL_ORG_NAME = 80;
		
	private static final int HIDE_DEL_ORG_ADDR = 83;
	private static final int SHOW_DEL_ORG_ADDR = 82;
	
	private static final int HIDE_DEL_REAL_NAME = 85;
	private static final int SHOW_DEL_REAL_NAME = 84;
		
	private static final int HIDE_DEL_CONTACT = 87;
	private static final int SHOW_DEL_CONTACT = 86;
	
	private static final int HIDE_DEL_ID_CARD = 89;
	private static final int SHOW_DEL_ID_CARD = 88;
	
	
	/** 组织名称 */
	private UEditText orgName;
	/** 组织地址 */
	private UEditText orgAddr;
	/** 真实姓名 */
	private UEditText realName;
	/** 身份证号 */
	private UEditText idCard;
	/** 联系方式 */
	private UEditText contact;
	
	/** 组织表格行 */
	private TableRow rowOrgName;
	/** 组织表格行 */
	private TableRow rowOrgAddr;
	/** 组织表格行 */
	private TableRow rowOrgUpload1;
	/** 组织表格行 */
	private TableRow rowOrgUpload2;
	
	/** 姓名表格行 */
	private TableRow rowRealName;
	/** ID表格行 */
	private TableRow rowIdCard;
	/** 联系方式表格行 */
	private TableRow rowContact;
	
	/** 移除组织名称 */
	private ImageButton delOrgName;
	/** 移除组织地址 */
	private ImageButton delOrgAddr;
	/** 移除姓名 */
	private ImageButton delRealName;
	/** 移除Id */
	private ImageButton delIdCard;
	/** 移除联系方式 */
	private ImageButton delContact;
	
	/** 组织证明图片上传 */
	private ImageView orgCertificateUploadButton;
	
	/** ID证明图片上传 */
	private ImageView idCardUploadButton;
	
	/** 组织、用户类型选择单选组  */
	private RadioGroup radioGroup;
	
	/** 提交按钮 */
	private UButton submitBtn;
	
	/**
	 * Links each input to its table row so onFocusChange can mark the focused field's row selected
	 * and clear the others. It is filled in findViews and emptied in onDestroy.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();
	/** 判断重置操作还是初次填写数据操作 */
	private boolean isResetMode = false;
	/** ID图片是否已修改 */
	private boolean updatedIdCardIMage = false;
	/** 组织认证图片是否已修改 */
	private boolean updatedOrgCertificateImage = false;
	
	@Override
	protected int inflateContentView() {
		return R.layout.account_verify;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inflated root is kept in mainView and passed to findViews, so every lookup is scoped
		// to this layout.
		mainView = getLayoutInflater().inflate(inflateContentView(), null);
        setContentView(mainView);
        
        // Views must be bound before listeners are attached, and listeners before initResetMode.
        // That way, prefilled text and a radio check that changes the selection pass through the
        // text watchers and onCheckedChanged, which set the delete buttons and the organisation
        // rows.
        findViews(mainView);
        
        setListeners();
        
        if (getIntent().getBooleanExtra(TAG_BUNDLE_RESET_MODE, false)) {
        	initResetMode();
        	// Set only after prefilling. onClick reads it to decide whether images the user has
        	// not changed are left out of the request.
        	isResetMode = true;
        }
        
        // Runs after prefilling, so realName ends up focused even if a radio change has just moved
        // focus to orgName.
        init();
        
        parentViewInit();
        
        setTitle(getString(R.string.account_verify_title_text));
	}
	
	private void initResetMode() {
		//组织、个人
		//真是姓名、身份证、联系方式
		//组织名称、组织地址
		
		User user = controller.getUser();
		if (user != null) {
			// Only the section that matches the user type is prefilled; the fields of the other
			// section keep their initial text.
			if (user.isCompany()) {
				//组织
				radioGroup.check(R.id.radio_org);
				if (orgName != null) {
					orgName.setText(user.getOrgName());
				}
				if (orgAddr != null) {
					orgAddr.setText(user.getOrgAddr());
				}
				// Glide loads the stored image straight into the view without going through
				// onAvatarChooseResult. updatedOrgCertificateImage therefore stays false, and this
				// image is not resubmitted unless the user picks a new one.
				if (orgCertificateUploadButton != null && user.getOrgCertificateImage() != null) {
					Glide.with(this).load(user.getOrgCertificateImageUrl()).error(R.mipmap.no_avatar).into(orgCertificateUploadButton);
				}
			} else {
				//个人用户
				radioGroup.check(R.id.radio_person);
				if (realName != null) {
					realName.setText(user.getRealName());
				}
				if (idCard != null) {
					idCard.setText(user.getIdCard());
				}
				if (contact != null) {
					contact.setText(user.getContact());
				}
				
				if (idCardUploadButton != null && user.getIdCardImage() != null) {
					// As with the certificate, a Glide-loaded ID image leaves updatedIdCardIMage
					// false.
					Glide.with(this).load(user.getIdCardImageUrl()).error(R.mipmap.no_avatar).into(idCardUploadButton);
				}
			}
		}
		
		
	}
	
	private void init() {
		if (realName != null) {
			realName.requestFocus();
		}
	}
	
	/**
	 * Every attachment is null-guarded, so a view missing from the layout is simply skipped. Each
	 * text field gets its own CustomTextChangeListener bound to that field.
	 */
	private void setListeners() {
		if (submitBtn != null) {
			submitBtn.setOnClickListener(this);
		}
		
		if (orgName != null) {
			orgName.setOnFocusChangeListener(this);
			orgName.addTextChangedListener(new CustomTextChangeListener(orgName));
			orgName.setOnEditorActionListener(this);
		}
		
		if (orgAddr != null) {
			orgAddr.setOnFocusChangeListener(this);
			orgAddr.addTextChangedListener(new CustomTextChangeListener(orgAddr));
			orgAddr.setOnEditorActionListener(this);
		}
		
		if (realName != null) {
			realName.setOnFocusChangeListener(this);
			realName.addTextChangedListener(new CustomTextChangeListener(realName));
			realName.setOnEditorActionListener(this);
		}
		
		if (idCard != null) {
			idCard.setOnFocusChangeListener(this);
			idCard.addTextChangedListener(new CustomTextChangeListener(idCard));
			idCard.setOnEditorActionListener(this);
		}
		
		if (contact != null) {
			contact.setOnFocusChangeListener(this);
			contact.addTextChangedListener(new CustomTextChangeListener(contact));
			contact.setOnEditorActionListener(this);
		}
		
		if (orgCertificateUploadButton != null) {
			orgCertificateUploadButton.setOnClickListener(this);
		}
		
		if (idCardUploadButton != null) {
			idCardUploadButton.setOnClickListener(this);
		}
		
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
		}
		
		if (delOrgName != null) {
			delOrgName.setOnClickListener(this);
		}
		
		if (delOrgAddr != null) {
			delOrgAddr.setOnClickListener(this);
		}
		
		if (delRealName != null) {
			delRealName.setOnClickListener(this);
		}
		
		if (delIdCard != null) {
			delIdCard.setOnClickListener(this);
		}
		
		if (delContact != null) {
			delContact.setOnClickListener(this);
		}
	}
	
	private void findViews(View mainView) {
		submitBtn = (UButton) mainView.findViewById(R.id.submit_btn);
		
		orgName = (UEditText) mainView.findViewById(R.id.account_verify_org_name);
		orgAddr = (UEditText) mainView.findViewById(R.id.account_verify_org_addr);
		realName = (UEditText) mainView.findViewById(R.id.account_verify_real_name);
		idCard = (UEditText) mainView.findViewById(R.id.account_verify_id_card);
		contact = (UEditText) mainView.findViewById(R.id.account_verify_account_contact);
		
		rowOrgName = (TableRow) mainView.findViewById(R.id.row_org_name);
		rowOrgAddr = (TableRow) mainView.findViewById(R.id.row_org_addr);
		rowOrgUpload1 = (TableRow) mainView.findViewById(R.id.row_org_upload1);
		rowOrgUpload2 = (TableRow) mainView.findViewById(R.id.row_org_upload2);
		
		rowRealName = (TableRow) mainView.findViewById(R.id.row_real_name);
		rowIdCard = (TableRow) mainView.findViewById(R.id.row_id_card);
		rowContact = (TableRow) mainView.findViewById(R.id.row_contact);

		delOrgName = (ImageButton) mainView.findViewById(R.id.del_org_name);
		delOrgAddr = (ImageButton) mainView.findViewById(R.id.del_org_addr);
		delRealName = (ImageButton) mainView.findViewById(R.id.del_real_name);
		delIdCard = (ImageButton) mainView.findViewById(R.id.del_id_card);
		delContact = (ImageButton) mainView.findViewById(R.id.del_contact);
		
		// Fields and rows are paired here, right after lookup, so focus highlighting always uses
		// the same view instances that the listeners were attached to.
		viewsMap.put(orgName, rowOrgName);
		viewsMap.put(orgAddr, rowOrgAddr);
		viewsMap.put(realName, rowRealName);
		viewsMap.put(idCard, rowIdCard);
		viewsMap.put(contact, rowContact);
		
		orgCertificateUploadButton = (ImageView) mainView.findViewById(R.id.account_verify_org_certificate_image);
		idCardUploadButton = (ImageView) mainView.findViewById(R.id.account_id_image);
		
		radioGroup = (RadioGroup) mainView.findViewById(R.id.radio_group);
	}
	
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Submit checks the organisation fields only in organisation mode, then the personal
			// fields in every mode. The first failure posts its code, then focuses the field or
			// opens the picker, and returns without sending anything.
			case R.id.submit_btn:
				//根据单选键的状态来判断是否输入验证，如果组织是组织用户，则检查组织和组织证明图片，个人的话，则无需检查
				if (radioGroup.getCheckedRadioButtonId() == R.id.radio_org) {
					if (orgName.getText() == null || orgName.getText().toString().equals("")) {
						mHandler.sendEmptyMessage(TAG_EMPTY_ORG_NAME);
						orgName.requestFocus();
						return;
					} else {
						// Length is counted on the raw text. For example, a 9-character name posts
						// TAG_ERROR_ORG_NAME, while 10 through 200 characters pass.
						if (orgName.getText().length() < 10 || orgName.getText().length() 
								> 200) {
							mHandler.sendEmptyMessage(TAG_ERROR_ORG_NAME);
							orgName.requestFocus();
							return;
						}
					}
					
					if (orgAddr.getText() == null || orgAddr.getText().toString().equals("")) {
						mHandler.sendEmptyMessage(TAG_EMPTY_ORG_ADDR);
						orgAddr.requestFocus();
						return;
					} else {
						// The address must be 3 to 500 characters long, so a 2-character address
						// posts TAG_ERROR_ORG_ADDR.
						if (orgAddr.getText().length() < 3 || orgAddr.getText().length() 
								> 500) {
							mHandler.sendEmptyMessage(TAG_ERROR_ORG_ADDR);
							orgAddr.requestFocus();
							return;
						}
					}
					
					// An image view with no drawable counts as missing. The picker opens directly,
					// and its result comes back through onAvatarChooseResult.
					if (orgCertificateUploadButton.getDrawable() == null) {
						mHandler.sendEmptyMessage(TAG_EMPTY_ORG_CERTIFICATE);
						showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE, this);
						return;
					}
				}
				//检查个人信息
				if (realName.getText() == null || realName.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_REAL_NAME);
					realName.requestFocus();
					return;
				} else {
					// Accepts 3 to 100 characters, so a 2-character name posts
					// TAG_ERROR_REAL_NAME.
					if (realName.getText().length() < 3 
							|| realName.getText().length() > 100) {
						mHandler.sendEmptyMessage(TAG_ERROR_REAL_NAME);
						realName.requestFocus();
						return;
					}
				}
				
				if (idCard.getText() == null || idCard.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_ID_CARD);
					idCard.requestFocus();
					return;
				} else {
					// Only lengths 15 and 18 pass, whatever the characters. For example, 16
					// characters posts TAG_ERROR_ID_CARD.
					if (idCard.getText().length() != 15 && 
							idCard.getText().length() != 18) {
						mHandler.sendEmptyMessage(TAG_ERROR_ID_CARD);
						idCard.requestFocus();
						return;
					}
				}
				
				// The ID image is required in both modes and is checked before the contact field.
				if (idCardUploadButton.getDrawable() == null) {
					mHandler.sendEmptyMessage(TAG_EMPTY_ID_CARD_IMAGE);
					showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD, this);
					return;
				}
				
				if (contact.getText() == null || contact.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_CONTACT);
					contact.requestFocus();
					return;
				} else {
					// Accepts 7 to 12 characters, so 6 characters or 13 characters posts
					// TAG_ERROR_CONTACT.
					if (contact.getText().length() < 7 || contact.getText().length() 
							> 12) {
						mHandler.sendEmptyMessage(TAG_ERROR_CONTACT);
						contact.requestFocus();
						return;
					}
				}
				
				// Reached only when every check has passed. The keyboard is hidden and the
				// progress dialog is shown before the request goes out.
				ApplicationUtils.hideSoftInput(this);
				
				getProgressDialog().setProgressText(R.string.dialog_text_logging);
				getProgressDialog().show();
				
				// Text values are trimmed before they are put into the request object.
				AccountVerify info = new AccountVerify();
				info.setIdCard(idCard.getText().toString().trim());
				info.setRealName(realName.getText().toString().trim());
				info.setContact(contact.getText().toString().trim());
				
				//重置模式下只传递修改过的图片数据
				if ((isResetMode && updatedIdCardIMage) || !isResetMode) {
					if (idCardUploadButton.getDrawable() != null) {
						try {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							
							// Any exception while casting or encoding is caught and printed. The
							// image field then stays unset, but the request is still sent.
							BitmapDrawable bdIdCard = (BitmapDrawable)idCardUploadButton.getDrawable();
							Bitmap bitmapIdCard = bdIdCard.getBitmap();
							
							//把位图压缩到输出流中
							bitmapIdCard.compress(Bitmap.CompressFormat.JPEG, 100, out);

							byte[] buffer = out.toByteArray();
							
							out.flush();
							out.close();
							
							byte[] encode = Base64.encode(buffer, Base64.NO_WRAP);
							String idCardPhoto = new String(encode, "UTF-8");
							
							info.setIdCardImage(idCardPhoto);
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				
				// Organisation name, address and certificate are added only when the organisation
				// radio is checked.
				if (radioGroup.getCheckedRadioButtonId() == R.id.radio_org) {
					//组织信息及组织证明图片
					info.setOrg(true);
					info.setOrgName(orgName.getText().toString().trim());
					info.setOrgAddr(orgAddr.getText().toString().trim());
					
					// Same rule as the ID image: always sent on first submission, and in reset
					// mode only after a new pick.
					if ((isResetMode && updatedOrgCertificateImage) || !isResetMode) {
						if (orgCertificateUploadButton.getDrawable() != null) {
							try {
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								
								BitmapDrawable bdIdCard = (BitmapDrawable)orgCertificateUploadButton.getDrawable();
								Bitmap bitmapIdCard = bdIdCard.getBitmap();
								
								//把位图压缩到输出流中
								bitmapIdCard.compress(Bitmap.CompressFormat.JPEG, 100, out);

								byte[] buffer = out.toByteArray();
								
								out.flush();
								out.close();
								
								byte[] encode = Base64.encode(buffer, Base64.NO_WRAP);
								String orgCertificatePhoto = new String(encode, "UTF-8");
								
								info.setOrgCertificateImage(orgCertificatePhoto);
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				
				Gson gson = new Gson();
				String data = gson.toJson(info);
				
				// The request is queued under the tag "account_verify", and this activity receives
				// the reply through OnResponse or OnErrorResponse.
				MyApplication.addRequest(HttpClient.accountVerify(data, this), "account_verify");
				break;
			case R.id.del_org_name:
				if (orgName != null) {
					// Clearing the Editable in place fires the text watcher, which then hides this
					// delete button again.
					orgName.getText().clear();
				}
				break;
			case R.id.account_verify_org_certificate_image:
				// Tapping an image reopens the picker, and a new pick replaces the image and sets
				// its changed flag.
				showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE, this);
				break;
			case R.id.del_org_addr:
				if (orgAddr != null) {
					orgAddr.getText().clear();
				}
				break;
			case R.id.del_real_name:
				if (realName != null) {
					realName.getText().clear();
				}
				break;
			case R.id.del_id_card:
				if (idCard != null) {
					idCard.getText().clear();
				}
				break;
			case R.id.account_id_image:
				showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD, this);
				break;
			case R.id.del_contact:
				if (contact != null) {
					contact.getText().clear();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Binds one field to its watcher so onTextChange knows which delete button to update. Only
	 * afterTextChanged does any work.
	 */
	private class CustomTextChangeListener implements TextWatcher {
		private EditText editText;
		
		public CustomTextChangeListener(EditText editText) {
			this.editText = editText;
		}

		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	/**
	 * Picks the delete button from the field id: non-empty text posts SHOW, while empty or null
	 * text posts HIDE. onFocusChange passes null to force HIDE.
	 */
	private void onTextChange(EditText editText, Editable s) {
		switch(editText.getId()) {
			case R.id.account_verify_org_name:
				if (s != null && s.length() > 0) {
					mHandler.sendEmptyMessage(SHOW_DEL_ORG_NAME);
				} else {
					mHandler.sendEmptyMessage(HIDE_DEL_ORG_NAME);
				}
				break;
			case R.id.account_verify_org_addr:
				if (s != null && s.length() > 0) {
					mHandler.sendEmptyMessage(SHOW_DEL_ORG_ADDR);
				} else {
					mHandler.sendEmptyMessage(HIDE_DEL_ORG_ADDR);
				}
				break;
			case R.id.account_verify_real_name:
				if (s != null && s.length() > 0) {
					mHandler.sendEmptyMessage(SHOW_DEL_REAL_NAME);
				} else {
					mHandler.sendEmptyMessage(HIDE_DEL_REAL_NAME);
				}
				break;
			case R.id.account_verify_id_card:
				if (s != null && s.length() > 0) {
					mHandler.sendEmptyMessage(SHOW_DEL_ID_CARD);
				} else {
					mHandler.sendEmptyMessage(HIDE_DEL_ID_CARD);
				}
				break;
			case R.id.account_verify_account_contact:
				if (s != null && s.length() > 0) {
					mHandler.sendEmptyMessage(SHOW_DEL_CONTACT);
				} else {
					mHandler.sendEmptyMessage(HIDE_DEL_CONTACT);
				}
				break;
		}
	}
	
	/**
	 * Next moves focus along the fixed chain orgName, orgAddr, realName, idCard, contact, and Next
	 * on contact submits. Done submits from any field. Every path returns true, so the action is
	 * always consumed.
	 */
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_NEXT:				
				switch (textView.getId()) {
					case R.id.account_verify_org_name:
						orgAddr.requestFocus();
						break;
					case R.id.account_verify_org_addr:
						// From the address, Next skips to the personal section, which is visible
						// in both modes.
						realName.requestFocus();
						break;
					case R.id.account_verify_real_name:
						idCard.requestFocus();
						break;
					case R.id.account_verify_id_card:
						contact.requestFocus();
						break;
					case R.id.account_verify_account_contact:
						// Runs the full validation in onClick, exactly as tapping the button
						// would.
						submitBtn.performClick();
						break;
					default:
						break;
				}
				return true;
			case EditorInfo.IME_ACTION_DONE:
				// Submits first, then hides the keyboard, which also covers the case where
				// validation stops early.
				submitBtn.performClick();
				ApplicationUtils.hideSoftInput(this);
						
				return true;
			default:
				break;
		}
		return true;
	}

	public void onFocusChange(View currentView, boolean hasFocus) {
		EditText editText = null;
		if (currentView instanceof EditText) {
			editText = (EditText)currentView;
		}
		
		if (hasFocus) {
			if (editText != null) {
				// On gaining focus, the delete button is re-evaluated from the current text, so it
				// appears only in the focused, non-empty field.
				onTextChange(editText, editText.getEditableText());
			}
			
			// Selects the focused field's row and deselects every other row. The isSelected checks
			// avoid setting a state that is already in place.
			for (Iterator<EditText> iter = viewsMap.keySet().iterator(); iter.hasNext();) {
				EditText key = iter.next();
				if (key == currentView) {
					if (!viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(true);
					}
				} else {
					if (viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(false);
					}
				}
			}
		} else {
			if (editText != null) {
				// Passing null makes onTextChange post HIDE, so a field that loses focus drops its
				// delete button.
				onTextChange(editText, null);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the field-to-row map before the base class runs its own teardown.
		viewsMap.clear();
		viewsMap = null;
		
		super.onDestroy();
	}

	public void onAvatarChooseResult(int actionType, String imagePath) {
	}

	/**
	 * actionType matches the value passed to showAvatarChooseDilaog. A null bitmap leaves both the
	 * image and its flag unchanged.
	 */
	public void onAvatarChooseResult(int actionType, Bitmap bitmap) {
		switch (actionType) {
			case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD:
				if (bitmap != null) {
					idCardUploadButton.setImageBitmap(bitmap);
					// This flag tells onClick, in reset mode, that the ID image must be re-encoded
					// and sent.
					updatedIdCardIMage = true;
				}
				break;
			case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
				if (bitmap != null && orgCertificateUploadButton != null) {
					orgCertificateUploadButton.setImageBitmap(bitmap);
					// This flag tells onClick, in reset mode, that the certificate must be
					// re-encoded and sent.
					updatedOrgCertificateImage = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Posts the row change through the handler and moves focus to the first field of the
		// chosen section. The personal rows are never hidden.
		switch (checkedId) {
			case R.id.radio_org:
				mHandler.sendEmptyMessage(TAG_SHOW_ORG);
				orgName.requestFocus();
				break;
			case R.id.radio_person:
				mHandler.sendEmptyMessage(TAG_HIDE_ORG);
				realName.requestFocus();
				break;
		}
	}
	
	@Override
	public void OnResponse(ReturnMessage response, int requestType) {
		// The reply code is posted as the message what, so mHandler matches 52, 53, 55 and 99. A
		// null reply posts -11 to mBaseHandler, as a network error does.
		if (response != null) {
			mHandler.sendEmptyMessage(response.getCode());
		} else {
			mBaseHandler.sendEmptyMessage(-11);
		}		
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(-11);		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. Posted
	 * updates therefore run there, after the current callback returns.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DEL_ORG_NAME:
					// Delete buttons use INVISIBLE, so they keep their space and the row layout
					// does not shift while typing.
					delOrgName.setVisibility(View.VISIBLE);
					break;
				case HIDE_DEL_ORG_NAME:
					delOrgName.setVisibility(View.INVISIBLE);
					break;

				case SHOW_DEL_ORG_ADDR:
					delOrgAddr.setVisibility(View.VISIBLE);
					break;
				case HIDE_DEL_ORG_ADDR:
					delOrgAddr.setVisibility(View.INVISIBLE);
					break;
				case SHOW_DEL_REAL_NAME:
					delRealName.setVisibility(View.VISIBLE);
					break;
				case HIDE_DEL_REAL_NAME:
					delRealName.setVisibility(View.INVISIBLE);
					break;
				case SHOW_DEL_CONTACT:
					delContact.setVisibility(View.VISIBLE);
					break;
				case HIDE_DEL_CONTACT:
					delContact.setVisibility(View.INVISIBLE);
					break;
				case SHOW_DEL_ID_CARD:
					delIdCard.setVisibility(View.VISIBLE);
					break;
				case HIDE_DEL_ID_CARD:
					delIdCard.setVisibility(View.INVISIBLE);
					break;
				case TAG_EMPTY_ID_CARD:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_id_card).show();
					break;	
				case TAG_ERROR_ID_CARD:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_error_id_card).show();
					break;
				case TAG_EMPTY_REAL_NAME:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_real_name).show();
					break;
				case TAG_ERROR_REAL_NAME:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_error_real_name).show();
					break;
				case TAG_EMPTY_ORG_ADDR:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_org_addr).show();
					break;
				case TAG_ERROR_ORG_ADDR:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_error_org_addr).show();
					break;
				case TAG_EMPTY_ORG_NAME:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_org_name).show();
					break;
				case TAG_ERROR_ORG_NAME:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_error_org_name).show();
					break;
				case TAG_ERROR_CONTACT:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_error_contact).show();
					break;
				case TAG_EMPTY_CONTACT:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_contact).show();
					break;
				case TAG_EMPTY_ID_CARD_IMAGE:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_id_card_image).show();
					break;
				case TAG_EMPTY_ORG_CERTIFICATE:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_empty_org_certificate).show();
					break;
				// Conflict replies show a toast and focus the field that clashed, then post 33 to
				// mBaseHandler, as the codes 55 and 99 also do.
				case RESULT_TAG_CONFILICT_ORG_NAME:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_confilict_org_name).show();
					orgName.requestFocus();
					mBaseHandler.sendEmptyMessage(33);
					break;
				case RESULT_TAG_CONFILICT_ID_CARD:
					HintToast.makeText(AccountVerifyAct.this, R.string.account_verify_message_confilict_id_card).show();
					idCard.requestFocus();
					mBaseHandler.sendEmptyMessage(33);
					break;
				case RESULT_TAG_ALREADY_VERIFYED:
					mBaseHandler.sendEmptyMessage(33);
					break;
				// The result code lets the calling screen learn that the submission succeeded
				// before this activity finishes.
				case 99:
					// 认证资料提交成功
					mBaseHandler.sendEmptyMessage(33);
					UIHelper.showToast(AccountVerifyAct.this, getString(R.string.account_verify_submit_success), 1);
					setResult(RESULT_CODE_VERIFY_DATA_SUBMIT_SUCCESS);
					finish();
					break;
				case TAG_SHOW_ORG:
					// The rows are toggled only if all four were found, and always together. GONE
					// removes them from the layout entirely.
					if (rowOrgName != null && rowOrgAddr != null && rowOrgUpload1 != null && rowOrgUpload2 != null) {
						rowOrgName.setVisibility(View.VISIBLE);
						rowOrgAddr.setVisibility(View.VISIBLE);
						rowOrgUpload1.setVisibility(View.VISIBLE);
						rowOrgUpload2.setVisibility(View.VISIBLE);
					}
					break;
				case TAG_HIDE_ORG:
					if (rowOrgName != null && rowOrgAddr != null && rowOrgUpload1 != null && rowOrgUpload2 != null) {
						rowOrgName.setVisibility(View.GONE);
						rowOrgAddr.setVisibility(View.GONE);
						rowOrgUpload1.setVisibility(View.GONE);
						rowOrgUpload2.setVisibility(View.GONE);
					}
					break;
				default:
					// Any unmatched code, including an unknown server reply, posts -11 to
					// mBaseHandler.
					mBaseHandler.sendEmptyMessage(-11);
					break;
			}
		}
	};
}
