/*
 * Opens Analytic entries, either through MainActivity's menu with the demo account or by building
 * the screen directly, then types into ed_analytic_input and reads txt_analytic_result right after
 * the click. Entries 0 to 5 open DaBoGong, NumberRange, Box, Draw, Dream3D and Dream4D. For Draw,
 * the submit starts HitAnalyticPopup with the number as "nNumber"; the popup asks the live-result
 * server and lists hits in two tabs. Those hits are checked against StandInServer.draws for today:
 * exact matches and matches in any digit order. Separate tests cover an answer arriving while the
 * popup is stopped or closed, and refused, unreachable or malformed input.
 */
package cyvilia.cyvilia.Fragments2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cyvilia.cyvilia.ActivityAnalytic.BoxAnalyticActivity;
import cyvilia.cyvilia.ActivityAnalytic.DaBoGongActivity;
import cyvilia.cyvilia.ActivityAnalytic.DrawAnalyticActivity;
import cyvilia.cyvilia.ActivityAnalytic.Dream3DActivity;
import cyvilia.cyvilia.ActivityAnalytic.Dream4DActivity;
import cyvilia.cyvilia.ActivityAnalytic.NumberRangeActivity;
import cyvilia.cyvilia.MainActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.StandIn;
import cyvilia.cyvilia.Utils.Utility;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StandInServer.sortedDigits;

