/*
 * Robolectric tests of the music and news detail screens against the content server. They check
 * header text, colours and image, the action panel, the photo viewer, the collapsing bar,
 * activity-result routing, the offline-aware buy button and a one-row blur. music() opens the
 * first home-list row as a tap would, and news() opens item b1 by id.
 */
package com.zalralor.devpackage;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.*;
import com.squareup.otto.Subscribe;
import com.zalralor.ServerTest;
import com.zalralor.devpackage.home.*;
import com.zalralor.devpackage.music.*;
import com.zalralor.devpackage.news.*;
import com.zalralor.helpers.*;
import net.manageapps.app_108437.R;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailScreensTest extends ServerTest {
    interface Result {
        void on(int request, int code, Intent data);
    }

    @Before // a fresh Glide, also for the application's requests: old tests' loads would hold its keys
    public void image() throws Exception {
        // Supplies the a.png that items a1 and b1 give as their fullsize image.
        Files.copy(new File("stubs/data/files/cover.png").toPath(), new File(data, "files/a.png").toPath());
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        // Glide requires clearDiskCache to run off the main thread, so it runs on a worker that is
        // joined before the test goes on.
        Thread clear = new Thread(() -> Glide.get(RuntimeEnvironment.getApplication()).clearDiskCache());
        clear.start();
        clear.join();
    }

    MusicDetailActivity music() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView items = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The list fills asynchronously from the server, so the click waits for all four rows.
        waitFor(() -> items.getAdapter().getCount() == 4);
        items.performItemClick(null, 0, 0);
        // Builds the detail screen from the intent the home click started, as the system would.
        return Robolectric.buildActivity(MusicDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    NewsDetailActivity news() {
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "b1")).setup().get();
    }

    static String text(View v) {
        // Buttons are layouts with their text in the first child, so a ViewGroup is read through
        // that child.
        return ((TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v)).getText().toString();
    }

    static void assertHeader(Activity a, String title, String subtitle) throws Exception {
        View bar = a.findViewById(R.id.appbar);
        // The header image arrives through Glide later; the other checks wait until it is the
        // bar's background.
        waitFor(() -> bar.getBackground() instanceof GlideBitmapDrawable);
        TextView main = a.findViewById(R.id.news_title), sub = a.findViewById(R.id.news_date);
        // Colour ints are appended to the text so one assert checks both: a white title and a
        // 0xFFCFD8DC subtitle.
        assertEquals(title + Color.WHITE, text(main) + main.getCurrentTextColor());
        assertEquals(subtitle + 0xFFCFD8DC, text(sub) + sub.getCurrentTextColor());
        assertEquals(title, text(a.findViewById(R.id.toolbar_title)));
        assertEquals(320, ((GlideBitmapDrawable) bar.getBackground()).getBitmap().getWidth());
        String actions = "";
        ViewGroup panel = a.findViewById(R.id.action_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            actions += text(panel.getChildAt(i)) + " ";
        }
        assertEquals("Share Favorite Like Comment ", actions);
    }

    @Test
    public void musicDetailShowsThePlayingTrack() throws Exception {
        MusicDetailActivity a = music();
        assertHeader(a, "First Song", "Band One");
        // the same image plain: not the blurred one from the cache
        ReflectionHelpers.callInstanceMethod(a, "setHeaderImage", ClassParameter.from(String.class, ReflectionHelpers.getField(a, "imageUrl")));
        View bar = a.findViewById(R.id.appbar);
        bar.requestLayout();
        waitFor(() -> ((GlideBitmapDrawable) bar.getBackground()).getBitmap().getWidth() == 64);
        a.findViewById(R.id.thumbnail_iv).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        // The two extras are joined so one check finds the image path in whichever of them holds
        // it.
        assertTrue((photo.getStringExtra("thumbnail") + photo.getStringExtra("id")).endsWith("/files/a.png"));
        Activity p = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        assertEquals("First Song", p.getTitle());
        ImageView iv = (ImageView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> iv.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void newsDetailShowsTheLoadedItem() throws Exception {
        NewsDetailActivity a = news();
        assertHeader(a, "Big News", "2026-01-02");
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("DETAILS COMMENTS", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        assertEquals(0x991E3A5F, ((ColorDrawable) a.findViewById(R.id.collapsing_toolbar).getBackground()).getColor());
        WebView web = (WebView) ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">line one<br />line two<"));
    }

    /**
     * Scrolls the bar by part halves of its range (0 open, 1 halfway, 2 collapsed), checks the
     * title and bar for that state and returns the backdrop's alpha.
     */
    static int offset(Activity a, int part) {
        // scrolls the bar as a user would: its layout hands the offset to the listeners
        AppBarLayout bar = a.findViewById(R.id.appbar);
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior()).setTopAndBottomOffset(-bar.getTotalScrollRange() * part / 2);
        // For a scroll range of 300 and part 1, the offset set above is -300 * 1 / 2 = -150.
        bar.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup toolbar = a.findViewById(R.id.toolbar_view);
        // Integer division: parts 0 and 1 both expect title alpha 0, and only part 2 expects 1.
        assertEquals(part / 2, a.findViewById(R.id.toolbar_title).getAlpha(), 0);
        // Only when collapsed is the bar solid 0xFF1E3A5F with button text 0xFFFFC107; otherwise
        // the bar is transparent and the text white.
        assertEquals(part == 2 ? 0xFF1E3A5F : 0, ((ColorDrawable) toolbar.getBackground()).getColor());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ViewGroup) {
                assertEquals(part == 2 ? 0xFFFFC107 : Color.WHITE, ((TextView) ((ViewGroup) toolbar.getChildAt(i)).getChildAt(0)).getCurrentTextColor());
            }
        }
        return a.findViewById(R.id.fading_backdrop).getBackground().getAlpha();
    }

    @Test
    public void barSwitchesWhenCollapsedAndBack() throws Exception {
        for (Activity a : new Activity[]{music(), news()}) {
            int half = offset(a, 1);
            // Backdrop alpha is above 0 halfway, higher when collapsed, and 0 again once the bar
            // is reopened.
            assertTrue(offset(a, 2) > half && half > 0);
            assertEquals(0, offset(a, 0));
        }
    }

    static void assertRouting(Activity a, Result result) {
        List<ActivityResultEvent> events = new ArrayList<>();
        // Collects what reaches ActivityResultBus, where codes the screen does not handle itself
        // end up.
        Object receiver = new Object() {
            @Subscribe
            public void on(ActivityResultEvent e) {
                events.add(e);
            }
        };
        ActivityResultBus.getInstance().register(receiver);
        ShadowLog.clear();
        // Code 140 goes to the Twitter client, as the single TwitterAuthClient log line checked
        // below shows.
        result.on(140, 1, null);
        PreferenceManager prefs = PreferenceManager.get();
        prefs.setString("age_gate", "failed");
        // 216 is OnShareClickListener.AGE_GATE_REQUEST. With the gate failed, code 7 starts
        // nothing; with it passed, code 0 starts nothing either.
        result.on(216, 7, null);
        prefs.setString("age_gate", "passed");
        result.on(216, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("TwitterAuthClient").size());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(events.isEmpty());
        // A passed gate with result code 7 resumes sharing through a chooser around an ACTION_SEND
        // intent.
        result.on(216, 7, null);
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent data = new Intent();
        // Any other code, 5 here, is posted to the bus with both codes and this very Intent.
        result.on(5, 3, data);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityResultBus.getInstance().unregister(receiver);
        assertTrue(events.get(0).requestCode == 5 && events.get(0).resultCode == 3 && events.get(0).data == data);
    }

    @Test
    public void resultsAreRouted() throws Exception {
        MusicDetailActivity music = music();
        assertRouting(music, music::onActivityResult);
        NewsDetailActivity news = news();
        assertRouting(news, news::onActivityResult);
    }

    @Test
    public void buyNeedsTheNetworkAndBlurBlurs() throws Exception {
        MusicDetailActivity a = music();
        View buy = (View) a.findViewById(R.id.icon_toolbar_button).getParent();
        assertEquals("Buy", text(buy));
        buy.performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        // Buy opens the item's buy_link with ACTION_VIEW and FLAG_ACTIVITY_NO_HISTORY; the
        // expected string joins the action, URL and flags.
        assertEquals(Intent.ACTION_VIEW + "http://shop.test/a1" + Intent.FLAG_ACTIVITY_NO_HISTORY, link.getAction() + link.getDataString() + link.getFlags());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buy.performClick();
        // Offline, the same click starts nothing and shows a toast instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());

        // New bitmap pixels are 0, so the left half stays transparent and only x 10 to 19 turn
        // white.
        Bitmap two = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        for (int x = 10; x < 20; x++) {
            two.setPixel(x, 0, Color.WHITE);
        }
        Bitmap blur = GraphicsHelper.blur(app, two, 5, 20, 1, 0, 0);
        int edge = Color.red(blur.getPixel(9, 0));
        // Pixels far from the boundary keep their values, while red at x 9 falls strictly between
        // 0 and 255.
        assertTrue(blur.getPixel(0, 0) == 0 && edge > 0 && edge < 255 && blur.getPixel(19, 0) == Color.WHITE);
    }
}
