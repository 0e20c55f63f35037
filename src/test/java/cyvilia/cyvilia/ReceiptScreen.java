/*
 * Reads receipt screens through their txtdetail text view for the order and report tests. filter
 * checks a type radio and returns the text then shown, and the share check compares each recorded
 * outgoing intent with the text shown when it is called. drawDay takes its dates from
 * StandInServer, whose parse places bets by the same count, so expected dates match the server's.
 */
package cyvilia.cyvilia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.LocalDate;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing for the receipt screens: their text, type filter, share buttons and draw dates. */
public class ReceiptScreen {

    public static String shown(Activity receipt) {
        return ((TextView) receipt.findViewById(R.id.txtdetail)).getText().toString();
    }

    /** Checks a filter radio (radioButton_all, radioButton_2D..6D) and answers the text shown. */
    public static String filter(Activity receipt, int radioId) {
        ((RadioButton) receipt.findViewById(radioId)).setChecked(true);
        return shown(receipt);
    }

    /** The n-th draw day (Wednesday, Saturday, Sunday) from today on, as the receipts show it. */
    public static String drawDay(int n) {
        // Today counts when it is a draw day: from a Thursday, n = 1 gives that Saturday, 2 the
        // Sunday and 3 the next Wednesday.
        return StandInServer.drawDay(LocalDate.now(), n).toString();
    }

    /** Taps SMS, WeChat and WhatsApp and checks that each sends the text shown. */
    public static void assertSharesShownText(Activity receipt) {
        // Read once, so all three shares are compared with the same text.
        String text = shown(receipt);
        View root = receipt.getWindow().getDecorView();
        // Buttons are found by their label anywhere in the window; a missing label gives null and
        // the click throws.
        button(root, receipt.getString(R.string.detail_sms)).performClick();
        Intent sms = shadowOf(receipt).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals(text, sms.getCharSequenceExtra("sms_body").toString());
        String[][] apps = {{receipt.getString(R.string.detail_wechat), "com.tencent.mm"}, {receipt.getString(R.string.detail_whatsapp), "com.whatsapp"}};
        for (String[] app : apps) {
            button(root, app[0]).performClick();
            Intent send = shadowOf(receipt).getNextStartedActivity();
            assertEquals(app[1], send.getPackage());
            assertEquals(text, send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        }
    }

    /**
     * Searches depth-first in child order, returning the first match or null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }
}
