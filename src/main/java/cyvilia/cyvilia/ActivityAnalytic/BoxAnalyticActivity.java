/*
 * Checks that the input is a 4-digit number, then shows the orderings from
 * NumberRangeActivity.onCalcPermutation, sorted and joined by spaces, under a line giving their
 * count.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyvilia.cyvilia.R;

/** Shows a 4-digit number's box type (the count of its distinct orderings) and the orderings. */
public class BoxAnalyticActivity extends AnalyticInputActivity {

    public BoxAnalyticActivity() {
        // Raw data id 0 is passed because onSubmit is replaced and never reads a file.
        super(R.string.analytic_box_analysis, InputType.TYPE_CLASS_NUMBER, 0);
    }

    @Override
    void onSubmit(String input) {
        if (!isNumber4D(input)) return;
        // The result is copied into a list so it can be sorted; the list's size is what the first
        // line reports.
        List<String> orderings = new ArrayList<>(NumberRangeActivity.onCalcPermutation(input));
        Collections.sort(orderings);
        txtResult.setText(getString(R.string.analytic_box_type, orderings.size()) + "\n" + TextUtils.join("   ", orderings));
    }
}
