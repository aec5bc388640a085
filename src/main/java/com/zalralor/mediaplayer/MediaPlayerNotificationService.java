/*
 * Keeps an ongoing foreground notification in step with the shared MediaPlayerHelper and turns
 * taps on its buttons back into player calls. onCreate registers an observer; player state changes
 * reach it, and the first PLAYING state with no notification builds the notification, starts the
 * foreground and takes a Wi-Fi lock. Later states rebuild the content or flip buttons and re-post
 * under the same id, TAG.hashCode(). Button taps return as ACTION_* intents to onStartCommand. The
 * notification field is the shared flag: while it is null, most updates do nothing.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

public class MediaPlayerNotificationService extends AbstractService {

	public static final String TAG = MediaPlayerNotificationService.class.getName();

	/**
	 * Each button's PendingIntent carries one of these actions back to this service's
	 * onStartCommand.
	 */
	public static final String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
	public static final String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
	public static final String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";
	public static final String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";

	/**
	 * Null means no notification is showing; removeNotification resets it and the next PLAYING
	 * state creates it again.
	 */
	private Notification notification;
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
	private MediaPlayerHelper mediaPlayerHelper;
	private NotificationManager notificationMan;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Created lazily and reused for every rebuild; it outlives removeNotification, so later
	 * visibility edits still act on the same views.
	 */
	private RemoteViews notificationPlayer;
	private WifiManager.WifiLock wifiLock;

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayerHelper = MediaPlayerHelper.getInstance();
		// Unregistered in onDestroy, so the observer lives exactly as long as the service.
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager) App.get().getSystemService(NOTIFICATION_SERVICE);
		L.d(TAG, "onCreate()");
	}

	@Override
	public void onDestroy() {
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A sticky service can be restarted with a null intent, in which case nothing is done.
		if (intent != null) {
			String action = intent.getAction();
			// togglePlay flips the state, so checking isPlaying first keeps a stale Play or Pause
			// tap from doing the opposite.
			if (ACTION_PLAY.equals(action)) {
				if (!mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                    GATrackingHelper.trackPlayTrack();
				}
			} else if (ACTION_PAUSE.equals(action)) {
			    if (mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                }
			} else if (ACTION_NEXT.equals(action)) {
				mediaPlayerHelper.playNextItem();
				
			} else if (ACTION_CANCEL.equals(action)) {
				// Close pauses and drops the notification and Wi-Fi lock, but the service itself
				// keeps running.
				mediaPlayerHelper.pause();
				removeNotification();
			}
		}
		return START_STICKY;
	}

	private void showPlay() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}

	private void showPause() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}

	private void buildNotification() {
		// Needs a current item and an mBuilder, so createNotification must have run before any
		// rebuild.
		DataRow currentItem = mediaPlayerHelper.getCurrentPlayingItem();
        String guid = currentItem.getValue(R.string.K_GUID);
		String songTitle = currentItem.getValue(R.string.K_TITLE);
		String artist    = currentItem.getValue(R.string.K_ARTIST);
		String thumbUrl  = UrlUtils.getListImageUrl(currentItem);
		CharSequence tickerText = buildTickerText(artist, songTitle);
		mBuilder.setTicker(tickerText);
		mBuilder.setContent(buildNotificationPlayer(artist, songTitle, thumbUrl));
		// Tapping the notification opens the music detail screen only when the preference says the
		// app has a music section.
		Class c = prefMan.getBoolean("has_music_section") ? MusicDetailActivity.class : HomeActivity.class;
		Intent notificationIntent = new Intent(this, c);
        notificationIntent.putExtra("guid", guid);
        notificationIntent.putExtra("artist", artist);
        notificationIntent.putExtra("song", songTitle);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is reused and its
		// extras replaced by the current track's.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		notification = mBuilder.build();
	}

	private void clearNotification() {
		// Passing a null thumbnail URL skips the image load, leaving the default icon beside the
		// loading text.
		mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
		notification = mBuilder.build();
		updateNotification();
	}

	private String buildTickerText(String artist, String songTitle) {
		// With songTitle "Song" and artist "Band" this yields the now_playing text followed by "
		// Song - Band".
		return Strings.build(getResources().getString(R.string.now_playing),
                " ", songTitle, " ", "-", " ", artist);
	}

	private RemoteViews buildNotificationPlayer(String artist, String songTitle, String thumbUrl) {
		if (notificationPlayer == null) {
			notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
		}
		notificationPlayer.setTextViewText(R.id.track, songTitle);
		notificationPlayer.setTextViewText(R.id.artist, artist);
		// The default icon is set first so the previous track's picture doesn't linger while the
		// new bitmap loads.
		notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
		if (!Utils.isEmpty(thumbUrl)) {

            Glide.with(getApplicationContext())
                    .load(thumbUrl)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .error(Utils.getPlaceholderId())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {


                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // Runs later, when the image arrives; updateNotification re-posts only
                            // if a notification still exists.
                            MediaPlayerNotificationService.this.notificationPlayer.setImageViewBitmap(R.id.thumbnail, resource);
                            updateNotification();
                        }
                    });


		}
		// Play and pause share a slot: exactly one of the two is visible, chosen from the current
		// playing state.
		if (mediaPlayerHelper.isPlaying()) {
			showPause();
		} else {
			showPlay();
		}
		// Next is shown only when the playlist has more than one item.
		if (mediaPlayerHelper.getPlaylistCount() > 1) {
            notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
        }else{
            notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
        }
		Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
		playIntent.setAction(ACTION_PLAY);
		// All four buttons use request code 0, but their actions differ, so each gets its own
		// PendingIntent.
		PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);

		Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
		pauseIntent.setAction(ACTION_PAUSE);
		PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);
		
		Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
		nextIntent.setAction(ACTION_NEXT);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
		
		
		Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
		closeIntent.setAction(ACTION_CANCEL);
		PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);
		return notificationPlayer;
	}

	private void createNotification() {
		try {
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setOngoing(true);
			buildNotification();
			// The same id is used by notify and cancel, so every update replaces this one
			// notification.
			startForeground(TAG.hashCode(), notification);
			
			// Keep Wi-Fi awake while streaming
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
			// Acquired only if not already held.
			if(!wifiLock.isHeld()) wifiLock.acquire();
		} catch (Exception e) {
			L.e(TAG, "Error in createNotification", e);
		}
	}

	private void removeNotification() {
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		notification = null;
		// The lock exists only after createNotification has run, hence the null check.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	private void updateNotification() {
		// Skipped when no notification is active, so state changes after removal don't bring it
		// back.
		if (notification != null) {
			notificationMan.notify(TAG.hashCode(), notification);
		}
	}

	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {

		public void handleStateChanged(MediaPlayerStates state) {
			L.d(TAG, "********* New Play State " + state.toString());
			switch (state) {
			case PLAYING:
				makeControlsForPlayingState();
				break;
			case LOADING:
				makeControlsForLoadingState();
				break;
			// Paused, completed and idle all just show the play button.
			case PAUSED: case COMPLETED: case IDLE:
				makeControlsForPausedState();
				break;
			case REFRESH_TITLE:
				updatePlayerContent(false);
				break;
			// DESTROYED resets the content to the loading text instead of removing the
			// notification.
			case DESTROYED:
				updatePlayerContent(true);
				break;
			case SHOW_NEXT:
				showNextControls();
				break;
			case HIDE_NEXT:
				hideNextControls();
				break;
			default:
				// Any other state is treated as loading.
				makeControlsForLoadingState();
			}
		}

		private void hideNextControls() {
			 if (notificationPlayer != null) {
	             notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
	             updateNotification();
			 }
		}

		private void showNextControls() {
			 if (notificationPlayer != null) {
				 notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				 updateNotification();
			 }
			
		}

		private void updatePlayerContent(boolean clear) {
			// Both branches are no-ops while no notification is showing.
			if (notification != null) {
				if (clear) {
					clearNotification();
				} else {
					buildNotification();
					updateNotification();
				}
			}
		}

		private void makeControlsForLoadingState() {
			// Loading shows the cleared loading content.
			updatePlayerContent(true);
		}

		private void makeControlsForPausedState() {
			if (notification != null) {
				showPlay();
				updateNotification();
			}
		}

		private void makeControlsForPlayingState() {
			// The first PLAYING state creates the notification; later ones rebuild it, which again
			// picks pause from isPlaying.
			if (notification == null) {
				createNotification();
			} else {
				showPause();
				updatePlayerContent(false);
			}
		}

		@Override
		public void handleNetworkStateChanged(boolean isNetworkUp) {
			// Only a lost network removes the notification, and the Wi-Fi lock with it.
			if (!isNetworkUp) {
				// Play is shown before removal because removeNotification nulls the notification
				// and later updates would be skipped.
				makeControlsForPausedState();
				removeNotification();
			}
		}

	}

}
