/*
 * Shows the logged-in user's account, identity and organization details in a table layout, hiding
 * rows according to the user's verification status. The user comes from the shared controller in
 * onCreate. onCreateView then inflates the layout, looks up the views, decides which rows to hide
 * and fills in text and images, and returns the inflated view through the base class. Row hiding
 * is not done directly; it is posted as messages to a handler and runs after the current call
 * finishes. Only a user with status 1 gets the reset-verification button, whose click opens the
 * verification reset screen.
 */
package com.fenletro.platform.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import com.androidquery.AQuery;
import com.fenletro.platform.R;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.User;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

public class AccountInfoFragment extends BaseFragment {
	// the user's real name
	private UTextView realName;
	private UTextView idCard;
	private UTextView contact;
	private UTextView orgAddr;
	private UTextView orgName;
	private UTextView phoneNumber;
	private UTextView mediaName;
	private UTextView mediaSummary;
	private UTextView industries;
	// the image of user's id card
	private ImageView idImage;
	// the image of user's organization certificate
	private ImageView orgCertificateImage;
	private UButton resetVerifyBtn;
	private TableRow rowRealName;
	private TableRow rowIdCard;
	private TableRow rowIdCardImage;
	private TableRow rowContact;
	private TableRow rowOrgName;
	private TableRow rowOrgAddr;
	private TableRow rowOrgCertificate;
	/**
	 * Cached in onCreate and read only by initViews; setValues fetches the user from the
	 * controller again.
	 */
	private User user;

	/**
	 * Message codes for mHandler that choose which table rows to hide; account mode hides the most
	 * rows, org mode hides none.
	 */
	private static final int TAG_SHOW_ACCOUNT_MODE = 0;
	private static final int TAG_SHOW_PERSONAL_MODE = 1;
	private static final int TAG_SHOW_ORG_MODE = 2;

