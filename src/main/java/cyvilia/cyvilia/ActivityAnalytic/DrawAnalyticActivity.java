/*
 * Checks that the input is a 4-digit number, then opens HitAnalyticPopup with it.
 * ServiceGeneratorLiveResult is first pointed at the stored live-result base URL.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.content.Intent;
import android.text.InputType;

import cyvilia.cyvilia.Fragments2.HitAnalyticPopup;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.ServiceGeneratorLiveResult;
import cyvilia.cyvilia.Utils.Utility;

/** Hit analysis: takes a 4-digit number and shows the draws it came out in (HitAnalyticPopup). */
public class DrawAnalyticActivity extends AnalyticInputActivity {

    public DrawAnalyticActivity() {
        // Raw data id 0 is passed because onSubmit is replaced, so no file is read.
        super(R.string.analytic_hit_analysis, InputType.TYPE_CLASS_NUMBER, 0);
    }

    @Override
    void onSubmit(String input) {
        if (!isNumber4D(input)) return;
        // HitAnalyticPopup asks the live-result server through ServiceGeneratorLiveResult
        ServiceGeneratorLiveResult.changeApiBaseUrl(Utility.getLiveResultBaseUrl(this));
        // The base URL is set just before the popup starts. The popup gets the 4-digit number as
        // the "nNumber" extra.
        Intent intent = new Intent(this, HitAnalyticPopup.class);
        intent.putExtra("nNumber", input);
        startActivity(intent);
    }
}
