/*
 * Runs one process-wide player over a copied playlist. play stores the list and position, starts
 * MediaPlayerNotificationService, registers a connectivity receiver once and calls load. load
 * releases the old track and starts a DownloadThread holding the main-looper handler and a
 * runnable that calls start, which opens a MediaPlayer on the thread's path. Every change reaches
 * the observers through notifyState.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of tracks, one at a time, each streamed into the cache by a DownloadThread, and
 * tells its observers every change of state.
 */
public class MediaPlayerHelper {
    public static final String TAG = MediaPlayerHelper.class.getName();
    private static final MediaPlayerHelper instance = new MediaPlayerHelper();

    /**
     * Notification loops walk a copy of this list, so an observer may unregister itself while it
     * is being notified.
     */
    private final List<MediaPlayerObserverAdapter> observers = new ArrayList<MediaPlayerObserverAdapter>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a copy on every play, so later edits to the caller's list do not reach it; empty
     * before the first play.
     */
    private List<DataRow> playlist = new ArrayList<DataRow>();
    /**
     * Index of the current item; play stores the caller's value as given, so it must lie within
     * the list.
     */
    private int position;
    /**
     * Null while a track is loading, after release and after a failed start; togglePlay chooses
     * its branch on that.
     */
    private MediaPlayer player;
    private DownloadThread download;
    private BroadcastReceiver networkReceiver;

    public static MediaPlayerHelper getInstance() {
        return instance;
    }

    public void registerObserver(MediaPlayerObserverAdapter observer) {
        observers.add(observer);
    }

    public void unRegisterObserver(MediaPlayerObserverAdapter observer) {
        observers.remove(observer);
    }

    public void play(List<DataRow> list, int position) {
        playlist = new ArrayList<DataRow>(list);
        this.position = position;
        App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isNetworkUp = Utils.isNetworkUp();
                    for (MediaPlayerObserverAdapter observer : new ArrayList<MediaPlayerObserverAdapter>(observers)) {
                        observer.handleNetworkStateChanged(isNetworkUp);
                    }
                }
            };
            App.get().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A one-item list hides the next button; two or more items show it.
        notifyState(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
        load();
    }

    private void load() {
        release();
        notifyState(MediaPlayerStates.LOADING);
        download = new DownloadThread(App.get(), handler, getCurrentPlayingItem(), new Runnable() {
            @Override
            public void run() {
                start(download);
            }
        });
        download.start();
    }

    /**
     * Starts the player on the part of the track that is in the cache so far.
     */
    private void start(DownloadThread thread) {
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyState(MediaPlayerStates.COMPLETED);
                    // With three items, the track at index 2 stops here after COMPLETED, even
                    // though playNextItem would have wrapped to 0.
                    if (position < playlist.size() - 1) {
                        playNextItem();
                    }
                }
            });
            player.setDataSource(thread.getPath());
            // prepare blocks until the data source is ready. Its failures, like those of
            // setDataSource, land in the catch below.
            player.prepare();
            player.start();
            notifyState(MediaPlayerStates.PLAYING);
        } catch (Exception e) {
            L.e(TAG, thread.getPath(), e);
            // Clears the player and the download and reports IDLE, so a later togglePlay reloads
            // the same item from scratch.
            release();
            notifyState(MediaPlayerStates.IDLE);
        }
    }

    private void release() {
        // The start of a track that is left before it has buffered is dropped with it.
        handler.removeCallbacksAndMessages(null);
        if (download != null) {
            download.done();
            download = null;
        }
        if (player != null) {
            player.release();
            player = null;
            // DESTROYED goes out only when a player existed, so leaving a track that is still
            // buffering reports just LOADING for the next one.
            notifyState(MediaPlayerStates.DESTROYED);
        }
    }

    private void notifyState(MediaPlayerStates state) {
        for (MediaPlayerObserverAdapter observer : new ArrayList<MediaPlayerObserverAdapter>(observers)) {
            observer.handleStateChanged(state);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Pauses or resumes; with no track loaded, loads the current one again.
     */
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else if (player != null) {
            player.start();
            notifyState(MediaPlayerStates.PLAYING);
        } else if (!playlist.isEmpty()) {
            load();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            notifyState(MediaPlayerStates.PAUSED);
        }
    }

    public void playNextItem() {
        if (!playlist.isEmpty()) {
            // Wraps around: with three items, position 2 becomes (2 + 1) % 3 = 0.
            position = (position + 1) % playlist.size();
            notifyState(MediaPlayerStates.REFRESH_TITLE);
            load();
        }
    }

    public DataRow getCurrentPlayingItem() {
        return playlist.isEmpty() ? null : playlist.get(position);
    }

    public int getPlaylistCount() {
        return playlist.size();
    }
}
