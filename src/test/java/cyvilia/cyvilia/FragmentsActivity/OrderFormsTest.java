/*
 * Drives each numbered-game order form, 2D to 6D, from MainActivity's menu to its receipt under
 * Robolectric. open() stores a demo account through StandIn, builds MainActivity, selects a menu
 * item and builds the form from the intent MainActivity recorded. type(), pick() and the check
 * boxes fill the form. order() taps Order, idles the main looper until the button is enabled
 * again, then builds the receipt screen from the next recorded intent. Expected receipts are
 * strings built from drawDay, so their dates follow the day the tests run, and each bet's amounts
 * end with a trailing space.
 */
package cyvilia.cyvilia.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import cyvilia.cyvilia.MainActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.StandIn;
import cyvilia.cyvilia.Utils.Utility;

import static cyvilia.cyvilia.ReceiptScreen.assertSharesShownText;
import static cyvilia.cyvilia.ReceiptScreen.drawDay;
import static cyvilia.cyvilia.ReceiptScreen.filter;
import static cyvilia.cyvilia.ReceiptScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

    /**
     * The application context through which StandIn writes the server URLs and the signed-in
     * account; every activity built afterwards reads the same settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens a form from MainActivity's menu, signed in as the demo player with the given format. */
    private <T extends Activity> T open(int menuId, Class<T> form, int format) {
        // Both StandIn calls run before MainActivity is built, so it starts against the local
        // server with an account already stored; the last three arguments give a non-agent with an
        // empty player list.
        StandIn.start(context);
        StandIn.signedIn(context, "demo", "demo123", format, false, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the form is built
        // by hand below from the intent this selection records.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(menuId));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // This assertion is what ties menuId to the form class, since buildActivity would build
        // the given class from any intent.
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    /** Types the fields of a form: pairs of view id name and text. */
    private static void type(Activity form, String... idAndText) {
        // Walks the arguments two at a time and resolves each id by its resource name; an odd
        // count throws on the missing last text, and an empty list types nothing, which the
        // refusal cases rely on.
        for (int i = 0; i < idAndText.length; i += 2)
            ((EditText) form.findViewById(form.getResources().getIdentifier(idAndText[i], "id", form.getPackageName()))).setText(idAndText[i + 1]);
    }

    /** Taps Order, waits for the stand-in's answer and opens the receipt it leads to. */
    private static DetailSimpleOrderActivity order(final Activity form) {
        // idleUntil returns after the first looper pass in which the button is enabled, so the
        // wait depends on the form keeping it disabled until the server answers.
        form.findViewById(R.id.btnorder).performClick();
        StandIn.idleUntil(() -> form.findViewById(R.id.btnorder).isEnabled());
        // Meant only for orders that succeed: a refused order records no intent to build the
        // receipt from.
        Intent next = shadowOf(form).getNextStartedActivity();
        return Robolectric.buildActivity(DetailSimpleOrderActivity.class, next).setup().get();
    }

    @Test
    public void a2DOrderReachesTheReceiptWhichFiltersAndShares() {
        TwoDActivity form = open(R.id.nav_2d, TwoDActivity.class, 1);
        ((CheckBox) form.findViewById(R.id.chbox_M)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chbox_P)).setChecked(true);
        // Row one's ed11 and ed13 come out as A:1.00 and AE:3.00, row two's ed22 as ABC:2.00, and
        // the M and P boxes as the class MP.
        type(form, "ed1", "12", "ed11", "1", "ed13", "3", "ed2", "34", "ed22", "2");

        DetailSimpleOrderActivity receipt = order(form);

        String d = drawDay(1);
        // Kept apart because the 2D filter shows the bets alone, without the game header and the
        // dashed closing line of the full receipt.
        String bets = d + "\nMP\n12\nA:1.00 AE:3.00 \n\n" + d + "\nMP\n34\nABC:2.00 ";
        assertEquals("2D\n\n" + bets + "\n\n--------------------\n", shown(receipt));
        assertEquals("", filter(receipt, R.id.radioButton_3D));
        assertEquals(bets, filter(receipt, R.id.radioButton_2D));
        assertSharesShownText(receipt);
    }

    /** Picks a row's spinner entry by its label. */
    private static void pick(Activity form, int spinnerId, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(label)) spinner.setSelection(i);
        assertEquals(label, spinner.getSelectedItem().toString());
    }

    @Test
    public void a3DOrderOfEachSpinnerModeReachesTheReceipt() {
        ThreeDActivity form = open(R.id.nav_3d, ThreeDActivity.class, 1);
        ((CheckBox) form.findViewById(R.id.chbox_T)).setChecked(true);
        form.findViewById(R.id.radio_orderday_2).performClick();
        type(form, "ed1", "123", "ed11", "1", "ed2", "456", "ed22", "2", "ed3", "789", "ed33", "3");
        // Each row's spinner sets the number's mode: Box and IBox are appended to the number in
        // the receipt, while Straight appends nothing, as 789 shows.
        pick(form, R.id.spn1, "Box");
        pick(form, R.id.spn2, "IBox");
        pick(form, R.id.spn3, "Straight");

        String d = drawDay(2);
        // Column by column, ed11 gives A, ed22 ABC and ed33 AE, so 1, 2 and 3 become A:1.00,
        // ABC:2.00 and AE:3.00.
        assertEquals("3D\n\n" + d + "\nT\n123 Box\nA:1.00 \n\n" + d + "\nT\n456 IBox\nABC:2.00 \n\n"
                + d + "\nT\n789\nAE:3.00 \n\n--------------------\n", shown(order(form)));
    }

    @Test
    public void a4DOrderInFormat1ReachesTheReceipt() {
        FourDActivity form = open(R.id.nav_4d, FourDActivity.class, 1);
        ((CheckBox) form.findViewById(R.id.chbox_S)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chbox_L)).setChecked(true);
        // In format 1, ed11, ed12 and ed13 are B, S and SA, so 5, 2 and 7 give B:5.00 S:2.00
        // SA:7.00; ed23 is row two's SA, and 1.5 shows as SA:1.50.
        type(form, "ed1", "1234", "ed11", "5", "ed12", "2", "ed13", "7", "ed2", "5678", "ed23", "1.5");
        pick(form, R.id.spn2, "Reverse");

        String d = drawDay(1);
        assertEquals("4D\n\n" + d + "\nSL\n1234\nB:5.00 S:2.00 SA:7.00 \n\n" + d + "\nSL\n5678 Reverse\nSA:1.50 "
                + "\n\n--------------------\n", shown(order(form)));
    }

    @Test
    public void a4DOrderInFormat4ReachesTheReceipt() {
        FourDActivity form = open(R.id.nav_4d, FourDActivity.class, 4);
        ((CheckBox) form.findViewById(R.id.chbox_K)).setChecked(true);
        form.findViewById(R.id.radio_orderday_5).performClick();
        // With format 4 the same first-row fields give the same B, S and SA amounts as in format
        // 1, and row two's ed22 gives S:3.00.
        type(form, "ed1", "4321", "ed11", "5", "ed12", "2", "ed13", "7", "ed2", "8765", "ed22", "3");
        pick(form, R.id.spn1, "Box");
        pick(form, R.id.spn2, "IBox");

        String d = drawDay(5);
        assertEquals("4D\n\n" + d + "\nK\n4321 Box\nB:5.00 S:2.00 SA:7.00 \n\n" + d + "\nK\n8765 IBox\nS:3.00 "
                + "\n\n--------------------\n", shown(order(form)));
    }

    @Test
    public void aClosed4DFormIsLetGo() throws Exception {
        // Built without an intent or a signed-in account; the test only checks that nothing keeps
        // the destroyed activity reachable.
        ActivityController<FourDActivity> controller = Robolectric.buildActivity(FourDActivity.class).setup();
        WeakReference<FourDActivity> form = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // The controller holds the activity strongly, so it is dropped before collecting.
        controller = null;
        // System.gc is only a request, so the test retries up to 20 times, about a second in all,
        // before deciding the activity is still held.
        for (int i = 0; i < 20 && form.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(form.get());
    }

    @Test
    public void a5DOrderReachesTheReceipt() {
        FiveDActivity form = open(R.id.nav_5d, FiveDActivity.class, 1);
        ((CheckBox) form.findViewById(R.id.chbox_T)).setChecked(true);
        // numbers typed on the custom keyboard (NEXT moves down a row), one amount followed to every row
        form.findViewById(R.id.ed1).requestFocus();
        for (int key : new int[]{'1', '2', '3', '4', '5', Keyboard.KEYCODE_DONE, '5', '4', '3', '2', '1'})
            form.keyboardActionListener.onKey(key, null);
        ((CheckBox) form.findViewById(R.id.chbox_folo_B)).setChecked(true);
        // The single amount in ed11, 2, shows as B:2.00 on both numbers.
        type(form, "ed11", "2");

        String d = drawDay(1);
        assertEquals("5D\n\n" + d + "\nT\n12345\nB:2.00 \n\n" + d + "\nT\n54321\nB:2.00 \n\n--------------------\n",
                shown(order(form)));
    }

    @Test
    public void a6DOrderReachesTheReceipt() {
        SixDActivity form = open(R.id.nav_6d, SixDActivity.class, 1);
        ((CheckBox) form.findViewById(R.id.chbox_T)).setChecked(true);
        form.findViewById(R.id.radio_orderday_3).performClick();
        // 6D rows take one amount each, B, and 0.5 is shown with two places as B:0.50.
        type(form, "ed1", "123456", "ed11", "1", "ed2", "654321", "ed21", "0.5");

        String d = drawDay(3);
        assertEquals("6D\n\n" + d + "\nT\n123456\nB:1.00 \n\n" + d + "\nT\n654321\nB:0.50 \n\n--------------------\n",
                shown(order(form)));
    }

    @Test
    public void incompleteFormsSendNothingAndTheServersRefusalsShow() {
        TwoDActivity form = open(R.id.nav_2d, TwoDActivity.class, 1);
        // no operator box, an empty form, a short number, a number without amount: a toast each
        type(form, "ed1", "56", "ed11", "1");
        // The cases run in turn on the same form, each changing only the fields it names. Because
        // ed1 56 and ed11 1 were typed above, the first case fails only for its missing operator
        // box, and each later case leaves just the fault it types.
        String[][] cases = {{}, {"ed1", ""}, {"ed1", "5"}, {"ed1", "56", "ed11", ""}};
        int[] toasts = {R.string.toast_chbox_empty, R.string.toast_order_simple_empty,
                R.string.toast_order_simple_length_2d, R.string.toast_order_simple_price_empty};
        for (int i = 0; i < cases.length; i++) {
            type(form, cases[i]);
            // The W box is checked after the second case's typing and stays checked, so no later
            // case fails for a missing box.
            if (i == 1) ((CheckBox) form.findViewById(R.id.chbox_W)).setChecked(true);
            form.findViewById(R.id.btnorder).performClick();
            assertEquals(form.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // An enabled button and no recorded intent show that the refusal stopped before any
            // order was sent.
            assertTrue(form.findViewById(R.id.btnorder).isEnabled());
            assertNull(shadowOf(form).getNextStartedActivity());
        }

        // the same order twice: the second answer is "repeat"
        type(form, "ed1", "56", "ed12", "9");
        order(form);
        // The server keeps each account's order text and player and answers repeat when both match
        // an earlier order, which this identical send does.
        form.findViewById(R.id.btnorder).performClick();
        // A repeat answer shows a dialog rather than a receipt, so the wait is on the dialog.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(form.getString(R.string.order_alert_message_repeat), message.getText().toString());
        assertNull(shadowOf(form).getNextStartedActivity());

        // a wrong password signs a bad request: the stand-in answers 403
        Utility.setUserPassword(context, "wrong");
        type(form, "ed1", "65");
        form.findViewById(R.id.btnorder).performClick();
        StandIn.idleUntil(() -> form.findViewById(R.id.btnorder).isEnabled());
        // The toast is the string resource followed by the response code.
        assertEquals(form.getString(R.string.toast_diff_respond_code) + 403, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
