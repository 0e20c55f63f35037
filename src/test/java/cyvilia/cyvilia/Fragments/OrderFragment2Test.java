/*
 * Drives MainActivity's order screen under Robolectric against StandIn, which start() resets and
 * signs in with a user, password, format number, agent flag and comma-separated player list. Each
 * test types order text into edorder1 and taps btnorder through order(). order() waits until the
 * button is enabled again, then builds any DetailActivity that was started so the receipt can be
 * read through the ReceiptScreen helpers. Other tests check toasts and dialogs, refilling the
 * screen from a handed-back intent, menu navigation after a receipt, leaving before the answer,
 * and the custom keyboard with back.
 */
package cyvilia.cyvilia.Fragments;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cyvilia.cyvilia.FragmentsActivity.DetailActivity;
import cyvilia.cyvilia.MainActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.StandIn;
import cyvilia.cyvilia.Utils.Utility;

import static cyvilia.cyvilia.ReceiptScreen.assertSharesShownText;
import static cyvilia.cyvilia.ReceiptScreen.drawDay;
import static cyvilia.cyvilia.ReceiptScreen.filter;
import static cyvilia.cyvilia.ReceiptScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragment2Test {

    /**
     * One application context is shared by StandIn, Utility and the string lookups, so settings
     * written through it are visible to every activity a test builds.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone numbers of the contacts app: one row, as a picked contact answers it. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER});
            cursor.addRow(new Object[]{"+60 12-345 (6789)"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MainActivity start(String user, String password, int format, boolean agent, String players) {
        // StandIn.start comes before signedIn, and setup() then runs the activity through create,
        // start and resume so the order fragment's views exist.
        StandIn.start(context);
        StandIn.signedIn(context, user, password, format, agent, players);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void type(Activity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** Taps Order and waits for the stand-in's answer; the receipt it opened, or null. */
    private static DetailActivity order(final MainActivity main) {
        main.findViewById(R.id.btnorder).performClick();
        // The wait ends only when btnorder is enabled again; this is the signal this test uses
        // that the order call has finished or been refused.
        StandIn.idleUntil(() -> main.findViewById(R.id.btnorder).isEnabled());
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent, so a later order() call only sees
        // starts made after this one; null means no receipt was opened.
        return next == null ? null : Robolectric.buildActivity(DetailActivity.class, next).setup().get();
    }

    @Test
    public void aPlayersOrderWithAPickedContactReachesTheReceipt() {
        MainActivity main = start("demo", "demo123", 1, false, "");
        // Bet lines are traced into the receipt below; for example "1234#1#2" becomes "1234" with
        // "B:1.00 S:2.00 " and "*567#3" becomes "567 Box" with "A:3.00 ".
        type(main, R.id.edorder1, "D2\n#15\n1234#1#2\n*567#3\n12345#4\n654321#5");
        // The provider must be registered under the contacts authority before the pick result
        // arrives, so the returned Uri is answered by Phones.
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
        main.findViewById(R.id.btn_img_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());
        // The row id 7 on the returned Uri does not matter, because Phones answers every query
        // with the same row.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        // "+60 12-345 (6789)" arrives as "60123456789": the plus sign, spaces, dash and brackets
        // are dropped and only digits are kept.
        assertEquals("60123456789", ((EditText) main.findViewById(R.id.edorder0)).getText().toString());

        DetailActivity receipt = order(main);

        // The "D2" header line yields drawDay(2), which every bet group below repeats.
        String d = drawDay(2);
        String bets4D = d + "\nMB\n1234\nB:1.00 S:2.00 ";
        // Groups appear in 3D, 4D, 5D, 6D order, each closed by a dashed separator, and there is
        // no 2D group because no two-digit bet was typed.
        assertEquals("3D\n\n" + d + "\nMB\n567 Box\nA:3.00 \n\n--------------------\n4D\n\n" + bets4D + "\n\n--------------------\n"
                + "5D\n\n" + d + "\nMB\n12345\nB:4.00 \n\n--------------------\n6D\n\n" + d + "\nMB\n654321\nB:5.00 \n\n--------------------\n",
                shown(receipt));
        // Filtering by a digit-count button returns only that group's bet text, without the header
        // or separator; a count with no bets gives an empty string.
        assertEquals(bets4D, filter(receipt, R.id.radioButton_4D));
        assertEquals("", filter(receipt, R.id.radioButton_2D));
        assertSharesShownText(receipt);
    }

    @Test
    public void anAgentOrdersForAChosenPlayerOnly() {
        MainActivity main = start("agent1", "agent123", 2, true, "ali,bob");
        type(main, R.id.edorder1, "D\n#4\n**4567#1#2##3\n*89#2");
        // The spinner still holds its default position, and ordering from it is refused with a
        // toast and no receipt.
        assertNull(order(main));
        assertEquals(main.getString(R.string.toast_select_player), ShadowToast.getTextOfLatestToast());

        ((Spinner) main.findViewById(R.id.player_list)).setSelection(2);
        String d = drawDay(1);
        // Under format 2, "**4567#1#2##3" prints as "4567 Box" with B:1.00 S:2.00 SC:3.00, the
        // empty field between "##" printing nothing, and "*89#2" prints as "89 IBox" with A:2.00.
        assertEquals("2D\n\n" + d + "\nS\n89 IBox\nA:2.00 \n\n--------------------\n4D\n\n" + d + "\nS\n4567 Box\nB:1.00 S:2.00 SC:3.00 "
                + "\n\n--------------------\n", shown(order(main)));
    }

    /**
     * The order is sent back inside an HTML body with a reprint meta tag, its lines joined by "+",
     * together with the player to reselect.
     */
    private static Intent handedBack(String order, String player) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("rebuy_player", player)
                .putExtra("response_body", "<html><body><meta name='reprint' content='4d'/>" + order + "</body></html>");
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderHandedBackRefillsTheOrderScreen() {
        StandIn.signedIn(context, "agent1", "agent123", 2, true, "ali,bob");
        // "D+#123+1234#1#2+#0123456789" is split on "+"; the last "#" segment goes to edorder0
        // without its "#", and the rest fill edorder1 one per line with a trailing newline.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, handedBack("D+#123+1234#1#2+#0123456789", "BOB")).setup();
        MainActivity main = controller.get();
        assertEquals("D\n#123\n1234#1#2\n", text(main, R.id.edorder1));
        assertEquals("0123456789", text(main, R.id.edorder0));
        assertEquals("BOB", ((Spinner) main.findViewById(R.id.player_list)).getSelectedItem());

        // A second hand-back, delivered through newIntent to the already created activity, must
        // replace both fields and the player rather than append to them.
        controller.pause().saveInstanceState(new Bundle()).stop().newIntent(handedBack("D2+#45+*567#3+#0198765432", "ALI")).restart().start().resume();
        assertEquals("D2\n#45\n*567#3\n", text(main, R.id.edorder1));
        assertEquals("0198765432", text(main, R.id.edorder0));
        assertEquals("ALI", ((Spinner) main.findViewById(R.id.player_list)).getSelectedItem());
    }

    @Test
    public void upFromTheReceiptThenOrderInTheMenuGivesAFreshOrderScreen() {
        StandIn.start(context);
        StandIn.signedIn(context, "demo", "demo123", 1, false, "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        type(main, R.id.edorder1, "D\n#123\n12#5");
        DetailActivity receipt = order(main);
        shadowOf(receipt).clickMenuItem(android.R.id.home);
        // Tapping Up records a start intent; it is fed back as a new intent to the existing
        // MainActivity, just as a single-top return would be.
        controller.pause().stop().newIntent(shadowOf(receipt).getNextStartedActivity()).restart().start().resume();

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        ShadowLooper.idleMainLooper();
        // Choosing Order from the menu after returning must keep the activity open and show an
        // empty order field.
        assertFalse(main.isFinishing());
        assertEquals("", text(main, R.id.edorder1));
        type(main, R.id.edorder1, "D\n#124\n34#6");
        // "34#6" is a two-digit bet, and it prints as "34" with "A:6.00 ".
        assertTrue(shown(order(main)).contains("\n34\nA:6.00 "));
    }

    @Test
    public void leavingTheOrderScreenBeforeTheAnswerOpensNoReceipt() {
        final MainActivity main = start("demo", "demo123", 1, false, "");
        type(main, R.id.edorder1, "D\n#77\n2468#2");
        main.findViewById(R.id.btnorder).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // Running the pending transaction at once swaps in the settings fragment before the order
        // answer can arrive.
        main.getSupportFragmentManager().executePendingTransactions();
        // A hidden progressBarMain marks the call as over, so the null check below sees every
        // start the answer could have made.
        StandIn.idleUntil(() -> main.findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backWithTheKeyboardUpHidesIt() {
        MainActivity main = start("demo", "demo123", 1, false, "");
        main.findViewById(R.id.edorder1).performClick();
        // Tapping the order field shows the custom keyboard held in OrderFragment2's static
        // mKeyboardView.
        assertTrue(Utility.isCustomKeyboardVisible(OrderFragment2.mKeyboardView));

        // The first back only hides the keyboard and aligns the llbutton bar to the parent bottom
        // again; the second back finishes the activity.
        main.onBackPressed();
        assertFalse(Utility.isCustomKeyboardVisible(OrderFragment2.mKeyboardView));
        assertTrue(((RelativeLayout.LayoutParams) main.findViewById(R.id.llbutton).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void incompleteOrdersRepeatsAndAnUnreachableServerShowTheirMessages() {
        MainActivity main = start("demo", "demo123", 1, false, "");
        // One text has no bet line, and the other has "123" without its leading "#"; both are
        // refused locally with the same toast.
        for (String incomplete : new String[]{"D\n#123", "D\n123\n1234#1"}) {
            type(main, R.id.edorder1, incomplete);
            assertNull(order(main));
            assertEquals(main.getString(R.string.toast_order_input_wrong), ShadowToast.getTextOfLatestToast());
        }

        type(main, R.id.edorder1, "D\n#9\n2468#1");
        assertNotNull(order(main));
        // Placing the identical order again is refused with the repeat dialog instead of a
        // receipt.
        assertNull(order(main));
        assertEquals(main.getString(R.string.order_alert_message_repeat), dialogMessage());

        // The base URL is pointed at port 1 on loopback, which the test expects to refuse
        // connections, so the failure dialog is shown with the onFailure text, a blank line and
        // then the error.
        Utility.setBaseUrl(context, "http://127.0.0.1:1/");
        type(main, R.id.edorder1, "D\n#9\n1357#1");
        assertNull(order(main));
        assertTrue(dialogMessage().startsWith(main.getString(R.string.order_alert_message_onFailure) + "\n\n"));
    }
}
