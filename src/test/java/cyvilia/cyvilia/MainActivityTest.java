/*
 * Signs in through MainActivity's login dialog against the StandIn server and checks what the app
 * then stores through Utility. signIn() builds MainActivity with no account stored, so its login
 * dialog is the latest dialog. It fills and submits that dialog, then waits until the dialog
 * closes on success or a new toast appears on refusal.
 */
package cyvilia.cyvilia;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyvilia.cyvilia.Utils.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity signIn(final String user, String password) {
        StandIn.start(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.ed_login_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.ed_login_password)).setText(password);
        // Compared by reference below, so any new toast ends the wait, even one whose text equals
        // the old one.
        final String toastBefore = ShadowToast.getTextOfLatestToast();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Checked before the looper runs, so this is the button label while the request is still
        // out.
        assertEquals(activity.getString(R.string.btn_login_wait), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        StandIn.idleUntil(() -> !dialog.isShowing() || ShadowToast.getTextOfLatestToast() != toastBefore);
        return activity;
    }

    @Test
    public void anAgentSignsInAndItsPlayersReachTheOrderScreen() {
        MainActivity activity = signIn("agent1", "agent123");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("agent1", Utility.getUserID(context));
        assertEquals("agent123", Utility.getUserPassword(context));
        // Format 2, agent status and the three players all come from the agent1 line of
        // stubs/accounts.txt, which StandIn loads.
        assertEquals(2, Utility.getFormat(context));
        assertTrue(Utility.getIsAgent(context));
        Spinner players = activity.findViewById(R.id.player_list);
        assertEquals(3, players.getAdapter().getCount());
        assertEquals("BOB", players.getAdapter().getItem(2));
    }

    @Test
    public void aWrongPasswordShowsTheCodeAndStoresNothing() {
        MainActivity activity = signIn("demo", "wrong");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.toast_diff_respond_code) + 403, ShadowToast.getTextOfLatestToast());
        // The empty strings show that the refusal stored neither field.
        assertEquals("", Utility.getUserID(context));
        assertEquals("", Utility.getUserPassword(context));
    }
}
