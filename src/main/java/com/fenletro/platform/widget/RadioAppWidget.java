/*
 * Drives a home-screen widget that shows a play, pause or loading state for radio playback and
 * reacts to its own broadcast taps. drawWidget builds RemoteViews whose click areas send actions
 * back to this provider, and onReceive handles them. Launch opens WelcomeActivity, play/pause
 * toggles the current track or starts the first Article with a sound from Controller's radio list,
 * and stop releases the player and redraws. Playback goes through MyApplication's player via
 * connectPlayer callbacks, and startPlayAudio chains to the next playable item on completion.
 * Controller, a Handler and the context are created lazily in each entry point, because any of
 * them may run first.
 */
package com.fenletro.platform.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.WelcomeActivity;
import com.fenletro.platform.R;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.Track;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;

import java.util.ArrayList;

public class RadioAppWidget extends AppWidgetProvider {

	/**
	 * Kept for radioListDownRunnable, whose run method has no parameter to receive a context.
	 */
	private Context mContext;
	private Controller controller;
	private Handler mHanlder;
	/**
	 * True from startPlayAudio until play is issued; while set, drawWidget shows the loading view
	 * and an idle tap releases the player.
	 */
	private boolean isAudioLoading;
	/**
	 * Recomputed on each draw from MyApplication, so its stored value only matters within
	 * drawWidget.
	 */
	private boolean isAudioPlaying;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Filled lazily here and in the other entry points, since the framework may call any of
		// them first on this instance.
		if (controller == null) {
			controller = Controller.getController(context);
		}
		if (mHanlder == null) {
			mHanlder = new Handler();
		}

		mContext = context;

		// Each id is drawn the same way; no per-widget state is kept.
		for (int id : appWidgetIds) {
			drawWidget(context, id);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		if (controller == null) {
			controller = Controller.getController(context);
		}
		if (mHanlder == null) {
			mHanlder = new Handler();
		}

		mContext = context;

		drawWidget(context, appWidgetId);
	}

