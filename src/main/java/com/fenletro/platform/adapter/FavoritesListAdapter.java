/*
 * Shows the user's saved articles in a list with five row layouts. The layout depends on whether
 * an article is a video, whether it has sound, and on a mode that the parent activity's
 * batch-delete button switches between normal and delete. Rows open the article through
 * ApplicationUtils. In delete mode a confirmation dialog removes the article from DbService and
 * from articleList, then asks the parent activity to refresh. Sound rows drive the app-wide player
 * through Controller, which holds the playing article and playing button, and when a track ends
 * playback moves on to the next article in the list that has sound.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenletro.platform.FavoritesAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.OutputUsingOnClickListener;
import com.prilavik.audio.Track;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.AlertDialogGeneral;
import com.fenletro.platform.widget.UTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesListAdapter extends BaseAdapter {

	/**
	 * Holds TYPE_SOUND in normal mode or TYPE_DELETE in delete mode; the same constants double as
	 * row view types.
	 */
	private int operationType = 0;// 0:sound 1:delete

	private static final int TYPE_DELETE = 1;
	public static final int TYPE_SOUND = 0;
	private static final int TYPE_GENERAL = 2;
	private static final int TYPE_VIDEO = 3;
	private static final int TYPE_VIDEO_DELETE = 4;
	/**
	 * Its length is what getViewTypeCount reports, so every value getItemViewType returns must lie
	 * between 0 and 4.
	 */
	private static final int[] TYPES = new int[] { TYPE_SOUND, TYPE_DELETE,
			TYPE_GENERAL, TYPE_VIDEO, TYPE_VIDEO_DELETE };

	private List<Article> articleList = new ArrayList<Article>();
	private FavoritesAct parentAct;
	private Controller controller;
	/**
	 * Maps each bound sound row's article to its sound button, so the completion handler can
	 * highlight the button of the next article it plays.
	 */
	private Map<Article, View> playViewMap = new HashMap<Article, View>();
	/**
	 * Article most recently started by this adapter; the completion handler uses its position in
	 * articleList to pick the next track.
	 */
	private Article playingArticle;
	private LayoutInflater mInflater;
	private Context context;

	public FavoritesListAdapter(Context context) {
		super();
		this.controller = Controller.getController(context);
		this.context = context;
	}

	/**
	 * Hooks the activity's batch-delete button: its selected state mirrors the mode, and each
	 * click flips both and rebinds every row.
	 */
	public void setParentAct(FavoritesAct parentAct) {
		this.parentAct = parentAct;
		if (parentAct != null && parentAct.getDelBatch() != null) {
			parentAct.getDelBatch().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.isSelected()) {
								operationType = TYPE_SOUND;
								v.setSelected(false);
							} else {
								operationType = TYPE_DELETE;
								v.setSelected(true);
							}
							// Since getItemViewType depends on operationType, rebinding gives
							// every row the other mode's layout.
							notifyDataSetChanged();

						}
					});
		}
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public List<Article> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<Article> articleList) {
		this.articleList = articleList;
	}

	@Override
	public int getCount() {
		return articleList != null ? articleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to 0 when the list or the slot is null.
		return articleList != null && articleList.get(position) != null ? articleList
				.get(position).getId() : 0;
	}

	/**
	 * Worked cases: a video gives TYPE_VIDEO_DELETE (4) in delete mode and TYPE_VIDEO (3)
	 * otherwise; a non-video in normal mode gives TYPE_SOUND (0) with sound and TYPE_GENERAL (2)
	 * without; any non-video in delete mode gives TYPE_DELETE (1).
	 */
	@Override
	public int getItemViewType(int position) {
		if (getArticleList() != null
				&& getArticleList().size() > 0
				&& getArticleList().get(position).isVideo()) {
			if (operationType == TYPE_DELETE) {
				return TYPE_VIDEO_DELETE;
			}
			return TYPE_VIDEO;
		}
		if (operationType == TYPE_SOUND
				&& articleList.get(position).getSound() != null)
			return TYPE_SOUND;
		else if (operationType == TYPE_SOUND
				&& articleList.get(position).getSound() == null)
			return TYPE_GENERAL;
		else
			return TYPE_DELETE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPES.length;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// This fresh holder is kept only when a new row is inflated below; a recycled row brings
		// back the holder stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		int type = getItemViewType(position);
		mInflater = LayoutInflater.from(parent.getContext());

		// ListView hands back a convertView only of the same view type, so the holder read from
		// its tag has the fields this type's binding needs.
		if (convertView == null) {

			switch (type) {
			case TYPE_GENERAL:
				convertView = mInflater.inflate(R.layout.main_list_row, null);

				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_img);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_text);
				viewHolder.time = (UTextView) convertView
						.findViewById(R.id.main_list_item_time);
				
				convertView.setTag(viewHolder);
				
				break;
			// The sound layout is the only one that fills soundBtn; delBtn is filled only by the
			// two delete layouts.
			case TYPE_SOUND:
				convertView = mInflater.inflate(
						R.layout.main_list_row_with_sound, null);

				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_img);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_text);
				viewHolder.openArea = convertView
						.findViewById(R.id.root_view);
				viewHolder.soundBtn = (ImageButton) convertView
						.findViewById(R.id.sound_btn);
				viewHolder.time = (UTextView) convertView
						.findViewById(R.id.main_list_item_time);
				convertView.setTag(viewHolder);
				
				break;
			case TYPE_DELETE:

				convertView = mInflater.inflate(R.layout.favorite_list_item,
						null);

				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_img);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_text);
				viewHolder.openArea = convertView
						.findViewById(R.id.root_view);
				viewHolder.delBtn = (ImageButton) convertView
						.findViewById(R.id.icon_delete);
				convertView.setTag(viewHolder);
				
				break;
				
			// Video layouts use their own view ids and fill videoSize instead of time.
			case TYPE_VIDEO:
				convertView = mInflater.inflate(
						R.layout.main_list_row_with_vedio, null, false);
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_video_img);
				viewHolder.videoSize = (TextView) convertView
						.findViewById(R.id.main_list_item_video_time);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_video_text);
				
				convertView.setTag(viewHolder);
				
				break;
			case TYPE_VIDEO_DELETE:
				convertView = mInflater.inflate(
						R.layout.favorite_list_item_video, null, false);
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_video_img);
				viewHolder.videoSize = (TextView) convertView
						.findViewById(R.id.main_list_item_video_time);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_video_text);
				viewHolder.delBtn = (ImageButton) convertView
						.findViewById(R.id.icon_delete);
				viewHolder.openArea = convertView
						.findViewById(R.id.root_view);
				
				convertView.setTag(viewHolder);
				
				break;
			default:
				
				convertView = mInflater.inflate(R.layout.main_list_row, null);
				
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.main_list_item_img);
				viewHolder.title = (UTextView) convertView
						.findViewById(R.id.main_list_item_text);
				viewHolder.time = (UTextView) convertView
						.findViewById(R.id.main_list_item_time);
				convertView.setTag(viewHolder);
			}

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind, so the position they capture always matches the
		// article currently shown in the row.
		switch (type) {
		case TYPE_SOUND:
			{
				final Article article = (Article) articleList.get(position);
				// open
				viewHolder.openArea.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (articleList != null && articleList.get(position) != null) {
							ApplicationUtils.openNews(parent.getContext(),
									(Article) articleList.get(position), parent
											.getContext().getString(
													R.string.tab_favorites),
									null);
						}
					}
				});
				// Registering the row lets the completion handler in startPlayAudio select this
				// button when playback reaches its article.
				if (playViewMap != null) {
					playViewMap.put(article, viewHolder.soundBtn);
				}
				// sound
				if (viewHolder.soundBtn != null && article.getSound() != null) {
					if (playViewMap != null) {
						playViewMap.put(article, viewHolder.soundBtn);
					}
					// A recycled button may still show another article's state, so its selection
					// is recomputed from what Controller reports as playing.
					reInitSoundBtn(article, viewHolder.soundBtn);
					// OutputUsingOnClickListener hands the shared player's Output to the click
					// handler.
					viewHolder.soundBtn
							.setOnClickListener(new OutputUsingOnClickListener(
									MyApplication.getStaticInstance().player) {
								@Override
								public void onClick(View v, Output output) {
									soundClick(article, v, output);
								}
							});
					
				}
				
				// date
				if (viewHolder.time != null && article.getDate() != null) {
					// The date is shown only when the article has one; otherwise the view is
					// hidden, so a recycled row does not keep an old date.
					viewHolder.time.setText(article.getDate());
					viewHolder.time.setVisibility(View.VISIBLE);
				} else {
					viewHolder.time.setVisibility(View.GONE);
				}
			}
			
			break;
		case TYPE_DELETE:
			viewHolder.openArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (articleList != null && articleList.get(position) != null) {
						ApplicationUtils.openNews(parent.getContext(),
								(Article) articleList.get(position), parent.getContext()
										.getString(R.string.tab_favorites), null);
					}
					
				}
			});
			viewHolder.delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message is the remove_from_favorites string with every "$" replaced by
					// the article title.
					final AlertDialogGeneral alertDialog = new AlertDialogGeneral(parent.getContext());

					alertDialog.setMessage(parent.getContext().getString(
							R.string.remove_from_favorites).replace(
							"$",
							articleList.get(position).getTitle()));
					alertDialog.getOkButton().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {

									// If the article being removed is the one Controller reports
									// as playing, the shared player is released before the record
									// goes.
									if (controller.getPlayingArticle() != null
											&& controller.getPlayingArticle()
													.equals(articleList
															.get(position))) {
										MyApplication.getStaticInstance().player
												.releasePlayer();
									}

									// The database key joins the article id and category id with a
									// dash, e.g. id 42 in category 7 gives "42-7".
									new DbService(parent.getContext()).delete(articleList
											.get(position).getId()
											+ "-"
											+ articleList.get(position)
													.getCatId());
									// remove(Object) drops the first element equal to the article
									// at this position.
									articleList.remove(articleList
											.get(position));
									if (parentAct != null) {
										// The toast and the dialog dismissal run only when a
										// parent activity is set.
										parentAct.notifyAdapter();
										
										UIHelper.showToast(parent.getContext(), R.string.remove_from_favorites_success, 0);
										alertDialog.dismiss();
									}

								}
							});

					alertDialog.show();
				}
			});
			
			break;
			
		case TYPE_VIDEO:
			// content
			if (viewHolder!= null && articleList.get(position) != null) {

				// AQuery loads the thumbnail with memory caching off and file caching on, falling
				// back to no_image.
				AQuery aq = new AQuery(convertView);

				// main thumbnail
				aq.id(viewHolder.thumbnail.getId()).image(
						articleList.get(position).getThumbnail(parent.getContext()), false, true,
						0, R.drawable.no_image);

				// main title
				viewHolder.title.setText(articleList.get(position).getTitle());

				viewHolder.videoSize.setText(articleList.get(position)
						.getSize());

				if (convertView != null) {
					// open
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (articleList != null
									&& articleList.get(position) != null) {
								ApplicationUtils.openNews(parent
										.getContext(),
										(Article) articleList.get(position),
										
										parent.getContext()
												.getString(R.string.tab_favorites),
										new Catagory(true, false, false));
							}
						}
					});
				}
			}
			
			break;
			
		case TYPE_VIDEO_DELETE:
			// open
			viewHolder.openArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (articleList != null && articleList.get(position) != null) {
						ApplicationUtils.openNews(parent.getContext(),
								(Article) articleList.get(position), parent.getContext()
										.getString(R.string.tab_favorites), null);
					}
				}
			});

			// delete
			viewHolder.delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same confirmation, player release, database delete and list removal as the
					// TYPE_DELETE row.
					final AlertDialogGeneral alertDialog = new AlertDialogGeneral(parent.getContext());

					alertDialog.setMessage(parent.getContext().getString(
							R.string.remove_from_favorites).replace(
							"$",
							articleList.get(position).getTitle()));
					alertDialog.getOkButton().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (controller.getPlayingArticle() != null
											&& controller.getPlayingArticle()
													.equals(articleList
															.get(position))) {
										MyApplication.getStaticInstance().player
												.releasePlayer();
									}

									new DbService(parent.getContext()).delete(articleList
											.get(position).getId()
											+ "-"
											+ articleList.get(position)
													.getCatId());
									articleList.remove(articleList
											.get(position));
									if (parentAct != null) {
										parentAct.notifyAdapter();
										
										UIHelper.showToast(parent.getContext(), R.string.remove_from_favorites_success, 0);
										alertDialog.dismiss();
									}

								}
							});

					alertDialog.show();
				}
			});
			
			break;
			
		default:
			
			// open
			if (convertView != null) {
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (articleList != null
								&& articleList.get(position) != null) {
							ApplicationUtils.openNews(parent.getContext(),
									(Article) articleList.get(position), parent
											.getContext().getString(
													R.string.tab_favorites),
									null);
						}
					}
				});

				// date
				if (viewHolder.time != null && articleList.get(position).getDate() != null) {
					viewHolder.time.setText(articleList.get(position).getDate());
					viewHolder.time.setVisibility(View.VISIBLE);
				}else{
					viewHolder.time.setVisibility(View.GONE);
				}
			}
			
			break;
		}

		// content
		{
			// Runs for every row type after the type-specific binding: the thumbnail loads with
			// memory and file caching and no_image as fallback, and the title is set.
			AQuery aq = new AQuery(convertView);
			// main thumbnail
			aq.id(viewHolder.thumbnail).image(
					articleList.get(position).getThumbnail(parent.getContext()),
					true, true, 0, R.drawable.no_image, null,
					0, -1);

			// main title
			viewHolder.title.setText(articleList.get(position).getTitle());
		}
		return convertView;
	}

	/**
	 * Selects the button only when this article is Controller's playing article and its media
	 * player is playing. The button then also becomes Controller's playing button, so a later
	 * click on it is treated as a stop.
	 */
	private void reInitSoundBtn(Article article, View v) {
		if (controller.getPlayingArticle() != null
				&& controller.getPlayingArticle().equals(article)
				&& controller.getMediaPlayer() != null
				&& controller.getMediaPlayer().isPlaying()) {
			v.setSelected(true);
			controller.setPlayingBtn(v);
		} else {
			v.setSelected(false);
			v.setEnabled(true);
		}
	}

	/**
	 * Compares v with Controller's playing button. If it is the same button, a selected button
	 * stops playback by releasing the player, and an unselected one restarts this article. A
	 * different button is deselected and v takes over, and with no playing button v simply claims
	 * the role. Radio playback is flagged off whenever a new track starts, and without a data
	 * connection only a toast appears.
	 */
	private void soundClick(Article article, View v, final Output o) {
		if (ApplicationUtils.checkDataConnectionState(context, true)) {
			if (controller.getPlayingBtn() != null) {
				if (controller.getPlayingBtn() == v) {
					if (v.isSelected()) {
						MyApplication.getStaticInstance().player.releasePlayer();
					} else {
						v.setSelected(true);
						startPlayAudio(article, v);
					}

				} else {
					controller.getPlayingBtn().setSelected(false);
					controller.getPlayingBtn().setEnabled(true);
					controller.setRadioPlaying(false);
					controller.setPlayingBtn(v);
					v.setSelected(true);
					controller.setRadioPlaying(false);
					startPlayAudio(article, v);
				}
			} else {
				controller.setPlayingBtn(v);
				v.setSelected(true);
				controller.setRadioPlaying(false);

				startPlayAudio(article, v);
			}
		} else {
			UIHelper.showToast(context, R.string.network_error_on_play_service, 0);
		}
	}

	/**
	 * The player connects asynchronously. The connected callback plays a Track for the article on
	 * button v, records the article in Controller and in playingArticle, reports the play, and
	 * installs the completion listener that chains to the next track.
	 */
	private void startPlayAudio(final Article article, final View v) {

		if (ApplicationUtils.checkDataConnectionState(context, false)) {
			MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {
				@Override
				public void connected(Output output) {
					Track track = new Track(article, context);
					output.play(track, v);
					controller.setPlayingArticle(article);
					playingArticle = article;
					onStartPlay(article);

					output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (controller.getPlayingBtn() != null) {
								controller.getPlayingBtn().setSelected(false);
							}

							// indexOf gives -1 once the article has left the list, so
							// secondPlayIndex becomes 0 and the player is released. Example: with
							// [A with sound, B without, C with] and A finishing, the index starts
							// at 1, B is skipped and C plays. If A is last, the index equals the
							// size and the player is released.
							if (playingArticle != null) {
								int secondPlayIndex = articleList
										.indexOf(playingArticle) + 1;
								if (secondPlayIndex != 0
										&& secondPlayIndex < articleList
												.size()) {

									Article secondArticle = articleList
											.get(secondPlayIndex);

									// skip the following articles without sound
									while (secondArticle != null
											&& secondArticle.getSound() == null) {
										secondArticle = ++secondPlayIndex < articleList.size()
												? articleList.get(secondPlayIndex) : null;
									}

									if (secondArticle != null) {
										// The next track plays on the same button v. If the next
										// article's row button is in playViewMap, it is selected
										// and becomes the playing button. Either way the return
										// skips releasePlayer.
										startPlayAudio(secondArticle, v);

										if (playViewMap != null
												&& playViewMap.size() > 0
												&& playViewMap
														.get(secondArticle) != null
												&& secondArticle.getSound() != null) {
											playViewMap.get(secondArticle)
													.setSelected(true);
											controller.setPlayingBtn(playViewMap.get(secondArticle));
										}
										return;
									}
								}
								MyApplication.getStaticInstance().player
										.releasePlayer();
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Sends play statistics on a new thread so the player callback isn't held up, and only when
	 * Controller has a data receiver.
	 */
	private void onStartPlay(final Article article) {
		if (controller.getDataReciver() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					controller.getDataReciver()
							.requestSoundStatistics(article);
				}
			}).start();
		}

	}

	/**
	 * A field is filled only by layouts that contain its view: soundBtn by sound rows, delBtn by
	 * the two delete rows, videoSize by the two video rows, time by general and sound rows, and
	 * openArea by sound and delete rows.
	 */
	private static class ViewHolder {
		public ImageView thumbnail;
		public TextView videoSize;
		public UTextView title;
		public View openArea;
		public ImageButton soundBtn;
		public ImageButton delBtn;
		public UTextView time;
	}

}
