/*
 * Shows an account header: the avatar, two labels that read either login and register or the
 * user's media name, and a vertical list. onViewCreated wires the list and click listeners, and
 * onActivityCreated calls init. init either re-authenticates from the stored cookie or refreshes
 * the header from the user the controller already holds. Network callbacks from authentication,
 * logout and avatar upload are turned into mHandler messages, and mHandler updates the views and
 * reports progress codes to mBaseHandler. The controller's user is the shared state: every branch
 * reads it to decide between the logged-in and logged-out appearance.
 */
package com.prilavik.fragment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.AvatarUploadFragmentAct;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.AccountMainListAdapter;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;

public class AccountFragment extends BaseFragment implements AvatarUploadFragmentAct.OnAvatarChooseResultListener, ResponseListener<Object> {
    /**
     * Message codes for mHandler. OnResponse forwards the server's return code from an account
     * edit as a message, so a server code equal to one of these values (or 99) runs that case.
     */
    private static final int UPDATE_AVATAR = 433;
    protected static final int UPDATE_VALUE = 0;
    protected static final int EXIT_SUCCESS = -98;
    protected static final int EXIT_FAILED = -99;
    @Bind(R.id.AvatarText1)
    protected UTextView avatarText1;
    @Bind(R.id.AvatarText2)
    protected UTextView avatarText2;
    /**
     * Created in onViewCreated, so it is null before the view exists; updateValues checks for
     * that.
     */
    private AccountMainListAdapter adapter;
    @Bind(R.id.RecyclerView)
    protected RecyclerView recyclerView;
    @Bind(R.id.UserImage)
    protected
    SimpleDraweeView userImage;

    public static BaseFragment newInstance() {
        AccountFragment frag = new AccountFragment();
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated into the inherited root field before delegating, so the base call
        // runs with root already set.
        root = inflater.inflate(R.layout.fragment_account, null);// 通过fragment加载view layout
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AccountMainListAdapter(parentActivity);
        // The list scrolls vertically, and setHasFixedSize lets RecyclerView skip resizing itself
        // when the adapter's content changes.
        recyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, after the adapter and listeners from
        // onViewCreated are in place.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300 is the request code that onClick passes to toLogin and toRegister. Only result code
        // 1012 triggers a refresh. Any other result leaves the header unchanged.
        if (requestCode == 1300 && resultCode == 1012) {
            mHandler.sendEmptyMessage(UPDATE_VALUE);
        }
    }

    /**
     * Falls back to Uri.parse("") when no user is stored, so a logged-out header does not keep the
     * previous user's avatar URL.
     */
    private void updateAvatar() {
        User user = controller.getUser();
        Uri uri = Uri.parse("");
        if (user != null) {
            uri = Uri.parse(user.getHeadUrl(getActivity()));
        }
        userImage.setImageURI(uri);
    }

    /**
     * There are three cases. A stored user refreshes the header at once. No user but a non-empty
     * cookie shows the progress dialog and re-authenticates, and OnResponse then stores the
     * returned user. No user and no cookie does nothing and leaves the layout's default texts.
     */
    public void init() {
        if (controller.getUser() == null) {
            if (MyApplication.getInstance().getCookie() != null && !MyApplication.getInstance().getCookie().equals("")) {
                getProgressDialog().show();
                sendAuthRequest();
            }
        } else {
            mHandler.sendEmptyMessage(UPDATE_VALUE);
        }
    }

    private void sendAuthRequest() {
        SendRequest.sendAuthRequest(this);
    }

    private void setListeners() {
        // Each bound view is checked for null before the fragment registers itself as its click
        // listener.
        if (userImage != null) {
            userImage.setOnClickListener(this);
        }
        if (avatarText1 != null) {
            avatarText1.setOnClickListener(this);
        }
        if (avatarText2 != null) {
            avatarText2.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        User user = controller.getUser();
        switch (v.getId()) {
            // The avatar chooser opens only for a logged-in user. The host activity must be an
            // AvatarUploadFragmentAct, and the chosen bitmap comes back through
            // onAvatarChooseResult.
            case R.id.UserImage:
                if (user != null) {
                    ((AvatarUploadFragmentAct) getActivity()).showAvatarChooseDilaog(AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR, this);
                }
                break;
            // Register and login are offered only while logged out. Both use request code 1300,
            // which onActivityResult checks before refreshing.
            case R.id.AvatarText2:
                if (controller.getUser() == null) {
                    ApplicationUtils.toRegister(parentActivity, "", 1300);
                }
                break;
            case R.id.AvatarText1:
                if (user == null) {
                    ApplicationUtils.toLogin(parentActivity, 1300);
                }
                break;
        }
    }

    /**
     * When logged in, the register label is hidden and the first label shows the media name. When
     * logged out, both labels show the login and register texts. Either way the list and avatar
     * are redrawn afterwards.
     */
    public void updateValues() {
        User user = controller.getUser();
        if (user != null) {
            if (avatarText2 != null) {
                avatarText2.setVisibility(View.GONE);
            }
            if (avatarText1 != null) {
                avatarText1.setVisibility(View.VISIBLE);
                avatarText1.setText(user.getMediaName());
            }
        } else {
            avatarText1.setText(getString(R.string.login_title));
            avatarText2.setText(getString(R.string.register_button_text));
            avatarText2.setVisibility(View.VISIBLE);
            avatarText1.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends code 44 to the base handler and queues the logout request, with no listener, under tag
     * user_logout. It then posts EXIT_SUCCESS after 500 ms without waiting for the server, so the
     * local logout runs whatever the request's outcome.
     */
    public void logout() {
        mBaseHandler.sendEmptyMessage(44);
        MyApplication.addRequest(HttpClient.logout(null, MyRequestType.REQUEST_TYPE_LOGOUT), "user_logout");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(EXIT_SUCCESS);
            }

        }, 500);
    }

