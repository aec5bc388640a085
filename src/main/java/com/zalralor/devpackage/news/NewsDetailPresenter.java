/*
 * Fetches /items/news/<id> and hands the parsed row to the attached view.
 */
package com.zalralor.devpackage.news;

import com.zalralor.framework.BaseMvpPresenter;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import org.json.JSONObject;

/**
 * Loads a news item from the server for its screen.
 */
public class NewsDetailPresenter extends BaseMvpPresenter<NewsDetailView> {
    public static final String TAG = NewsDetailPresenter.class.getName();

    public void loadItem(String id) {
        HttpClient.get().call("GET", Strings.build("/items/news/", id), null, new HttpClient.Callback() {
            @Override
            public void onResult(String body) {
                // Stops here, without touching the screen, when the call failed or the view was
                // detached before the answer arrived.
                if (body == null || view == null) {
                    return;
                }
                try {
                    // A body that isn't a JSON object is logged, and the view is left as it is.
                    view.showItem(new DataRow(new JSONObject(body)));
                } catch (Exception e) {
                    L.e(TAG, body, e);
                }
            }
        });
    }
}
