/*
 * Shows the logged-in user's account details in a table: user name, media name and summary,
 * industries, identity and organisation values, and two document images. It also offers a button
 * that opens verification reset. onCreate copies the controller's user into the user field once.
 * onViewCreated then runs initViews, which finishes the activity when there is no user and wires
 * the button, followed by setValues, which fills each bound view from that copy. mHandler can hide
 * groups of table rows by mode but keeps no state of its own.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Property;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class AccountInfoFragment extends BaseFragment {

    /**
     * Message codes for mHandler; each one selects which table rows stay visible.
     */
    private static final int TAG_SHOW_ACCOUNT_MODE = 0;
    private static final int TAG_SHOW_PERSONAL_MODE = 1;
    private static final int TAG_SHOW_ORG_MODE = 2;
    /**
     * Set only in onCreate, so replacing the controller's user later does not change what this
     * fragment shows.
     */
    private User user;
    @Bind(R.id.account_phoneNumber)
    protected UTextView phoneNumber;
    @Bind(R.id.account_media_name)
    protected UTextView mediaName;
    @Bind(R.id.account_media_summary)
    protected UTextView mediaSummary;
    @Bind(R.id.account_media_industry)
    protected UTextView industries;
    @Bind(R.id.account_real_name)
    protected UTextView realName;
    @Bind(R.id.account_id_card)
    protected UTextView idCard;
    @Bind(R.id.account_contact)
    protected UTextView contact;
    @Bind(R.id.account_org_name)
    protected UTextView orgName;
    @Bind(R.id.account_org_addr)
    protected UTextView orgAddr;
    @Bind(R.id.row_account_media_name)
    protected TableRow rowRealName;
    @Bind(R.id.row_account_id_card)
    protected TableRow rowIdCard;
    @Bind(R.id.row_account_id_image)
    protected TableRow rowIdCardImage;
    @Bind(R.id.row_account_contact)
    protected TableRow rowContact;
    @Bind(R.id.row_account_org_name)
    protected TableRow rowOrgName;
    @Bind(R.id.row_account_org_addr)
    protected TableRow rowOrgAddr;
    @Bind(R.id.row_account_org_certificate)
    protected TableRow rowOrgCertificate;
    @Bind(R.id.account_id_image)
    protected ImageView idImage;
    @Bind(R.id.account_org_certificate)
    protected ImageView orgCertificateImage;
    @Bind(R.id.reset_verify_btn)
    protected UButton resetVerifyBtn;

    public static Fragment getInstance() {
        AccountInfoFragment frag = new AccountInfoFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = controller.getUser();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into the inherited root field before delegating, so the base call
        // runs with root already set.
        root = inflater.inflate(R.layout.activity_account_info, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setValues();
    }

    private void initViews() {
        // With no user, the base handler gets code -11 and the activity finishes. The method still
        // goes on to set the listener, and setValues then skips every field.
        if (user == null) {
            mBaseHandler.sendEmptyMessage(-11);
            getActivity().finish();
        }
        resetVerifyBtn.setOnClickListener(this);
    }

    private void setValues() {
        if (user != null) {
            if (phoneNumber != null) {
                phoneNumber.setText(user.getUserName());
            }
            if (mediaName != null) {
                mediaName.setText(user.getMediaName());
            }
            if (mediaSummary != null) {
                mediaSummary.setText(user.getMediaSummary());
            }
            if (industries != null) {
                // Industries are joined with a separator that depends on the app language. A null
                // list leaves the view's text as it was.
                if (user.getIndustries() != null) {
                    StringBuilder sb = new StringBuilder();
                    String comma;
                    if (AppSettings.getInstance().isUyghurLan()) {
                        comma = " \u060c ";
                    } else {
                        comma = " , ";
                    }
                    for (int i = 0; i < user.getIndustries().size(); i++) {
                        // Each list element is cast to Property, so the list must hold only
                        // Property objects.
                        sb.append(((Property) user.getIndustries().get(i)).getPropName() + comma);
                    }
                    // drop the trailing separator
                    if (!sb.toString().equals("")) {
                        // Both separators are three characters long, so cutting three characters
                        // removes exactly the last one. For example, industries A and B build "A ,
                        // B , ", which becomes "A , B". An empty list leaves the builder empty and
                        // skips the cut.
                        sb.replace(sb.toString().length() - 3, sb.toString().length(), "");
                    }
                    industries.setText(sb.toString());
                }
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
                // Glide loads the document image asynchronously and shows the no_image drawable if
                // loading fails.
                Glide.with(getActivity()).load(user.getIdCardImageUrl()).error(R.mipmap.no_image).crossFade().into(idImage);
            }
            if (orgName != null) {
                orgName.setText(user.getOrgName());
            }
            if (orgAddr != null) {
                orgAddr.setText(user.getOrgAddr());
            }
            if (orgCertificateImage != null) {
                Glide.with(getActivity()).load(user.getOrgCertificateImageUrl()).error(R.mipmap.no_image).crossFade().into(orgCertificateImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the verification reset screen. Clicks on any other view reach only the base
            // class handler.
            case R.id.reset_verify_btn:
                ApplicationUtils.toAccountVerifyReset(getActivity());
                break;
        }
    }

    /**
     * Hides table rows according to msg.what and never shows them again, so hiding through one
     * mode stays in effect for later messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Account mode hides every bound row: contact, identity card and its image,
                // organisation name, address and certificate, and the row held by rowRealName.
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
                // Personal mode hides only the three organisation rows and keeps the identity and
                // contact rows.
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
                // Organisation mode changes nothing, so every row keeps its current visibility.
                case TAG_SHOW_ORG_MODE:

                    break;
            }
        }

    };
}
