/*
 * Shows a list built from the "mResponseBody" string in the fragment's arguments. The string goes
 * into a DrawAnalyticZ, and the list that getmDrawAnalyticDList returns is handed to a
 * ShowAnalyticZListAdapter.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cyvilia.cyvilia.Models.DrawAnalyticZ;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.ShowAnalyticZListAdapter;

/**
 * Shows the box hits (any ordering of the number) of the response string passed in the
 * fragment's arguments as "mResponseBody", as ZhengZiFragment shows the exact ones.
 */
public class DaZiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_da_zi, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be set and must hold "mResponseBody" before the view is created,
        // since it is read here with no fallback.
        DrawAnalyticZ d = new DrawAnalyticZ(getArguments().getString("mResponseBody"));
        ListView listView = view.findViewById(R.id.listview_dazi);
        listView.setAdapter(new ShowAnalyticZListAdapter(getActivity(), d.getmDrawAnalyticDList()));
    }
}
