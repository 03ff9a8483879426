/*
 * Base activity that lets a screen obtain an image from the camera or the gallery and returns it
 * through OnAvatarChooseResultListener. A caller passes an action type and itself, as activity or
 * fragment, to showAvatarChooseDilaog. That call records the caller, sets the crop size for the
 * type and shows a chooser dialog. The dialog's onChooseAction then starts the camera or the Crop
 * library's picker. In onActivityResult, the insert-image type gets a file path with no cropping,
 * while other types crop to the stored size and get a Bitmap. actionType, the size and the caller
 * are instance state, so each show call replaces the previous one.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenletro.platform.fragment.BaseFragment;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.GetPathFromUri4kitkat;
import com.fenletro.platform.utils.Util;
import com.fenletro.platform.widget.DialogAvatarUploadChoose;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class AvatarUploadFragmentAct extends FragmentActivity implements
		DialogAvatarUploadChoose.OnAvatarChooseActionListener {

	/**
	 * 在认证机构，提交认证信息的时候的头像上传操作
	 */
	public static final int AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE = 1;
	/**
	 * 在认证个人，提交认证信息的时候的头像上传操作
	 */
	public static final int AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD = 2;
	
	/**
	 * 编辑账户头像时的上传操作
	 */
	public static final int AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR = 3;
	
	/**
	 * 在发表文章时,设置文章标题缩影的时候的操作
	 */
	public static final int AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL = 4;
	
	/**
	 * 在发表文章时，插入图文资源
	 */
	
	public static final int AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE = 5;

	
	/**
	 * File in the external storage root that serves as the camera output and as the crop output,
	 * so a crop overwrites the camera photo.
	 */
	private static final String PHOTO_FILE_NAME = "cropped";

	/**
	 * Request code matched in onActivityResult to recognise the camera result.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	

	/**
	 * 0 matches no action constant. The type read in onActivityResult is whatever the last show
	 * call stored.
	 */
	private int actionType = 0;

	protected static Fragment mCurrentFragment;
	
	/**
	 * thumbWidth and thumbHeight set both the crop aspect ratio and the crop's maximum output
	 * size, and they size the thumbnail extraction. Action types without a case, such as
	 * insert-image, keep whatever size was set last, starting at 320x320.
	 */
	private int thumbWidth = 320;
	
	private int thumbHeight = 320;
	
	private Fragment submitFragment;
	
	private FragmentActivity submitActivity;
	
	/**
	 * Entry point for an activity caller. Setting submitActivity clears submitFragment, so only
	 * this caller is notified afterwards.
	 */
	public void showAvatarChooseDilaog(int actionType,FragmentActivity submitActivity) {
		this.submitActivity = submitActivity;
		this.submitFragment = null;
		
		this.actionType = actionType;
		
		switch (actionType) {
		case AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR:
			
			thumbWidth = 320;
			thumbHeight = 200;
			
			break;
			
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD:
			
			thumbWidth = 800;
			thumbHeight = 600;
			
			break;
			
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
			
			thumbWidth = 800;
			thumbHeight = 600;
			
			break;
			
		case AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL:
			
			thumbWidth = 720;
			thumbHeight = 400;
			
			break;

		default:
			break;
		}
		
		DialogAvatarUploadChoose dialog = new DialogAvatarUploadChoose(this);
		dialog.show();
	}

	/**
	 * Entry point for a fragment caller. It uses the same size table as the activity variant and
	 * clears submitActivity.
	 */
	public void showAvatarChooseDilaog(int actionType,Fragment submitFragment) {
		this.submitFragment = submitFragment;
		this.submitActivity = null;
		
		this.actionType = actionType;
		
		switch (actionType) {
		case AVATAR_ACTION_TYPE_ACCOUNT_EDIT_AVATAR:
			
			thumbWidth = 320;
			thumbHeight = 200;
			
			break;
			
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ID_CARD:
			
			thumbWidth = 800;
			thumbHeight = 600;
			
			break;
			
		case AVATAR_ACTION_TYPE_ACCOUNT_VERIFY_ORG_CERTIFICATE:
			
			thumbWidth = 800;
			thumbHeight = 600;
			
			break;
			
		case AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL:
			
			thumbWidth = 720;
			thumbHeight = 400;
			
			break;

		default:
			break;
		}
		
		DialogAvatarUploadChoose dialog = new DialogAvatarUploadChoose(this);
		dialog.show();
	}
	
	@Override
	public void onChooseAction(int chooseType) {
		
		// 1 starts the camera and 0 starts the Crop picker; any other value does nothing.
		switch (chooseType) {
		// Camera get image
		case 1:
		{
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage the camera starts with no EXTRA_OUTPUT. The camera
			// branch of onActivityResult then starts no crop for non-insert types.
			if (hasSdcard()) {
				intentFromCapture.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			}

			startActivityForResult(intentFromCapture,
					PHOTO_REQUEST_CAMERA);
			
			break;
		}
			
		case 0: {
			// Pick an image from storage
			 Crop.pickImage(this);

		}
			break;

		default:
			break;
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Insert-image results skip cropping and are passed on as a file path; every other type
		// goes through beginCrop and handleCrop.
		if (AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE != actionType) {
			if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
				beginCrop(data.getData());
			} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
				if (hasSdcard()) {
					beginCrop(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
				}
			}else if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(resultCode, data);
			}

		}else {
			if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
				// The camera wrote to the fixed file, so its path is rebuilt here rather than read
				// from the returned intent.
				String imagePath = new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME)
						.getAbsolutePath();
				handleImagePath(imagePath);
				
			}else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
				String imagePath = "";
				// Below API 19 the path is read through GetPathFromUri. From 19 on,
				// GetPathFromUri4kitkat resolves it.
				if (ApplicationUtils.getSDKVersionNumber() < 19) {
					imagePath = GetPathFromUri(data);
				}else {
					imagePath = GetPathFromUri4kitkat.getPath(this, data.getData());
				}
				
				handleImagePath(imagePath);
				
			}
			
		}
		
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleImagePath(String imagePath){
		// Only a fragment caller receives the path result.
		if (submitFragment != null && submitFragment instanceof OnAvatarChooseResultListener) {
			((OnAvatarChooseResultListener)submitFragment).onAvatarChooseResult(actionType, imagePath);
		}
	}

	private void beginCrop(Uri source) {
		Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));
		// For the title thumbnail type (720x400), the crop is locked to a 720:400 ratio and its
		// output is capped at 720x400 pixels.
		new Crop(source).output(outputUri).withAspect(thumbWidth, thumbHeight).withMaxSize(thumbWidth, thumbHeight).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			
			// The thumbnail is read back from the crop output file at the same width and height as
			// the crop.
			Bitmap bitmap = Util.extractThumbNail(uri.getPath(), thumbWidth, thumbHeight, false);
			
			
			// Both listeners are notified when both are set; each show call clears the other
			// caller's field, so an earlier caller does not receive results.
			if (submitActivity != null && submitActivity instanceof OnAvatarChooseResultListener) {
				((OnAvatarChooseResultListener)submitActivity).onAvatarChooseResult(actionType, bitmap);
			}
			if (submitFragment != null && submitFragment instanceof OnAvatarChooseResultListener) {
				((OnAvatarChooseResultListener)submitFragment).onAvatarChooseResult(actionType, bitmap);
			}

		}
	}

	/**
	 * Only MEDIA_MOUNTED counts, so storage that is mounted read-only is treated as absent.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	public String GetPathFromUri(Intent data) {
		String path = new String();
		if (data.getScheme().toString().compareTo("content") == 0) {
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (data.getScheme().toString().compareTo("file") == 0) {
			data.toString();
			path = data.getData().toString().replace("file://","");
			// 替换file://
			if (!path.startsWith("/mnt") && !new File(path).exists()) {
				// 加上"/mnt"头
				path = "/mnt" + path;
			}
		}
		return path;
	}



	/**
	 * The Bitmap overload receives cropped results. The String overload receives insert-image
	 * paths, and only fragment callers get it.
	 */
	public interface OnAvatarChooseResultListener {
		void onAvatarChooseResult(int actionType,Bitmap bitmap);
		
		void onAvatarChooseResult(int actionType, String imagePath);
	}
}
