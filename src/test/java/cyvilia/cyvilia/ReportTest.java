/*
 * Tests the free-text order screen on MainActivity and the daily report and reprint screens
 * reached from its menu. start() stores an account in format 1 and builds MainActivity. order()
 * types into edorder1, taps Order, waits until the button is enabled again and returns the receipt
 * text of the DetailActivity built from the recorded intent. menu() selects an entry, waits for
 * progressBarMain to be hidden and builds the screen from the recorded intent, or returns null
 * when nothing was started.
 */
package cyvilia.cyvilia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cyvilia.cyvilia.FragmentsActivity.DetailActivity;
import cyvilia.cyvilia.FragmentsActivity.DetailDailyReportActivity;
import cyvilia.cyvilia.FragmentsActivity.DetailReprinActivity;
import cyvilia.cyvilia.Utils.Utility;

import static cyvilia.cyvilia.ReceiptScreen.assertSharesShownText;
import static cyvilia.cyvilia.ReceiptScreen.drawDay;
import static cyvilia.cyvilia.ReceiptScreen.filter;
import static cyvilia.cyvilia.ReceiptScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start(String user, String password) {
        StandIn.start(context);
        StandIn.signedIn(context, user, password, 1, false, "");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a free-text order from the order screen and answers its receipt. */
    private static String order(final MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.edorder1)).setText(text);
        main.findViewById(R.id.btnorder).performClick();
        StandIn.idleUntil(() -> main.findViewById(R.id.btnorder).isEnabled());
        return shown(Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
    }

    /** Picks a menu entry and waits for the server's answer; the screen it opened, or null. */
    private static <T extends Activity> T menu(final MainActivity main, int id, Class<T> screen) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
        // Ends on the first looper pass where the bar is not shown, so it relies on the bar being
        // visible while the call runs.
        StandIn.idleUntil(() -> !main.findViewById(R.id.progressBarMain).isShown());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null is the refused or offline case, which the last test expects.
        return next == null ? null : Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theDailyReportShowsTheDaysBetsByGame() {
        MainActivity main = start("demo", "demo123");
        // The lines are draw, operators and bets: #1 is M and 97#2 a 2D bet of 2 in A, while #2 is
        // P and 9753#1#1 a 4D bet of B 1 and S 1, as bet2D and bet4D below expect.
        order(main, "D\n#1\n97#2");
        order(main, "D\n#2\n9753#1#1");

        DetailDailyReportActivity report = menu(main, R.id.nav_daily_report, DetailDailyReportActivity.class);

        String bet2D = drawDay(1) + "\nM\n97\nA:2.00 ", bet4D = drawDay(1) + "\nP\n9753\nB:1.00 S:1.00 ";
        // Contains rather than equals, since the report lists every bet the account ordered today,
        // not only these two.
        assertTrue(shown(report).contains(bet2D));
        assertTrue(shown(report).contains(bet4D));
        String only2D = filter(report, R.id.radioButton_2D);
        assertTrue(only2D.contains(bet2D));
        assertFalse(only2D.contains(bet4D));
        assertSharesShownText(report);
    }

    @Test
    public void theReprintShowsTheLastOrder() {
        MainActivity main = start("demo", "demo123");
        order(main, "D\n#0\n531#1");
        // D3 is the third draw day and #90 the operators N and L; in 864#0##3 the columns are 0,
        // blank and 3, so only AE:3.00 shows for that bet.
        String last = order(main, "D3\n#90\n86420#2\n864#0##3");

        DetailReprinActivity reprint = menu(main, R.id.nav_reprint, DetailReprinActivity.class);

        assertTrue(last.contains("86420"));
        // The reprint repeats only the last order's receipt, not the earlier 531 bet.
        assertEquals(last, shown(reprint));
        assertEquals(drawDay(3) + "\nNL\n864\nAE:3.00 ", filter(reprint, R.id.radioButton_3D));
        assertSharesShownText(reprint);
    }

    @Test
    public void noOrdersGiveAnEmptyReportAndFailedCallsAToast() {
        MainActivity main = start("carol", "carol123");
        assertEquals("", shown(menu(main, R.id.nav_daily_report, DetailDailyReportActivity.class)));

        // Requests are now signed with the wrong password, so the server answers 403 and no screen
        // opens.
        Utility.setUserPassword(context, "wrong");
        assertNull(menu(main, R.id.nav_reprint, DetailReprinActivity.class));
        assertEquals(main.getString(R.string.toast_diff_respond_code) + 403, ShadowToast.getTextOfLatestToast());

        // With no active network the expected toast is the connection one, and again no screen
        // opens.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(menu(main, R.id.nav_daily_report, DetailDailyReportActivity.class));
        assertEquals(main.getString(R.string.toast_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
