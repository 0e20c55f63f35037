/*
 * Binds either list that DrawAnalyticZ parses, exact or any-order, reusing row views and rewriting
 * their four texts each time.
 */
package cyvilia.cyvilia.Utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cyvilia.cyvilia.Models.DrawAnalyticZ;
import cyvilia.cyvilia.R;

/** The hit-analysis rows: date, operator, prize and number of each draw. */
public class ShowAnalyticZListAdapter extends ArrayAdapter<DrawAnalyticZ> {

    public ShowAnalyticZListAdapter(Activity activity, ArrayList<DrawAnalyticZ> list) {
        super(activity, R.layout.list_analytic_z_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context is cast to Activity for its inflater, which holds because the constructor
        // takes an Activity.
        View row = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_analytic_z_row, parent, false);
        // Items are row objects, whose strings are filled; the answer object's getters would give
        // null.
        DrawAnalyticZ hit = getItem(position);
        ((TextView) row.findViewById(R.id.txt_z_date)).setText(hit.getmDate());
        ((TextView) row.findViewById(R.id.txt_z_operator)).setText(hit.getmOperator());
        ((TextView) row.findViewById(R.id.txt_z_prize)).setText(hit.getmPrize());
        ((TextView) row.findViewById(R.id.txt_z_number)).setText(hit.getmNumber());
        return row;
    }
}
