/*
 * Shows one advert's large image in a pager item; tapping it opens MainActivity with the advert
 * attached and closes the hosting FirstAdverActivity. The advert is handed in through the factory
 * before the view is built. When the advert has no large thumbnail, its timer is set to 0 and the
 * image gets no click listener.
 */
package com.prilavik.fragment.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.activity.ui.FirstAdverActivity;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.bean.json.Adv;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.FirstAdverItemBinding;

public class AdverFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate and finished in onClick once MainActivity has been started.
     */
    private FirstAdverActivity parentActivity;
    private Adv adver;


    public void setAdver(Adv adver) {
        this.adver = adver;
    }

    /**
     * Stores the advert straight on the new instance; a null advert gives a bare item view.
     */
    public static AdverFragment getInstanse(Adv adv) {
        AdverFragment frag = new AdverFragment();
        frag.setAdver(adv);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a FirstAdverActivity; any other host makes this cast throw
        // ClassCastException.
        parentActivity = (FirstAdverActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirstAdverItemBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.first_adver_item,container,false);
        View mainView = itemBinding.getRoot();
        // With no advert, the bare inflated layout is returned and no click listener is set.
        if (adver == null) {
            return mainView;
        }
        // A missing large thumbnail sets the advert's timer to 0 and leaves the image untappable.
        if (adver.getThumbnailBig() == null) {
            adver.setTimer(0);
        } else {


            if (adver != null) {
                Uri uri = Uri.parse(adver.getThumbnailBig());

                itemBinding.ImageView.setImageURI(uri);
                itemBinding.ImageView.setAdjustViewBounds(true);
                itemBinding.ImageView.setImageURI(uri);
            }

            itemBinding.ImageView.setOnClickListener(this);
        }
        return mainView;
    }


    @Override
    public void onClick(View v) {
        // The advert travels to MainActivity under the key ADV_ENTITY, and the host is finished
        // after the start.
        Intent it = new Intent(getActivity(), MainActivity.class);
        it.putExtra("ADV_ENTITY",adver);
        startActivity(it);
        parentActivity.finish();

    }
}