	private void redrawWidgets(final Context context) {

		// Looks up every id placed for this provider, so a state change reaches each copy of the
		// widget, not only the one tapped.
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context,
				RadioAppWidget.class));
		for (int id : appWidgetIds) {
			drawWidget(context, id);
		}

	}

	private void drawWidget(final Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		final Intent nowPlayingIntent = new Intent(context,
				RadioAppWidget.class);
		nowPlayingIntent
				.setAction("com.fenletro.media.player.LAUNCH_NOW_PLAYING_ACTION");
		// Both pending intents use request code 0 but differ in action, so they stay separate
		// PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing one's extras.
		final PendingIntent launchNowPlayingPendingIntent = PendingIntent
				.getBroadcast(context.getApplicationContext(), 0,
						nowPlayingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent playPauseTrackIntent = new Intent(context,
				RadioAppWidget.class);
		playPauseTrackIntent
				.setAction("com.fenletro.media.player.PLAY_PAUSE_ACTION");
		final PendingIntent playPauseTrackPendingIntent = PendingIntent
				.getBroadcast(context.getApplicationContext(), 0,
						playPauseTrackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent stopServiceIntent = new Intent(context,
				RadioAppWidget.class);
		stopServiceIntent
				.setAction("com.fenletro.media.player.STOP_SERVICE");


		RemoteViews appWidgetView = new RemoteViews(context.getPackageName(),
				R.layout.radio_widget);
		// The main player's state: playing while its service runs and reports playing.
		isAudioPlaying = MyApplication.getStaticInstance().isAudioServiceRunning()
				&& MyApplication.getStaticInstance().isAudioPlaying();
		// Loading wins over playing. Otherwise play is shown.
		if (isAudioLoading) {
			appWidgetView.setViewVisibility(R.id.widget_base_play, View.GONE);
			appWidgetView.setViewVisibility(R.id.widget_base_pause, View.GONE);
			appWidgetView.setViewVisibility(R.id.widget_loading, View.VISIBLE);
		} else if (isAudioPlaying) {
			appWidgetView.setViewVisibility(R.id.widget_base_play, View.GONE);
			appWidgetView.setViewVisibility(R.id.widget_loading, View.GONE);
			appWidgetView.setViewVisibility(R.id.widget_base_pause, View.VISIBLE);
		} else {
			appWidgetView.setViewVisibility(R.id.widget_base_play,
					View.VISIBLE);
			appWidgetView
					.setViewVisibility(R.id.widget_loading, View.GONE);
			appWidgetView.setViewVisibility(R.id.widget_base_pause, View.GONE);
		}

		// The button frame sends play/pause and the root view sends the launch action, both as
		// broadcasts to this class.
		appWidgetView.setOnClickPendingIntent(R.id.widget_base_frame,
				playPauseTrackPendingIntent);
		appWidgetView.setOnClickPendingIntent(R.id.widget_root_view,
				launchNowPlayingPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, appWidgetView);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		// The base class handles the standard widget broadcasts first; the custom actions below
		// are then matched by exact string.
		super.onReceive(context, intent);
		final MyApplication mApp = MyApplication.getStaticInstance();
		if (controller == null) {
			controller = Controller.getController(context);
		}
		if (mHanlder == null) {
			mHanlder = new Handler();
		}
		if (mContext == null) {
			mContext = context;
		}

		if (intent
				.getAction()
				.equals("com.fenletro.media.player.LAUNCH_NOW_PLAYING_ACTION")) {
			// Without an application instance, the tap does nothing.
			if (mApp != null) {

				Intent i = new Intent()
						.setAction(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setClass(
								context,
								WelcomeActivity.class);
				// NEW_TASK is required because a broadcast receiver's context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			}

		} else if (intent
				.getAction()
				.equals("com.fenletro.media.player.PLAY_PAUSE_ACTION")) {

			if (mApp != null) {
				mApp.player.connectPlayer(new OutputCommand() {

					@Override
					public void connected(Output output) {
						// While the player holds a track, the tap toggles it. Otherwise a tap during
						// loading releases the player, and an idle tap starts the first item with a
						// sound.
						if (output.getCurrTrack() != null) {
							output.toggleByUser(Controller
									.getController(context)
									.getRadioButton());
						} else {
							if( isAudioLoading) {
								mApp.player.releasePlayer();
							} else {
							soundClick(context);
							}
						}
					}
				});

			}
		} else if (intent
				.getAction()
				.equals("com.fenletro.media.player.STOP_SERVICE")) {
			if (mApp != null) {
				mApp.player.releasePlayer();
			}
			 // Redraws every widget so the icons follow the released player.
			 redrawWidgets(context);
		}

	}

	/**
	 * Retries soundClick after getRadioValues has started a fetch. If the list is still null,
	 * soundClick fetches again and reposts, so retries repeat every 300 ms until a list arrives or
	 * the connection check fails.
	 */
	private Runnable radioListDownRunnable = new Runnable() {

		public void run() {

			soundClick(mContext);

		}
	};

	private void soundClick(Context context) {
		// Without a data connection only a toast is shown; nothing is fetched or played.
		if (ApplicationUtils.checkDataConnectionState(context, false)) {
			if (controller.getRadioList() != null) {
				// Plays the first item whose sound is neither null nor empty; a list with no such
				// item plays nothing.
				for (Article item : controller.getRadioList()) {
					if (item.getSound() != null
							&& !item.getSound().equals("")) {
						// Before the radio item starts, radio playback is marked in Controller,
						// the article playing button is deselected and the playing article is
						// cleared.
						controller.setRadioPlaying(true);
						if (controller.getPlayingBtn() != null) {
							controller.getPlayingBtn().setSelected(false);
						}
						controller.setPlayingArticle(null);
						startPlayAudio(context, item);
						break;
					}
				}
			} else {
				// list not loaded yet: fetch it and retry shortly
				getRadioValues(context);
				mHanlder.postDelayed(radioListDownRunnable, 300);
			}
		} else {
			UIHelper.showToast(context, R.string.network_error_on_play_service,
					Toast.LENGTH_SHORT);
		}
	}

	private void startPlayAudio(final Context context,
			final Article radioListItem) {

		// This local Controller shadows the field, and the completion listener below captures it.
		Controller controller = Controller.getController(context);
		controller.setRadioPlaying(true);
		// Loading is set and the widgets redrawn before the player connects, so the loading view
		// shows while the track starts.
		isAudioLoading = true;

		redrawWidgets(context);
		MyApplication.getStaticInstance().player
				.connectPlayer(new OutputCommand() {

					@Override
					public void connected(Output output) {

						// Each chained call installs a fresh completion listener, which in turn
						// starts the item after it.
						output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {

								// continue with the next item that has a sound
								if (controller.isRadioPlaying()) {

									if (controller.getRadioList() != null) {
										// indexOf gives -1 when the playing item is not in the
										// list, so the index becomes 0, which the check below
										// treats as nothing to continue. E.g. playing index 2 of 5
										// gives 3; at index 4 it gives 5, not below size, so
										// playback stops.
										int secondPlayIndex = controller
												.getRadioList().indexOf(
														controller
																.getPlayingRadioListItem())
												+ 1;
										if (secondPlayIndex != 0
												&& controller.getRadioList() != null
												&& secondPlayIndex < controller
														.getRadioList().size()) {
											Article radioListItemSecondary = controller
													.getRadioList().get(
															secondPlayIndex);
											// Null and empty sounds are skipped here, as in
											// soundClick.
											while (radioListItemSecondary != null
													&& (radioListItemSecondary
															.getSound() == null
															|| radioListItemSecondary
																	.getSound().equals(""))) {
												secondPlayIndex++;
												radioListItemSecondary = secondPlayIndex < controller
														.getRadioList().size() ? controller
														.getRadioList().get(
																secondPlayIndex) : null;
											}
											if (radioListItemSecondary != null) {
												startPlayAudio(
														context,
														radioListItemSecondary);
											}
										}
									}
								}
							}
						});

					}
				});
		// Without a data connection the track is not started and isAudioLoading is not cleared
		// here.
		if (ApplicationUtils.checkDataConnectionState(context, false)) {
			MyApplication.getStaticInstance().player
					.connectPlayer(new OutputCommand() {

						@Override
						public void connected(Output output) {
							Track track = new Track(radioListItem, context);
							output.play(track, null);
							// Cleared as soon as play is issued, with no redraw here, so the
							// widget changes on its next draw.
							isAudioLoading = false;

							// Recorded so the completion listener can find this item's position
							// and continue after it.
							controller
									.setPlayingRadioListItem(radioListItem);
						}
					});
		}

	}

	private void getRadioValues(final Context context) {

		// Fetches on a new thread; a null result leaves the list unset, so the next soundClick
		// retry fetches again.
		new Thread(new Runnable() {

			@Override
			public void run() {

				ArrayList<Article> articles = controller
						.getDataReciver().getRadioList();
				if (articles != null) {
					controller.setRadioList(articles);
				}
			}
		}).start();

	}
}
