package cyvilia.cyvilia.ActivityAnalytic;

import android.support.v4.app.Fragment;

public class DaZiFragment extends Fragment {
}
