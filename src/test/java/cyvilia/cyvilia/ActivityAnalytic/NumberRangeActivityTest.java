/*
 * Robolectric tests of NumberRangeActivity's range form, all driven by submit, which fills min,
 * max and the option spinner, clicks submit and drains the main looper. Results are read back as
 * view text, where "-" marks a view not yet filled. The tests cover an odd-number listing, the
 * toast and untouched result for each bad range, and two submits whose background tasks run late.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cyvilia.cyvilia.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NumberRangeActivityTest {

    /**
     * Each call builds a fresh activity through setup; option is a spinner position.
     */
    private NumberRangeActivity submit(String min, String max, int option) {
        ActivityController<NumberRangeActivity> controller = Robolectric.buildActivity(NumberRangeActivity.class).setup();
        NumberRangeActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.ed_minNumber)).setText(min);
        ((EditText) activity.findViewById(R.id.ed_maxNumber)).setText(max);
        ((Spinner) activity.findViewById(R.id.spinner_options)).setSelection(option);
        // Lets the spinner deliver its selection before the click.
        ShadowLooper.idleMainLooper();
        // Robolectric's Activity.getCurrentFocus() answers only what a test set; the window has it
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        activity.findViewById(R.id.btn_submit_number_range).performClick();
        // Runs posted and delayed UI tasks, then whatever they queued.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String text(NumberRangeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oddNumbersOfARangeAreListedAndCounted() throws Exception {
        // Option 1 is the odd-number choice, and 3 to 8 leaves 3, 5 and 7.
        NumberRangeActivity activity = submit("3", "8", 1);
        // the AsyncTask runs on a background executor: wait for its result
        for (int i = 0; i < 100 && text(activity, R.id.txt_totalCount).equals("-"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.analytic_numRange_odd), text(activity, R.id.txt_selected_option));
        // Each number is padded to four digits and followed by three spaces, the last one
        // included.
        assertEquals("0003   0005   0007   ", text(activity, R.id.txt_result));
        assertEquals("3", text(activity, R.id.txt_totalCount));
    }

    @Test
    public void badRangesAreRefusedWithTheirToast() {
        // Each case holds min, max and the expected toast's string name: an empty min, a non-digit
        // min, and a min above max.
        String[][] cases = {{"", "8", "analytic_toast_enterRange"}, {"1a", "8", "analytic_toast_nonNumeric"}, {"9", "8", "analytic_toast_notValidInputRange"}};
        for (String[] c : cases) {
            NumberRangeActivity activity = submit(c[0], c[1], 0);
            // The string is looked up by name, so the table can hold plain strings rather than R
            // ids.
            int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
            // A refused range leaves the result at "-".
            assertEquals("-", text(activity, R.id.txt_result));
        }
    }

    @Test
    public void aSecondSubmitBeforeTheFirstHasRunShowsItsOwnRangeOnly() {
        // the tasks wait here until both submits are in, as on a busy background thread
        List<Runnable> waiting = new ArrayList<>();
        // Tasks handed to the AsyncTask executor are stored rather than run, so both submits are
        // queued before either computes.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        NumberRangeActivity activity = submit("1", "3", 0);
        ((EditText) activity.findViewById(R.id.ed_maxNumber)).setText("2");
        // Clicking again with only max changed, so min and option carry over from the first
        // submit.
        activity.findViewById(R.id.btn_submit_number_range).performClick();
        // Both tasks run in submit order, and their results reach the views at the next idle.
        for (Runnable task : waiting) task.run();
        ShadowLooper.idleMainLooper();
        // Only 1 and 2 appear, once each: nothing of the 1-to-3 task shows or is appended.
        assertEquals("0001   0002   ", text(activity, R.id.txt_result));
        assertEquals("2", text(activity, R.id.txt_totalCount));
    }
}
