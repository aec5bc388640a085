/*
 * Builds one list whose rows are the music tracks' titles followed by the news items' titles. The
 * two feeds load one after the other: the news request starts only once the music answer has
 * arrived. After the music answer, it records in preferences whether any track came back. A tap on
 * a track plays the track list from that position and opens the track's detail; a tap on a news
 * row opens that item's detail.
 */
package com.zalralor.devpackage.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.devpackage.news.NewsDetailActivity;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the server's music tracks, then its news items, by title.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = HomeActivity.class.getName();
    private final List<DataRow> tracks = new ArrayList<DataRow>();
    private final List<DataRow> news = new ArrayList<DataRow>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        HttpClient.get().call("GET", "/items/music", null, new HttpClient.Callback() {
            @Override
            public void onResult(String body) {
                show(tracks, body);
                // A failed or empty music answer stores false.
                PreferenceManager.get().setBoolean("has_music_section", !tracks.isEmpty());
                HttpClient.get().call("GET", "/items/news", null, new HttpClient.Callback() {
                    @Override
                    public void onResult(String body) {
                        show(news, body);
                    }
                });
            }
        });
    }

    /**
     * Appends the parsed rows, then rebuilds the whole adapter from both lists, so the order stays
     * tracks then news whichever list changed. A null or unparsable body adds nothing, but the
     * list is still redrawn.
     */
    private void show(List<DataRow> rows, String body) {
        try {
            if (body != null) {
                rows.addAll(DataRow.listFromJson(body));
            }
        } catch (Exception e) {
            L.e(TAG, body, e);
        }
        adapter.clear();
        for (DataRow row : tracks) {
            adapter.add(row.getValue(R.string.K_TITLE));
        }
        for (DataRow row : news) {
            adapter.add(row.getValue(R.string.K_TITLE));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions below tracks.size() are tracks. For example, with 3 tracks, position 2 is the
        // last track and position 3 is news item 0.
        if (position < tracks.size()) {
            // MusicDetailActivity shows the image and buy button only when the player's current
            // item has this track's guid.
            MediaPlayerHelper.getInstance().play(tracks, position);
            DataRow track = tracks.get(position);
            intent = new Intent(this, MusicDetailActivity.class);
            intent.putExtra("guid", track.getValue(R.string.K_GUID));
            intent.putExtra("artist", track.getValue(R.string.K_ARTIST));
            intent.putExtra("song", track.getValue(R.string.K_TITLE));
        } else {
            intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("id", news.get(position - tracks.size()).getValue(R.string.K_GUID));
        }
        startActivity(intent);
    }
}
