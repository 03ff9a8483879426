/*
 * Plays one Track at a time through a lazily created MediaPlayer and mirrors the playing state
 * into the shared Controller, the home-screen widgets, an ongoing notification and any registered
 * Messenger clients. A typical path is play(Track, Object), which prepares the source on a worker
 * thread and starts it; toggleByUser, pause and play(View) then flip the prepared player, and
 * release tears it all down and stops the service. Every path reads and writes the same flags
 * (initialized, isPlaying, isReadyDoPlaying, isPasued), and these decide which MediaPlayer calls
 * are made. Audio focus changes, call state, headset-plug broadcasts and media buttons feed back
 * into pause, play and release. onCreate must run first, because it fetches the Controller and the
 * AudioManager that the other methods use.
 */
package com.fenletro.platform.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.RadioAppWidget;

import java.util.HashSet;
import java.util.Set;
import com.prilavik.audio.Track;
import com.prilavik.audio.BroadcastsHandler;
import com.prilavik.audio.PhoneStateHandler;

public class PlayerService extends Service implements Output{
	
	/**
	 * App-wide state holder fetched in onCreate; most methods dereference it without a null check,
	 * so they rely on onCreate having run.
	 */
	private Controller controller;
	
	/**
	 * Actions carried by the broadcast PendingIntents that the notification and widget buttons
	 * fire.
	 */
	public static final String LAUNCH_NOW_PLAYING_ACTION ="com.fenletro.media.player.LAUNCH_NOW_PLAYING_ACTION";
	public static final String PLAY_PAUSE_ACTION ="com.fenletro.media.player.PLAY_PAUSE_ACTION";
	public static final String STOP_SERVICE ="com.fenletro.media.player.STOP_SERVICE";
	
	public static final String PARAM_INTEGER_MILLIS ="millis";
	public static final String PARAM_OBJECT_TRACK ="track";
	/**
	 * Message codes for playViewHandler, which enables or disables playBtn.
	 */
	private static final int VIEW_ENABLED = 0, VIEW_DISABLED = 1;
	
