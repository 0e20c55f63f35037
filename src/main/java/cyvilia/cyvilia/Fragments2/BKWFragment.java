package cyvilia.cyvilia.Fragments2;

import android.support.v4.app.Fragment;

public class BKWFragment extends Fragment {

    public void stopTimer() {
    }
}
