/*
 * Checks the two map balloon views: each fills its title and snippet from a marker, hides the
 * empty ones and loads an image from a row's URL. Markers are real Marker objects over a proxy
 * that answers only getTitle and getSnippet and logs every method name into calls. That log lets
 * the tests wait until the view has called showInfoWindow before checking the image. Images are
 * small PNGs written under data and fetched back through the configured server URL.
 */
package com.zalralor.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.*;

import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.ServerTest;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.ProfileActivity;
import com.zalralor.models.DataRow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import static net.manageapps.app_108437.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BalloonsTest extends ServerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String calls = "";

    private Marker marker(String title, String snippet) {
        // Method names are appended without separators, so calls is searched with contains; it
        // keeps growing across every marker built in the same test.
        return new Marker((zzt) Proxy.newProxyInstance(zzt.class.getClassLoader(), new Class[]{zzt.class}, (p, m, a) -> {
            calls += m.getName();
            return m.getName().equals("getTitle") ? title : m.getName().equals("getSnippet") ? snippet : null;
        }));
    }

    private DataRow row(String key, String value) throws Exception {
        // put adds the one extra key to the fixed JSON, so the device id is always d7 and the
        // nickname always Annie.
        return new DataRow(new JSONObject("{\"device_id\":\"d7\",\"nickname\":\"Annie\"}").put(key, value));
    }

    private String png() throws Exception {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(data + "/files/p.png"));
        return ConfigManager.get().getServerUrl() + "/files/p.png";
    }

    private static String shown(View balloon) {
        String s = "";
        for (int id : new int[]{balloon_item_title, balloon_item_snippet}) {
            TextView text = (TextView) balloon.findViewById(id);
            // For title then snippet, appends either the text and a space or the word gone, e.g.
            // Ann Here with a trailing space.
            s += text.getVisibility() == View.GONE ? "gone " : text.getText() + " ";
        }
        return s;
    }

    @Test
    public void balloonShowsMarkerAndAvatarOpensProfile() throws Exception {
        BalloonOverlayView balloon = new BalloonOverlayView(activity, 0);
        balloon.setData(marker("Ann", "Here"), row("profile_image", png()));
        assertEquals("Ann Here ", shown(balloon));
        ImageView face = (ImageView) balloon.findViewById(avatar);
        // The image arrives asynchronously, so the drawable is checked only after the marker has
        // seen showInfoWindow.
        waitFor(() -> calls.contains("showInfoWindow"));
        assertNotNull(face.getDrawable());

        face.performClick();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d7", intent.getStringExtra(ProfileActivity.EXTRA_DEVICE_ID));
        // The profile screen is built from the very intent the click produced and takes its title
        // from the nickname, Annie.
        assertEquals("Annie", Robolectric.buildActivity(ProfileActivity.class, intent).setup().get().getTitle());

        balloon = new BalloonOverlayView(activity, 0);
        // With an empty title, snippet and image URL, both texts are hidden and the avatar gets no
        // click handler.
        balloon.setData(marker("", ""), row("profile_image", ""));
        assertEquals("gone gone ", shown(balloon));
        assertFalse(balloon.findViewById(avatar).hasOnClickListeners());
    }

    @Test
    public void locationsBalloonShowsIconUnlessNone() throws Exception {
        LocationsBalloonOverlayView balloon = new LocationsBalloonOverlayView(activity, 0);
        balloon.setData(marker("Park", "Open"), row("icon_imgurl", png()));
        assertEquals("Park Open ", shown(balloon));
        waitFor(() -> calls.contains("showInfoWindow"));
        assertNotNull(((ImageView) balloon.findViewById(avatar)).getDrawable());

        // Both an empty URL and the string 0 count as no icon.
        for (String url : new String[]{"", "0"}) {
            balloon = new LocationsBalloonOverlayView(activity, 0);
            balloon.setData(marker("", ""), row("icon_imgurl", url));
            assertEquals("gone gone ", shown(balloon));
            assertEquals(View.GONE, balloon.findViewById(avatar).getVisibility());
        }
    }
}
