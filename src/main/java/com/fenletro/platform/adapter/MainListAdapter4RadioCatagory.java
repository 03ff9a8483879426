/*
 * Drives a radio category list whose first row is a header with play, previous and next buttons
 * plus one tab per sub-type, and whose other rows are the current type's articles. As each article
 * row is bound, its views are stored in playViewMaps under its article, so the playback code can
 * highlight the row of whatever is playing. The map is cleared on notifyDataSetChanged and
 * refilled as rows are bound again. All playback goes through the application's shared player.
 * startPlayAudio installs a completion listener, starts a Track and records the playing article,
 * type and views on the Controller. Next, previous and completion skip articles whose getSound()
 * is null, and release the player when none remain.
 */
package com.fenletro.platform.adapter;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.OutputUsingOnClickListener;
import com.prilavik.audio.Track;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.UTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainListAdapter4RadioCatagory extends GeneralListAdapter {

	/**
	 * Holder for an article row: parentView is the clickable row root, and the two text views are
	 * the views that get selected while that article plays.
	 */
	private static class ViewHolderGeneralRadioList {
		public LinearLayout parentView;
		public UTextView radioTitle;
		public UTextView radioSize;
	}

	/**
	 * Holder for the header row, which exists only at list position 0.
	 */
	private static class ViewHolderGeneralRadioTop {
		public LinearLayout tabsLayout;
		public ImageButton prev;
		public ImageButton next;
		public ImageButton play;
	}

	/**
	 * Only the length of this array is read, telling the ListView there are two view types: 0 for
	 * article rows and 1 for the header.
	 */
	private static final int[] TYPES = new int[] { 0, 1 };

	/**
	 * Set only when a header row is inflated, so it stays null until then; it always points at the
	 * last header created.
	 */
	private ImageButton radioButton;

	/**
	 * Marks every sub-type of the category as not finished in dataFinished, and fetches the
	 * Controller for the fragment's activity.
	 */
	public MainListAdapter4RadioCatagory(Catagory catagory,
			CatagoryFragment catagoryFragment) {
		super();
		this.catagory = catagory;
		this.typeArticleList = new HashMap<>();
		this.catagoryFragment = catagoryFragment;
		this.dataFinished = new HashMap<Catagory, Boolean>();
		if (null != catagory && null != catagory.getTypeList()) {
			for (Catagory cata : catagory.getTypeList()) {
				this.dataFinished.put(cata, false);
			}
		}
		this.controller = Controller.getController(catagoryFragment
				.getActivity());
		this.playViewMaps = new HashMap<Article, ArrayList<View>>();
	}

	/**
	 * Adds one row for the header: five loaded articles for the current type give six rows. With
	 * no list loaded yet, only the header is shown, unless the category has neither a type list
	 * nor a top article, which gives zero rows.
	 */
	@Override
	public int getCount() {
		if (null != typeArticleList && null != typeArticleList.get(currentType)) {
			return typeArticleList.get(currentType).size() + 1;
		} else {
			if (null == catagory.getTypeList() && null == catagory.getTopArticle()) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Because the header takes position 0, the article shown at list position p is
	 * getArticleList().get(p - 1).
	 */
	public int getItemViewType(int position) {
		return (0 == position) ? 1 : 0;
	}

	public int getViewTypeCount() {
		return TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a view for the row type or reuses convertView, taking the holder from its tag. If a
	 * reused view carries a holder of the other class, the holder stays null and binding is
	 * skipped.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater infalter = LayoutInflater.from(parent.getContext());
		ViewHolderGeneralRadioList viewHolderGLeft = null;
		ViewHolderGeneralRadioTop viewHolderGMiddle = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = infalter.inflate(R.layout.main_list_row_with_radio, null, false);
				viewHolderGLeft = new ViewHolderGeneralRadioList();
				viewHolderGLeft.parentView = (LinearLayout) convertView;
				viewHolderGLeft.radioTitle = (UTextView) convertView.findViewById(R.id.title);
				viewHolderGLeft.radioSize = (UTextView) convertView.findViewById(R.id.size);
				convertView.setTag(viewHolderGLeft);
				break;
			case 1:
				convertView = infalter.inflate(R.layout.main_list_top_image_radio, null, false);
				viewHolderGMiddle = new ViewHolderGeneralRadioTop();
				viewHolderGMiddle.play = (ImageButton) convertView.findViewById(R.id.sound_btn_play);
				viewHolderGMiddle.prev = (ImageButton) convertView.findViewById(R.id.sound_btn_previous);
				viewHolderGMiddle.next = (ImageButton) convertView.findViewById(R.id.sound_btn_next);
				viewHolderGMiddle.tabsLayout = (LinearLayout) convertView.findViewById(R.id.list_tabs_llayout);
				radioButton = viewHolderGMiddle.play;
				convertView.setTag(viewHolderGMiddle);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				if (convertView.getTag() instanceof ViewHolderGeneralRadioList) {
					viewHolderGLeft = (ViewHolderGeneralRadioList) convertView.getTag();
				}
				break;
			case 1:
				if (convertView.getTag() instanceof ViewHolderGeneralRadioTop) {
					viewHolderGMiddle = (ViewHolderGeneralRadioTop) convertView.getTag();
				}
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 0:
			/* article row generate logic */
			if (null != viewHolderGLeft && null != typeArticleList.get(currentType)) {
				viewHolderGLeft.radioTitle.setText(getArticleList().get(position - 1).getTitle());
				viewHolderGLeft.radioSize.setText(getArticleList().get(position - 1).getSize());
				final Article article = getArticleList().get(position - 1);
				final ArrayList<View> views = new ArrayList<View>();
				views.add(viewHolderGLeft.radioTitle);
				views.add(viewHolderGLeft.radioSize);

				// A later binding of the same article overwrites this entry, so the map always
				// holds the views currently showing that article.
				playViewMaps.put(article, views);
				// The row root is recorded first; reInitSoundBtn then replaces it with the header
				// play button if this row's article is the one playing.
				controller.setPlayingBtn(viewHolderGLeft.parentView);
				reInitSoundBtn(article, views);
				// The listener receives the shared player's Output, so soundClick can start or
				// stop this article.
				viewHolderGLeft.parentView.setOnClickListener(new OutputUsingOnClickListener(MyApplication.getStaticInstance().player) {

					@Override
					public void onClick(View v, Output output) {
						soundClick(article, views, output);
					}
				});
			}
			break;
		case 1:
			/* top player and tabs generate logic */
			if (null != viewHolderGMiddle) {
				// All three header buttons are routed to this adapter's onClick, which dispatches
				// by view id.
				viewHolderGMiddle.play.setOnClickListener(this);
				viewHolderGMiddle.prev.setOnClickListener(this);
				viewHolderGMiddle.next.setOnClickListener(this);
				reInitSoundBtn(viewHolderGMiddle.play);
				// Tabs are built only when there are at least two sub-types and the tab layout is
				// still empty, so rebinding a reused header does not add the tabs a second time.
				if (null != catagory.getTypeList() && catagory.getTypeList().size() > 1 && viewHolderGMiddle.tabsLayout.getChildCount() <= 0) {
					for (int i = 0; i < catagory.getTypeList().size(); i++) {
						UTextView tabItem = (UTextView) infalter.inflate(R.layout.main_list_tab_item, null);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						layoutParams.weight = 1.0f;
						String title = catagory.getTypeList().get(i).getName();
						tabItem.setText(title);
						tabItem.setLayoutParams(layoutParams);
						try {
							// Titles of 25 or more characters are squeezed to 0.8 width when there
							// are more than two tabs; any exception here is ignored and the tab
							// keeps its normal width.
							if (tabItem.getText().length() >= 25 && catagory.getTypeList().size() > 2) {
								tabItem.setTextScaleX(0.8f);
							}
						} catch (Exception e) {

						}

						tabItem.setOnClickListener(new TabsItemClickListener(catagory.getTypeList().get(i), i));
						// The tab selected at first is the last one when the controller reports
						// Uyghur language, and the first one otherwise.
						if (controller.isUyghurLanguage()) {
							if (i == catagory.getTypeList().size() - 1) {
								tabsSelectedView = tabItem;
								tabItem.setSelected(true);
							}
						} else {
							if (0 == i) {
								tabsSelectedView = tabItem;
								tabItem.setSelected(true);
							}
						}

						viewHolderGMiddle.tabsLayout.addView(tabItem);
					}

				}
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Row views are about to be rebound, so old view lists are dropped; getView refills the
		// map for each bound row.
		if (null != playViewMaps) {
			playViewMaps.clear();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sound_btn_previous:
			playPrev();
			break;
		case R.id.sound_btn_play:
			play(v);
			break;
		case R.id.sound_btn_next:
			playNext();
			break;

		default:
			break;
		}

	}

	/**
	 * True only when the controller is not in radio mode and its playing article is in the current
	 * type's list.
	 */
	private boolean isPlayInList() {
		return (null != getArticleList() && !controller.isRadioPlaying() && null != controller.getPlayingArticle() && getArticleList().contains(controller.getPlayingArticle()));
	}

	/**
	 * If an article from this list is playing, the tap toggles the player. Otherwise it resets the
	 * article web view's playing image, clears old selections and starts the first article of the
	 * list. With no list loaded, it releases the player.
	 */
	private void play(View v) {
		if (this.isPlayInList()) {
			MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {

				@Override
				public void connected(Output output) {
					output.toggleByUser(v);
				}
			});

		} else {
			if (null != controller.getArticleViewAct() && null != controller.getArticleViewAct().getWebView()) {
				controller.getArticleViewAct().getWebView().loadUrl("javascript:resetPlayingImg()");
			}
			if (null != getArticleList()) {
				if (null != controller.getPlayingBtn()) {
					controller.getPlayingBtn().setSelected(false);
				}

				if (null != controller.getRadioButton()) {
					controller.getRadioButton().setSelected(false);
				}

				v.setSelected(true);
				// The first article's views are registered only once its row (list position 1) has
				// been bound, so this lookup can return null; the loop below checks for that.
				controller.setPlayingBtns(this.playViewMaps.get(getArticleList().get(0)));

				this.startPlayAudio(getArticleList().get(0), this.playViewMaps.get(getArticleList().get(0)));
				if (null != this.playViewMaps.get(getArticleList().get(0))) {
					for (View tView : this.playViewMaps.get(getArticleList().get(0))) {
						tView.setSelected(true);
					}
				}
			}else{
				MyApplication.getStaticInstance().player.releasePlayer();
			}

		}
	}

	/**
	 * When nothing from this list is playing, this acts like pressing play. Otherwise it looks in
	 * the list of the type that was playing. indexOf gives -1 for a missing article, which makes
	 * the index 0, and the check below rejects it.
	 */
	private void playNext() {
		if (!this.isPlayInList()) {
			play(radioButton);
		} else if (null != this.playingArticle && null != controller.getPlayingCatagoryType()) {
			int secondPlayIndex = this.getArticleList(controller.getPlayingCatagoryType()).indexOf(this.playingArticle) + 1;
			if (0 != secondPlayIndex && null != this.getArticleList(controller.getPlayingCatagoryType()) && secondPlayIndex < this.getArticleList(controller.getPlayingCatagoryType()).size()) {
				Article secondArticle = this.getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
				// Walks forward past articles without a sound. Example: playing index 2 of 6 gives
				// candidate 3; if 3 and 4 have no sound, index 5 is tried; if 5 has none either,
				// secondArticle becomes null and the player is released.
				while (null != secondArticle && null == secondArticle.getSound()) {
					/* no playable article left after this one */
					if (++secondPlayIndex < this.getArticleList(controller.getPlayingCatagoryType()).size()) {
						secondArticle = this.getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
					} else {
						secondArticle = null;
					}
				}
				if (null != secondArticle) {
					if (null != controller.getPlayingBtns()) {
						for (View waitingView : controller.getPlayingBtns()) {
							waitingView.setSelected(false);
						}
					}
					if (null != playViewMaps && playViewMaps.size() > 0 && null != playViewMaps.get(secondArticle) && null != secondArticle.getSound()) {
						for (View waitingView : playViewMaps.get(secondArticle)) {
							waitingView.setSelected(true);
						}
					}

					this.startPlayAudio(secondArticle, playViewMaps.get(secondArticle));

					controller.setPlayingArticle(secondArticle);
					/* set list view position */
					if (null != catagoryFragment.getMainList()) {
						if (catagoryFragment.getMainList().getLastVisiblePosition() == secondPlayIndex + 1) {
							catagoryFragment.getMainList().smoothScrollToPosition(secondPlayIndex + 1);
						} else if (catagoryFragment.getMainList().getLastVisiblePosition() < secondPlayIndex + 2) {
							catagoryFragment.getMainList().setSelection(secondPlayIndex - 3);
						}
					}
				} else {					
					if (null != radioButton) {
						radioButton.setSelected(false);
					}
					MyApplication.getStaticInstance().player.releasePlayer();
				}
			} else {							
				if (null != radioButton) {
					radioButton.setSelected(false);
				}
				MyApplication.getStaticInstance().player.releasePlayer();
			}
		}
	}

	/**
	 * Mirrors playNext going backwards. A playing article missing from the list gives index -2,
	 * which the check rejects.
	 */
	private void playPrev() {
		if (!this.isPlayInList()) {
			play(radioButton);
		} else if (null != this.playingArticle  && null != controller.getPlayingCatagoryType()) {
			int secondPlayIndex = this.getArticleList(controller.getPlayingCatagoryType()).indexOf(this.playingArticle) - 1;
			if ( secondPlayIndex >= 0 && null != this.getArticleList(controller.getPlayingCatagoryType()) && secondPlayIndex < this.getArticleList(controller.getPlayingCatagoryType()).size() && secondPlayIndex >= 0 ) {
				Article secondArticle = this.getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
				// Walks back past articles without a sound. If it passes index 0 without finding
				// one, the player is released, the header play button is deselected and the method
				// returns.
				while (null != secondArticle && null == secondArticle.getSound()) {
					if(--secondPlayIndex >= 0){
						secondArticle = this.getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);	
					}else{
						MyApplication.getStaticInstance().player.releasePlayer();
						if (null != radioButton) {
							radioButton.setSelected(false);
						}
						return;
					}
				}

				if (null != secondArticle) {
					if (null != controller.getPlayingBtns()) {
						for (View waitingView : controller.getPlayingBtns()) {
							waitingView.setSelected(false);
						}
					}

					if (null != playViewMaps && playViewMaps.size() > 0 && null != playViewMaps.get(secondArticle) && null != secondArticle.getSound()) {
						for (View waitingView : playViewMaps.get(secondArticle)) {
							waitingView.setSelected(true);
						}
					}

					this.startPlayAudio(secondArticle, playViewMaps.get(secondArticle));
					// Puts the row two above the target article (target row = index + 1) at the
					// top of the list; skipped for index 0.
					if (null != catagoryFragment.getMainList() && secondPlayIndex > 0) {
						catagoryFragment.getMainList().setSelection(secondPlayIndex - 1);
					}

				} else {
					if (null != radioButton) {
						radioButton.setSelected(false);
					}
					MyApplication.getStaticInstance().player.releasePlayer();
				}
			} else {
				if (null != radioButton) {
					radioButton.setSelected(false);
				}
				MyApplication.getStaticInstance().player.releasePlayer();
			}
		}
	}

	/**
	 * Runs while a row is bound. If the row's article is the one playing from this list, its views
	 * are selected and replace the controller's playing views, since a recycled row brings new
	 * views. Otherwise selection is cleared and the views are enabled, so a recycled row does not
	 * keep an old highlight.
	 */
	private void reInitSoundBtn(Article article, ArrayList<View> viewList) {
		if (null != viewList && null != article && this.isPlayInList() && controller.getPlayingArticle().equals(article)) {
			for (View view : viewList) {
				view.setSelected(true);
			}
			controller.setPlayingBtns(viewList);
			controller.setPlayingArticle(article);
			this.playingArticle = article;
			controller.setPlayingBtn(radioButton);
		} else if (null != viewList) {
			for (View view : viewList) {
				view.setSelected(false);
				view.setEnabled(true);
			}
		}
	}

	/**
	 * The header play button is selected only if the player reports it is actually playing an
	 * article from this list.
	 */
	private void reInitSoundBtn(View v) {
		if (null != v) {
			if (this.isPlayInList()) {
				MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {

					@Override
					public void connected(Output output) {
						if (output.isPlaying()) {
							radioButton.setSelected(true);
						}
					}
				});
				controller.setPlayingBtn(radioButton);
			} else {
				radioButton.setSelected(false);
			}
		}
	}

	/**
	 * Makes two player connections: the first installs the completion listener, and the second
	 * starts the track only if the data connection check passes.
	 */
	private void startPlayAudio(final Article article, final ArrayList<View> views) {
		MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {

			@Override
			public void connected(Output output) {
				/* play complete IMP */
				output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						// Uses the same forward skip over sound-less articles as playNext, but
						// does not scroll. The recursive startPlayAudio call installs a fresh
						// completion listener for the next track.
						if (null != playingArticle  && null != controller.getPlayingCatagoryType()) {
							int secondPlayIndex = getArticleList(controller.getPlayingCatagoryType()).indexOf(playingArticle) + 1;
							if (0 != secondPlayIndex && null != getArticleList(controller.getPlayingCatagoryType()) && secondPlayIndex < getArticleList(controller.getPlayingCatagoryType()).size()) {
								Article secondArticle = getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
								while (null != secondArticle && null == secondArticle.getSound()) {
									/* no playable article left after this one */
									if (++secondPlayIndex < getArticleList(controller.getPlayingCatagoryType()).size()) {
										secondArticle = getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
									} else {
										secondArticle = null;
									}
								}

								if (secondArticle != null) {
									startPlayAudio(secondArticle, playViewMaps.get(secondArticle));
									if (null != playViewMaps && playViewMaps.size() > 0 && null != playViewMaps.get(secondArticle) && null != secondArticle.getSound()) {
										if (null != controller.getPlayingBtns()) {
											for (View waitingView : controller.getPlayingBtns()) {
												waitingView.setSelected(false);
											}
										}

										for (View waitingView : playViewMaps.get(secondArticle)) {
											waitingView.setSelected(true);
										}
										controller.setPlayingBtns(playViewMaps.get(secondArticle));
									} else {
										MyApplication.getStaticInstance().player.releasePlayer();
									}
								} else {
									MyApplication.getStaticInstance().player.releasePlayer();
								}
							} else {
								MyApplication.getStaticInstance().player.releasePlayer();
							}
						}
					}
				});
			}
		});

		if (ApplicationUtils.checkDataConnectionState(catagoryFragment.getActivity(), false)) {
			MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {

				@Override
				public void connected(Output output) {
					// Recording getCurrentType() as the playing type means next, previous and
					// completion keep using the list that was current when playback began, even
					// after the user switches tabs.
					final Track track = new Track(article, catagoryFragment.getActivity());
					output.play(track, views);
					controller.setPlayingArticle(article);
					controller.setRadioPlaying(false);

					playingArticle = article;
					controller.setPlayingCatagoryType(getCurrentType());
					controller.setPlayingBtn(radioButton);
					controller.setPlayingBtns(views);
					radioButton.setSelected(true);
					onStartPlay(article);
				}
			});
		}
	}

	private void onStartPlay(final Article article) {
		// The statistics request runs on its own thread and only when a data receiver exists; its
		// result is not used here.
		if (null != controller.getDataReciver()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					controller.getDataReciver().requestSoundStatistics(article);
				}
			}).start();
		}
	}

	/**
	 * Tapping the row of the article already playing stops it: the player is released and the
	 * header button deselected. Any other article is started and its row's views are selected.
	 * Without a data connection, a toast is shown instead.
	 */
	private void soundClick(final Article article, final ArrayList<View> views, final Output output) {
		/* if the radio is playing, deselect its button */
		if (controller.isRadioPlaying() && null != controller.getRadioButton()) {
			controller.getRadioButton().setSelected(false);
		}
		if (ApplicationUtils.checkDataConnectionState(catagoryFragment.getActivity(), true)) {
			if (null != article) {
				if (null != controller.getPlayingBtns()) {
					for (View waitingView : controller.getPlayingBtns()) {
						waitingView.setSelected(false);
					}
				}
				if (null != controller.getPlayingArticle()) {
					if (controller.getPlayingArticle().equals(article)) {
						MyApplication.getStaticInstance().player.releasePlayer();
						radioButton.setSelected(false);
						return;
					} else {
						startPlayAudio(article, views);
					}
				} else {
					startPlayAudio(article, views);
				}
				for (View view : views) {
					view.setSelected(true);
				}
			}
		} else {
			UIHelper.showToast(catagoryFragment.getActivity(), R.string.network_error_on_play_service, Toast.LENGTH_SHORT);
		}
	}
}
