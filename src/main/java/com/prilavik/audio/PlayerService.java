/*
 * Bound Android service that plays Track audio through one lazily created MediaPlayer and drives
 * the notification, home-screen widgets, speaker animation and main-screen binding from its state.
 * prepare() loads a track synchronously, and playInternal() and pauseInternal() flip isPlaying and
 * refresh the notification and widgets. release() tears the player down and sends STOPPED to
 * registered Messenger clients. While playing, a delayed handler chain updates the track's seek
 * and progress fields, and onCompletion moves through the News list given to setList. The flags
 * initialized, isPlaying, isPaused and isPreparing are shared by every method and decide which
 * MediaPlayer calls happen.
 */
package com.prilavik.audio;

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
import android.graphics.drawable.Animatable;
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
import com.prilavik.bean.News;
import com.prilavik.net.HttpClient;
import com.prilavik.net.StringPostRequest;
import com.fenletro.platform.R;
import com.fenletro.platform.audio.HeadsetButtonsReceiver;
import com.fenletro.platform.widget.RadioAppWidget;
import com.fenletro.platform.databinding.ActivityMainBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * getMp() registers this service as the MediaPlayer's completion listener, so onCompletion below
 * runs whenever a track finishes.
 */
public class PlayerService extends Service implements Output, MediaPlayer.OnCompletionListener {

    /**
     * Notifications sent to the registered clients
     *
     */
    public enum Notify {
        /**
         * Each constant's ordinal becomes Message.what in notifyClients, so reordering the
         * constants changes the codes clients receive.
         */
        STARTED,
        STOPPED,
        CHANGED;
    }

    public static final String PARAM_INTEGER_MILLIS = "millis";

    public static final String PARAM_OBJECT_TRACK = "track";

    /**
     * Queue that onCompletion scans for the next playable item; setList sets it together with the
     * index.
     */
    private ArrayList<News> list;
    /**
     * Index in list of the item now playing; onCompletion moves it forward past items that have no
     * track.
     */
    int currentTrackPosition;
    /**
     * The phone listeners and receivers registered in setupPhoneHandlers are kept here so
     * onDestroy can unregister exactly those.
     */
    private Set<PhoneStateListener> phoneStateListeners = new HashSet<PhoneStateListener>();
    private Set<BroadcastReceiver> broadcastReceivers = new HashSet<BroadcastReceiver>();

    /**
     * Returned by onBind; in-process callers cast it to reach the service and to register
     * Messengers.
     */
    Binder playerServiceBinder = new PlayerServiceBinder();

    public class PlayerServiceBinder extends Binder {
        public PlayerService getPlayerService() {
            return PlayerService.this;
        }

        /**
         * Adds a client that notifyClients will message; as a set, it ignores a second add of the
         * same Messenger.
         */
        public void register(Messenger m) {
            clients.add(m);
        }

        public void unregister(Messenger m) {
            clients.remove(m);
        }
    }

    /**
     * Messengers to notify; notifyClients drops any entry whose send throws RemoteException.
     */
    private final Set<Messenger> clients = new HashSet<Messenger>();

    /**
     * Created on demand by getMp() and set back to null by release(), so go through getMp() rather
     * than this field.
     */
    private MediaPlayer mp = null;

    private boolean isPlaying = false;

    private boolean isPaused = false;

    private Track currTrack = null;

    /**
     * True only after prepare() has set the data source and prepared successfully. Until then
     * toggle, playInternal, pauseInternal and goToMillis do nothing, and getCurrentMillis returns
     * 0.
     */
    private boolean initialized = false;

    /**
     * Set while prepare() runs and cleared by playInternal or a failed prepare; the progress
     * runnable skips position updates while it is set.
     */
    private boolean isPreparing = false;

    /**
     * Extra callback invoked from onCompletion; setting it does not replace this service as the
     * MediaPlayer's listener.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * Drives the progress loop; removeProgressCallback sets it to null, which ends the loop
     * because the runnable checks it.
     */
    private Handler progressHandler;

