/*
 * Lets a user write a news article (title, optional source, content, one or more industries, a
 * thumbnail and up to three inserted pictures) and publish it. When opened with a News argument,
 * it instead loads that article for editing and resubmits it. Setup in onActivityCreated loads the
 * industry list from a local cache or the network, builds the selection dialog, then starts the
 * edit-data request. The publish button checks the trimmed fields, then a background thread
 * JPEG-compresses and Base64-encodes the images, serialises a NewsEdit with JSONGenerator and
 * queues the request. Network replies (errors included) arrive in OnResponse and become mHandler
 * messages, which drive the hints, delete buttons and the success or failure navigation. Inserted
 * pictures come back from the chooser as file paths and are downscaled, rotated by EXIF and
 * recompressed before display.
 */
package com.prilavik.fragment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.prilavik.activity.basic.AvatarUploadFragmentAct;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.activity.ui.NewsEditActivity;
import com.fenletro.platform.R;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.News;
import com.prilavik.bean.json.NewsEdit;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.net.ClientRequestNames;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.MultiSelectionDialog;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own listener for clicks, focus, editor actions, the industry dialog, the image
 * chooser and network replies, so each callback dispatches on view id, action type or request
 * type.
 */
public class PublishFragment extends BaseFragment implements
		View.OnFocusChangeListener, TextView.OnEditorActionListener,
		MultiSelectionDialog.MultiSelectionDialogDismissListener, View.OnClickListener,
		AvatarUploadFragmentAct.OnAvatarChooseResultListener, ResponseListener<Object> {

	/**
	 * Message codes for mHandler that pick a hint toast. They must stay distinct from each other
	 * and from 99, -11 and the other codes below, since they share one switch and server result
	 * codes are sent into it too.
	 */
	private static final int TAG_EMPTY_TITLE = 0x10;
	private static final int TAG_EMPTY_SOURCE = 0x6;
	private static final int TAG_ERROR_TITLE = 0x7;
	private static final int TAG_ERROR_SOURCE = 0x4;
	private static final int TAG_EMPTY_PUBLISH_INDUSTRY = 0xd;
	private static final int TAG_ERROR_CONTENT = 0xe;
	private static final int TAG_EMPTY_CONTENT = 0x9;
	/**
	 * Codes that toggle the per-field delete buttons; the text watchers and focus listener send
	 * them.
	 */
	private static final int SHOW_DEL_TITLE = 70;
	private static final int HIDE_DEL_TITLE = 71;
	private static final int SHOW_DEL_SOURCE = 72;
	private static final int HIDE_DEL_SOURCE = 73;
	private static final int HIDE_DEL_PUBLISH_INDUSTRY = 74;
	private static final int SHOW_DEL_PUBLISH_INDUSTRY = 75;
	private static final int TAG_EMPTY_THUMBNAIL = 755;

	private UEditText source;
	private UButton publishBtn;
	private UEditText title;
	private UEditText content;

	/**
	 * Links each text field to its table row so onFocusChange can mark only the focused field's
	 * row as selected; only title, source and content are registered.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();
	private TableRow rowTitle;
	private TableRow rowSource;
	private TableRow rowContent;
	private TableRow rowIndustry;
	private UTextView industryText;
	private MultiSelectionDialog industryDialog;
	/**
	 * Null until the dialog returns a selection or edit data arrives; this list is sent as the
	 * article's industries and must be non-empty to publish.
	 */
	private ArrayList<Property> selectedIndustryList;
	private ArrayList<Property> industryList;
	private ImageButton delTitle;
	private ImageButton delSource;
	private ImageButton delIndustry;

	private ImageView thumbnailUploadButton;
	/**
	 * The article passed in the arguments; only set in edit mode, where its prop and category ids
	 * address the update request.
	 */
	private News article;
	private boolean isEditMode = false;
	/**
	 * True only after the user picks a new thumbnail; a thumbnail loaded from edit data keeps it
	 * false, so that image is not uploaded again.
	 */
	private boolean updatedThumbnail = false;
	/**
	 * Carries the loaded NewsEdit in msg.obj; a null obj is treated as a failed load.
	 */
	private static final int TAG_GET_EDIT_DATA_SUCCESS = 123;
	private UButton imageInsertButton;
	/**
	 * Codes that hide the insert-picture button at three pictures and show it again below that.
	 */
	private static final int HIDE_INSERT_BUTTON = 84;
	private static final int SHOW_INSERT_BUTTON = 85;

	/**
	 * Each child is one inflated item holding an image_view; the child count is the number of
	 * inserted pictures and is kept at most 3.
	 */
	private LinearLayout imageContainer;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment. Network callbacks post here so that view changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_EMPTY_TITLE:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_empty_title))
						.show();
				break;
			case TAG_EMPTY_CONTENT:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_empty_content))
						.show();
				break;
			case TAG_EMPTY_PUBLISH_INDUSTRY:
				HintToast
						.makeText(
								getActivity(),
								getString(R.string.publish_message_text_empty_publish_industry))
						.show();
				break;
			case TAG_EMPTY_SOURCE:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_empty_source))
						.show();
				break;
			case TAG_ERROR_TITLE:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_error_title))
						.show();
				break;
			case TAG_ERROR_SOURCE:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_error_source))
						.show();
				break;
			case TAG_ERROR_CONTENT:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_error_content))
						.show();
				break;

			case SHOW_DEL_TITLE:
				delTitle.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_TITLE:
				delTitle.setVisibility(View.INVISIBLE);
				break;
			case HIDE_DEL_SOURCE:
				delSource.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_SOURCE:
				delSource.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_PUBLISH_INDUSTRY:
				delIndustry.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_PUBLISH_INDUSTRY:
				delIndustry.setVisibility(View.VISIBLE);
				break;
			case HIDE_INSERT_BUTTON:
				if (imageInsertButton != null) {
					imageInsertButton.setVisibility(View.GONE);
				}
				break;
			case SHOW_INSERT_BUTTON:
				if (imageInsertButton != null) {
					imageInsertButton.setVisibility(View.VISIBLE);
				}
				break;
			// Code 99 is the success result for both publishing and editing; the 33 sent to the
			// base handler matches the other success paths.
			case 99:
				CustomToast
						.makeText(
								getActivity(),
								getString(R.string.toast_text_publish_success),
								1).show();
				PublishFragment.this.mBaseHandler
						.sendEmptyMessage(33);

				// In edit mode the trimmed new title is returned to the calling activity with
				// RESULT_CODE_EDIT_SUCCESS and the screen closes. A new article instead clears the
				// form for the next one.
				if (PublishFragment.this.isEditMode) {
					Intent data = new Intent();
					data.putExtra(NewsEditActivity.TAG_BUNDLE_ARTICLE_TITLE, title.getText().toString()
							.trim());
					getActivity().setResult(
							NewsEditActivity.RESULT_CODE_EDIT_SUCCESS, data);
					getActivity().onBackPressed();
				} else {
					PublishFragment.this.resetData();
				}
				break;

			// Failure: forwards -11 to the base handler and leaves the screen.
			case -11:
				PublishFragment.this.mBaseHandler.sendEmptyMessage(-11);
				getActivity().onBackPressed();
				break;
			case TAG_EMPTY_THUMBNAIL:
				HintToast.makeText(
						getActivity(),
						getString(R.string.publish_message_text_error_thumbnail))
						.show();
				break;
			// Arrives from OnResponse after the edit data request; the views are filled here on
			// the handler's thread.
			case TAG_GET_EDIT_DATA_SUCCESS:
				if (msg.obj != null) {
					NewsEdit articleEdit = (NewsEdit) msg.obj;
					setValuesFromEditData(articleEdit);
				} else {
					mHandler.sendEmptyMessage(-11);
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent and kept in root before the base method is
		// called.
		root = inflater.inflate(R.layout.publish, null);
		findViews(root);
		((UTextView) root.findViewById(R.id.title_text)).setText(getActivity().getString(R.string.publish_title_text));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public static PublishFragment newInstance() {
		PublishFragment frag = new PublishFragment();
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Industries come from the local file first. Only if that fails are they requested and
		// saved under "cache_industry" (OnResponse). If the request also fails, the screen
		// switches away.
		industryList = (ArrayList<Property>) AppConfig.getAppConfig(getActivity()).loadLoacalObjectDataFile("cache_industry");
		if (industryList == null) {
			getProgressDialog().show();
			MyApplication.addRequest(HttpClient.getIndustryList(this, MyRequestType.REQUEST_TYPE_INDUSTRY), ClientRequestNames.INDUSTRY);
		}

		// The dialog gets the industry list there is now; a requested one is handed to it on arrival.
		industryDialog = new MultiSelectionDialog(getActivity(), industryList,
				selectedIndustryList, this);
		// setValues must run after the dialog exists, because the edit-data reply calls
		// industryDialog.setSelectedItems. selectedIndustryList is still null when handed to the
		// constructor above.
		setValues();
		setListeners();
		init();

	}

	/**
	 * Without arguments, or without the article extra, the fragment stays in new-article mode.
	 */
	private void setValues() {
		if (getArguments() != null) {
			// A "news" argument puts the fragment in edit mode. Its stored data is requested
			// (OnResponse), and a failure closes the screen through -11.
			if (getArguments().getSerializable(NewsEditActivity.TAG_BUNDLE) != null) {
				isEditMode = true;
				article = (News) getArguments().getSerializable(NewsEditActivity.TAG_BUNDLE);
				getProgressDialog().show();
				MyApplication.addRequest(HttpClient.getNewsEdit(article, this, MyRequestType.REQUEST_TYPE_GET_NEWS_EDIT), ClientRequestNames.GET_NEWS_EDIT);
			}
		}
	}

	/**
	 * Runs last in setup, so the cursor starts in the title field.
	 */
	private void init() {
		if (title != null) {
			title.requestFocus();
		}
	}

	/**
	 * Returns the form to its new-article state: empty fields, the default thumbnail with
	 * updatedThumbnail false, no industries and no pictures.
	 */
	public void resetData() {
		if (title != null) {
			title.getText().clear();
		}
		if (source != null) {
			source.getText().clear();
		}
		if (thumbnailUploadButton != null) {
			thumbnailUploadButton.setImageResource(R.drawable.avatar_upload);
			updatedThumbnail = false;
		}
		if (content != null) {
			content.getText().clear();
		}
		if (industryText != null) {
			industryText.setText(getString(R.string.publish_industry));
			if (selectedIndustryList != null) {
				selectedIndustryList.clear();
			}
		}
		if (imageContainer != null) {
			if (imageContainer.getChildCount() > 0) {
				imageContainer.removeAllViews();
			}
		}
		// Clearing the title and source above makes their text watchers hide their delete buttons.
		// The insert button and industry delete button have no watcher, so they are set here.
		mHandler.sendEmptyMessage(SHOW_INSERT_BUTTON);
		mHandler.sendEmptyMessage(HIDE_DEL_PUBLISH_INDUSTRY);

	}

	/**
	 * Views that findViews could not find are skipped. Content gets no delete button but uses the
	 * same watcher and focus handling.
	 */
	private void setListeners() {
		if (publishBtn != null)
			publishBtn.setOnClickListener(this);
		if (rowIndustry != null)
			rowIndustry.setOnClickListener(this);
		if (thumbnailUploadButton != null) {
			thumbnailUploadButton.setOnClickListener(this);
		}
		if (title != null) {
			title.setOnFocusChangeListener(this);
			title.addTextChangedListener(new CustomTextChangeListener(title));
			title.setOnEditorActionListener(this);
		}
		if (source != null) {
			source.setOnFocusChangeListener(this);
			source.addTextChangedListener(new CustomTextChangeListener(source));
			source.setOnEditorActionListener(this);
		}
		if (content != null) {
			content.setOnFocusChangeListener(this);
			content.addTextChangedListener(new CustomTextChangeListener(content));
			content.setOnEditorActionListener(this);
		}
		if (delTitle != null)
			delTitle.setOnClickListener(this);
		if (delSource != null)
			delSource.setOnClickListener(this);
		if (delIndustry != null)
			delIndustry.setOnClickListener(this);
		if (imageInsertButton != null) {
			imageInsertButton.setOnClickListener(this);
		}
	}

	/**
	 * Must run before setListeners, which relies on these fields being set; viewsMap is filled
	 * here for the focus highlighting.
	 */
	private void findViews(View mainView) {
		publishBtn = (UButton) mainView.findViewById(R.id.publish_btn);
		title = (UEditText) mainView.findViewById(R.id.publish_title);
		source = (UEditText) mainView.findViewById(R.id.publish_source);
		content = (UEditText) mainView.findViewById(R.id.publish_content);
		rowTitle = (TableRow) mainView.findViewById(R.id.row_publish_title);
		rowSource = (TableRow) mainView.findViewById(R.id.row_publish_source);
		rowContent = (TableRow) mainView.findViewById(R.id.row_publish_content);
		rowIndustry = (TableRow) mainView
				.findViewById(R.id.row_publish_industry);
		industryText = (UTextView) mainView
				.findViewById(R.id.publish_industry_value);
		delTitle = (ImageButton) mainView.findViewById(R.id.del_title);
		delSource = (ImageButton) mainView.findViewById(R.id.del_source);
		delIndustry = (ImageButton) mainView
				.findViewById(R.id.del_publish_industry);
		thumbnailUploadButton = (ImageView) mainView
				.findViewById(R.id.thumbnail);
		imageInsertButton = (UButton) mainView
				.findViewById(R.id.publish_image_button);
		imageContainer = (LinearLayout) mainView
				.findViewById(R.id.publish_image_container);
		viewsMap.put(title, rowTitle);
		viewsMap.put(source, rowSource);
		viewsMap.put(content, rowContent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id for every view given this fragment as its click listener.
		switch (v.getId()) {
		case R.id.del_title:
			if (title != null) {
				// Clears and hides the button only when there is text; on an empty field the click
				// does nothing.
				if (title.getText().length() > 0) {
					title.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_TITLE);
				}
			}
			break;
		case R.id.thumbnail:
			showThumbnailUploadDialog(AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL);
			break;
		case R.id.del_source:
			if (source != null) {
				if (source.getText().length() > 0) {
					source.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_SOURCE);
				}
			}
			break;
		case R.id.publish_image_button:
			if (imageContainer != null) {
				// At three inserted pictures the chooser is not opened, matching the hide at three
				// in updateImagesContainerLayout.
				if (imageContainer.getChildCount() < 3) {
					showThumbnailUploadDialog(AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE);
				}
			}
			break;
		case R.id.row_publish_industry:
			industryDialog.show();
			break;
		case R.id.del_publish_industry:
			// Clears the selection in place and shows the choose prompt; the dialog's own state is
			// not changed here.
			selectedIndustryList.clear();
			industryText.setText(getString(R.string.please_choose));
			mHandler.sendEmptyMessage(HIDE_DEL_PUBLISH_INDUSTRY);
			break;
		case R.id.publish_btn:
			// Checks stop at the first failure, show a hint and move focus to that field. They
			// measure the trimmed text, which is what is sent.
			if (title != null) {
				if (title.getText() == null
						|| title.getText().toString().trim().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_TITLE);
					title.requestFocus();
					break;
				} else if (title.getText().toString().trim().length() < 3
						|| title.getText().toString().trim().length() > 500) {
					mHandler.sendEmptyMessage(TAG_ERROR_TITLE);
					title.requestFocus();
					break;
				}

				// Source is optional; only a non-empty trimmed source must be 3 to 100 characters.
				if (!source.getText().toString().trim().equals("")) {
					if (source.getText().toString().trim().length() < 3
							|| source.getText().toString().trim().length() > 100) {
						mHandler.sendEmptyMessage(TAG_ERROR_SOURCE);
						source.requestFocus();
						break;
					}
				}

				// Content must be non-empty and at least 3 trimmed characters, with no upper
				// limit.
				if (content.getText() == null
						|| content.getText().toString().trim().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_CONTENT);
					content.requestFocus();
					break;
				} else if (content.getText().toString().trim().length() < 3) {
					mHandler.sendEmptyMessage(TAG_ERROR_CONTENT);
					content.requestFocus();
					break;
				}
				// Industries are required, but this hint moves focus nowhere, since no text field
				// is involved.
				if ((selectedIndustryList == null || selectedIndustryList
						.isEmpty())) {
					mHandler.sendEmptyMessage(TAG_EMPTY_PUBLISH_INDUSTRY);
					break;
				}

				ApplicationUtils.hideSoftInput(getActivity());

				// The progress dialog can be cancelled; the request continues in the queue either
				// way.
				getProgressDialog().set_cancelable(true);
				getProgressDialog().show();
				// Encoding images is moved off the click handler; the thread only reads views and
				// queues a request, and the reply comes back through OnResponse.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// pictures stays null when nothing was inserted. Each picture is
						// re-encoded from its displayed bitmap at JPEG quality 100, and a failed
						// encode leaves its slot null.
						String[] pictures = null;
						if (imageContainer != null) {
							if (imageContainer.getChildCount() > 0) {
								pictures = new String[imageContainer
										.getChildCount()];
								for (int i = 0; i < imageContainer
										.getChildCount(); i++) {
									ImageView img = (ImageView) imageContainer
											.getChildAt(i).findViewById(
													R.id.image_view);

									ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
									// 读取到图片以后将图片压缩成“JPEG”格式的输出流本地的new
									// ByteArrayOutputStream()；
									try {
										BitmapDrawable bdIdCard = (BitmapDrawable) img
												.getDrawable();
										bdIdCard.getBitmap().compress(
												Bitmap.CompressFormat.JPEG,
												100, imageOut);
										// 储存到一个字节数组当中
										byte[] imageBuffer = imageOut
												.toByteArray();
										// 将字节数组按照base64编码转化为一个字符串
										byte[] imageEncode = Base64.encode(
												imageBuffer,
												Base64.NO_WRAP);
										String imageBase64 = new String(
												imageEncode, "UTF-8");
										pictures[i] = imageBase64;

										imageOut.flush();
										imageOut.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						// New article: builds a NewsEdit from the trimmed fields and posts it; the
						// reply comes back as REQUEST_TYPE_PUBLISH_NEWS.
						if (!PublishFragment.this.isEditMode) {

							NewsEdit news = new NewsEdit();
							news.setTitle(title.getText().toString().trim());
							news.setSource(source.getText().toString().trim());
							news.setContent(content.getText().toString().trim());
							news.setIndustries(selectedIndustryList);
							news.setPictures(pictures);

							// The thumbnail is encoded (JPEG quality 90, Base64 without line
							// breaks) only when updatedThumbnail is set; otherwise none is sent.
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// 读取到图片以后将图片压缩成“JPEG”格式的输出流本地的new
							// ByteArrayOutputStream()；

							if (thumbnailUploadButton.getDrawable() != null
									&& updatedThumbnail) {
								try {
									BitmapDrawable bdIdCard = (BitmapDrawable) thumbnailUploadButton
											.getDrawable();
									bdIdCard.getBitmap().compress(
											Bitmap.CompressFormat.JPEG, 90, out);
									// 储存到一个字节数组当中
									byte[] buffer = out.toByteArray();
									// 将字节数组按照base64编码转化为一个字符串
									byte[] encode = Base64
											.encode(buffer, Base64.NO_WRAP);
									String thumbnail = new String(encode,
											"UTF-8");
									news.setThumbnail(thumbnail);
									out.flush();
									out.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							}

							String data = new JSONGenerator(getActivity())
									.gen(news);
							MyApplication.addRequest(HttpClient.publish(data, PublishFragment.this, MyRequestType.REQUEST_TYPE_PUBLISH_NEWS), ClientRequestNames.PUBLISH_NEWS);

						} else {
							// Edit mode builds the same NewsEdit, but encodes a newly picked
							// thumbnail at quality 100 and leaves an unchanged one unset.
							NewsEdit articleEdit = new NewsEdit();
							articleEdit
									.setTitle(title.getText().toString().trim());
							articleEdit.setSource(source.getText().toString()
									.trim());
							articleEdit.setContent(content.getText().toString()
									.trim());
							articleEdit.setIndustries(selectedIndustryList);

							if (thumbnailUploadButton.getDrawable() != null
									&& updatedThumbnail) {
								try {
									ByteArrayOutputStream out = new ByteArrayOutputStream();

									// 读取到图片以后将图片压缩成“JPEG”格式的输出流本地的new
									// ByteArrayOutputStream()；
									BitmapDrawable bdIdCard = (BitmapDrawable) thumbnailUploadButton
											.getDrawable();
									bdIdCard.getBitmap().compress(
											Bitmap.CompressFormat.JPEG, 100, out);
									// 储存到一个字节数组当中
									byte[] buffer = out.toByteArray();
									out.flush();
									out.close();
									// 将字节数组按照base64编码转化为一个字符串
									byte[] encode = Base64
											.encode(buffer, Base64.NO_WRAP);
									String thumbnail = new String(encode,
											"UTF-8");
									articleEdit.setThumbnail(thumbnail);
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							}

							articleEdit.setPictures(pictures);
							String data = new JSONGenerator(getActivity()).gen(articleEdit);
							// The update is addressed by the original article's prop and category
							// ids; only a reply code of 99 counts as success in OnResponse.
							MyApplication.addRequest(HttpClient.postNewsEdit(article.getPropId(), article.getCatId(), data, PublishFragment.this, MyRequestType.REQUEST_TYPE_POST_NEWS_EDIT), ClientRequestNames.POST_NEWS_EDIT);

						}
					}

				}).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The hosting activity must be an AvatarUploadFragmentAct, otherwise this cast throws. The
	 * result returns to one of the onAvatarChooseResult methods with the same action type.
	 */
	private void showThumbnailUploadDialog(int actionType) {
		((AvatarUploadFragmentAct) getActivity()).showAvatarChooseDilaog(
				actionType, this);
	}

	/**
	 * Remembers which field it watches, so one class can serve title, source and content; only
	 * afterTextChanged does anything.
	 */
	private class CustomTextChangeListener implements TextWatcher {

		private EditText editText;

		public CustomTextChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Shows a field's delete button while it holds text and hides it otherwise. A null Editable,
	 * as sent on focus loss, always hides it, so only the focused field shows its button.
	 */
	private void onTextChange(EditText editText, Editable s) {
		switch (editText.getId()) {
		case R.id.publish_title:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_TITLE);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_TITLE);

			}
			break;
		case R.id.publish_source:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_SOURCE);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_SOURCE);
			}
			break;
		case R.id.publish_industry_value:
			break;
		default:
			break;
		}

	}

	/**
	 * GO submits through the publish button, running the same checks as a tap. Returning true
	 * consumes every action, so the keyboard's default handling never runs.
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			publishBtn.performClick();
			ApplicationUtils.hideSoftInput(getActivity());
			break;
		case EditorInfo.IME_ACTION_NEXT:
			// NEXT requests focus on the same field that raised it, or submits for the industry
			// view.
			switch (arg0.getId()) {
			case R.id.publish_title:
				title.requestFocus();
				break;
			case R.id.publish_source:
				source.requestFocus();
				break;
			case R.id.publish_content:
				content.requestFocus();
				break;
			case R.id.publish_industry_value:
				publishBtn.performClick();
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * On gaining focus, refreshes the field's delete button and highlights only its row; on losing
	 * it, hides the button.
	 */
	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {
		EditText editText = null;
		if (currentView instanceof EditText) {
			editText = (EditText) currentView;
		}
		if (hasFocus) {
			if (editText != null) {
				onTextChange(editText, editText.getEditableText());
			}

			// Rows of the other fields are deselected, so at most one row is highlighted. A
			// focused view outside the map deselects every row.
			Iterator<EditText> iter = viewsMap.keySet().iterator();
			while (iter.hasNext()) {
				EditText key = iter.next();
				if (key == currentView) {
					if (!viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(true);
					}
				} else {
					if (viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(false);
					}
				}
			}

		} else {
			if (editText != null) {
				onTextChange(editText, null);
			}
		}
	}

	/**
	 * Fills the form from the server's copy. The industries become the current selection and are
	 * marked in the dialog, so publishing unchanged resends them.
	 */
	private void setValuesFromEditData(NewsEdit articleEdit) {
		if (articleEdit.getTitle() != null)
			title.setText(articleEdit.getTitle());
		if (articleEdit.getContent() != null)
			content.setText(articleEdit.getContent());
		if (articleEdit.getSource() != null)
			source.setText(articleEdit.getSource());
		if (articleEdit.getIndustries() != null) {
			industryDialog.setSelectedItems(articleEdit.getIndustries());
			selectedIndustryList = articleEdit.getIndustries();
		}
		// The separator is three characters in both languages (space, comma, space; Arabic comma
		// in the Uyghur case), which the trim of the last three characters below depends on.
		StringBuilder sb = new StringBuilder();
		String comma;
		if (AppSettings.getInstance().isUyghurLan()) {
			comma = " \u060c ";
		} else {
			comma = " , ";
		}
		for (int i = 0; articleEdit.getIndustries() != null
				&& i < articleEdit.getIndustries().size(); i++) {

			sb.append(((Property) articleEdit.getIndustries().get(i))
					.getPropName() + comma);

		}
		// Removes the trailing separator: for names A and B the builder holds "A , B , " (8
		// chars), and dropping the last 3 leaves "A , B".
		if (!sb.toString().equals("")) {
			sb.replace(sb.toString().length() - 3, sb.toString().length(), "");
			if (industryText != null)
				industryText.setText(sb.toString());

		} else {
			industryText.setText(getString(R.string.publish_industry));
		}

		// Loads the stored thumbnail URL into the thumbnail view, caching to file but not memory
		// and showing no_image if it fails. updatedThumbnail stays false.
		BitmapAjaxCallback cb = new BitmapAjaxCallback();
		AQuery aqAvatar;
		aqAvatar = new AQuery(getActivity());
		cb.url(articleEdit.getThumbnail()).memCache(false)
				.fileCache(true).targetWidth(0).fallback(R.drawable.no_image)
				.animation(-1).ratio(Float.MAX_VALUE);

		aqAvatar.id(thumbnailUploadButton).image(cb);
	}

	/**
	 * Drops the field-to-row map and the inserted pictures when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {

		viewsMap.clear();
		viewsMap = null;
		if (imageContainer != null) {
			if (imageContainer.getChildCount() > 0) {
				imageContainer.removeAllViews();
			}
		}
		super.onDestroy();
	}

	/**
	 * Dismiss callback of the industry dialog. The returned list becomes the selection and is
	 * joined into the label the same way as in setValuesFromEditData.
	 */
	@Override
	public void onClick(ArrayList<Property> selectedItems) {
		if (selectedItems != null) {
			selectedIndustryList = selectedItems;
			StringBuilder sb = new StringBuilder();
			String comma;
			if (AppSettings.getInstance().isUyghurLan()) {
				comma = " \u060c ";
			} else {
				comma = " , ";
			}
			for (int i = 0; i < selectedItems.size(); i++) {

				sb.append(selectedItems.get(i).getPropName() + comma);

			}
			// An empty selection shows the default industry label and hides the delete button; a
			// null one only hides the button.
			if (!sb.toString().equals("")) {
				sb.replace(sb.toString().length() - 3, sb.toString().length(),
						"");
				if (industryText != null)
					industryText.setText(sb.toString());
				mHandler.sendEmptyMessage(SHOW_DEL_PUBLISH_INDUSTRY);
				return;
			} else {
				industryText.setText(getString(R.string.publish_industry));
				mHandler.sendEmptyMessage(HIDE_DEL_PUBLISH_INDUSTRY);
				return;
			}
		} 
		mHandler.sendEmptyMessage(HIDE_DEL_PUBLISH_INDUSTRY);
	}

	/**
	 * Single reply path for all four requests; OnErrorResponse calls it with null, so every null
	 * branch is also the network-error branch.
	 */
	@Override
	public void OnResponse(Object response, int requestType) {
		switch (requestType) {
		case MyRequestType.REQUEST_TYPE_INDUSTRY:
			// A loaded list is handed to the already built dialog and cached under the same key
			// that onActivityCreated reads. Without it, the home screen is shown instead.
			industryList = (ArrayList<Property>) response;
			if (industryList != null) {
				industryDialog.setList(industryList);
				mBaseHandler.sendEmptyMessage(33);
				AppConfig.getAppConfig(getActivity()).saveLocalObjectData("cache_industry", industryList);
			} else {
				mBaseHandler.sendEmptyMessage(-11);
				((MainActivity) getActivity()).switchContent(MainActivity.FRAGMENT_INDEX_HOME);
			}
			break;
		case MyRequestType.REQUEST_TYPE_GET_NEWS_EDIT:
			// Success is passed through mHandler so the views are filled on the handler's thread.
			// Failure sends -11 to mHandler, which also closes the screen.
			NewsEdit articleEdit = (NewsEdit) response;
			if (articleEdit != null) {
				Message msg = new Message();
				msg.obj = articleEdit;
				msg.what = TAG_GET_EDIT_DATA_SUCCESS;
				mHandler.sendMessage(msg);
				mBaseHandler.sendEmptyMessage(33);
			} else {
				mHandler.sendEmptyMessage(-11);
			}
			break;
		case MyRequestType.REQUEST_TYPE_PUBLISH_NEWS:
			// The server's result code is used directly as a message code, so 99 runs the success
			// case and any code without a case does nothing. A missing reply only notifies the
			// base handler and the form stays.
			ReturnMessage result = (ReturnMessage) response;
			if (result != null) {
				mHandler.sendEmptyMessage(result.getCode());
			} else
				mBaseHandler.sendEmptyMessage(-11);
			break;
		case MyRequestType.REQUEST_TYPE_POST_NEWS_EDIT:
			// Any reply other than code 99 is a failure; the screen stays open so the edit can be
			// retried.
			ReturnMessage editResult = (ReturnMessage) response;
			if (editResult != null
					&& editResult.getCode() == 99) {
				mHandler.sendEmptyMessage(editResult.getCode());
			} else
				mBaseHandler.sendEmptyMessage(-11);
			break;
		}
	}

	/**
	 * A failed request takes the same path as an empty reply.
	 */
	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		OnResponse(null, requestType);
	}

	@Override
	public void onAvatarChooseResult(int actionType, Bitmap bitmap) {
		switch (actionType) {
		case AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_PUBLISH_TITLE_THUMBNAIL:
			if (bitmap != null) {
				thumbnailUploadButton.setImageBitmap(bitmap);
				thumbnailUploadButton.setBackgroundResource(R.drawable.transparent);
				updatedThumbnail = true;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onAvatarChooseResult(int actionType, String imagePath) {
		switch (actionType) {
		case AvatarUploadFragmentAct.AVATAR_ACTION_TYPE_PUBLISH_INSERT_IMAGE:
			if (imagePath != null) {
				updateImagesContainerLayout(imagePath);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Decodes the file, adds an item with its own remove button, and hides the insert button once
	 * there are three. Removing an item shows the button again when fewer than three remain.
	 */
	private void updateImagesContainerLayout(String imagePath) {
		if (imagePath != null) {
			String currentPath = imagePath;
			Bitmap bitmap = getImage(currentPath);
			final View view = getActivity().getLayoutInflater().inflate(
					R.layout.publish_insert_image_item_layout, null);
			ImageView img = (ImageView) view.findViewById(R.id.image_view);
			ImageButton removeButton = (ImageButton) view
					.findViewById(R.id.remove_button);
			removeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageContainer.removeView(view);
					if (imageContainer.getChildCount() < 3) {
						mHandler.sendEmptyMessage(SHOW_INSERT_BUTTON);
					}

				}

			});
			img.setImageBitmap(bitmap);
			imageContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			if (imageContainer.getChildCount() >= 3) {
				mHandler.sendEmptyMessage(HIDE_INSERT_BUTTON);
			}

		}
	}

	/**
	 * Reads only the image bounds first, picks a whole-number sample size to fit roughly 480 by
	 * 800, then decodes, turns the bitmap upright from EXIF and recompresses it.
	 */
	private Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: a 4000 by 3000 photo is wider than 480, so be = (int)(4000 / 480) = 8. A square
		// image takes neither branch and decodes at full size.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap decodedBitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		// Rotating after decoding makes sideways camera photos display upright in the preview and
		// in the bytes later sent.
		int degree = readPictureDegree(srcPath);
		Bitmap newbitmap = rotaingImageView(degree, decodedBitmap);
		return compressImage(newbitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Returns a new bitmap decoded from JPEG bytes of about 150 KB or less, and recycles the
	 * input, so callers must use only the returned one.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		// Trace: if quality 100 gives 300 KB, the loop compresses at 100 again and drops to 90,
		// then tries 90, 80 and so on until the size is at most 150 KB.
		while (baos.toByteArray().length / 1024 > 150) { // 循环判断如果压缩后图片是否大于150kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		if (!image.isRecycled()) {
			image.recycle();
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or a file whose EXIF
	 * cannot be read, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Builds a filtered copy rotated by the given angle; with 0 the matrix leaves the image
		// unturned.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
}
