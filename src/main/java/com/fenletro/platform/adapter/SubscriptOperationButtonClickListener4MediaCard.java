/*
 * Runs a subscribe or unsubscribe request for a MediaCard from its button. With no logged-in user
 * it only shows a toast. Otherwise it moves the card's ViewFlipper forward, calls the fragment's
 * data receiver on a new thread, and sends the result to a Handler. The Handler flips back and
 * relabels the button only on success. The card's follow state is stored as an int and rewritten
 * from the result after every call; no result is passed back to the fragment.
 */
package com.fenletro.platform.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenletro.platform.R;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.prilavik.bean.json.MediaCard;
import com.fenletro.platform.service.Controller;
import com.prilavik.widget.CustomToast;

public class SubscriptOperationButtonClickListener4MediaCard implements View.OnClickListener
{
    /**
     * Message what codes telling the Handler which call finished; arg2 carries 1 for success.
     */
    private static final int TAG_UN_FLLOWED = 0;
    private static final int TAG_FLLOWED = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this listener, so it
     * must be built on the UI thread.
     */
    private Handler viewFlipperHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg != null && msg.obj != null)
            {
                boolean result = false;
                if (msg.arg2 == 1)
                {
                    result = true;
                }

                ViewHolderMediaCard viewHolder = (ViewHolderMediaCard) msg.obj;

                if (viewHolder != null && viewHolder.viewFlipper != null)
                {
                    // Always undoes the showNext from onClick, even when the call failed.
                    viewHolder.viewFlipper.showPrevious();
                }

                if (viewHolder != null && viewHolder.subscriptionButton != null)
                {
                    if (msg.what == TAG_FLLOWED)
                    {
                        if (result)
                        {
                            viewHolder.subscriptionButton.setText(viewHolder.subscriptionButton.getContext().getString(R.string.subscription_cancel_button_text));
                        }

                    } else
                    {
                    	// A failed unsubscribe keeps the cancel label, matching the follow state
                    	// being kept at 1.
                    	if (msg.what == TAG_UN_FLLOWED &&  result) {
                    		viewHolder.subscriptionButton.setText(viewHolder.subscriptionButton.getContext().getString(R.string.subscription_button_text));
                    	}
                    }
                }
            }
        }
    };
    private MediaCard channel;
    private CatagoryFragment catagoryFragment;
    ViewHolderMediaCard viewHolder;

    public SubscriptOperationButtonClickListener4MediaCard(CatagoryFragment catagoryFragment, ViewHolderMediaCard viewHolder, MediaCard channel)
    {
        this.viewHolder = viewHolder;
        this.channel = channel;
        this.catagoryFragment = catagoryFragment;
    }

    public void onClick(View v)
    {
        if (Controller.getController(catagoryFragment.getActivity()).getUser() == null)
        {
            CustomToast.makeText(catagoryFragment.getActivity(),
                    catagoryFragment.getActivity().getString(R.string.toast_text_please_login_first),
                    1).show();
        } else
        {
            // The flipper moves forward before the request starts and stays there until the
            // Handler flips it back.
            viewHolder.viewFlipper.showNext();

            if (!channel.isFollow())
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        if (catagoryFragment != null)
                        {
                            boolean result = catagoryFragment.getDataReciver().subscription(channel.getId());

                            // Written on every call: 1 after a successful subscribe, and 0,
                            // unchanged, after a failure.
                            channel.setIsFollow(result ? 1 : 0);

                            Message msg = new Message();
                            msg.obj = viewHolder;
                            msg.what = TAG_FLLOWED;
                            msg.arg2 = result ? 1 : 0;
                            viewFlipperHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else
            {
                new Thread(new Runnable()
                {

                    public void run()
                    {
                        if (catagoryFragment != null)
                        {
                            boolean result = catagoryFragment.getDataReciver().unSubscription(channel.getId());

                            // Success clears the state to 0; failure keeps 1 so that the card
                            // still counts as followed.
                            channel.setIsFollow(result ? 0 : 1);

                            Message msg = new Message();
                            msg.obj = viewHolder;
                            msg.what = TAG_UN_FLLOWED;
                            // The result is sent as 1 or 0 in arg2, and the Handler reads only 1
                            // as success.
                            msg.arg2 = result ? 1 : 0;
                            viewFlipperHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        }
    }
}
