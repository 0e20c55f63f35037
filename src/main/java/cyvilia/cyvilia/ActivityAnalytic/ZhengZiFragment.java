/*
 * Displays a list built from a response string passed in the fragment's arguments. onCreateView
 * reads that string under the key "mResponseBody" and inflates the layout; onViewCreated then
 * wraps it in a DrawAnalyticZ and hands the resulting list, with the host activity, to a
 * ShowAnalyticZListAdapter on the ListView.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import cyvilia.cyvilia.Models.DrawAnalyticZ;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.ShowAnalyticZListAdapter;

public class ZhengZiFragment extends Fragment {


    ListView mListView;
    String mResponseBodyZ;
    ArrayList<DrawAnalyticZ> mDrawAnalyticZList;
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding this key, since getArguments() is
        // used without a null check.
        mResponseBodyZ = getArguments().getString("mResponseBody");
        return inflater.inflate(R.layout.fragment_zheng_zi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        mListView = view.findViewById(R.id.listview_zhengzi);

        // onCreateView runs before this, so mResponseBodyZ is already set when the list is built.
        mDrawAnalyticZList = new DrawAnalyticZ(mResponseBodyZ).getmDrawAnalyticZList();
        mListView.setAdapter(new ShowAnalyticZListAdapter(activity, mDrawAnalyticZList));
    }
}