	private AudioManager mAudioManager;
	private ComponentName mMediaButtonReceiverComponent;
	/**
	 * Listeners and receivers registered in setupPhoneHandlers are kept here so onDestroy can
	 * unregister each one.
	 */
	private Set<PhoneStateListener> phoneStateListeners = new HashSet<PhoneStateListener>();
	private Set<BroadcastReceiver> broadcastReceivers = new HashSet<BroadcastReceiver>();
	/**
	 * Set true only when pauseInternal actually pauses a playing player, and cleared again when
	 * playInternal starts.
	 */
	private boolean isPasued = false;
	Binder playerServiceBinder = new PlayerServiceBinder();
	/**
	 * Messengers registered through the binder; each one receives Notify ordinals, and any that
	 * throws RemoteException is dropped.
	 */
	private final Set<Messenger> clients = new HashSet<Messenger>();
	private MediaPlayer mp = null;
	/**
	 * isReadyDoPlaying marks a pending start, and drawWidget shows the loading view while it is
	 * set; a successful playInternal, pause and release clear it.
	 */
	private boolean isPlaying = false, isReadyDoPlaying = false;
	private Track currTrack = null;
	/**
	 * True only after MediaPlayer.prepare has succeeded; it guards every playback call on the
	 * player.
	 */
	private boolean initialized = false;
	/**
	 * Shared by startForeground and updateNotification, so a later notify replaces the foreground
	 * notification instead of adding a second one.
	 */
	public static final int mNotificationId = 1120;
	private NotificationCompat.Builder mNotificationBuilder;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the service; release posts here to clear the Controller's playing state and button selection
	 * on that thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(controller != null){
				controller.setPlayingArticle(null);
				controller.setMediaPlayer(null);
				if(controller.getPlayingBtn() != null){
					controller.getPlayingBtn().setSelected(false);
					controller.setPlayingBtn(null);
				}
				if(controller.getRadioButton() != null){
					controller.getRadioButton().setSelected(false);
					controller.setRadioButton(null);
				}
				
				if(controller.getPlayingBtns() != null){
					for(View view: controller.getPlayingBtns()){
						view.setSelected(false);
					}
				}
				controller.setPlayingCatagoryType(null);
				controller.setRadioPlaying(false);
			}
			redrawWidgets(getApplicationContext());
		}
	};
	
	/**
	 * On a gain it resumes only in radio mode and only if the user did not pause. On any other
	 * change it pauses when radio is playing or a call is ringing; otherwise it releases the
	 * player entirely and tells the article WebView to reset its playing image.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			
			if(focusChange == AudioManager.AUDIOFOCUS_GAIN ){
				
				if(controller != null && controller.isRadioPlaying() && !controller.isAudioPausedByUser()){
					// playBtn is the last View handed to play(Track, Object), so resuming
					// re-targets that same button.
					play(playBtn);
				}
			}
			else
			{
				if(controller != null && (controller.isRadioPlaying() || controller.isOnCallStateRinging())){
					pause();
				}
				else{
					
					release();
					if(controller.getArticleViewAct() != null && controller.getArticleViewAct().getWebView() != null)controller.getArticleViewAct().getWebView().loadUrl("javascript:resetPlayingImg()");
					
				}
			}
		}
	};
	
	
	/**
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}
	/**
	 * The ordinal is sent as Message.what, so reordering these constants changes the codes that
	 * clients receive.
	 */
	public enum Notify {
		STARTED,
		STOPPED,
		CHANGED
	}
	
	
	@Override
	public IBinder onBind(Intent intent) { 
		return playerServiceBinder;
	}
	
	/**
	 * mAudioManager must be set before setupPhoneHandlers, because that method registers the
	 * media-button receiver through it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		controller = Controller.getController(getApplicationContext());
		MyApplication.getStaticInstance().setAudioServiceRunning(true);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setupPhoneHandlers();
	}

	@Override
	public void onDestroy() {
		release();		
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		for (PhoneStateListener phoneStateListener : phoneStateListeners) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
			unregisterReceiver(broadcastReceiver);
		}
		if(mAudioManager != null){
			mAudioManager.abandonAudioFocus(audioFocusChangeListener);
		}
		MyApplication.getStaticInstance().setAudioServiceRunning(false);
		mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
		mAudioManager = null;
		mMediaButtonReceiverComponent = null;
		
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void change(Track t) {
		if(t != null){
			boolean wasPlaying = isPlaying;
			prepare(t);
			if(wasPlaying) playInternal();
		}
	}
	
	@Override
	public void play(final Track t, Object v) {
		
		if(v instanceof View)
			playBtn = (View)v;
		
		playViewHandler.sendEmptyMessage(VIEW_DISABLED);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (PlayerService.this) {
					if(t != null){
						boolean wasPlaying = isPlaying;
						prepare(t);
						playInternal();
					}
				}
			}
		}).start();
	}
	
	@Override
	public void toggleByUser(View v) {
		if(initialized){
			if(isPlaying){
				pause();
				controller.setAudioPausedByUser(true);
				if(v != null){
					v.setSelected(false);
					v.setEnabled(true);
				}
				if(controller.getPlayingBtn() != null){
					controller.getPlayingBtn().setSelected(false);
					controller.getPlayingBtn().setEnabled(true);
				}

				if(controller.isRadioPlaying() && controller.getPlayingBtns() != null){
					for(View view: controller.getPlayingBtns()){
						view.setSelected(false);
					}
				}
			}else{
				if(v != null)
					v.setSelected(true);
				if(controller.getPlayingBtn() != null){
					controller.getPlayingBtn().setSelected(true);
				}
				controller.setAudioPausedByUser(false);
				play(v);
			}
		}
	}

	@Override
	public boolean pause() {
		isReadyDoPlaying = false;
		boolean stopped = pauseInternal();
		if (stopped && !controller.isRadioPlaying()) {
			notifyStopped();
		}
		return stopped;
	}

	/**
	 * Returns false and changes nothing when no track is prepared or the player is already paused.
	 */
	public boolean pauseInternal() { 
		boolean paused = true;
		if (initialized && isPlaying) {
			getMp().pause();
			isPlaying = false;
			redrawWidgets(getApplicationContext());
			if (controller.isRadioPlaying()) {
				updateNotification();
				if(controller.getRadioButton() != null){
					controller.getRadioButton().setSelected(false);
				}
			}
			isPasued = true;
		} else {
			paused = false;
		}
		return paused;	
	} 
	
	@Override
	public boolean play(View v) {
		isReadyDoPlaying = true;
		boolean started = playInternal();
		if (!started) {
			redrawWidgets(getApplicationContext());
		}
		return started;	
	}

	/**
	 * In radio mode on ICS or later, the service is promoted to the foreground. buildNotification
	 * runs there while isPlaying is still false, so updateNotification at the end rebuilds it with
	 * the pause icon. Otherwise the service leaves the foreground and clients receive STARTED.
	 */
	public boolean playInternal() { 
		
		boolean started = false;
		if (!isPlaying && initialized) { 
			
			controller.setAudioPausedByUser(false);
			getMp().start(); 
			if (controller.isRadioPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				startForeground(mNotificationId, buildNotification());	
			} else {
				stopForeground(true);
				notifyClients(Notify.STARTED, null);
			}
			isPlaying = true;
			isPasued = false;
			isReadyDoPlaying = false;
			playViewHandler.sendEmptyMessage(VIEW_ENABLED);
			redrawWidgets(getApplicationContext());
			
  			// onDestroy nulls mAudioManager, so it is fetched again before requesting focus.
  			if (mAudioManager == null) {
				mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			} 
			requestAudioFocus();
 
			if (controller.isRadioPlaying()) {
				updateNotification(); 
			}
			started = true;	
		} 
		return started;
	}
	
	
	
	@Override
	public void goToMillis(int millis) {
		if(initialized){
			getMp().seekTo(Math.max(
					Math.min(millis, getMp().getDuration()),
					0));
		}
	}

	@Override
	public int getCurrentMillis() {
		// Returns 0 before a track is prepared, so callers never touch an unprepared player.
		return initialized ? getMp().getCurrentPosition() : 0;
	}
	
	@Override
	public Track getCurrTrack() {
		return currTrack; 
	}
 
	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		getMp().setOnCompletionListener(listener);
	}
	 
	
	// Service internals
	private MediaPlayer getMp() {
		if(mp == null){
			mp = new MediaPlayer();
			mp.reset();
			Controller.getController(getApplicationContext()).setMediaPlayer(mp);
		}
		return mp; 
	}
	
	/**
	 * Order matters here. pause notifies clients while the player is still valid; initialized is
	 * cleared so later calls skip the player; the completion listener is detached before release.
	 * Then mp is dropped, the UI reset is posted to mHandler, and the service stops itself.
	 */
	private synchronized void release() {
		
		isReadyDoPlaying = false;
		
		pause();
		initialized = false;
		setOnCompletionListener(null);
		getMp().release();
		mp = null;
		mHandler.sendEmptyMessage(0);
		
		stopSelf();
	}

	/**
	 * MediaPlayer.prepare blocks until the source is ready, so the play(Track, Object) path runs
	 * it on a worker thread. currTrack changes only on success; a failure clears both flags and
	 * redraws the notification with the play icon.
	 */
	private void prepare(Track t) {
		isReadyDoPlaying = true;
		if(t != null){
			initialized = false;
			try {
				MediaPlayer mediaPlayer = getMp();
				
				mp.reset();
				mediaPlayer.setDataSource(t.getFullPath());
		
				mediaPlayer.prepare();
				initialized = true;
				isPlaying = false;
				currTrack = t; 
			}catch (Exception e) {
				initialized = false;
				isPlaying = false;
				updateNotification();
			}
		}
	}

	private void notifyStopped() {
		stopForeground(true);
		notifyClients(Notify.STOPPED, null);
	}

	/**
	 * Failed clients are collected first and removed after the loop, because removing from the
	 * HashSet during the for-each would throw ConcurrentModificationException.
	 */
	private void notifyClients(Notify notification, Bundle params) {
		final Set<Messenger> clientsToRemove = new HashSet<Messenger>();
		for (final Messenger client : clients) {
			try {
				final Message msg = Message.obtain(null, notification.ordinal());
				msg.setData(params);
				client.send(msg);
			} catch (RemoteException e) {
				clientsToRemove.add(client);
			}
		}
		for (final Messenger client : clientsToRemove) {
			clients.remove(client);
		}
	}

	/**
	 * Binder for in-process binding; it hands out the service itself and adds or removes Messenger
	 * clients.
	 */
	public class PlayerServiceBinder extends Binder {
		public PlayerService getPlayerService() {
			return PlayerService.this;
		}

		public void register(Messenger messenger) { 
			clients.add(messenger);
		}

		public void unregister(Messenger messenger) {
			clients.remove(messenger);
		}
	}

	@Override
	public boolean isReadyDoPlaying(){
		return isReadyDoPlaying;
	}

	/**
	 * The focus listener registered here drives the pause, resume and release behaviour above.
	 */
	private boolean requestAudioFocus() {
		int result = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
	 
	/**
	 * All three PendingIntents use request code 0 but carry different actions, so Intent matching
	 * keeps them apart. The play button and large image follow isPlaying, with a separate stop
	 * image from API 21. The flags are then set directly so the notification stays ongoing and
	 * cannot be cleared.
	 */
	private Notification buildNotification() { 
		Context mContext = getApplicationContext();
		mNotificationBuilder = new NotificationCompat.Builder(mContext);
		mNotificationBuilder.setOngoing(true);
		mNotificationBuilder.setAutoCancel(false);
		mNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);	
		
		Intent launchNowPlayingIntent = new Intent();
		launchNowPlayingIntent.setAction(LAUNCH_NOW_PLAYING_ACTION);
		PendingIntent launchNowPlayingPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0 /* no requestCode */, launchNowPlayingIntent, 0 /* no flags */);		
		mNotificationBuilder.setContentIntent(launchNowPlayingPendingIntent);
		
		RemoteViews notificationView = new RemoteViews(mContext.getPackageName(), R.layout.notification_custom_layout);
		
		Intent playPauseTrackIntent = new Intent();
		playPauseTrackIntent.setAction(PLAY_PAUSE_ACTION);
		
		PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0 /* no requestCode */, playPauseTrackIntent, 0 /* no flags */);
		
		Intent stopServiceIntent = new Intent();
		stopServiceIntent.setAction(STOP_SERVICE);
		PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0 /* no requestCode */, stopServiceIntent, 0 /* no flags */);
		
		
			if(isPlaying){ 
				notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_pause_light);
				if(Build.VERSION.SDK_INT < 21)
					notificationView.setImageViewResource(R.id.notification_base_image, R.drawable.sound_radio_stop_);
				else
					notificationView.setImageViewResource(R.id.notification_base_image, R.drawable.title_radio_stop_v21);
			}else{
				notificationView.setImageViewResource(R.id.notification_base_play, R.drawable.btn_playback_play_light);
				notificationView.setImageViewResource(R.id.notification_base_image, R.drawable.title_radio);
			}
			
		
		notificationView.setOnClickPendingIntent(R.id.notification_base_play,  playPauseTrackPendingIntent);
		notificationView.setOnClickPendingIntent(R.id.notification_base_collapse,  stopServicePendingIntent);
		
		mNotificationBuilder.setContent(notificationView);
		
		Notification notification = null;
		notification = mNotificationBuilder.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;  
        notification.icon = R.drawable.ic_launcher;
        
		return notification;
	}
	 
	/**
	 * Runs only on ICS or later, the same condition playInternal uses before startForeground.
	 */
	public void updateNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notification = buildNotification();
			NotificationManager mNotificationManager = (NotificationManager)MyApplication.getStaticInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(mNotificationId, notification);
		}
	}
	
	/**
	 * The handlers receive the application's player field and this service; call-state changes and
	 * the headset-plug broadcast reach them. The media-button receiver registered here is
	 * unregistered by component name in onDestroy.
	 */
	private void setupPhoneHandlers() {
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		PhoneStateListener phoneStateListener = new PhoneStateHandler(MyApplication.getStaticInstance().player, this);
		phoneStateListeners.add(phoneStateListener);
		mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		BroadcastReceiver broadcastsHandler = new BroadcastsHandler(MyApplication.getStaticInstance().player);
		broadcastReceivers.add(broadcastsHandler);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(broadcastsHandler, mFilter);

		// register the receiver for headset media buttons
		mMediaButtonReceiverComponent = new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()); 
		mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
		
	}
	
	@Override
	public boolean isPlaying(){
		return (isPlaying);
	}
	
	/**
	 * When no widgets are placed, appWidgetIds is empty and nothing is redrawn.
	 */
	private void redrawWidgets(Context context) {
		ComponentName radioAppWidget = new ComponentName(context, RadioAppWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(radioAppWidget);
		
		for (int wid : appWidgetIds) {
			drawWidget(context, wid);
		}
	}
	
	/**
	 * Picks one of three states: loading while a start is pending in radio mode, the pause button
	 * while playing in radio mode, and the play button otherwise. FLAG_UPDATE_CURRENT refreshes
	 * the existing PendingIntents, which target RadioAppWidget explicitly.
	 */
	private void drawWidget(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		Intent launchNowPlayingIntent = new Intent(context, RadioAppWidget.class);
		launchNowPlayingIntent.setAction(LAUNCH_NOW_PLAYING_ACTION);
		PendingIntent launchNowPlayingPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0 /* no requestCode */, launchNowPlayingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent playPauseTrackIntent = new Intent(context, RadioAppWidget.class);
		playPauseTrackIntent.setAction(PLAY_PAUSE_ACTION);
		PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0 /* no requestCode */, playPauseTrackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent stopServiceIntent = new Intent(context, RadioAppWidget.class);
		stopServiceIntent.setAction(STOP_SERVICE);
		
		
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.radio_widget);
		
		if(isReadyDoPlaying && controller.isRadioPlaying()){
			contentView.setViewVisibility(R.id.widget_base_play, View.GONE);
			contentView.setViewVisibility(R.id.widget_base_pause, View.GONE);
			contentView.setViewVisibility(R.id.widget_loading, View.VISIBLE);
			
		}
		else if(isPlaying && controller.isRadioPlaying()){
			contentView.setViewVisibility(R.id.widget_base_play, View.GONE);
			contentView.setViewVisibility(R.id.widget_loading, View.GONE);
			contentView.setViewVisibility(R.id.widget_base_pause, View.VISIBLE);
		}
		else{
			contentView.setViewVisibility(R.id.widget_base_play, View.VISIBLE);
			contentView.setViewVisibility(R.id.widget_loading, View.GONE);
			contentView.setViewVisibility(R.id.widget_base_pause, View.GONE);
		}
		
		 
		contentView.setOnClickPendingIntent(R.id.widget_base_frame,  playPauseTrackPendingIntent);
		contentView.setOnClickPendingIntent(R.id.widget_root_view, launchNowPlayingPendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetId, contentView);
		
	}

	@Override
	public boolean isPaused() {
		return isPasued;
	}
	
	/**
	 * The worker thread in play(Track, Object) reaches VIEW_ENABLED through playInternal, so
	 * setEnabled runs on this handler's looper rather than on the worker thread.
	 */
	Handler playViewHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(playBtn != null){
				switch (msg.what) {
				case VIEW_ENABLED:
					playBtn.setEnabled(true);
					break;
				case VIEW_DISABLED:
					playBtn.setEnabled(false);
					break;
				}
			}
		};
		
	};
	
	/**
	 * Last button passed to play(Track, Object); playViewHandler and the focus listener both use
	 * it.
	 */
	private View playBtn;
	
}
