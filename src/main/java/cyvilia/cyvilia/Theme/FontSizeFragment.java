/*
 * Writes the stored font scale into the host activity's resources before the fragment's onCreate,
 * so the views it inflates later use it; the language is left to the activity.
 */
package cyvilia.cyvilia.Theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A fragment whose text follows the stored font-size level, as FontSizeActivity does.
 */
public class FontSizeFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FontSizeActivity.applyFontSize(getActivity());
        super.onCreate(savedInstanceState);
    }
}
