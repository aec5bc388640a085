/*
 * Exercises music playback end to end: a tap in the home list makes the shared player helper
 * stream the track into the cache, play it under Robolectric's media player shadow and have the
 * service post a notification, whose buttons arrive back as start commands. Each test registers an
 * observer that records every state the helper reports and checks, when PLAYING, PAUSED or LOADING
 * is reported, that isPlaying already agrees. Checks read the notification by its id, inflate its
 * remote views and read the intent behind its content tap.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.ServerTest;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;

import net.manageapps.app_108437.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.zalralor.constants.MediaPlayerStates.*;
import static com.zalralor.mediaplayer.MediaPlayerNotificationService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends ServerTest {
    /**
     * The helper is one instance shared by every test, so setup and teardown must leave it paused
     * and without this test's observer.
     */
    private final MediaPlayerHelper player = MediaPlayerHelper.getInstance();
    private final List<MediaPlayerStates> states = new ArrayList<MediaPlayerStates>();
    private final MediaPlayerObserverAdapter recorder = new MediaPlayerObserverAdapter() {
        @Override
        public void handleStateChanged(MediaPlayerStates state) {
            states.add(state);
            if (state == PLAYING || state == PAUSED || state == LOADING) {
                // A state must be reported only after the player has reached it, e.g. PAUSED
                // reported while isPlaying is still true fails here.
                assertEquals(state + " told at its moment", state == PLAYING, player.isPlaying());
            }
        }
    };
    private ServiceController<MediaPlayerNotificationService> controller;

    @Before
    public void startService() throws Exception {
        // The helper outlives each test's application: let it register its receiver in this one.
        Field receiver = MediaPlayerHelper.class.getDeclaredField("networkReceiver");
        receiver.setAccessible(true);
        receiver.set(player, null);
        for (String guid : new String[] {"a1", "a2"}) {
            // The shadow player needs media info for each source it plays; both cached files are
            // declared 600000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(guid).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        controller = Robolectric.buildService(MediaPlayerNotificationService.class).create();
        player.registerObserver(recorder);
    }

    @After
    public void destroyService() {
        // Pausing first stops the next test from starting with a playing helper; the service is
        // destroyed last, after the observer is gone.
        player.pause();
        player.unRegisterObserver(recorder);
        controller.destroy();
    }

    private static File cached(String guid) {
        // The path the helper is expected to stream into, e.g. livestream/a1.mp3 under the cache
        // directory for guid a1.
        return new File(App.get().getCacheDir(), "livestream/" + guid + ".mp3");
    }

    private ListView home(int count) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView items = (ListView) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // count is 4 while both song files and both news files are present, and 3 once a2.json is
        // deleted.
        waitFor(() -> items.getAdapter().getCount() == count);
        return items;
    }

    private void awaitPlaying(String title) throws Exception {
        waitFor(() -> {
            // Advancing the main looper 100 ms per poll lets delayed posts, such as the start
            // after buffering, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.isPlaying() && title.equals(player.getCurrentPlayingItem().getValue(R.string.K_TITLE));
        });
        assertEquals(PLAYING, states.get(states.size() - 1));
    }

    private Notification shown() {
        NotificationManager manager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the hash of TAG; the result is null once it has been
        // cancelled.
        return shadowOf(manager).getNotification(TAG.hashCode());
    }

    private View player() {
        // Applying the content remote views gives a real view tree to read texts and visibility
        // from.
        return shown().contentView.apply(App.get(), null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private void command(String action, MediaPlayerStates state) {
        // Feeds the action to onStartCommand, then drains the main looper so the resulting state
        // is recorded before it is checked.
        controller.withIntent(new Intent(action)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(state, states.get(states.size() - 1));
    }

    private Intent opens(String guid) {
        // The saved intent is the one wrapped by the notification's content pending intent, that
        // is, what a tap would start.
        Intent intent = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(guid, intent.getStringExtra("guid"));
        return intent;
    }

    private void network() {
        // Only the connectivity broadcast is sent; the current network info decides what the
        // helper's receiver does with it.
        App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsATrackFromHomeWithItsNotification() throws Exception {
        // Position 0 is First Song by Band One, guid a1.
        home(4).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SHOW_NEXT, states.get(0));
        // Loading has begun, but no notification is shown until playback starts.
        assertEquals(LOADING, states.get(states.size() - 1));
        assertNull(shown());
        // Streamed into the cache; playback starts one second after the buffer is there.
        waitFor(() -> cached("a1").length() == 170000);
        // The download thread still holds a valid file descriptor on the cache file.
        assertTrue(((DownloadThread) ReflectionHelpers.getField(player, "download")).getFd().valid());
        // 999 ms leaves the player one millisecond short of that second, so it must not be playing
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(player.isPlaying());
        awaitPlaying("First Song");
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The foreground notification and the one in the manager must be the same object.
        assertSame(shown(), notification);
        assertEquals("Now playing First Song - Band One", notification.tickerText.toString());
        View view = player();
        assertEquals("First Song", text(view, R.id.track));
        assertEquals("Band One", text(view, R.id.artist));
        assertEquals(View.VISIBLE, visibility(view, R.id.pause_button));
        assertEquals(View.GONE, visibility(view, R.id.play_button));
        assertEquals(View.VISIBLE, visibility(view, R.id.next_button));
        assertEquals(View.VISIBLE, visibility(view, R.id.cancel_button));
        Intent open = opens("a1");
        assertEquals(MusicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Band One", open.getStringExtra("artist"));
        assertEquals("First Song", open.getStringExtra("song"));
    }

    @Test
    public void notificationButtonsNetworkAndTarget() throws Exception {
        home(4).performItemClick(null, 0, 0);
        awaitPlaying("First Song");

        command(ACTION_PAUSE, PAUSED);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(player(), R.id.play_button));
        assertEquals(View.GONE, visibility(player(), R.id.pause_button));
        command(ACTION_PLAY, PLAYING);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, visibility(player(), R.id.pause_button));
        assertEquals(View.GONE, visibility(player(), R.id.play_button));

        command(ACTION_NEXT, LOADING);
        // Between tracks the notification shows a loading title.
        assertEquals("Loading…", text(player(), R.id.track));
        awaitPlaying("Second Song");
        assertEquals("Second Song", text(player(), R.id.track));
        assertEquals("Band Two", text(player(), R.id.artist));
        opens("a2");

        // With a network present, the broadcast leaves the notification in place.
        network();
        assertNotNull(shown());
        // Cancel pauses playback and removes the notification.
        command(ACTION_CANCEL, PAUSED);
        assertFalse(player.isPlaying());
        assertNull(shown());

        // One track: no next button; no music section: the notification opens Home.
        new File(data, "music/a2.json").delete();
        ListView items = home(3);
        // Cleared only after the home list has loaded, since loading sets it to true, as the home
        // test checks.
        PreferenceManager.get().setBoolean("has_music_section", false);
        items.performItemClick(null, 0, 0);
        awaitPlaying("First Song");
        assertEquals(View.GONE, visibility(player(), R.id.next_button));
        assertEquals(HomeActivity.class.getName(), opens("a1").getComponent().getClassName());

        // Without an active network, the same broadcast makes the notification disappear.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        network();
        assertNull(shown());
    }
}