    private Runnable progressCallBack;



    /**
     * Clears the finished track's state first, then scans forward. Example: with 4 items and
     * position 1, where item 2 has no track and item 3 has one, position becomes 2 and is skipped,
     * then item 3 plays and the method returns. Reaching list.size() without a track falls through
     * to release().
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        releaseObjects();
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
        if (list != null && list.size() > 0) {

            // Play the next item in the list that has a track, or stop at the end
            currentTrackPosition += 1;
            while (currentTrackPosition != list.size()) {
                if (list.get(currentTrackPosition).getTrack() != null) {
                    play(list.get(currentTrackPosition).getTrack());
                    return;
                }
                currentTrackPosition++;
            }
        }
        release();
    }


    /**
     * Cancels any pending tick, meaning both the posted runnable and a queued what=0 message. It
     * also drops the handler so initProgressHandlers builds a fresh one, while the runnable itself
     * is kept for reuse.
     */
    private void removeProgressCallback() {
        if (progressHandler != null && progressCallBack != null) {
            progressHandler.removeCallbacks(progressCallBack);
            progressHandler.removeMessages(0);
            progressHandler = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return playerServiceBinder ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // HeadsetButtonsReceiver acts only while this is set.
        MyApplication.getInstance().setAudioServiceRunning(true);
        // Registers the phone, headset-plug and media-button listeners once for this service
        // instance; onDestroy undoes each.
        setupPhoneHandlers();
    }

    /**
     * Builds the two-part progress loop lazily: a what=0 message to progressHandler posts
     * progressCallBack, and the runnable schedules that message again. The loop goes on only while
     * the service is initialized and playing, has a track and still holds the handler.
     */
    private void initProgressHandlers() {

        if (progressHandler == null) {
            progressHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    post(progressCallBack);
                }
            };
        }

