/*
 * Looks a typed word up in the dream4d raw list through the inherited onSubmit, matching any
 * comma-separated key and ignoring case.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.text.InputType;

import cyvilia.cyvilia.R;

/** Looks a dreamed word up in the 4D dream list (res/raw/dream4d.txt) and shows its numbers. */
public class Dream4DActivity extends AnalyticInputActivity {

    public Dream4DActivity() {
        super(R.string.analytic_4d_dream, InputType.TYPE_CLASS_TEXT, R.raw.dream4d);
    }
}
