/*
 * Adapts two parallel lists into rows of the platform's two-line item, with the title over the
 * description at the same index. Recycled rows have both texts rewritten.
 */
package cyvilia.cyvilia.Utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The settings list: each row a title with its description under it. */
public class SettingListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * descriptions must be at least as long as titles, because getCount follows titles while
     * getView reads both at one position.
     */
    private final ArrayList<String> titles, descriptions;

    public SettingListAdapter(Activity activity, ArrayList<String> titles, ArrayList<String> descriptions) {
        this.activity = activity;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the title comes back as the item.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with attachToRoot false, since the ListView adds the row itself.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(titles.get(position));
        ((TextView) row.findViewById(android.R.id.text2)).setText(descriptions.get(position));
        return row;
    }
}
