/*
 * Looks a typed word up in the dream3d raw list through the inherited onSubmit, matching any
 * comma-separated key and ignoring case.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.text.InputType;

import cyvilia.cyvilia.R;

/** Looks a dreamed word up in the 3D dream list (res/raw/dream3d.txt) and shows its numbers. */
public class Dream3DActivity extends AnalyticInputActivity {

    public Dream3DActivity() {
        super(R.string.analytic_3d_dream, InputType.TYPE_CLASS_TEXT, R.raw.dream3d);
    }
}
