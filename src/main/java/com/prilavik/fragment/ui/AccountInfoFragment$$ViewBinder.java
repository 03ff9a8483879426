/*
 * Binds the nineteen view fields of AccountInfoFragment to views of its layout and clears them
 * again. bind asks the ButterKnife finder for each required id in source, then casts the view to
 * the field's declared type. The fields are nine text views for account, media, identity and
 * organisation values, seven table rows wrapping those values, two image views and one button.
 * unbind nulls exactly the fields bind filled, so both methods have to change together whenever a
 * bound field is added or removed.
 */
package com.prilavik.fragment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import butterknife.ButterKnife;

import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class AccountInfoFragment$$ViewBinder<T extends AccountInfoFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The nine text views come first. Each lookup reuses the local view variable, and the
        // description string names the field in the error raised when the id is absent or has the
        // wrong type.
        view = finder.findRequiredView(source, R.id.account_phoneNumber, "field 'phoneNumber'");
        target.phoneNumber = (UTextView) finder.castView(view, R.id.account_phoneNumber, "field 'phoneNumber'");
        view = finder.findRequiredView(source, R.id.account_media_name, "field 'mediaName'");
        target.mediaName = (UTextView) finder.castView(view, R.id.account_media_name, "field 'mediaName'");
        view = finder.findRequiredView(source, R.id.account_media_summary, "field 'mediaSummary'");
        target.mediaSummary = (UTextView) finder.castView(view, R.id.account_media_summary, "field 'mediaSummary'");
        view = finder.findRequiredView(source, R.id.account_media_industry, "field 'industries'");
        target.industries = (UTextView) finder.castView(view, R.id.account_media_industry, "field 'industries'");
        view = finder.findRequiredView(source, R.id.account_real_name, "field 'realName'");
        target.realName = (UTextView) finder.castView(view, R.id.account_real_name, "field 'realName'");
        view = finder.findRequiredView(source, R.id.account_id_card, "field 'idCard'");
        target.idCard = (UTextView) finder.castView(view, R.id.account_id_card, "field 'idCard'");
        view = finder.findRequiredView(source, R.id.account_contact, "field 'contact'");
        target.contact = (UTextView) finder.castView(view, R.id.account_contact, "field 'contact'");
        view = finder.findRequiredView(source, R.id.account_org_name, "field 'orgName'");
        target.orgName = (UTextView) finder.castView(view, R.id.account_org_name, "field 'orgName'");
        view = finder.findRequiredView(source, R.id.account_org_addr, "field 'orgAddr'");
        target.orgAddr = (UTextView) finder.castView(view, R.id.account_org_addr, "field 'orgAddr'");
        // rowRealName takes the row whose id is row_account_media_name. The fragment hides rows
        // through these fields, so the id, not the field name, decides which row disappears.
        view = finder.findRequiredView(source, R.id.row_account_media_name, "field 'rowRealName'");
        target.rowRealName = (TableRow) finder.castView(view, R.id.row_account_media_name, "field 'rowRealName'");
        view = finder.findRequiredView(source, R.id.row_account_id_card, "field 'rowIdCard'");
        target.rowIdCard = (TableRow) finder.castView(view, R.id.row_account_id_card, "field 'rowIdCard'");
        view = finder.findRequiredView(source, R.id.row_account_id_image, "field 'rowIdCardImage'");
        target.rowIdCardImage = (TableRow) finder.castView(view, R.id.row_account_id_image, "field 'rowIdCardImage'");
        view = finder.findRequiredView(source, R.id.row_account_contact, "field 'rowContact'");
        target.rowContact = (TableRow) finder.castView(view, R.id.row_account_contact, "field 'rowContact'");
        view = finder.findRequiredView(source, R.id.row_account_org_name, "field 'rowOrgName'");
        target.rowOrgName = (TableRow) finder.castView(view, R.id.row_account_org_name, "field 'rowOrgName'");
        view = finder.findRequiredView(source, R.id.row_account_org_addr, "field 'rowOrgAddr'");
        target.rowOrgAddr = (TableRow) finder.castView(view, R.id.row_account_org_addr, "field 'rowOrgAddr'");
        view = finder.findRequiredView(source, R.id.row_account_org_certificate, "field 'rowOrgCertificate'");
        target.rowOrgCertificate = (TableRow) finder.castView(view, R.id.row_account_org_certificate, "field 'rowOrgCertificate'");
        // The two image views receive the identity-card and organisation-certificate images that
        // the fragment loads with Glide.
        view = finder.findRequiredView(source, R.id.account_id_image, "field 'idImage'");
        target.idImage = (ImageView) finder.castView(view, R.id.account_id_image, "field 'idImage'");
        view = finder.findRequiredView(source, R.id.account_org_certificate, "field 'orgCertificateImage'");
        target.orgCertificateImage = (ImageView) finder.castView(view, R.id.account_org_certificate, "field 'orgCertificateImage'");
        // The button is bound last; the fragment registers its click listener on this field in
        // initViews, after binding.
        view = finder.findRequiredView(source, R.id.reset_verify_btn, "field 'resetVerifyBtn'");
        target.resetVerifyBtn = (UButton) finder.castView(view, R.id.reset_verify_btn, "field 'resetVerifyBtn'");
    }

    @Override
    public void unbind(T target) {
        // unbind releases all nineteen references in the order bind set them, so no field still
        // points into the old view tree afterwards.
        target.phoneNumber = null;
        target.mediaName = null;
        target.mediaSummary = null;
        target.industries = null;
        target.realName = null;
        target.idCard = null;
        target.contact = null;
        target.orgName = null;
        target.orgAddr = null;
        target.rowRealName = null;
        target.rowIdCard = null;
        target.rowIdCardImage = null;
        target.rowContact = null;
        target.rowOrgName = null;
        target.rowOrgAddr = null;
        target.rowOrgCertificate = null;
        target.idImage = null;
        target.orgCertificateImage = null;
        target.resetVerifyBtn = null;
    }
}
