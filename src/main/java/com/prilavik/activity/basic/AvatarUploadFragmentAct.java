/*
 * Lets a screen pick an image from the gallery or camera, crop it to a size chosen by purpose, and
 * hand the result back to the activity or fragment that asked. showAvatarChooseDilaog records the
 * caller, purpose and target size, then opens a dialog whose choice comes back through
 * onChooseAction, which starts the picker or camera. onActivityResult reads that recorded state:
 * for most purposes it crops and delivers a scaled Bitmap, while for inserting an image it skips
 * cropping and delivers only a file path to the fragment. The fields set before the dialog are
 * shared by every later step, so they must be set first.
 */
package com.prilavik.activity.basic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prilavik.utils.GetPathFromUri4kitkat;
import com.prilavik.utils.Utils;
import com.prilavik.widget.DialogAvatarUploadChoose;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class AvatarUploadFragmentAct extends GeneralActivityBase implements DialogAvatarUploadChoose.OnAvatarChooseActionListener {

    public static final int AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE = 1;
    public static final int AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD = 2;
    public static final int AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR = 3;
    public static final int AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL = 4;
    public static final int AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE = 5;

    private FragmentActivity submitActivity;
    private Fragment submitFragment;

    /**
     * 0 matches no purpose constant, so until a dialog is shown the crop branch of
     * onActivityResult is taken.
     */
    private int actionType = 0;        // 默认为0

    /**
     * Defaults used for purposes that set no size, such as inserting an image, unless an earlier
     * call changed them.
     */
    private int thumbWidth = 640;
    private int thumbHeight = 640;

    /**
     * The Bitmap callback carries a cropped and scaled image; the String callback carries a file
     * path and is only used for the insert image purpose.
     */
    public interface OnAvatarChooseResultListener {
        public abstract void onAvatarChooseResult(int actionType, Bitmap bitmap);

        public abstract void onAvatarChooseResult(int actionType, String fileName);
    }

    public void showAvatarChooseDilaog(int actionType, FragmentActivity submitActivity) {

        this.submitActivity = submitActivity;

        this.actionType = actionType;
        // Chooses crop size from purpose: both verification types give 800x600, edit avatar gives
        // 640x640, title thumbnail gives 720x400; insert image and unknown values keep whatever
        // size is already stored.
        switch (this.actionType) {
            case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
            case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD: {
                this.thumbWidth = 800;
                this.thumbHeight = 600;
            } break;
            case AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR: {
                this.thumbWidth = 640;
                this.thumbHeight = 640;
            } break;
            case AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL: {
                this.thumbWidth = 720;
                this.thumbHeight = 400;
            } break;
        }

        // The dialog is given this activity as its listener, so the user's choice returns through
        // onChooseAction.
        DialogAvatarUploadChoose dialog = new DialogAvatarUploadChoose(this);
        dialog.show();
    }

    public void showAvatarChooseDilaog(int actionType, Fragment submitFragment) {

        this.submitFragment = submitFragment;

        this.actionType = actionType;
        switch (this.actionType) {
            case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
            case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD: {
                this.thumbWidth = 800;
                this.thumbHeight = 600;
            } break;
            case AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR: {
                this.thumbWidth = 640;
                this.thumbHeight = 640;
            } break;
            case AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL: {
                this.thumbWidth = 720;
                this.thumbHeight = 400;
            } break;
        }

        DialogAvatarUploadChoose dialog = new DialogAvatarUploadChoose(this);
        dialog.show();
    }

    @Override
    public void onChooseAction(int chooseType) {

        // 0 opens the gallery picker and 1 opens the camera; any other value does nothing.
        switch (chooseType) {
            case 0: {
                // pick from gallery
                Crop.pickImage(this);
            } break;
            case 1: {
                // take a photo with the camera
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without mounted external storage no output file is requested, and on the crop
                // path the camera result then starts no crop, because onActivityResult makes the
                // same check.
                if (this.hasSdcard()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                }
                this.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            } break;
        }
    }

    private static final int PHOTO_REQUEST_CAMERA = 1;
    /**
     * Camera output and crop output use the same file in the external storage root, so a crop
     * overwrites the photo it was read from.
     */
    private static final String PHOTO_FILE_NAME = "cropped";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Insert image skips cropping entirely; every other purpose goes through beginCrop and
        // handleCrop.
        if (this.actionType != AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE) {
            if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                beginCrop(result.getData());
            } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
                if (this.hasSdcard()) {
                    beginCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                }
            } else if (requestCode == Crop.REQUEST_CROP) {

                // The crop result is passed on whatever its result code; handleCrop ignores
                // everything except RESULT_OK.
                handleCrop(resultCode, result);
            }
        } else {

            // For insert image the camera file path is delivered as is, without cropping or
            // scaling.
            if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {

                File photoFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                String fileName = photoFile.getAbsolutePath();

                this.handleImagePath(fileName);
            } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {

                String uriPath = null;
                // Below API 19 the path is read by the local content and file query; from 19 on
                // the helper class resolves the picked URI.
                if (Build.VERSION.SDK_INT < 19) {
                    uriPath = GetPathFromUri(result);
                } else     // 19以后，使用新方式获取systemphoto的地址
                {
                    uriPath = GetPathFromUri4kitkat.getPath(this, result.getData());
                }

                this.handleImagePath(uriPath);
            }
        }
        // The parent's handler runs after every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Path results only go to a fragment that implements the listener; a calling activity gets
     * nothing here.
     */
    private void handleImagePath(String path) {

        if (this.submitFragment != null) {
            if (submitFragment instanceof OnAvatarChooseResultListener) {
                ((OnAvatarChooseResultListener)submitFragment).onAvatarChooseResult(this.actionType, path);
            }
        }
    }

    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));
        // Aspect ratio and maximum size both come from the stored size, so for an ID card the crop
        // is held at 4:3 and capped at 800x600.
        new Crop(source).output(outputUri).withAspect(this.thumbWidth, this.thumbHeight).withMaxSize(this.thumbWidth, this.thumbHeight).start(this);
    }

    /**
     * A cancelled or failed crop does nothing; on success the cropped file is scaled to the stored
     * size and the same Bitmap is offered to the calling activity and then the calling fragment,
     * each only if it implements the listener.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            Uri uri = Crop.getOutput(result);

            String uriPath = uri.getPath();        // 裁剪后的File路径
            Bitmap b = Utils.extractThumbNail(uriPath, this.thumbWidth, this.thumbHeight, false);
            if (this.submitActivity != null) {
                if (submitActivity instanceof OnAvatarChooseResultListener) {
                    ((OnAvatarChooseResultListener)submitActivity).onAvatarChooseResult(this.actionType, b);
                }
            }

            if (this.submitFragment != null) {
                if (submitFragment instanceof OnAvatarChooseResultListener) {
                    ((OnAvatarChooseResultListener)submitFragment).onAvatarChooseResult(this.actionType, b);
                }
            }
        }
    }

    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available; any other state returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;

        }
    }

    @Override
    protected int inflateContentView() {
        return 0;
    }

    public String GetPathFromUri(Intent data) {
        String filePath = new String();

        if (data.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = this.getContentResolver().query(data.getData(), new String[] {
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
            cursor.close();
        } else if (data.getScheme().toString().compareTo("file") == 0) {
            filePath = data.getData().toString().replace("file://", "");
            if (!filePath.startsWith("/mnt") && new File("/mnt" + filePath).exists()) {
                // 加上"/mnt"头
                filePath = "/mnt" + filePath;
            }
        }

        return filePath;
    }


}
