/*
 * Hosts five tabs. Each selection puts a new tab fragment into this fragment's own child container
 * and records the selected tab in the static selectedTabMulti. The first tab's content is set
 * directly in onCreateView, and later switches go through the tab listener.
 */
package cyvilia.cyvilia.Fragments2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cyvilia.cyvilia.R;

public class MultipleRFragment extends Fragment {

    private TabLayout tabLayout;
    /**
     * Static, so other classes can read the current tab without a reference to this fragment. It
     * is one more than the tab position, from 1 for MPT to 5 for 5D6D.
     */
    public static int selectedTabMulti;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_r, container, false);

        tabLayout = view.findViewById(R.id.tab_layout);

        //Set tabs
        tabLayout.addTab(tabLayout.newTab().setText("MPT"));
        tabLayout.addTab(tabLayout.newTab().setText("BKW"));
        tabLayout.addTab(tabLayout.newTab().setText("RGN"));
        tabLayout.addTab(tabLayout.newTab().setText("S"));
        tabLayout.addTab(tabLayout.newTab().setText("5D6D"));

        // The first tab is selected before the listener exists, so its content and
        // selectedTabMulti are set by hand here.
        replaceFragment(new MPTFragment());

        selectedTabMulti = 1;

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example, tapping "RGN" reports position 2, shows SHFragment and sets
                // selectedTabMulti to 3.
                if (tab.getPosition()== 0) {
                    replaceFragment(new MPTFragment());
                    selectedTabMulti = 1;
                } else if (tab.getPosition()==1){
                    replaceFragment(new BKWFragment());
                    selectedTabMulti = 2;
                } else if (tab.getPosition()==2){
                    replaceFragment(new SHFragment());
                    selectedTabMulti = 3;
                } else if (tab.getPosition()==3){
                    replaceFragment(new SMFragment());
                    selectedTabMulti = 4;
                } else if (tab.getPosition()==4){
                    replaceFragment(new Toto5D6DFragment());
                    selectedTabMulti = 5;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("lifeprogress_MultipleR", "On Pause: All MultipleR");

        new MPTFragment().stopTimer();

        new BKWFragment().stopTimer();
    }

    private void replaceFragment(Fragment fragment) {
        // Uses the child manager, so tab fragments live inside this fragment's container and are
        // managed with it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
