/*
 * Loads an HTML template from app assets and fills its $body$, $textcolor$, $linkcolor$, $width$
 * and $linkdisplay$ placeholders from the body, theme colours, device width and network state.
 * constructWebDetail reads the template through constructWebTemplate and converts newlines to <br
 * /> only when isHtml finds no tag. It returns "" if the template is empty or unreadable. Offline,
 * links are hidden by style and every href is rewritten by disableLinks.
 */
package com.zalralor.helpers;

import android.content.res.AssetManager;

import com.zalralor.config.ThemeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.manageapps.app_108437.R;

public class WebHelper {
	public static final	String	TAG		= WebHelper.class.getName();
	private static final String	HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";


	private static String constructWebTemplate(String htmlFilename) {
		AssetManager am;
		BufferedReader br = null;
		String line;
		StringBuilder sb;

		am = App.get().getResources().getAssets();
		sb = new StringBuilder();

		try {
			br = new BufferedReader(new InputStreamReader(am.open(htmlFilename)));
			// readLine drops line terminators and nothing is put back, so the template comes back
			// as one line.
			while ((line = br.readLine()) != null)
				sb.append(line);

		} catch (IOException e) {
			L.e(TAG, "", e);
			return null;
		} finally {
			Utils.close(br);
		}

		return sb.toString();
	}

	public static String constructWebDetail(String body) {
		return constructWebDetail(body, "htmltemplates/web_detail.html");
	}

	public static String constructWebDetail(String body, String htmlFilename) {
		String	template = constructWebTemplate(htmlFilename);
		String	result;

		if (!Utils.isEmpty(template)) {
			ThemeManager	themes;

			themes	= ThemeManager.get();
			result	= body;
			if (!isHtml(result)) {
				result = result.replaceAll("\n", "<br />");
			}

			result	= Strings.replaceValues(template, "$body$", result);
			// Any inline "color: rgb(r, g, b)" in the filled page, body included, is forced to the
			// theme's main text colour.
			result	= result.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", "color: " + GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));

			result	= Strings.replaceValues(result, "$textcolor$", GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));

			// Masking drops the alpha byte: 0xFF3366CC formats as "#3366CC".
			String hexColor = String.format("#%06X", (0xFFFFFF & ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR)));
			result	= Strings.replaceValues(result, "$linkcolor$", hexColor);

			result	= Strings.replaceValues(result, "$width$", String.valueOf(Utils.getDeviceWidth()));

			if (Utils.isNetworkUp()) {
				// remove link display directive
				result = Strings.replaceValues(result, "$linkdisplay$", "");
			}
			else {
				// hide links while offline
				result = Strings.replaceValues(result, "$linkdisplay$", "display: none;");
			}

			// Direction is judged on the raw body; any right-to-left text adds the rtl class to
			// the container.
			Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
			if (!bidi.isLeftToRight())
				result = Strings.replaceValues(result, "class=\"container\"", "class=\"container rtl\"");

			if (!Utils.isNetworkUp())
				result = disableLinks(result);
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * True when the text holds a tag anywhere: "<b>" and "<b>hi</b>" alike.
	 */
	public	static boolean isHtml(String text) {
		Pattern pattern;
		Matcher l_matcher;

		pattern = Pattern.compile(HTML_TAG_PATTERN);
		l_matcher = pattern.matcher(text);

		return (l_matcher.find());
	}

	public	static String disableLinks(String text) {
		String lText = text;
		try {
			// Either quote may open or close the value, matched non-greedily: href='a.html'
			// becomes href="javascript:void();".
			String pattern = "href=(\"|')(.*?)(\"|')";
			lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
		} catch (Exception e) {
			L.e(TAG, "", e);
		}

		return lText;
	}

}
