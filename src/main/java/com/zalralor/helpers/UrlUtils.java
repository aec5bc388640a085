package com.zalralor.helpers;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

public class UrlUtils {
	public static final	String	TAG						= UrlUtils.class.getName();
	public static final String  BLANK_IMAGE_ENCODED_URL = "http://cdn.mblrd.com/i/1-1/ca/aHR0cDovL2Nkbi5tYmxyZC5jb20vaS8xLTEvY2EvYUhSMGNEb3ZMMjF2WW1sc1pYSnZZV1JwWlM1amIyMHZhVzFuTHpGNE1TNXdibWMs";
	public static final	String	BLANK_IMAGE_URL			= "http://cdn.mblrd.com/i/1-1/ca/aHR0cDovL21vYmlsZXJvYWRpZS5jb20vaW1nLzF4MS5wbmc,";

    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType) {
        String moroUrl;
        String sep;

        moroUrl = Strings.build("moro://", controller);
        sep = "?";

        if (!Utils.isEmpty(categoryId)) {
            moroUrl = Strings.build(moroUrl, sep, "category_id=", categoryId);
            sep = "&";
        }
        if (!Utils.isEmpty(id)) {
            moroUrl = Strings.build(moroUrl, sep, "id=", id);
            sep = "&";
        }
        if (!Utils.isEmpty(dataType)) {
            moroUrl = Strings.build(moroUrl, sep, "data_type=", dataType);
        }

        return moroUrl;
    }

    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType, String showId) {
        String moroUrl;
        String sep;

        moroUrl = UrlUtils.buildMoroUrl(controller, categoryId, id, dataType);
        // The separator is chosen by looking for "?" in the base result, so show_id joins
        // correctly whether or not any earlier part was present.
        sep = moroUrl.contains("?") ? "&" : "?";

        if (!Utils.isEmpty(showId)) {
            moroUrl = Strings.build(moroUrl, sep, "show_id=", showId);
        }

        return moroUrl;
    }

    public static boolean isMoroImageUrl(String imageUrl) {
		boolean	isMoro;
		String[] tokens;

		isMoro = false;
		// Both blank-image constants are rejected by case-insensitive equality before any token
		// check.
		if (!Utils.isEmpty(imageUrl) && !imageUrl.equalsIgnoreCase(BLANK_IMAGE_URL) && !imageUrl.equalsIgnoreCase(BLANK_IMAGE_ENCODED_URL)) {
			tokens = imageUrl.split("/");

			if (tokens.length > 4) {
				isMoro = Utils.isNumeric(tokens[4].replace("-", ""));
			}

			if (!isMoro) {
				L.v(TAG, "Image URL not in MoRo format: " + imageUrl);
			}
		}

		return isMoro;
	}

	public static boolean isMoroUrl(String moroUrl) {
		return (!Utils.isEmpty(moroUrl) && moroUrl.contains("moro://"));
	}

	public static boolean isMapUrl(String url) {
		return (!Utils.isEmpty(url) && url.contains("maps.google.com"));
	}

	public static boolean isPlayStoreUrl(String url) {
        return (!Utils.isEmpty(url) &&
                (url.contains("market://") || url.contains("play.google.com")));
    }

    public static boolean isPhoneUrl(String url) {
        return (!TextUtils.isEmpty(url) && url.startsWith("tel:"));
    }

    public static Point getSize(String imageUrl) {
		Point size;

		size = null;

		if (isMoroImageUrl(imageUrl)) {
			try {
				String[]	dims;
				String[]	tokens;
				int			originalWidth;
				int			originalHeight;

				tokens = imageUrl.split("/");
				// A token without a hyphen, such as "300", leaves dims one element long, so
				// dims[1] throws and the catch returns null.
				dims = tokens[4].split("-");

				originalWidth = Integer.parseInt(dims[0]);
				originalHeight = Integer.parseInt(dims[1]);

				size = new Point(originalWidth, originalHeight);
			} catch (Exception e) {
				L.e(TAG, "Failed to get size from url: " + imageUrl, e);
			}
		}

		return size;
	}

	public static String changeWidthScaledPhotocard(String imageUrl, int screenWidth, int height) {
		if (isMoroImageUrl(imageUrl)) {
			try {
				String[]	tokens;
				String[]	dims;
				int			originalWidth;
				int			originalHeight;
				boolean		landscape;

				tokens = imageUrl.split("/");
				dims = tokens[4].split("-");
				landscape = false;

				originalWidth = Integer.parseInt(dims[0]);
				originalHeight = Integer.parseInt(dims[1]);

				// Landscape sizes are swapped so the math fits the shorter side to screenWidth;
				// the swap is undone when token 4 is rewritten.
				if (originalWidth > originalHeight) {
					landscape = true;
					originalWidth = Integer.parseInt(dims[1]);		// Flip it
					originalHeight = Integer.parseInt(dims[0]);
				}

				int width = screenWidth;
				// Integer division truncates. Example: "400-300" becomes 300x400; with screenWidth
				// 600 and height 500, h = 400*600/300 = 800, over the cap, so h = 500 and width =
				// 500*300/400 = 375, and the landscape token is "500-375". A zero side throws
				// ArithmeticException and the original URL is returned.
				int h = (originalHeight * width) / originalWidth;

				if (h > height) {
					h = height;
					width = (h * originalWidth) / originalHeight;
				}

				if (landscape) {
					tokens[4] = Strings.build(String.valueOf(h), "-", String.valueOf(width));
				} else {
					tokens[4] = Strings.build(String.valueOf(width), "-", String.valueOf(h));
				}

				// Writing token 5 needs at least six tokens; shorter URLs throw and fall to the
				// catch.
				tokens[5] = "swpng";	// Force PNG

				// Rejoin the tokens into the new URL
				StringBuffer newImageUrl	= new StringBuffer();
				tokens[1] = "";
				int c = 0;

				for (String token : tokens) {
					if (c++ > 0) {
						newImageUrl.append("/");
						newImageUrl.append(token);
					} else {
						newImageUrl.append(token);
					}
				}

                L.v(TAG, "Orig (Backgrounds.GRID): " + imageUrl);
                L.v(TAG, "New (Backgrounds.GRID): " + newImageUrl.toString());

				imageUrl = newImageUrl.toString();
			} catch (Exception e) {
				L.e(TAG, "Failed to manipulate grid background URL: " + imageUrl, e);
			}
		}

		return imageUrl;
	}

	public static String getListImageUrl(DataRow dataRow) {
		String imageUrl;

		imageUrl = dataRow.getValue(R.string.K_THUMBNAIL);
		// TextUtils.isEmpty treats null and "" alike, so each missing key falls through to the
		// next.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = dataRow.getValue(R.string.K_ORIGINAL_IMAGE);
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = dataRow.getValue(R.string.K_IMG);
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = dataRow.getValue(R.string.K_FULLSIZE);
				}
			}
		}

		return imageUrl;
	}

	public static String getDetailImageUrl(DataRow dataRow) {
		String imageUrl;

		imageUrl = dataRow.getValue(R.string.K_FULLSIZE);
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = dataRow.getValue(R.string.K_ORIGINAL_IMAGE);
			if (TextUtils.isEmpty(imageUrl)) {
				imageUrl = dataRow.getValue(R.string.K_IMG);
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = dataRow.getValue(R.string.K_THUMBNAIL);
				}
			}
		}

		return imageUrl;
	}
}