    @Override
    public void onAvatarChooseResult(int actionType, Bitmap bitmap) {
        switch (actionType) {
            // The bitmap is compressed to JPEG at quality 100, Base64-encoded without line breaks
            // and stored as the avatar of a Register object. JSONGenerator serializes that object
            // for the account-edit request. If encoding throws, the trace is printed and the
            // request is still sent.
            case AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR:
                if (bitmap != null) {
                    getProgressDialog().setProgressText(R.string.uploading);
                    getProgressDialog().show();
                    Register r = new Register();
                    ByteArrayOutputStream out = null;
                    try {
                        out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        byte[] buffer = out.toByteArray();
                        out.flush();
                        out.close();
                        byte[] encode = Base64.encode(buffer, Base64.NO_WRAP);
                        String avatarBase64 = new String(encode, "UTF-8");
                        r.setAvatar(avatarBase64);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    JSONGenerator jsonGenerator = new JSONGenerator(getActivity());
                    MyApplication.addRequest(HttpClient.accountEdit(jsonGenerator.gen(r), this, MyRequestType.REQUEST_TYPE_ACCOUNT_EDIT), "user_account_edit");
                }
                break;
        }
    }

    /**
     * The file-path variant of the chooser result is accepted but does nothing.
     */
    @Override
    public void onAvatarChooseResult(int actionType, String imagePath) {

    }

    @Override
    public void OnResponse(Object response, int requestType) {
        // A null response of any type sends -11 to the base handler, the same code every error
        // response sends.
        if (response != null) {
            switch (requestType) {
                case MyRequestType.REQUEST_TYPE_USER_AUTH:
                    User user = (User) response;
                    if (user != null) {
                        controller.setUser(user);
                        mHandler.sendEmptyMessage(UPDATE_VALUE);
                    }
                    break;
                case MyRequestType.REQUEST_TYPE_LOGOUT:
                    mHandler.sendEmptyMessage(EXIT_SUCCESS);
                    break;
                // The server's return code becomes the message code. For example, 0 refreshes the
                // whole header, 433 refreshes only the avatar, 99 re-checks the avatar, and
                // unknown codes fall to the default case.
                case MyRequestType.REQUEST_TYPE_ACCOUNT_EDIT:
                    ReturnMessage returnMessage = (ReturnMessage) response;
                    mHandler.sendEmptyMessage(returnMessage.getCode());
                    break;
            }
        } else {
            mBaseHandler.sendEmptyMessage(-11);
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        switch (requestType) {
            default:
                mBaseHandler.sendEmptyMessage(-11);
                break;
        }
    }

    /**
     * Built with the default Handler constructor, so it runs messages on the looper of the thread
     * that created the fragment. All UI changes triggered by network callbacks pass through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 99 reads the stored user's head URL. With none, it shows code 44 and
                // authenticates again. Otherwise it just reloads the avatar.
                case 99:
                    if (controller.getUser().getHeadUrl(getActivity()) == null) {
                        mBaseHandler.sendEmptyMessage(44);
                        sendAuthRequest();
                    } else {
                        updateAvatar();
                        mBaseHandler.sendEmptyMessage(33);
                    }
                    break;
                case UPDATE_VALUE:
                    updateValues();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                // Both exit cases drop the user and the cookie and redraw the header in its
                // logged-out form. Only success also sets the user state to 1.
                case EXIT_SUCCESS:
                    controller.setUser(null);
                    MyApplication.getInstance().clearCookie(getActivity());
                    controller.setUserState(1);
                    updateValues();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case EXIT_FAILED:
                    controller.setUser(null);
                    MyApplication.getInstance().clearCookie(getActivity());
                    updateValues();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case UPDATE_AVATAR:
                    updateAvatar();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                // Unknown codes, including unmatched server return codes, change no views and only
                // send 33 to the base handler.
                default:
                    mBaseHandler.sendEmptyMessage(33);
                    break;
            }
        }
    };
}
