/*
 * Robolectric tests on one set-up Activity. They cover the two-line check-box row, WebHelper's
 * detail pages with and without a network, and GraphicsHelper.blur on stripes. They also cover
 * UrlUtils' link building, scheme tests, size parsing, photocard rescaling and image fallbacks.
 */
package com.zalralor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.widget.*;

import com.zalralor.helpers.*;
import com.zalralor.models.DataRow;
import com.zalralor.views.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.graphics.Color.*;
import static net.manageapps.app_108437.R.attr.*;
import static net.manageapps.app_108437.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Joins the text, the text size and the hex ARGB colour, e.g. "Wi-Fi 16.0 ff212121", so one
     * assert checks all three.
     */
    private static String look(TwoLinesCheckBoxView row, int id) {
        TextView text = (TextView) row.findViewById(id);
        return text.getText() + " " + text.getTextSize() + " " + Integer.toHexString(text.getCurrentTextColor());
    }

    @Test
    public void checkBoxRowShowsAttributesAndReportsToggles() {
        // Attributes are set through the R.attr names: both text lines, and a box that starts
        // checked.
        TwoLinesCheckBoxView row = new TwoLinesCheckBoxView(activity, Robolectric.buildAttributeSet()
                .addAttribute(firstLine, "Wi-Fi").addAttribute(secondLine, "Less").addAttribute(startChecked, "true").build());
        assertEquals("Wi-Fi 16.0 ff212121", look(row, text_title));
        assertEquals("Less 12.0 ff616161", look(row, text_description));
        CheckBox box = (CheckBox) row.findViewById(checkbox);
        assertTrue(box.isChecked());
        StringBuilder changes = new StringBuilder();
        // The listener receives each new checked state, so one click on a checked box appends
        // "false".
        row.setCheckChangeListener(changes::append);
        box.performClick();
        assertEquals("false", changes.toString());

        row = new TwoLinesCheckBoxView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(" 16.0 ff212121", look(row, text_title));
        assertEquals(" 12.0 ff616161", look(row, text_description));
        box = (CheckBox) row.findViewById(checkbox);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
    }

    @Test
    public void webDetailAndBlurRules() {
        assertTrue(WebHelper.isHtml("<b>hi</b>") && !WebHelper.isHtml("a < b"));
        // Plain text keeps its words and has each newline turned into <br />.
        assertTrue(WebHelper.constructWebDetail("one\ntwo").contains(">one<br />two<"));
        String html = "<p>a\nb</p><a href=\"http://x.test\">", page = WebHelper.constructWebDetail(html);
        assertTrue(page.contains(html));
        assertTrue(page.contains("body { color: #212121;") && page.contains("a { color: #1E88E5;  }"));
        assertTrue(page.contains("max-width: " + Utils.getDeviceWidth() + "px") && page.contains("class=\"container\">"));
        // This input yields the rtl container class, and its inline rgb colour is rewritten to the
        // theme text colour #212121.
        page = WebHelper.constructWebDetail("\u05e9\u05dc\u05d5\u05dd <i style=\"color: rgb(1, 2, 3)\">x</i>");
        assertTrue(page.contains("class=\"container rtl\">") && page.contains("<i style=\"color: #212121\">"));
        // With no active network the page gains "display: none;" and leaves out the link's
        // address.
        shadowOf((ConnectivityManager) App.get().getSystemService(App.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page = WebHelper.constructWebDetail(html);
        assertTrue(page.contains("display: none;") && !page.contains("x.test"));

        int[] pixels = new int[200];
        for (int i = 0; i < 200; i++) pixels[i] = i % 20 < 10 ? BLACK : WHITE;
        Bitmap blurred = GraphicsHelper.blur(App.get(), Bitmap.createBitmap(pixels, 20, 10, Bitmap.Config.ARGB_8888), 3, 20, 10, 2, 0);
        // With these arguments the result is two pixels narrower than the 20x10 input.
        assertEquals("18x10", blurred.getWidth() + "x" + blurred.getHeight());
        int edge = red(blurred.getPixel(8, 5));
        // Pixels away from the stripe boundary keep their colour, while red at x 8 lies strictly
        // between 0 and 255.
        assertTrue(blurred.getPixel(4, 5) == BLACK && edge > 0 && edge < 255 && blurred.getPixel(11, 5) == WHITE);
    }

    @Test
    public void moroUrlsSizesScalingAndImageFallbacks() throws Exception {
        assertEquals("moro://music?category_id=3&data_type=list&show_id=9", UrlUtils.buildMoroUrl("music", "3", null, "list", "9"));
        // Null or empty arguments are left out of the query, as the missing category here shows.
        assertEquals("moro://news?id=n1", UrlUtils.buildMoroUrl("news", "", "n1", null));
        assertTrue(UrlUtils.isMoroUrl("moro://news") && !UrlUtils.isMoroUrl("http://x.test") && UrlUtils.isMapUrl("http://maps.google.com/?q=a"));
        assertTrue(UrlUtils.isPlayStoreUrl("market://details?id=a") && UrlUtils.isPlayStoreUrl("https://play.google.com/store") && !UrlUtils.isPlayStoreUrl("http://x.test"));
        // The scheme decides: "tel:123" is a phone link, but a host that merely contains "tel" is
        // not.
        assertTrue(UrlUtils.isPhoneUrl("tel:123") && !UrlUtils.isPhoneUrl("http://tel.test"));

        String portrait = "http://cdn.test/i/400-800/ca/abc", landscape = "http://cdn.test/i/800-400/ca/abc";
        // The width-height segment is parsed, so "400-800" gives (400, 800). A single number,
        // words or the blank image give null below.
        assertEquals(new Point(400, 800), UrlUtils.getSize(portrait));
        assertNull(UrlUtils.getSize("http://cdn.test/i/400/ca/abc"));
        assertNull(UrlUtils.getSize("http://cdn.test/i/big-small/ca/abc"));
        assertNull(UrlUtils.getSize(UrlUtils.BLANK_IMAGE_URL));
        // Portrait 400-800 asked for 1080 gives 600-1200, with the height held at 1200. Asked for
        // 300 it gives 300-600, and the ca segment becomes swpng.
        assertEquals("http://cdn.test/i/600-1200/swpng/abc", UrlUtils.changeWidthScaledPhotocard(portrait, 1080, 1200));
        assertEquals("http://cdn.test/i/300-600/swpng/abc", UrlUtils.changeWidthScaledPhotocard(portrait, 300, 1200));
        // Landscape 800-400 asked for 300 gives 600-300: here the 300 becomes the height.
        assertEquals("http://cdn.test/i/600-300/swpng/abc", UrlUtils.changeWidthScaledPhotocard(landscape, 300, 1200));
        assertEquals("http://cdn.test/i/400-800", UrlUtils.changeWidthScaledPhotocard("http://cdn.test/i/400-800", 300, 1200));
        assertEquals("http://x.test/a.png", UrlUtils.changeWidthScaledPhotocard("http://x.test/a.png", 300, 1200));

        DataRow row = new DataRow(new JSONObject("{thumbnail: 't', img: 'i'}"));
        // List images come from thumbnail or, lacking it, original_image. Detail images come from
        // img or, lacking it, fullsize. With none of these fields, both are "".
        assertEquals("t i", UrlUtils.getListImageUrl(row) + " " + UrlUtils.getDetailImageUrl(row));
        row = new DataRow(new JSONObject("{fullsize: 'f', original_image: 'o'}"));
        assertEquals("o f", UrlUtils.getListImageUrl(row) + " " + UrlUtils.getDetailImageUrl(row));
        row = new DataRow(new JSONObject("{title: 'a'}"));
        assertEquals(" ", UrlUtils.getListImageUrl(row) + " " + UrlUtils.getDetailImageUrl(row));
    }
}
