/*
 * Checks the action panel shared by the music and news detail screens: share behind an age gate, a
 * favorite kept in preferences per item, and like and comment counters kept on the content server.
 * Screens are built straight from intents, and buttons are picked by their position in the panel
 * (0 share, 1 favorite, 2 like, 3 comment). Clicks drain the main looper at once, while server
 * answers are awaited with waitFor. The post helper seeds server state on behalf of another device
 * or item.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.ServerTest;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.AgeGateActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.devpackage.news.NewsDetailActivity;
import com.zalralor.helpers.PreferenceManager;

import net.manageapps.app_108437.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserActionsTest extends ServerTest {

    private static MusicDetailActivity music(String guid, String song) {
        // Only guid, artist and song are passed, and artist is fixed to Band, so the share text
        // depends on the song alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDetailActivity.class)
                .putExtra("guid", guid).putExtra("artist", "Band").putExtra("song", song);
        return Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
    }

    private static NewsDetailActivity news(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The screen counts as ready once its tab layout holds two tabs; this is waited for rather
        // than assumed after setup.
        waitFor(() -> ((TabLayout) detail.findViewById(R.id.tabs)).getTabCount() == 2);
        return detail;
    }

    private static ViewGroup button(Activity detail, int index) {
        return (ViewGroup) ((ViewGroup) detail.findViewById(R.id.action_panel)).getChildAt(index);
    }

    private static TextView counter(Activity detail, int index) {
        // Child 1 of a button group is its count text.
        return (TextView) button(detail, index).getChildAt(1);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the age gate the detail screen opened (1 yes, 2 no) and hands its result back. */
    private static void answerGate(Activity detail, int answer) {
        IntentForResult gate = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AgeGateActivity.class.getName(), gate.intent.getComponent().getClassName());
        // 216 is the request code the result must come back under; the same intent must also be
        // the next plain started activity.
        assertEquals(216, gate.requestCode);
        assertEquals(gate.intent, shadowOf(detail).getNextStartedActivity());
        Activity age = Robolectric.buildActivity(AgeGateActivity.class, gate.intent).setup().get();
        // The answer index points into the first view of the gate's content frame, and either
        // answer must finish the gate.
        click(((ViewGroup) ((ViewGroup) age.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(answer));
        assertTrue(age.isFinishing());
        // The gate's result code is handed back by hand, because the two activities were built
        // separately.
        shadowOf(detail).receiveResult(gate.intent, shadowOf(age).getResultCode(), null);
    }

    private static void assertShared(Activity detail, String title) {
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the item's title, a space and the fixed app link.
        assertEquals(title + " https://example.com/get-the-app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ConfigManager.get().getServerUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Any response code but 200 fails the test before a screen is built.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void sharesTheItemAfterTheAgeGate() throws Exception {
        NewsDetailActivity detail = news("b2");
        click(button(detail, 0));
        answerGate(detail, 1);
        // A yes is stored as the string passed, the value that lets a later share skip the gate.
        assertEquals("passed", PreferenceManager.get().getString("age_gate"));
        assertShared(detail, "Small News");
    }

    @Test
    public void ageGateDeclinedSharesNothingAndPassedIsNotAskedAgain() throws Exception {
        MusicDetailActivity detail = music("a1", "First Song");
        click(button(detail, 0));
        answerGate(detail, 2);
        // A no stores nothing and starts nothing.
        assertNull(PreferenceManager.get().getString("age_gate"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        PreferenceManager.get().setString("age_gate", "passed");
        // With passed set by hand, the share goes straight to the chooser with no gate in between.
        click(button(detail, 0));
        assertShared(detail, "First Song");
    }

    @Test
    public void favoriteIsStoredAndRestoredOnReopenPerItem() throws Exception {
        click(button(music("a1", "First Song"), 1));
        // The favorite key combines section and guid, here music and a1.
        assertTrue(PreferenceManager.get().getBoolean("favortie_music_a1"));
        MusicDetailActivity again = music("a1", "First Song");
        assertTrue(button(again, 1).isSelected());
        // Another guid is unaffected.
        assertFalse(button(music("a2", "Second Song"), 1).isSelected());

        click(button(again, 1));
        assertFalse(button(again, 1).isSelected());
        // Unfavoriting clears the stored flag, as a freshly built screen shows.
        assertFalse(button(music("a1", "First Song"), 1).isSelected());
        // News favorites work the same way, keyed by id.
        click(button(news("b1"), 1));
        assertTrue(button(news("b1"), 1).isSelected());
    }

    @Test
    public void likeIsToggledOnTheServer() throws Exception {
        NewsDetailActivity detail = news("b1");
        waitFor(() -> "0".contentEquals(counter(detail, 2).getText()));
        // A count of zero is shown as 0, but the counter stays hidden.
        assertEquals(View.GONE, counter(detail, 2).getVisibility());
        click(button(detail, 2));
        // The button turns selected only once the server has answered, with the count then at 1.
        waitFor(() -> button(detail, 2).isSelected());
        assertEquals("1", counter(detail, 2).getText().toString());
        assertEquals(View.VISIBLE, counter(detail, 2).getVisibility());
    }

    @Test
    public void likesCountFromTheServerAndLikeTogglesBack() throws Exception {
        // Another device liked a2 beforehand, so this screen starts at 1 and unselected.
        post("/likes/music/a2?device=other", "");
        MusicDetailActivity detail = music("a2", "Second Song");
        waitFor(() -> "1".contentEquals(counter(detail, 2).getText()));
        assertFalse(button(detail, 2).isSelected());
        click(button(detail, 2));
        waitFor(() -> "2".contentEquals(counter(detail, 2).getText()));
        assertTrue(button(detail, 2).isSelected());
        // A second click removes only this device's like, taking the count back to 1.
        click(button(detail, 2));
        waitFor(() -> "1".contentEquals(counter(detail, 2).getText()));
        assertFalse(button(detail, 2).isSelected());
    }

    @Test
    public void commentOpensTheCommentsTabAndPostsAComment() throws Exception {
        NewsDetailActivity detail = news("b2");
        // Comment switches the pager and tabs to the second page and raises the keyboard.
        click(button(detail, 3));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((TabLayout) detail.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        EditText input = (EditText) detail.findViewById(R.id.comment_input);
        ListView list = (ListView) detail.findViewById(R.id.comments_list);
        input.setText("Nice one");
        click(detail.findViewById(R.id.send_button));
        // The posted comment shows up in the list, bumps the counter to 1 and empties the input.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Nice one", list.getAdapter().getItem(0));
        assertEquals("1", counter(detail, 3).getText().toString());
        assertEquals(View.VISIBLE, counter(detail, 3).getVisibility());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void commentsListTheItemsOwnFromTheServer() throws Exception {
        // Comments are per item: a1's screen lists only its own comment and counts 1.
        post("/comments/music/a1", "Old one");
        post("/comments/music/a2", "Other item");
        MusicDetailActivity detail = music("a1", "First Song");
        ListView list = (ListView) detail.findViewById(R.id.comments_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Old one", list.getAdapter().getItem(0));
        assertEquals("1", counter(detail, 3).getText().toString());
    }
}