        if (progressCallBack == null) {
            progressCallBack = new Runnable() {
                @Override
                public void run() {
                    // Copies the fields into locals so one tick works with a single track and
                    // handler even if the fields are replaced meanwhile.
                    Track currTrack = PlayerService.this.currTrack;
                    Handler progressHandler = PlayerService.this.progressHandler;
                    if (initialized && isPlaying && currTrack != null && progressHandler != null) {
                        int millis = getCurrentMillis();
                        if (!isPreparing) {
                            currTrack.setSeekPosition(millis);
                            if (currTrack.isRadio()) {
                                // A radio stream shows elapsed time as text instead of a progress
                                // fraction.
                                currTrack.setTimePosition(Time.formatTime((long) millis));
                            } else {
                                // Non-radio progress grows by 0.005 per tick, and ticks come every
                                // seekDuration/200 ms, so 200 ticks span the track and reach 1.0.
                                // Example: a 60000 ms track ticks every 300 ms.
                                currTrack.setSeekPositionForProgressView(currTrack.getSeekPositionForProgressView() + .005f);
                            }
                        }
                        // Radio refreshes every 200 ms; for a track shorter than 200 ms the
                        // division gives 0, so the next tick is immediate.
                        int timeOut = currTrack.isRadio() ? 200 : currTrack.getSeekDuration() / 200;
                        progressHandler.sendEmptyMessageDelayed(0, timeOut);
                    }
                }
            };
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs first so playback, foreground state and clients are cleared before the listeners
        // are removed.
        release();

        // Unregister the listeners
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        for(PhoneStateListener l : phoneStateListeners) {
            mgr.listen(l, PhoneStateListener.LISTEN_NONE);
        }
        for(BroadcastReceiver r : broadcastReceivers) {
            unregisterReceiver(r);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
        // Clears the flag set in onCreate.
        MyApplication.getInstance().setAudioServiceRunning(false);
    }

    /**
     * Only stores the queue and nothing starts playing. The position should be that of the item
     * about to play, because onCompletion continues from the item after it.
     */
    @Override
    public void
    setList(ArrayList<News> lst, int currposition){
        list = lst;
        currentTrackPosition = currposition;
    }


/**
     * Bind the UI to the correct track playing initially or changing
     */
    public void bindTrack(Track track) {

        // Adopts a track that is already loaded in the MediaPlayer without preparing it again. The
        // old track's UI state is reset, then the new track's duration and progress fraction are
        // read from the player.
        if (track != null) {
            removeProgressCallback();
            releaseObjects();
            currTrack = track;
            currTrack.setSeekDuration(getMp().getDuration());
                try {
                    int millis = getCurrentMillis();
                    // The fraction is rounded down to a multiple of 0.005 to match the progress
                    // loop's step. Example: duration 60000 and position 15000 give d = 300, f = 50
                    // and a fraction of 0.25. A duration under 200 ms makes d zero, and the
                    // ArithmeticException lands in the catch, skipping notifyStarted.
                    int d = getMp().getDuration() / 200;
                    int f = millis / d;
                    currTrack.setSeekPositionForProgressView(f * .005f);
                    notifyStarted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }




    private void setupPhoneHandlers() {
        //The manager handles when a phone call arrives
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both handlers act through the application's player access, so they reach this service by
        // way of connectPlayer.
        PhoneStateListener phoneStateListener = new PhoneStateHandler(MyApplication.getInstance().player, this);
        phoneStateListeners.add(phoneStateListener);
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //The receiver listens to headset plug broadcasts
        BroadcastReceiver broadcastHandler = new BroadcastsHandler(MyApplication.getInstance().player);
        broadcastReceivers.add(broadcastHandler);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
        registerReceiver(broadcastHandler, mFilter);

        // register the receiver for headset media buttons
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Synchronous form of play(Track): prepares and starts the given track on the calling thread,
     * reloading it even when it is already current. MediaPlayer.prepare() blocks until the source
     * is ready, so the caller waits.
     */
    @Override
    public void
    change(Track track){
        if (track != null) {
            prepare(track);
            boolean success = playInternal();
            if (success) {
                notifyStarted();
            }
        }
    }

	/**
	 * Works on a new thread because prepare() blocks on MediaPlayer.prepare(). Choosing the track
	 * that is already current toggles a radio stream but stops a non-radio track through
	 * release(); any other track is loaded and started.
	 */
	@Override
	public void
	play(final Track track){
        if (track != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(currTrack != null && currTrack.equals(track)){
						if(currTrack.isRadio()){
							toggle();
						}else {
							release();
						}
					}else{
						prepare(track);
						boolean success = playInternal();
						if (success) {
							notifyStarted();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Does nothing before a track is prepared; otherwise switches between pause() and play(), and
	 * each of these also updates the track's play state.
	 */
	@Override
	public void
	toggle(){
		if (!initialized) {
			return;
		}
		if (isPlaying) {
			pause();
		}
		else {
			play();
		}
	}

	/**
	 * Returns whether playback actually paused; when nothing was playing it returns false and
	 * leaves the track's play state unchanged.
	 */
	@Override
	public boolean
	pause(){
		boolean success = pauseInternal();
		if (success) {
			notifyPaused();
		}
		return success;
	}

	/**
	 * Pauses without touching the track's play state, but still refreshes the app-wide playing
	 * flag, the notification and the widgets.
	 */
	public boolean
	pauseInternal(){
		if (!initialized || !isPlaying) {
			return false;
		}
		getMp().pause();
		isPlaying = false;
        isPaused = true;
        MyApplication.getInstance().setIsAudioPlaying(isPlaying);
        updateNotification();
        redrawWidgets();
        return true;
	}

	/**
	 * Resumes the prepared track; returns false when it is already playing or not initialized.
	 */
	@Override
	public boolean
	play(){
		boolean success = playInternal();
		if (success) {
			notifyStarted();
		}
		return success;
	}

	public boolean
	playInternal(){
		// Starting clears isPreparing, which lets the progress runnable begin writing positions.
		if (!isPlaying && initialized) {
			getMp().start();
			isPlaying = true;
            isPaused = false;
            isPreparing = false;
            // startForeground uses the same id that updateNotification posts under, so both refer
            // to one notification.
            if (Build.VERSION.SDK_INT >= 14)
                startForeground(mNotificationId, buildNotification());
            MyApplication.getInstance().setIsAudioPlaying(isPlaying);
            // Asks the main-thread handler to start the speaker animation.
            handler.sendEmptyMessage(HANDLE_MESSAGE_START_MAIN_UI);
            updateNotification();
            redrawWidgets();
            return true;
        } else {
            return false;
        }
	}

    /**
     * Clamps the target into 0 to duration. Example with a 60000 ms track: 75000 seeks to 60000
     * and -500 seeks to 0. It is ignored before a track is prepared.
     */
    @Override
    public void goToMillis(final int millis) {
        if (initialized) {
            int length = getMp().getDuration();
            int to = Math.max(Math.min(millis, length), 0);
            getMp().seekTo(to);
        }
    }

    @Override
	public int
	getCurrentMillis() {
		if (initialized) {
			return getMp().getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public Track
	getCurrTrack() {
        return currTrack;
    }

    @Override
    public void
    setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    /**
     * After the toggle the view is marked selected exactly when playback is running.
     */
    @Override
    public void toggleByUser(View v) {
        toggle();
        if (v != null) {
            v.setSelected(isPlaying);
        }
    }

    @Override
    public void play(Track track, Object v) {
        play(track);
    }

    /**
     * Creates the MediaPlayer lazily and registers this service for completion; reset() puts the
     * new player in its idle state before prepare() sets a source.
     */
    private MediaPlayer
	getMp() {
		if (mp==null) {
			mp = new MediaPlayer();
			mp.reset();
			mp.setOnCompletionListener(this);
		}
		return mp;
	}

	/**
	 * Full stop: clears the flags and drops the extra completion listener. It then frees the
	 * MediaPlayer and sets it to null so the next getMp() builds a new one, resets the track and
	 * leaves the foreground. Finally it sends STOPPED to clients, stops the speaker animation and
	 * redraws the widgets.
	 */
	private void
	release() {
		initialized = false;
		isPlaying = false;
		pause();
		setOnCompletionListener(null);
		MediaPlayer mp = getMp();
		mp.release();
		this.mp = null;
        releaseObjects();
        notifyStopped();
        handler.sendEmptyMessage(HANDLE_MESSAGE_STOP_MAIN_UI);
        redrawWidgets();
    }

    /**
     * Has the home-screen radio widgets redraw themselves from the player's new state.
     */
    private void redrawWidgets() {
        // Broadcasts only when at least one widget instance exists; the explicit class targets
        // RadioAppWidget, and the id extra limits the update to those instances.
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, RadioAppWidget.class));
        if (ids.length > 0) {
            sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, RadioAppWidget.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        }
    }

    /**
     * Resets the current track's visible state and forgets the track without touching the
     * MediaPlayer. Callers that load a new track call it first so the previous track shows as
     * stopped. It does nothing when no track is set.
     */
    private void
    releaseObjects(){
        if (currTrack!=null) {
            currTrack.setPlayState(Track.PlayState.PLAY_STATE_STOPPED);
            removeProgressCallback();
            currTrack.setSeekPosition(1);
            if (currTrack.isRadio()) {
                currTrack.setTimePosition("0:00");
            } else {
                currTrack.setSeekPositionForProgressView(0);
            }
            currTrack = null;
        }
    }

    /**
     * Loads the track synchronously. A play-statistics request for the track's id is queued first,
     * under a tag built from that id. The flags are lowered before loading so the
     * initialized-gated methods leave the player alone mid-prepare, and initialized turns true
     * only after prepare() succeeds.
     */
    private void
	prepare(Track track) {
        if (track != null) {
            StringPostRequest jsObjRequest = HttpClient.playStatistics(track.getPropId(), null);
            MyApplication.addRequest(jsObjRequest, "play_statistics_" + track.getPropId());
            try {
                isPreparing = true;
                isPlaying = false;
                initialized = false;
                releaseObjects();
                currTrack = track;
                // The main-thread handler pushes the new current track into the main screen's
                // binding.
                handler.sendEmptyMessage(HANDLE_MESSAGE_REFRESH_MAIN_UI);
                currTrack.setPlayState(Track.PlayState.PLAY_STATE_PREPARING);
                MediaPlayer mp = getMp();
                // reset() returns a reused player to the idle state, where setDataSource is
                // allowed.
                mp.reset();
                mp.setDataSource(currTrack.getPath());
                mp.prepare();
                currTrack.setSeekDuration(getMp().getDuration());
                currTrack.setTimeDuration(Time.formatTime((long) getMp().getDuration()));
                initialized = true;
            } catch (IOException e) {
                isPreparing = false;
                release();
            } catch (IllegalStateException e) {
                isPreparing = false;
                release();
                updateNotification();
            }
        }
	}

    /**
     * Starts the progress loop on its own handler: notifyStarted's 800 ms delay passes before the
     * first tick, then the loop keeps scheduling itself.
     */
    private Handler handlerInit = new Handler(){
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        initProgressHandlers();
        progressHandler.sendEmptyMessage(0);
      }
    };

    /**
     * Marks the current track as playing and schedules the start of the progress loop; with no
     * track it does nothing.
     */
    private void
    notifyStarted() {
        if (currTrack != null) {
            currTrack.setPlayState(Track.PlayState.PLAY_STATE_PLAYING);
            handlerInit.sendEmptyMessageDelayed(0, 800);
        }
    }

    private void
    notifyPaused() {
        if (currTrack != null) {
            currTrack.setPlayState(Track.PlayState.PLAY_STATE_PAUSED);
        }
    }

    private void
    notifyStopped() {
        // Removes the notification together with the foreground state, then sends STOPPED with no
        // data to every registered client.
        stopForeground(true);
        notifyClients(Notify.STOPPED, null);
    }

    /**
     * Each client gets its own obtained Message whose what is the constant's ordinal; clients that
     * fail are collected and removed after the loop.
     */
    private void
    notifyClients(Notify notify, Bundle data) {
        Set<Messenger> bad = new HashSet<Messenger>();
        for (Messenger client : clients) {
            try {
                Message msg = Message.obtain(null, notify.ordinal());
                msg.setData(data);
                client.send(msg);
            }
            catch (RemoteException e) {
                // Mark as bad to avoid concurrent modification exception
                bad.add(client);
            }
        }
        for (Messenger client : bad) {
            clients.remove(client);
        }
    }

    /**
     * Id shared by startForeground and updateNotification, so both post the same notification.
     */
    public static final int mNotificationId = 1120;
    /**
     * Actions carried by the notification's pending intents and matched in NotificationReceiver.
     */
    public static final String LAUNCH_NOW_PLAYING_ACTION = "com.erhewer.player.LAUNCH_NOW_PLAYING_ACTION";
    public static final String PLAY_PAUSE_ACTION = "com.erhewer.player.PLAY_PAUSE_ACTION";
    public static final String STOP_SERVICE = "com.erhewer.player.STOP_SERVICE";
    /**
     * A new builder is made on every buildNotification call.
     */
    private NotificationCompat.Builder mNotificationBuilder;

    /**
     * Posts again under mNotificationId, replacing the notification on screen; skipped below API
     * 14 or when there is no current track.
     */
    public void updateNotification() {
        // Show the persistent notification.
        if (Build.VERSION.SDK_INT >= 14 && currTrack != null) {
            Notification status = buildNotification();
            NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(mNotificationId, status);
        }
    }

    /** Returns the persistent Notification object, constructing one as needed. */
    private Notification buildNotification() {

        Context mContext = getApplicationContext();
        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        Notification mNotification;

        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // Create pending intent, mNotificationBuilder object
        Intent launchNowPlayingIntent = new Intent();
        launchNowPlayingIntent.setAction(LAUNCH_NOW_PLAYING_ACTION);
        // All three pending intents use request code 0 but differ by action, so PendingIntent
        // keeps them as separate intents.
        PendingIntent launchNowPlayingPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, launchNowPlayingIntent, 0);
        mNotificationBuilder.setContentIntent(launchNowPlayingPendingIntent);

        // Notification View
        RemoteViews statusView = null;
        statusView = new RemoteViews(mContext.getPackageName(), R.layout.notification_player_layout);
        // pending intents broadcast by the notification buttons
        Intent playPauseTrackIntent = new Intent();
        playPauseTrackIntent.setAction(PLAY_PAUSE_ACTION);
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, playPauseTrackIntent, 0);

        Intent stopServiceIntent = new Intent();
        stopServiceIntent.setAction(STOP_SERVICE);
        PendingIntent stopServicePendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, stopServiceIntent, 0);

        // If our state is 'playing', set our start/stop button to show the 'pause' icon, otherwise show the
        // 'play' icon in the notification.
        // if track playing
        if (isPlaying) {
            statusView.setImageViewResource(R.id.notification_base_play, R.mipmap.btn_playback_pause_light);
            statusView.setViewVisibility(R.id.notification_base_image, View.VISIBLE);
        } else {
            statusView.setImageViewResource(R.id.notification_base_play, R.mipmap.btn_playback_play_light);
            statusView.setViewVisibility(R.id.notification_base_image, View.GONE);
        }
        // sets click listener for "play|pause" button
        statusView.setOnClickPendingIntent(R.id.notification_base_play, playPauseTrackPendingIntent);
        // sets click listener for "stop" button
        statusView.setOnClickPendingIntent(R.id.notification_base_collapse, stopServicePendingIntent);

        mNotificationBuilder.setContent(statusView);
        mNotification = mNotificationBuilder.build();
        // Assigning the flags overwrites those the builder set, so the notification stays ongoing,
        // cannot be cleared and is marked as a foreground service.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        mNotification.icon = R.mipmap.ic_launcher;
        return mNotification;

    }

    /**
     * Distinct what codes for the main-thread handler below.
     */
    private static final int HANDLE_MESSAGE_REFRESH_MAIN_UI = 36;
    private static final int HANDLE_MESSAGE_START_MAIN_UI = 35;
    private static final int HANDLE_MESSAGE_STOP_MAIN_UI = 34;

    /**
     * Bound to the looper of the thread that constructs the service, so the UI objects fetched
     * from the application are touched there even when prepare runs on play's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MESSAGE_START_MAIN_UI:
                    // Starts the speaker drawable's animation only if it is animatable and not
                    // already running.
                    if (MyApplication.getInstance().getSpeakerButton() != null && MyApplication.getInstance().getSpeakerButton().getDrawable() instanceof Animatable) {
                        Animatable animation = (Animatable) MyApplication.getInstance().getSpeakerButton().getDrawable();
                        if (!animation.isRunning()) {
                            animation.start();
                        }
                    }
                    break;
                case HANDLE_MESSAGE_STOP_MAIN_UI:
                    if (MyApplication.getInstance().getSpeakerButton() != null && MyApplication.getInstance().getSpeakerButton().getDrawable() instanceof Animatable) {
                        if (Build.VERSION.SDK_INT < 21) {
                            MyApplication.getInstance().getSpeakerButton().setImageResource(R.drawable.animated_speaker);
                        }
                        // The drawable is fetched after the possible reset above, so stop() acts
                        // on the one now shown.
                        Animatable animation = (Animatable) MyApplication.getInstance().getSpeakerButton().getDrawable();
                        animation.stop();
                    }
                    break;
                case HANDLE_MESSAGE_REFRESH_MAIN_UI:
                    // Null while the main screen's binding is unavailable, and the refresh is then
                    // skipped.
                    ActivityMainBinding activityMainBinding = MyApplication.getInstance().getActivityMainBinding();
                    if (activityMainBinding != null) {
                        // binding variable id of the current track
                        activityMainBinding.setVariable(22, currTrack);
                        activityMainBinding.executePendingBindings();
                    }
                    break;
            }
        }
    };
}
