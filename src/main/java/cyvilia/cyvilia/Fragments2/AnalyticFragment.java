/*
 * Lists six analytic tools by name and opens the matching activity when one is tapped. The names
 * are added to ANALYTIC_LIST in onViewCreated in the same order as the position checks in the
 * click listener. So row 0 opens DaBoGongActivity and row 5 opens Dream4DActivity.
 */
package cyvilia.cyvilia.Fragments2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import cyvilia.cyvilia.ActivityAnalytic.BoxAnalyticActivity;
import cyvilia.cyvilia.ActivityAnalytic.DaBoGongActivity;
import cyvilia.cyvilia.ActivityAnalytic.DrawAnalyticActivity;
import cyvilia.cyvilia.ActivityAnalytic.Dream3DActivity;
import cyvilia.cyvilia.ActivityAnalytic.Dream4DActivity;
import cyvilia.cyvilia.ActivityAnalytic.NumberRangeActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.AnalyticListAdapter;

public class AnalyticFragment extends Fragment {

    Activity activity;
    Context context;

    ListView listView;

    // Array list
    ArrayList<String> ANALYTIC_LIST = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analytic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();
        context = getActivity().getApplicationContext();

        ANALYTIC_LIST.add(getString(R.string.analytic_dabogong));
        ANALYTIC_LIST.add(getString(R.string.analytic_number_range));
        ANALYTIC_LIST.add(getString(R.string.analytic_box_analysis));
        // The "hit analysis" title maps to position 3, which opens DrawAnalyticActivity.
        ANALYTIC_LIST.add(getString(R.string.analytic_hit_analysis));
        ANALYTIC_LIST.add(getString(R.string.analytic_3d_dream));
        ANALYTIC_LIST.add(getString(R.string.analytic_4d_dream));

        // Setup listview
        listView = activity.findViewById(R.id.listview_analytic);
        // Only a footer is added, with no header, so the entries keep positions 0 to 5. The footer
        // sits at position 6, where no branch applies.
        listView.addFooterView(new View(activity), null, true);

        // This adapter takes only titles, with no description list.
        listView.setAdapter(new AnalyticListAdapter(activity, ANALYTIC_LIST));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions start at 0 here. For example, tapping the third row, box analysis,
                // reports 2 and calls goBoxAnalytic.
                if (position == 0) {
                    goDaBoGong();
                } else if (position == 1) {
                    goNumberRange();
                } else if (position == 2) {
                    goBoxAnalytic();
                } else if (position == 3) {
                    goDrawAnalytic();
                } else if (position == 4) {
                    goDream3D();
                } else if (position == 5) {
                    goDream4D();
                }
            }
        });
    }

    private void goDaBoGong() {
        Intent intent = new Intent(activity, DaBoGongActivity.class);
        startActivity(intent);
    }

    private void goNumberRange() {
        Intent intent = new Intent(activity, NumberRangeActivity.class);
        startActivity(intent);
    }

    private void goBoxAnalytic() {
        Intent intent = new Intent(activity, BoxAnalyticActivity.class);
        startActivity(intent);
    }

    private void goDrawAnalytic() {
        Intent intent = new Intent(activity, DrawAnalyticActivity.class);
        startActivity(intent);
    }

    private void goDream3D() {
        Intent intent = new Intent(activity, Dream3DActivity.class);
        startActivity(intent);
    }

    private void goDream4D() {
        Intent intent = new Intent(activity, Dream4DActivity.class);
        startActivity(intent);
    }
}
