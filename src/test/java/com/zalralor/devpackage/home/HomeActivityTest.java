/*
 * Drives the home screen against the content server: it waits for the list to fill, checks the
 * order of the song and news titles and the stored music-section flag, then taps one entry of each
 * kind and reads the intent the activity started.
 */
package com.zalralor.devpackage.home;

import android.content.Intent;
import android.widget.ListView;

import com.zalralor.ServerTest;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.devpackage.news.NewsDetailActivity;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.mediaplayer.MediaPlayerHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends ServerTest {

    @Test
    public void listsTheServersItemsAndOpensThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list is taken as the first child of the content frame, so a change to the home
        // layout breaks this lookup.
        final ListView items = (ListView) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> items.getAdapter().getCount() == 4);
        assertEquals("First Song", items.getAdapter().getItem(0));
        assertEquals("Second Song", items.getAdapter().getItem(1));
        assertEquals("Big News", items.getAdapter().getItem(2));
        assertEquals("Small News", items.getAdapter().getItem(3));
        assertTrue(PreferenceManager.get().getBoolean("has_music_section"));

        // Position 1 is the second song, so both the started intent and the player's current item
        // must carry guid a2.
        items.performItemClick(null, 1, 1);
        Intent music = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("a2", music.getStringExtra("guid"));
        assertEquals("Band Two", music.getStringExtra("artist"));
        assertEquals("Second Song", music.getStringExtra("song"));
        assertEquals("a2", MediaPlayerHelper.getInstance().getCurrentPlayingItem().getValue(net.manageapps.app_108437.R.string.K_GUID));

        // Position 3 is the second news item; news passes its key as the extra id, not guid.
        items.performItemClick(null, 3, 3);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("b2", news.getStringExtra("id"));
    }
}
