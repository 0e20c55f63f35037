/*
 * Opens the Results screen of MainActivity, selects a tab and checks txt_live_result against the
 * newest StandInServer draws for each operator the tab covers. A refresh timer keeps asking again
 * every LiveResultFragment.REFRESH_MILLIS. Timer tests clear the text and advance the main looper
 * clock, so a refill proves a new call and an empty text proves the timer has stopped. The last
 * test points the live URL at a closed port and then at the order server, to check both failure
 * toasts.
 */
package cyvilia.cyvilia.Fragments2;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cyvilia.cyvilia.MainActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.StandIn;
import cyvilia.cyvilia.Utils.Utility;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultipleRFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so the live URL's port can be swapped for a closed one.
     */
    private StandInServer server;

    /**
     * Every test starts from a fresh StandIn and the same demo sign-in.
     */
    @Before
    public void signIn() {
        server = StandIn.start(context);
        StandIn.signedIn(context, "demo", "demo123", 1, false, "");
    }

    /** Opens the Results menu item and selects the tab. */
    private MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(activity, R.id.nav_result);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void menu(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    private TextView answered(MainActivity activity) {
        final TextView shown = activity.findViewById(R.id.txt_live_result);
        // An empty text means the live call has not answered yet, so the wait ends at its first
        // answer.
        StandIn.idleUntil(() -> shown.length() > 0);
        return shown;
    }

    /** The tab shows the stand-in's newest draw of each operator, its prizes in order under their labels. */
    private void showsLatest(int tab, String operators) {
        String text = answered(openTab(tab)).getText().toString();
        List<StandInServer.Draw> draws = StandInServer.draws(LocalDate.now());
        List<String> expected = new ArrayList<>();
        for (char op : operators.toCharArray()) {
            // The first draw of each operator in the list must share the overall first draw's
            // date, so every operator shown is from the newest day.
            StandInServer.Draw d = draws.stream().filter(x -> x.operator == op).findFirst().get();
            assertEquals(draws.get(0).date, d.date);
            expected.addAll(d.prizes);
            List<String> p = d.prizes;
            // Digit operators are labelled with a D, so "56" is checked as "5D" and "6D".
            String name = Character.isDigit(op) ? op + "D" : "" + op;
            assertTrue(text, text.contains(name + "   " + d.date + "\n1st   " + p.get(0) + "\n2nd   " + p.get(1) + "\n3rd   " + p.get(2) + "\n"));
            // Longer draws put prize 3 first under Special and prize 13 first under Consolation.
            if (p.size() > 3) assertTrue(text, text.contains("Special\n" + p.get(3) + "   ") && text.contains("Consolation\n" + p.get(13) + "   "));
        }
        List<String> numbers = new ArrayList<>();
        for (String word : text.split("\\s+")) if (word.matches("\\d+")) numbers.add(word);
        // Every all-digit word in the text, taken in order, must be exactly the tab's prizes in
        // operator order; dates and labels therefore must contain a non-digit.
        assertEquals(expected, numbers);
    }

    @Test
    public void theMptTabShowsTheLatestResultsOfMPT() {
        showsLatest(0, "MPT");
    }

    @Test
    public void theBkwTabShowsTheLatestResultsOfBKW() {
        showsLatest(1, "BKW");
    }

    @Test
    public void theRgnTabShowsTheLatestResultsOfHNL() {
        showsLatest(2, "HNL");
    }

    @Test
    public void theSTabShowsTheLatestResultsOfS() {
        showsLatest(3, "S");
    }

    @Test
    public void the5D6DTabShowsTheLatest5DAnd6DResults() {
        showsLatest(4, "56");
    }

    /** Runs the timer past its ticks and lets any call answer: the cleared text must stay empty. */
    private void assertNoMoreCalls(TextView shown) throws InterruptedException {
        shown.setText("");
        // Advancing the clock by two refresh periods would run any pending timer tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * LiveResultFragment.REFRESH_MILLIS));
        // Five 100 ms sleeps, each followed by an idle, give any call already in flight time to
        // answer and post its text.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", shown.getText().toString());
    }

    @Test
    public void theMptTimerAsksAgainUntilAnyMptInstanceStopsIt() throws Exception {
        TextView shown = answered(openTab(0));
        shown.setText("");
        // another class's timer is another timer
        new BKWFragment().stopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveResultFragment.REFRESH_MILLIS));
        StandIn.idleUntil(() -> shown.length() > 0);

        // A new MPTFragment that was never shown stops the timer of the shown one, so the timer is
        // held per class rather than per instance.
        new MPTFragment().stopTimer();
        assertNoMoreCalls(shown);
    }

    @Test
    public void theBkwTimerAsksAgainUntilTheScreenIsLeft() throws Exception {
        MainActivity activity = openTab(1);
        TextView shown = answered(activity);
        shown.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveResultFragment.REFRESH_MILLIS));
        StandIn.idleUntil(() -> shown.length() > 0);

        // Going to Analytic from the menu stops the timer with no explicit stop call.
        menu(activity, R.id.nav_analytic);
        assertNoMoreCalls(shown);
    }

    @Test
    public void aServerErrorOrAnUnreachableServerShowsAToast() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String live = Utility.getLiveResultBaseUrl(context);
        Utility.setLiveResultBaseUrl(context, live.replace(":" + server.port() + "/", ":" + closed + "/"));
        openTab(3);
        // The closed port gives a toast that starts with the results failure text.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.results_toast_fail)));

        // the order server's side refuses the live signature
        Utility.setLiveResultBaseUrl(context, Utility.getBaseUrl(context));
        openTab(3);
        // The failure toast from the first half is still the latest toast, so the wait checks its
        // prefix instead of checking for any toast.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.toast_diff_respond_code)));
        assertEquals(context.getString(R.string.toast_diff_respond_code) + 403, ShadowToast.getTextOfLatestToast());
    }
}
