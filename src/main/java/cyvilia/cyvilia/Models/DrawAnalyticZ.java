/*
 * Turns the live-result server's hit-analysis answer into two lists of rows for
 * ShowAnalyticZListAdapter, with one class playing both parts. The public constructor strips the
 * HTML wrapper, parses the JSON and fills both lists through addRows, which builds each row with
 * the private constructor. A row object keeps its four strings and two empty lists, while the
 * answer object keeps null strings.
 */
package cyvilia.cyvilia.Models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cyvilia.cyvilia.Utils.Utility;

/**
 * One draw where an analysed number came out: date, operator, prize and the number drawn. Built
 * from the live-result server's hit-analysis answer,
 * {"number":"1234","zhengzi":[rows],"dazi":[rows]}, it holds the rows: the exact hits (Zheng Zi)
 * and the hits of any ordering of the number (Da Zi).
 */
public class DrawAnalyticZ {

    private String mDate, mOperator, mPrize, mNumber;
    private final ArrayList<DrawAnalyticZ> mDrawAnalyticZList = new ArrayList<>();
    private final ArrayList<DrawAnalyticZ> mDrawAnalyticDList = new ArrayList<>();

    public DrawAnalyticZ(String responseBody) {
        try {
            JSONObject answer = new JSONObject(Utility.getContentFromHTML(responseBody));
            // The lists fill in order, so if "dazi" is missing or holds a bad row, the exact list
            // is already full and the other list stays empty or partial.
            addRows(answer.getJSONArray("zhengzi"), mDrawAnalyticZList);
            addRows(answer.getJSONArray("dazi"), mDrawAnalyticDList);
        } catch (JSONException e) {
            // JSON failures are only logged, never thrown, so callers get an object whose lists
            // may be empty.
            Log.d("kaka", "Could not parse: " + e);
        }
    }

    private DrawAnalyticZ(JSONObject row) throws JSONException {
        mDate = row.getString("date");
        mOperator = row.getString("operator");
        mPrize = row.getString("prize");
        mNumber = row.getString("number");
    }

    private static void addRows(JSONArray rows, ArrayList<DrawAnalyticZ> list) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            list.add(new DrawAnalyticZ(rows.getJSONObject(i)));
        }
    }

    /** The exact hits. */
    public ArrayList<DrawAnalyticZ> getmDrawAnalyticZList() {
        return mDrawAnalyticZList;
    }

    /** The hits of any ordering, the exact ones too. */
    public ArrayList<DrawAnalyticZ> getmDrawAnalyticDList() {
        return mDrawAnalyticDList;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmOperator() {
        return mOperator;
    }

    public String getmPrize() {
        return mPrize;
    }

    public String getmNumber() {
        return mNumber;
    }
}
