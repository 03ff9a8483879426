/*
 * Connects AccountFragment's four view fields to views in its layout and releases them again. bind
 * looks up each id in source through the ButterKnife finder, which requires the view to exist and
 * casts it to the field's type. unbind sets the same fields back to null, so the fragment keeps no
 * view references once its view is gone.
 */
package com.prilavik.fragment.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field, so a missing or wrongly typed view can be
        // reported by field name.
        view = finder.findRequiredView(source, R.id.UserImage, "field 'userImage'");
        target.userImage = (SimpleDraweeView) finder.castView(view, R.id.UserImage, "field 'userImage'");
        view = finder.findRequiredView(source, R.id.RecyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.RecyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.AvatarText1, "field 'avatarText1'");
        target.avatarText1 = (UTextView) finder.castView(view, R.id.AvatarText1, "field 'avatarText1'");
        view = finder.findRequiredView(source, R.id.AvatarText2, "field 'avatarText2'");
        target.avatarText2 = (UTextView) finder.castView(view, R.id.AvatarText2, "field 'avatarText2'");
    }

    @Override
    public void unbind(T target) {
        target.userImage = null;
        target.recyclerView = null;
        target.avatarText1 = null;
        target.avatarText2 = null;
    }
}
