/*
 * Looks a number up in the dabogong raw chart through the inherited onSubmit. Inputs shorter than
 * three characters are left-padded with zeros first; "1234" and other longer inputs pass
 * unchanged.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.text.InputType;

import cyvilia.cyvilia.R;

/** Looks a number up in the Da Bo Gong chart (res/raw/dabogong.txt): number → its picture. */
public class DaBoGongActivity extends AnalyticInputActivity {

    public DaBoGongActivity() {
        super(R.string.analytic_dabogong, InputType.TYPE_CLASS_NUMBER, R.raw.dabogong);
    }

    @Override
    void onSubmit(String input) {
        // The chart's numbers have three digits: 7 is looked up as 007.
        super.onSubmit(input.length() < 3 ? String.format("%3s", input).replace(' ', '0') : input);
    }
}