	public static Fragment getInstance() {
		AccountInfoFragment frag = new AccountInfoFragment();
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on super.onCreate having set controller first.
		user = controller.getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the inherited mainView because BaseFragment.onCreateView returns that field.
		mainView = inflater.inflate(R.layout.account_info, null);
		// findViews must run before initViews and setValues, which read the fields it fills. A
		// view missing from the layout leaves its field null, which the later steps check for.
		findViews();
		initViews();
		setValues();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews() {
		if (user != null) {
			// check verify state
			int userVerifyStates;
			// The status is read from the language-specific field that matches the current UI
			// language.
			if (controller.isUyghurLanguage()) {
				userVerifyStates = user.getVerifyStatusCodeUG();
			} else {
				userVerifyStates = user.getVerifyStatusCodeZH();
			}
			// Any value other than 0, 1 or 2 sends no message, so every row stays visible.
			switch (userVerifyStates) {
			case 0:
				// user hasn't verify
				mHandler.sendEmptyMessage(TAG_SHOW_ACCOUNT_MODE);
				break;
			// Status 1 is the only case that shows the reset button and wires its click to
			// onClick.
			case 1:
				if (user.isCompany()) {
					mHandler.sendEmptyMessage(TAG_SHOW_ORG_MODE);
				} else {
					mHandler.sendEmptyMessage(TAG_SHOW_PERSONAL_MODE);
				}
				// add click listener
				if (resetVerifyBtn != null) {
					resetVerifyBtn.setVisibility(View.VISIBLE);
					resetVerifyBtn.setOnClickListener(this);
				}
				break;
			// Makes the same row choice as status 1, but the reset button keeps its layout
			// visibility and gets no listener.
			case 2:
				if (user.isCompany()) {
					mHandler.sendEmptyMessage(TAG_SHOW_ORG_MODE);
				} else {
					mHandler.sendEmptyMessage(TAG_SHOW_PERSONAL_MODE);
				}
				break;
			}
		}
	}

	private void findViews() {
		phoneNumber = (UTextView) mainView
				.findViewById(R.id.account_phoneNumber);
		mediaName = (UTextView) mainView.findViewById(R.id.account_media_name);
		mediaSummary = (UTextView) mainView
				.findViewById(R.id.account_media_summary);
		industries = (UTextView) mainView
				.findViewById(R.id.account_media_industry);
		realName = (UTextView) mainView.findViewById(R.id.account_real_name);
		idCard = (UTextView) mainView.findViewById(R.id.account_id_card);
		contact = (UTextView) mainView.findViewById(R.id.account_contact);
		orgAddr = (UTextView) mainView.findViewById(R.id.account_org_addr);
		orgName = (UTextView) mainView.findViewById(R.id.account_org_name);
		idImage = (ImageView) mainView.findViewById(R.id.account_id_image);
		orgCertificateImage = (ImageView) mainView
				.findViewById(R.id.account_org_certificate);
		rowRealName = (TableRow) mainView
				.findViewById(R.id.row_account_media_name);
		rowIdCard = (TableRow) mainView.findViewById(R.id.row_account_id_card);
		rowIdCardImage = (TableRow) mainView
				.findViewById(R.id.row_account_id_image);
		rowContact = (TableRow) mainView.findViewById(R.id.row_account_contact);
		rowOrgName = (TableRow) mainView.findViewById(R.id.row_account_org_name);
		rowOrgAddr = (TableRow) mainView.findViewById(R.id.row_account_org_addr);
		rowOrgCertificate = (TableRow) mainView
				.findViewById(R.id.row_account_org_certificate);
		rowRealName = (TableRow) mainView
				.findViewById(R.id.row_account_real_name);
		resetVerifyBtn = (UButton) mainView.findViewById(R.id.reset_verify_btn);
	}

	private void setValues() {
		if (controller.getUser() != null) {
			// Reads the user again instead of using the cached field; this local name shadows the
			// field.
			User user = controller.getUser();
			if (phoneNumber != null) {
				phoneNumber.setText(user.getUserName());
			}
			if (mediaName != null) {
				mediaName.setText(user.getMediaName());
			}
			if (mediaSummary != null) {
				mediaSummary.setText(user.getMediaSummary());
			}
			if (industries != null && user.getIndustries() != null) {
				StringBuilder sb = new StringBuilder();
				String comma;
				// Both separators are three characters long, which the trim below depends on.
				if (controller.isUyghurLanguage()) {
					comma = " ، ";
				} else {
					comma = " , ";
				}
				// Each property name is followed by the separator; for example, names A and B give
				// "A , B , ".
				for (int i = 0; i < user.getIndustries().size(); i++) {
					sb.append(((Property) user.getIndustries().get(i)).getPropName() + comma);
				}
				// Drops the final three-character separator, turning "A , B , " into "A , B". An
				// empty list leaves the text empty.
				if (!sb.toString().equals("")) {
					sb.replace(sb.toString().length() - 3, sb.toString()
							.length(), "");
				}
				industries.setText(sb.toString());
			}
			if (realName != null) {
				realName.setText(user.getRealName());
			}
			if (idCard != null) {
				idCard.setText(user.getIdCard());
			}
			if (contact != null) {
				contact.setText(user.getContact());
			}
			if (idImage != null) {
				AQuery aq = new AQuery(getActivity());
				// The image is requested only when the user has an image value; the URL comes from
				// a separate getter. AQuery loads it with file caching, no memory caching, no
				// target width and no_image as the fallback.
				if (user.getIdCardImage() != null) {
					aq.id(idImage).image(user.getIdCardImageUrl(getActivity()),
							false, true, 0, R.drawable.no_image);
				}
			}
			if (orgName != null) {
				orgName.setText(user.getOrgName());
			}
			if (orgAddr != null) {
				orgAddr.setText(user.getOrgAddr());
			}
			if (orgCertificateImage != null) {
				AQuery aq = new AQuery(getActivity());
				if (user.getOrgCertificateImage() != null) {
					aq.id(orgCertificateImage).image(
							user.getOrgCertificateImageUrl(getActivity()),
							false, true, 0, R.drawable.no_image);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reachable after initViews has attached this fragment as the listener for status 1.
		case R.id.reset_verify_btn:
			ApplicationUtils.toAccountVerifyReset(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the fragment. Messages are queued, so rows are hidden after initViews returns,
	 * not inside it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// hide user's personal info(real name, id card, etc),
			// and organizatiion info(org name,addr, etc)
			case TAG_SHOW_ACCOUNT_MODE:
				if (rowContact != null) {
					rowContact.setVisibility(View.GONE);
				}
				if (rowIdCard != null) {
					rowIdCard.setVisibility(View.GONE);
				}
				if (rowOrgAddr != null) {
					rowOrgAddr.setVisibility(View.GONE);
				}
				if (rowOrgCertificate != null) {
					rowOrgCertificate.setVisibility(View.GONE);
				}
				if (rowOrgName != null) {
					rowOrgName.setVisibility(View.GONE);
				}
				if (rowRealName != null) {
					rowRealName.setVisibility(View.GONE);
				}
				if (rowIdCard != null) {
					rowIdCard.setVisibility(View.GONE);
				}
				if (rowIdCardImage != null) {
					rowIdCardImage.setVisibility(View.GONE);
				}
				break;
			// hide organization info
			case TAG_SHOW_PERSONAL_MODE:
				if (rowOrgCertificate != null) {
					rowOrgCertificate.setVisibility(View.GONE);
				}
				if (rowOrgName != null) {
					rowOrgName.setVisibility(View.GONE);
				}
				if (rowOrgAddr != null) {
					rowOrgAddr.setVisibility(View.GONE);
				}
				break;
			// Org mode hides nothing, leaving both personal and organization rows visible.
			case TAG_SHOW_ORG_MODE:
				break;
			default:
				break;
			}
		}
	};
}
