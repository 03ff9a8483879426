/*
 * Handles a click on a channel's subscribe button. With no logged-in user it only shows a toast.
 * Otherwise it moves the row's ViewFlipper forward, calls subscription or unSubscription on a new
 * thread, and sends the outcome to a Handler. The Handler flips back, relabels the button on
 * success and passes the result to the fragment when it implements OnSubscriptOperationResult.
 * channel.isFollow() at click time chooses the call, and the worker thread changes the follow flag
 * only on success.
 */
package com.fenletro.platform.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenletro.platform.R;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.service.Controller;
import com.prilavik.widget.CustomToast;

public class SubscriptOperationButtonClickListener implements View.OnClickListener
{

    /**
     * Message what codes telling the Handler which call finished.
     */
    private static final int TAG_UN_FLLOWED = 0;
    private static final int TAG_FLLOWED = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this listener, so it
     * must be built on the UI thread for the view updates below to run there.
     */
    private Handler viewFlipperHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg != null && msg.obj != null)
            {
                boolean result = false;
                // arg2 is 1 when the server call succeeded and 0 otherwise.
                if (msg.arg2 == 1)
                {
                    result = true;
                }

                ViewHolderChannel viewHolder = (ViewHolderChannel) msg.obj;

                if (viewHolder != null && viewHolder.viewFlipper != null)
                {
                    // Flipping back undoes the showNext from onClick, whatever the result.
                    viewHolder.viewFlipper.showPrevious();
                }

                if (viewHolder != null && viewHolder.subscriptionBtn != null)
                {
                    if (msg.what == TAG_FLLOWED)
                    {
                        if (result)
                        {
                            viewHolder.subscriptionBtn.setText(viewHolder.subscriptionBtn.getContext().getString(R.string.subscription_cancel_button_text));
                        }

                        // The fragment is told of failures too, with result false.
                        if (catagoryFragment instanceof OnSubscriptOperationResult)
                        {
                            ((OnSubscriptOperationResult) catagoryFragment).onSubscriptionResult(channel, result);
                        }
                    } else
                    {
                        if (msg.what == TAG_UN_FLLOWED)
                        {
                            if (result)
                            {
                                viewHolder.subscriptionBtn.setText(viewHolder.subscriptionBtn.getContext().getString(R.string.subscription_button_text));
                            }

                            if (catagoryFragment instanceof OnSubscriptOperationResult)
                            {
                                ((OnSubscriptOperationResult) catagoryFragment).onUnSubscriptionResult(channel, result);
                            }
                        }
                    }
                }
            }
        }
    };
    private Article channel;
    private CatagoryFragment catagoryFragment;
    ViewHolderChannel viewHolder;

    public SubscriptOperationButtonClickListener(CatagoryFragment catagoryFragment, ViewHolderChannel viewHolder, Article channel)
    {
        this.viewHolder = viewHolder;
        this.channel = channel;
        this.catagoryFragment = catagoryFragment;
    }

    public void onClick(View v)
    {
        // No request is made without a user, and the flipper is left untouched.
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
                            // The server call runs on this worker thread so it does not block the
                            // UI.
                            boolean result = catagoryFragment.getDataReciver().subscription(channel.getId());

                            if (result)
                            {
                                // The follow flag flips only on success, so a failed call leaves
                                // the next click making the same request.
                                channel.setFollow(true);
                            }

                            // The holder and result travel in the Message so that the Handler can
                            // update the row on its own thread.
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

                            if (result)
                            {
                                channel.setFollow(false);
                            }

                            Message msg = new Message();
                            msg.obj = viewHolder;
                            msg.what = TAG_UN_FLLOWED;
                            msg.arg2 = result ? 1 : 0;
                            viewFlipperHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }

        }
    }

    /**
     * Optional callback that the fragment may implement to learn each result, including failures.
     */
    public static interface OnSubscriptOperationResult
    {
        public void onSubscriptionResult(Article channel, boolean result);

        public void onUnSubscriptionResult(Article channel, boolean result);
    }
}
