/*
 * Collects identity-verification data for a person or an organization, checks it when the user
 * taps submit, and sends it to the server on a worker thread. onCreate finds the views and wires
 * the listeners. In reset mode it then pre-fills the fields from the stored user, and finally it
 * focuses the real name field. Field edits, focus moves and radio changes all send message codes
 * to mHandler, and the worker thread posts the server's ReturnMessage code to that same handler.
 * Chosen images are shown in two ImageViews, and submit reads the bitmaps back out of those views
 * to build the JSON payload.
 */
package com.fenletro.platform;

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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.prilavik.bean.json.AccountVerify;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.bean.User;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.HintToast;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UEditText;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AccountVerifyAct extends BaseActGeneral implements
		View.OnFocusChangeListener, TextView.OnEditorActionListener,
		AvatarUploadFragmentAct.OnAvatarChooseResultListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Passed to setResult when the server answers with code 99, just before finish, so the calling
	 * screen can tell that a submission went through.
	 */
	public static final int RESULT_CODE_VERIFY_DATA_SUBMIT_SUCCESS = 100;

	/**
	 * Codes 80 to 89 come in SHOW/HIDE pairs, one pair per input field. onTextChange sends them to
	 * toggle that field's delete button.
	 */
	private static final int HIDE_DEL_CONTACT = 87;

	private static final int SHOW_DEL_CONTACT = 86;

	private static final int HIDE_DEL_REAL_NAME = 85;

	private static final int SHOW_DEL_REAL_NAME = 84;

	private static final int HIDE_DEL_ORG_ADDR = 83;

	private static final int SHOW_DEL_ORG_ADDR = 82;

	private static final int HIDE_DEL_ORG_NAME = 81;

	private static final int SHOW_DEL_ORG_NAME = 80;

	private static final int HIDE_DEL_ID_CARD = 89;

	private static final int SHOW_DEL_ID_CARD = 88;

	/**
	 * Sent by onCheckedChanged to show or collapse the four organization rows together.
	 */
	private static final int TAG_SHOW_ORG = 200;

	private static final int TAG_HIDE_ORG = 201;

	/**
	 * Codes 11 to 22 are local validation failures posted from onClick. Each one maps to exactly
	 * one hint toast in mHandler.
	 */
	private static final int TAG_ERROR_ORG_NAME = 11;

	private static final int TAG_EMPTY_ORG_NAME = 12;

	private static final int TAG_ERROR_ORG_ADDR = 13;

	private static final int TAG_EMPTY_ORG_ADDR = 14;

	private static final int TAG_ERROR_REAL_NAME = 15;

	/**
	 * Codes 52, 53 and 55 are never sent locally. They arrive as ReturnMessage codes from the
	 * worker thread and go through the same switch as the local codes, so a new local code must
	 * not reuse a value the server can return.
	 */
	private static final int RESULT_TAG_ALREADY_VERIFYED = 55;

	private static final int RESULT_TAG_CONFILICT_ID_CARD = 53;

	private static final int RESULT_TAG_CONFILICT_ORG_NAME = 52;

	private static final int TAG_EMPTY_REAL_NAME = 16;

	private static final int TAG_ERROR_ID_CARD = 17;

	private static final int TAG_EMPTY_ID_CARD = 18;

	private static final int TAG_ERROR_CONTACT = 19;

	private static final int TAG_EMPTY_CONTACT = 20;

	private static final int TAG_EMPTY_ID_CARD_IMAGE = 21;

	private static final int TAG_EMPTY_ORG_CERTIFICATE = 22;

	/**
	 * Boolean Intent extra. When true, onCreate pre-fills the form from the stored user and sets
	 * isResetMode.
	 */
	public static final String TAG_BUNDLE_RESET_MODE = "reset_mode";

	private UButton submitBtn;

	private UEditText orgName;

	private UEditText orgAddr;

	private UEditText realName;

	private UEditText idCard;

	private UEditText contact;

	private ImageButton delOrgName;

	private ImageButton delOrgAddr;

	private ImageButton delRealName;

	private ImageButton delIdCard;

	private ImageButton delContact;

	private TableRow rowOrgName;

	private TableRow rowOrgAddr;

	private TableRow rowOrgUpload1;

	private TableRow rowOrgUpload2;

	private TableRow rowRealName;

	private TableRow rowIdCard;

	private TableRow rowContact;

	/**
	 * Links each input field to the TableRow around it, so onFocusChange can mark only the focused
	 * field's row as selected. findViews fills it and onDestroy empties it.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();

	private ImageView orgCertificateUploadButton;

	private ImageView idCardUploadButton;

	private RadioGroup radioGroup;

	/**
	 * Used together with the two update flags below. In reset mode, the worker thread sends an
	 * image only if the user picked a new one. Outside reset mode, any image shown in the view is
	 * sent.
	 */
	private boolean isResetMode = false;

	/**
	 * Set to true only by onAvatarChooseResult when a new bitmap is shown, and never set back to
	 * false.
	 */
	private boolean updatedIdCardIMage = false;

	private boolean updatedOrgCertificateImage = false;

	/**
	 * handler in UI thread.
	 */
	private Handler mHandler = new Handler() {

		// The handler is created while the activity is being constructed on the UI thread.
		// Messages posted from the submit worker thread therefore run here, where views may be
		// touched.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_DEL_ORG_NAME:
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
			case TAG_SHOW_ORG:
				// The four rows are toggled only if all of them exist in the layout; if any one is
				// missing, none of them change.
				if (rowOrgName != null && rowOrgAddr != null
						&& rowOrgUpload1 != null && rowOrgUpload2 != null) {
					rowOrgName.setVisibility(View.VISIBLE);
					rowOrgAddr.setVisibility(View.VISIBLE);
					rowOrgUpload1.setVisibility(View.VISIBLE);
					rowOrgUpload2.setVisibility(View.VISIBLE);
				}
				break;
			case TAG_HIDE_ORG:
				if (rowOrgName != null && rowOrgAddr != null
						&& rowOrgUpload1 != null && rowOrgUpload2 != null) {
					rowOrgName.setVisibility(View.GONE);
					rowOrgAddr.setVisibility(View.GONE);
					rowOrgUpload1.setVisibility(View.GONE);
					rowOrgUpload2.setVisibility(View.GONE);
				}
				break;
			case TAG_EMPTY_CONTACT:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_contact).show();
				break;
			case TAG_ERROR_CONTACT:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_error_contact).show();
				break;
			case TAG_ERROR_ID_CARD:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_error_id_card).show();
				break;
			case TAG_EMPTY_ID_CARD:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_id_card).show();
				break;
			case TAG_ERROR_REAL_NAME:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_error_real_name)
						.show();
				break;
			case TAG_EMPTY_REAL_NAME:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_real_name)
						.show();
				break;
			case TAG_ERROR_ORG_ADDR:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_error_org_addr).show();
				break;
			case TAG_EMPTY_ORG_ADDR:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_org_addr).show();
				break;
			case TAG_ERROR_ORG_NAME:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_error_org_name).show();
				break;
			case TAG_EMPTY_ORG_NAME:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_org_name).show();
				break;
			case TAG_EMPTY_ID_CARD_IMAGE:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_empty_id_card_image)
						.show();
				break;
			case TAG_EMPTY_ORG_CERTIFICATE:
				HintToast
						.makeText(
								AccountVerifyAct.this,
								R.string.account_verify_message_empty_org_certificate)
						.show();
				break;
			// This result shows no hint. It only forwards code 33 to the inherited handler, just
			// as the conflict and success branches below do.
			case RESULT_TAG_ALREADY_VERIFYED:
				handler.sendEmptyMessage(33);
				break;
			case RESULT_TAG_CONFILICT_ID_CARD:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_confilict_id_card)
						.show();
				// Moves focus to the field the server rejected, so the user can fix it and submit
				// again.
				idCard.requestFocus();
				handler.sendEmptyMessage(33);
				break;
			case RESULT_TAG_CONFILICT_ORG_NAME:
				HintToast.makeText(AccountVerifyAct.this,
						R.string.account_verify_message_confilict_org_name)
						.show();
				orgName.requestFocus();
				handler.sendEmptyMessage(33);
				break;
			case 99:
				// verification data submitted successfully
				handler.sendEmptyMessage(33);
				UIHelper.showToast(AccountVerifyAct.this,
						getString(R.string.account_verify_submit_success),
						Toast.LENGTH_LONG);
				// setResult must come before finish so the result code reaches the caller.
				setResult(RESULT_CODE_VERIFY_DATA_SUBMIT_SUCCESS);
				finish();
				break;
			default:
				// Any other code, including server codes not listed above, is forwarded as -11 to
				// the inherited handler. A null server result is forwarded the same way.
				handler.sendEmptyMessage(-11);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register and bind specific layout to this view.
		mainView = getLayoutInflater().inflate(R.layout.account_verify, null);
		setContentView(mainView);
		setNeedBackGesture(true);

		// initialize this title.
		setTitle(getString(R.string.account_verify_title_text));

		// find views.
		findViews(mainView);

		// set listeners on views.
		setListeners();
		// This runs after setListeners, so radioGroup.check triggers onCheckedChanged, which shows
		// or hides the org rows. Likewise, setText triggers the watchers that reveal the delete
		// buttons.
		if (getIntent().getBooleanExtra(TAG_BUNDLE_RESET_MODE, false)) {
			initResetMode();
			isResetMode = true;
		}
		// init runs last, so the real name field ends up focused even in organization mode, where
		// onCheckedChanged had first moved focus to the org name.
		init();
	}

	private void initResetMode() {
		User user = controller.getUser();
		// With no stored user nothing is pre-filled, but onCreate still turns on reset mode.
		if (user != null) {
			if (user.isCompany()) {
				// the last saved status is company
				radioGroup.check(R.id.radio_org);
				if (orgName != null) {
					orgName.setText(user.getOrgName());
				}
				if (orgAddr != null) {
					orgAddr.setText(user.getOrgAddr());
				}
				if (orgCertificateUploadButton != null) {
					// AQuery loads the stored image URL into the ImageView, skipping the memory
					// cache, using the file cache, and falling back to the given drawable. Once
					// loaded, the image counts as present for submit validation, so reset mode
					// doesn't force the user to choose it again.
					AQuery aq = new AQuery(this);
					if (user.getOrgCertificateImage() != null) {
						aq.id(orgCertificateUploadButton.getId())
								.image(user.getOrgCertificateImageUrl(this),
										false, true, 0, R.drawable.no_avatar);
					}
				}
			} else {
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
				if (idCardUploadButton != null) {
					AQuery aq = new AQuery(this);
					if (user.getIdCardImage() != null) {
						aq.id(idCardUploadButton.getId()).image(
								user.getIdCardImageUrl(this), false, true, 0,
								R.drawable.id_card_image);

					}
				}
			}
		}
	}

	private void init() {
		/*
		 * when entering this page, put the focus on the real name field.
		 */
		if (realName != null) {
			realName.requestFocus();
		}
	}

	/**
	 * The activity itself is the click, focus, editor and radio listener for every view. Each text
	 * field also gets its own watcher that remembers which field it belongs to. The null checks
	 * let a layout leave out any of the views.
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
			realName.addTextChangedListener(new CustomTextChangeListener(
					realName));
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

	/**
	 * This must run before setListeners and initResetMode, which use these fields. viewsMap is
	 * filled here, so a field left out of the layout is stored under a null key.
	 */
	private void findViews(View mainView) {
		submitBtn = (UButton) mainView.findViewById(R.id.submit_btn);
		orgName = (UEditText) mainView
				.findViewById(R.id.account_verify_org_name);
		orgAddr = (UEditText) mainView
				.findViewById(R.id.account_verify_org_addr);
		realName = (UEditText) mainView
				.findViewById(R.id.account_verify_real_name);
		idCard = (UEditText) mainView.findViewById(R.id.account_verify_id_card);
		contact = (UEditText) mainView
				.findViewById(R.id.account_verify_account_contact);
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

		viewsMap.put(orgName, rowOrgName);
		viewsMap.put(orgAddr, rowOrgAddr);
		viewsMap.put(realName, rowRealName);
		viewsMap.put(idCard, rowIdCard);
		viewsMap.put(contact, rowContact);
		orgCertificateUploadButton = (ImageView) mainView
				.findViewById(R.id.account_verify_org_certificate_image);
		idCardUploadButton = (ImageView) mainView
				.findViewById(R.id.account_id_image);
		radioGroup = (RadioGroup) mainView.findViewById(R.id.radio_group);

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The switch below only adds this screen's own
		// buttons.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.submit_btn:
			// The organization checks run only when the org radio is selected. The person checks
			// below run in both modes, so an organization submission needs all the fields.
			if (radioGroup.getCheckedRadioButtonId() == R.id.radio_org) {
				if (orgName.getText() == null
						|| orgName.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_ORG_NAME);
					orgName.requestFocus();
					break;
				}
				// Lengths are counted on the raw text, spaces included, even though the trimmed
				// text is what gets sent. For example, a 9-character name fails here and a
				// 10-character one passes.
				if (orgName.getText().length() < 10
						|| orgName.getText().length() > 200) {
					mHandler.sendEmptyMessage(TAG_ERROR_ORG_NAME);
					orgName.requestFocus();
					break;
				}
				if (orgAddr.getText() == null
						|| orgAddr.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_ORG_ADDR);
					orgAddr.requestFocus();
					break;
				}
				if (orgAddr.getText().length() < 3
						|| orgAddr.getText().length() > 500) {
					mHandler.sendEmptyMessage(TAG_ERROR_ORG_ADDR);
					orgAddr.requestFocus();
					break;
				}
				// When the image is missing, the hint is queued and the chooser opens right away.
				// Submission still stops, so the user has to tap submit again after picking an
				// image.
				if (orgCertificateUploadButton.getDrawable() == null) {
					mHandler.sendEmptyMessage(TAG_EMPTY_ORG_CERTIFICATE);
					// 1: choose the organization certificate image
					showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE, this);
					break;
				}
			}

			if (realName.getText() == null
					|| realName.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_REAL_NAME);
				realName.requestFocus();
				break;
			}
			if (realName.getText().length() < 3
					|| realName.getText().length() > 100) {
				mHandler.sendEmptyMessage(TAG_ERROR_REAL_NAME);
				realName.requestFocus();
				break;
			}
			if (idCard.getText() == null
					|| idCard.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_ID_CARD);
				idCard.requestFocus();
				break;
			}
			// The ID card must be exactly 15 or 18 characters long. For example, 16 characters
			// matches neither and fails.
			if (idCard.getText().length() != 15
					&& idCard.getText().length() != 18) {
				mHandler.sendEmptyMessage(TAG_ERROR_ID_CARD);
				idCard.requestFocus();
				break;
			}
			if (idCardUploadButton.getDrawable() == null) {
				mHandler.sendEmptyMessage(TAG_EMPTY_ID_CARD_IMAGE);
				// 2: choose the id card image
				showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD, this);
				break;
			}
			if (contact.getText() == null
					|| contact.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_CONTACT);
				contact.requestFocus();
				break;
			}
			// The contact must be 7 to 12 characters, both ends included. For example, 13
			// characters fails.
			if (contact.getText().length() < 7
					|| contact.getText().length() > 12) {
				mHandler.sendEmptyMessage(TAG_ERROR_CONTACT);
				contact.requestFocus();
				break;
			}
			ApplicationUtils.hideSoftInput(AccountVerifyAct.this);
			getProgressDialog().setProgressText(R.string.dialog_text_logging);
			getProgressDialog().show();

			/*
			 * a new thread to submit the verification data.
			 */
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The worker thread reads the field values and images straight from the views,
					// then builds the request object from them.
					AccountVerify info = new AccountVerify();
					info.setIdCard(idCard.getText().toString().trim());
					info.setRealName(realName.getText().toString().trim());
					info.setContact(contact.getText().toString().trim());
					// This condition reduces to "not reset mode, or the ID image was replaced".
					// For example, in reset mode with an untouched image, the image field is left
					// unset and only the text is sent.
					if ((isResetMode && updatedIdCardIMage) || !isResetMode) {
						if (idCardUploadButton.getDrawable() != null) {
							try {
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								// The cast assumes the view holds a bitmap. Any other drawable
								// throws, the catch below swallows it, and the request goes out
								// without that image.
								BitmapDrawable bdIdCard = ((BitmapDrawable) idCardUploadButton
										.getDrawable());
								// JPEG at quality 100, then Base64 with NO_WRAP, gives a
								// single-line string with no line breaks that Gson can put into a
								// JSON string field.
								bdIdCard.getBitmap().compress(
										Bitmap.CompressFormat.JPEG, 100, out);
								byte[] buffer = out.toByteArray();
								out.flush();
								out.close();
								byte[] encode = Base64.encode(buffer,
										Base64.NO_WRAP);
								String idCardPhoto = new String(encode, "UTF-8");
								info.setIdCardImage(idCardPhoto);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					// The org flag, org fields and certificate are added only in organization
					// mode. The person fields above are always set.
					if (radioGroup.getCheckedRadioButtonId() == R.id.radio_org) {
						info.setOrg(true);
						info.setOrgName(orgName.getText().toString().trim());
						info.setOrgAddr(orgAddr.getText().toString().trim());
						if ((isResetMode && updatedOrgCertificateImage)
								|| !isResetMode) {
							if (orgCertificateUploadButton.getDrawable() != null) {
								try {
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									BitmapDrawable bdIdCard = ((BitmapDrawable) orgCertificateUploadButton
											.getDrawable());
									bdIdCard.getBitmap().compress(
											Bitmap.CompressFormat.JPEG, 100, out);
									byte[] buffer = out.toByteArray();
									out.flush();
									out.close();
									byte[] encode = Base64.encode(buffer,
											Base64.NO_WRAP);
									String orgCertificatePhoto = new String(
											encode, "UTF-8");
									info.setOrgCertificateImage(orgCertificatePhoto);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					// The blocking call runs on the worker thread. Its result code is posted to
					// mHandler, which handles it on the UI thread.
					Gson gson = new Gson();
					String data = gson.toJson(info);
					ReturnMessage result = dataReceiver.accountVerify(data);
					if (result != null) {
						mHandler.sendEmptyMessage(result.getCode());
					} else {
						handler.sendEmptyMessage(-11);
					}
				}
			}).start();

			break;
		case R.id.del_org_name:
			if (orgName != null) {
				// Clearing the text fires the field's watcher, which hides the delete button
				// again.
				orgName.getText().clear();
			}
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
		case R.id.del_contact:
			if (contact != null) {
				contact.getText().clear();
			}
			break;
		case R.id.account_verify_org_certificate_image:
			// Tapping either image opens the chooser for that kind of image. The chosen picture
			// comes back through onAvatarChooseResult.
			showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE, this);
			break;
		case R.id.account_id_image:
			showAvatarChooseDilaog(AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD, this);
			break;
		}
	}

	/**
	 * One watcher is created per field and keeps a reference to that field, so the shared
	 * onTextChange knows which delete button to update. Only afterTextChanged does any work.
	 */
	private class CustomTextChangeListener implements TextWatcher {

		private EditText editText;

		public CustomTextChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// don't need to implement this method.
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// don't need to implement this method.
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

	}

	/**
	 * Non-empty text shows the field's delete button; empty or null text hides it. onFocusChange
	 * passes null on focus loss, so only the focused field shows its button. Changes are posted to
	 * mHandler, not applied immediately.
	 */
	private void onTextChange(EditText editText, Editable s) {
		switch (editText.getId()) {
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

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// GO submits the form. NEXT walks through org name, org address, real name, ID card and
		// contact, then submits. The method returns true for every action id, so the keyboard's
		// default handling never runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			// click the submit button to send the form.
			submitBtn.performClick();
			ApplicationUtils.hideSoftInput(AccountVerifyAct.this);
			break;

		case EditorInfo.IME_ACTION_NEXT:
			switch (textView.getId()) {
			case R.id.account_verify_org_name:
				orgAddr.requestFocus();
				break;
			case R.id.account_verify_org_addr:
				realName.requestFocus();
				break;
			case R.id.account_verify_real_name:
				idCard.requestFocus();
				break;
			case R.id.account_verify_id_card:
				contact.requestFocus();
				break;
			case R.id.account_verify_account_contact:
				submitBtn.performClick();
				break;
			}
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
		// On gaining focus, the field's delete button is re-checked against its current text, and
		// only this field's row stays selected. On losing focus, the delete button is hidden
		// whatever the text is.
		if (hasFocus) {
			if (editText != null) {
				onTextChange(editText, editText.getEditableText());
			}
			Set<EditText> keys = viewsMap.keySet();
			Iterator<EditText> iter = keys.iterator();
			while (iter.hasNext()) {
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
				onTextChange(editText, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The map is emptied before the base class tears down the rest of the activity.
		viewsMap.clear();
		viewsMap = null;
		super.onDestroy();
	}

	/**
	 * A null bitmap is ignored and leaves the update flag unchanged.
	 */
	@Override
	public void onAvatarChooseResult(int actionType, Bitmap bitmap) {
		// The bitmap is shown in the matching view, and the flag is set so the worker thread sends
		// the new image even in reset mode.
		switch (actionType) {
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD:
			if (bitmap != null) {
				idCardUploadButton.setImageBitmap(bitmap);
				updatedIdCardIMage = true;
			}
			break;
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
			if (bitmap != null && orgCertificateUploadButton != null) {
				orgCertificateUploadButton.setImageBitmap(bitmap);
				this.updatedOrgCertificateImage = true;
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching to organization shows the org rows and focuses the org name. Switching to
		// person hides them and focuses the real name. The org values stay in their fields while
		// the rows are hidden.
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

	/**
	 * The body is empty, so image choices delivered as file paths change nothing on this screen.
	 * Only bitmap results update the form.
	 */
	@Override
	public void onAvatarChooseResult(int actionType, String imagePath) {
	}
}
