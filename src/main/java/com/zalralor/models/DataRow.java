package com.zalralor.models;

import com.zalralor.helpers.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One item from the server: its field names mapped to their values.
 */
public class DataRow {
    private final JSONObject fields;

    public DataRow(JSONObject fields) {
        this.fields = fields;
    }

    public static List<DataRow> listFromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<DataRow> rows = new ArrayList<DataRow>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(new DataRow(array.getJSONObject(i)));
        }
        return rows;
    }

    /**
     * The value of the field named by the K_ string keyRes, "" when the item has none.
     */
    public String getValue(int keyRes) {
        return fields.optString(App.get().getString(keyRes));
    }
}
