/*
 * Shows each title in the platform's one-line row, so position i shows titles.get(i).
 */
package cyvilia.cyvilia.Utils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The analytics list: one title a row. */
public class AnalyticListAdapter extends ArrayAdapter<String> {

    public AnalyticListAdapter(Activity activity, ArrayList<String> titles) {
        super(activity, android.R.layout.simple_list_item_1, titles);
    }
}