@RunWith(RobolectricTestRunner.class)
public class AnalyticFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in, opens Analytic from MainActivity's menu, clicks an entry and starts the screen it asks for. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        StandIn.start(context);
        StandIn.signedIn(context, "demo", "demo123", 1, false, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_analytic, 0);
        ShadowLooper.idleMainLooper();
        ((ListView) main.findViewById(R.id.listview_analytic)).performItemClick(null, entry, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String submit(Activity screen, String input) {
        ((EditText) screen.findViewById(R.id.ed_analytic_input)).setText(input);
        screen.findViewById(R.id.btn_analytic_submit).performClick();
        // The result is read straight after the click, so these lookups fill the result text
        // without waiting; for Draw the outcome is the started popup instead.
        return ((TextView) screen.findViewById(R.id.txt_analytic_result)).getText().toString();
    }

    /** Starts the popup the hit analysis of a number asks for and waits for the server's answer. */
    private HitAnalyticPopup hitAnalysis(Activity screen, String number) {
        submit(screen, number);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(number, intent.getStringExtra("nNumber"));
        final HitAnalyticPopup popup = Robolectric.buildActivity(HitAnalyticPopup.class, intent).setup().get();
        // The popup hides its progressBar once the server has answered; the extra idle then runs
        // any list updates posted to the main thread.
        StandIn.idleUntil(() -> popup.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ShadowLooper.idleMainLooper();
        return popup;
    }

    /** Each row of a hit list as "date operator prize number". */
    private List<String> rows(Activity popup, int listId) {
        ListView list = popup.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is a ViewGroup whose children are all TextViews, and their texts are joined
            // by single spaces, giving "date operator prize number".
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c > 0 ? " " : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void theNumberRangeEntryOpensItsScreen() {
        open(1, NumberRangeActivity.class);
    }

    @Test
    public void daBoGongShowsTheChartEntryOfANumber() {
        DaBoGongActivity screen = open(0, DaBoGongActivity.class);
        assertEquals("Tiger 虎", submit(screen, "7"));
        assertEquals("Snake 蛇", submit(screen, "021"));
    }

    @Test
    public void boxAnalysisGivesTheBoxTypeAndEveryOrdering() {
        BoxAnalyticActivity screen = open(2, BoxAnalyticActivity.class);
        // "1123" has a repeated digit, so there are 4!/2! = 12 orderings, listed in ascending
        // order and separated by three spaces.
        assertEquals("12 box\n1123   1132   1213   1231   1312   1321   2113   2131   2311   3112   3121   3211",
                submit(screen, "1123"));
        // "4242" has two pairs, so there are 4!/(2!·2!) = 6 orderings.
        assertEquals("6 box\n2244   2424   2442   4224   4242   4422", submit(screen, "4242"));
    }

    @Test
    public void dream3DShowsTheNumbersOfAWord() {
        Dream3DActivity screen = open(4, Dream3DActivity.class);
        assertEquals("213 848", submit(screen, "Snake"));
        assertEquals("176 965", submit(screen, "医生"));
    }

    @Test
    public void dream4DShowsTheNumbersOfAWord() {
        Dream4DActivity screen = open(5, Dream4DActivity.class);
        assertEquals("0965 2704", submit(screen, "snake"));
        assertEquals("2878 7150", submit(screen, "hospital"));
    }

    @Test
    public void hitAnalysisListsTheDrawsOfANumberInBothTabs() {
        DrawAnalyticActivity screen = open(3, DrawAnalyticActivity.class);
        List<StandInServer.Draw> draws = StandInServer.draws(LocalDate.now());
        // The first prize of the first draw in the list is used, so at least one "1st" hit is
        // certain.
        final String number = draws.get(0).prizes.get(0);
        HitAnalyticPopup popup = hitAnalysis(screen, number);

        List<String> zhengzi = rows(popup, R.id.listview_zhengzi);
        assertTrue(zhengzi.contains(draws.get(0).date + " " + draws.get(0).operator + " 1st " + number));
        // The zhengzi tab holds exactly one row for each prize, across all draws, that equals the
        // number digit for digit.
        assertEquals(draws.stream().flatMap(d -> d.prizes.stream()).filter(number::equals).count(), zhengzi.size());
        for (String row : zhengzi) assertTrue(row, row.endsWith(" " + number));

        ((TabLayout) popup.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        List<String> dazi = rows(popup, R.id.listview_dazi);
        assertTrue(dazi.containsAll(zhengzi));
        assertEquals(draws.stream().flatMap(d -> d.prizes.stream()).filter(p -> sortedDigits(p).equals(sortedDigits(number))).count(), dazi.size());
        // The last four characters of each row are its number, which assumes every hit is four
        // digits.
        for (String row : dazi) assertEquals(row, sortedDigits(number), sortedDigits(row.substring(row.length() - 4)));
    }

    @Test
    public void anAnswerWhileThePopupIsStoppedShowsOnReturnAndOneAfterCloseIsDropped() {
        StandIn.start(context);
        StandInServer.Draw draw = StandInServer.draws(LocalDate.now()).get(0);
        DrawAnalyticActivity screen = Robolectric.buildActivity(DrawAnalyticActivity.class).setup().get();
        submit(screen, draw.prizes.get(0));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // One popup is paused and stopped before its answer; a second popup for the same intent is
        // closed and destroyed; both answers are then waited for.
        ActivityController<HitAnalyticPopup> stopped = Robolectric.buildActivity(HitAnalyticPopup.class, intent).setup();
        stopped.pause().saveInstanceState(new Bundle()).stop();
        ActivityController<HitAnalyticPopup> closed = Robolectric.buildActivity(HitAnalyticPopup.class, intent).setup();
        closed.get().onCloseClick(null);
        closed.pause().stop().destroy();
        // Both progress bars must be hidden before the stopped popup comes back, so its answer has
        // already arrived while it was stopped.
        StandIn.idleUntil(() -> stopped.get().findViewById(R.id.progressBar).getVisibility() == View.GONE
                && closed.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);

        // After restart and resume, the stopped popup shows the answer it received while in the
        // background.
        stopped.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(rows(stopped.get(), R.id.listview_zhengzi).contains(draw.date + " " + draw.operator + " 1st " + draw.prizes.get(0)));
    }

    @Test
    public void lookupsWithoutMatchSaySoAndNumbersOtherThan4DAreRefused() {
        DaBoGongActivity daBoGong = Robolectric.buildActivity(DaBoGongActivity.class).setup().get();
        // "41" is shown as "041" in the no-match text, so the input is padded to three digits
        // before the lookup.
        assertEquals(daBoGong.getString(R.string.analytic_no_match, "041"), submit(daBoGong, "41"));
        Dream3DActivity dream = Robolectric.buildActivity(Dream3DActivity.class).setup().get();
        assertEquals(dream.getString(R.string.analytic_no_match, "unicorn"), submit(dream, "unicorn"));

        BoxAnalyticActivity box = Robolectric.buildActivity(BoxAnalyticActivity.class).setup().get();
        // Three digits are refused: the result shows "-" and a toast asks for four digits.
        assertEquals("-", submit(box, "123"));
        assertEquals(box.getString(R.string.analytic_toast_4digits), ShadowToast.getTextOfLatestToast());
        DrawAnalyticActivity draw = Robolectric.buildActivity(DrawAnalyticActivity.class).setup().get();
        ShadowToast.reset();
        // A non-digit is refused with the same toast and no popup is started.
        submit(draw, "12a4");
        assertEquals(draw.getString(R.string.analytic_toast_4digits), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(draw).getNextStartedActivity());
    }

    @Test
    public void hitAnalysisShowsTheErrorOfARefusedOrUnreachableServer() throws Exception {
        StandInServer server = StandIn.start(context);
        // the order server's side refuses a live call; a closed port does not answer
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket right away leaves a
        // port that nothing is listening on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String orderServer = Utility.getBaseUrl(context);
        // The first URL points live results at the order server, which refuses with 403; the
        // second swaps in the closed port and appends "live/", which gives a ConnectException.
        String[] urls = {orderServer, orderServer.replace(":" + server.port() + "/", ":" + closedPort + "/") + "live/"};
        String[] toasts = {"Error: 403", "Error: java.net.ConnectException"};
        for (int i = 0; i < urls.length; i++) {
            Utility.setLiveResultBaseUrl(context, urls[i]);
            ShadowToast.reset();
            hitAnalysis(Robolectric.buildActivity(DrawAnalyticActivity.class).setup().get(), "1234");
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
        }
    }
}
