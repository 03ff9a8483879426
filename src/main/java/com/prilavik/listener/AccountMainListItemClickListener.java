/*
 * Routes taps on the account menu of MainActivity by row position: row 0 opens the account screen,
 * or the login screen when no user is signed in; row 1 opens saved news; row 2 logs out through
 * the fragment currently shown.
 */
package com.prilavik.listener;

import android.view.View;

import com.prilavik.activity.ui.MainActivity;
import com.prilavik.fragment.ui.AccountFragment;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;

public class AccountMainListItemClickListener extends BaseListItemClickListener {


    /**
     * Row indexes must match the order of the menu rows; any other position matches no case and
     * does nothing.
     */
    private final int POSITION_MY_ACCOUNT =0;
    private final int POSITION_MY_FAVORITES =1;
    private final int POSITION_EXIT =2;

    private MainActivity parentActivity;
    public AccountMainListItemClickListener(MainActivity mainActivity) {
        parentActivity = mainActivity;
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        switch (position){
            case POSITION_MY_ACCOUNT:{  // 我的帐户
                if(Controller.getController(parentActivity).getUser() ==null){
                    ApplicationUtils.toLogin(parentActivity, 1300);
                }else
                    ApplicationUtils.toAccount(parentActivity);
            }break;
            case POSITION_MY_FAVORITES:{
                ApplicationUtils.openNewsCollections(parentActivity);
            }break;
            case POSITION_EXIT:{  //  退出
                // Precondition: the activity's current fragment must be an AccountFragment, or
                // this cast throws ClassCastException.
                AccountFragment accountFragment = (AccountFragment) parentActivity.getCurrentFragment();
                accountFragment.logout();
            }break;
        }
    }
}
