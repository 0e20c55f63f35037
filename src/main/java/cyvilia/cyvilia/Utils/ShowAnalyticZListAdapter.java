package cyvilia.cyvilia.Utils;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import cyvilia.cyvilia.Models.DrawAnalyticZ;

public class ShowAnalyticZListAdapter extends ArrayAdapter<DrawAnalyticZ> {

    public ShowAnalyticZListAdapter(Activity activity, ArrayList<DrawAnalyticZ> list) {
        super(activity, android.R.layout.simple_list_item_1, list);
    }
}
