/*
 * Signs in as demo, opens the Setting list in MainActivity and clicks its entries. Positions 1 to
 * 7, below the header, open Notification, Change password, Language, Send app, Help, Package and
 * Package H. click() waits until either a screen is started or a toast appears, because Help and
 * the two Package entries first get an answer over the network. Tests read and change the shared
 * preferences through Utility, and the password test changes the password back so the StandIn
 * account is restored.
 */
package cyvilia.cyvilia.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cyvilia.cyvilia.ChangePasswordActivity;
import cyvilia.cyvilia.FragmentsActivity.DetailActivity;
import cyvilia.cyvilia.HelpActivity;
import cyvilia.cyvilia.LanguageActivity;
import cyvilia.cyvilia.MainActivity;
import cyvilia.cyvilia.NotificationActivity;
import cyvilia.cyvilia.PackageActivity;
import cyvilia.cyvilia.PackageHActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.SendappActivity;
import cyvilia.cyvilia.StandIn;
import cyvilia.cyvilia.Utils.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in as demo, opens the Setting menu item and returns MainActivity showing the list. */
    private MainActivity settings() {
        StandIn.start(context);
        StandIn.signedIn(context, "demo", "demo123", 1, false, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // The menu action commits a fragment transaction; idling the main looper runs it before
        // listview_setting is looked up.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Clicks the list entry (1 to 7, below the header) and returns the screen it started, if any. */
    private Intent click(final MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listview_setting);
        // Clearing earlier toasts stops the wait below from ending on a toast left over from a
        // previous click.
        ShadowToast.reset();
        // A fresh row view is built for the click, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // peekNextStartedActivity leaves the intent recorded, so the getNextStartedActivity call
        // below still returns it; null there means the entry answered with a toast.
        StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> T open(MainActivity main, int position, Class<T> screen) {
        Intent intent = click(main, position);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationSwitchKeepsAutoSmsAndUpGoesBack() {
        NotificationActivity screen = open(settings(), 1, NotificationActivity.class);
        // Each click toggles the switch, and the stored auto-SMS flag follows it on and then off.
        screen.findViewById(R.id.switch_auto_sms).performClick();
        assertTrue(Utility.getAutoSms(context));
        screen.findViewById(R.id.switch_auto_sms).performClick();
        assertFalse(Utility.getAutoSms(context));

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    /** Opens Change password from the list, fills it in and waits for the answer. */
    private ChangePasswordActivity changePassword(MainActivity main, String oldPassword, String newPassword, String confirm) {
        final ChangePasswordActivity screen = open(main, 2, ChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.ed_old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.ed_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.ed_confirm_password)).setText(confirm);
        // Both success and every refusal end in a toast, so the toast count is reset and then used
        // as the sign that the answer arrived.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_change_password).performClick();
        StandIn.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        return screen;
    }

    @Test
    public void changedPasswordSignsTheNextCalls() {
        MainActivity main = settings();
        ChangePasswordActivity screen = changePassword(main, "demo123", "newpass1", "newpass1");
        assertEquals(screen.getString(R.string.toast_password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", Utility.getUserPassword(context));
        // On success the new password is stored locally and the screen finishes itself.
        assertTrue(screen.isFinishing());

        // the stand-in holds the new password too: a call signed with it goes through
        open(main, 5, HelpActivity.class);

        // the change back, for the other tests, is signed with the new one
        changePassword(main, "newpass1", "demo123", "demo123");
        // The change back succeeds only because the StandIn account already holds "newpass1".
        assertEquals("demo123", Utility.getUserPassword(context));
    }

    @Test
    public void chineseIsKeptAndShownOnEveryScreen() {
        LanguageActivity screen = open(settings(), 3, LanguageActivity.class);
        screen.findViewById(R.id.radioButton_chinese).performClick();
        // Picking Chinese stores "zh" and restarts MainActivity; the restart intent is built below
        // to check the language took effect.
        assertEquals("zh", Utility.getLanguage(context));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("下单", main.getString(R.string.navigation_item_order_2));
        // a screen that applies no setting of its own shows it as well
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals("全部", ((RadioButton) detail.findViewById(R.id.radioButton_all)).getText().toString());
    }

    @Test
    public void sendAppSharesTheDownloadLinkOfTheOrderServer() {
        SendappActivity screen = open(settings(), 4, SendappActivity.class);
        // The shown link is the order server's base URL followed by "download/cyvilia.apk".
        String link = Utility.getBaseUrl(context) + "download/cyvilia.apk";
        assertEquals(link, text(screen, R.id.txt_download_link));

        // The click handler is called directly with a null view.
        screen.onSendAppClick(null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT, and its text ends with the
        // same download link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void helpShowsHowToWriteAnOrderForTheAccount() {
        String help = text(open(settings(), 5, HelpActivity.class), R.id.txt_response);
        // The help text is built for the signed-in account and its format number.
        assertTrue(help, help.startsWith("How to write an order (demo, format 1)"));
        assertTrue(help, help.contains("1=M 2=P 3=T 4=S 5=B 6=K 7=W 8=H 9=N 0=L"));
        assertTrue(help, help.contains("*1234#1  box\n**1234#1  i-box"));
    }

    @Test
    public void packageShowsTheAccountsRates() {
        String rates = text(open(settings(), 6, PackageActivity.class), R.id.txt_response);
        // Each line gives the payout for a 1.00 stake, for example 4D 1.00 pays 2500.00.
        assertEquals("Package of demo (operators M P T S B K W N L)\n\n2D  1.00 pays 60.00\n3D  1.00 pays 400.00\n"
                + "4D  1.00 pays 2500.00\n5D  1.00 pays 16000.00\n6D  1.00 pays 100000.00", rates);
    }

    @Test
    public void packageHShowsTheHOperatorsShareOfTheRates() {
        String rates = text(open(settings(), 7, PackageHActivity.class), R.id.txt_response);
        assertTrue(rates, rates.startsWith("Package H of demo (operator H pays 90% of the package)"));
        // Operator H pays 90% of the package, so the 4D rate of 2500.00 becomes 2500.00 × 0.9 =
        // 2250.00.
        assertTrue(rates, rates.contains("\n4D  1.00 pays 2250.00\n"));
    }

    @Test
    public void leavingTheSettingsBeforeTheAnswerOpensNoScreen() {
        final MainActivity main = settings();
        ListView list = main.findViewById(R.id.listview_setting);
        // Help, at position 5, is clicked and the Order screen is chosen before its answer comes
        // back; the answer must then start nothing.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        StandIn.idleUntil(() -> main.findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineBadSignatureAndBadPasswordsAreRefused() {
        MainActivity main = settings();

        // the old password does not match, or the new one differs from its confirmation
        changePassword(main, "wrong", "newpass1", "newpass1");
        assertEquals(main.getString(R.string.toast_password_old_wrong), ShadowToast.getTextOfLatestToast());
        // A confirmation that differs from the new password is refused, the screen stays open and
        // the stored password is unchanged.
        ChangePasswordActivity screen = changePassword(main, "demo123", "newpass1", "newpass2");
        assertEquals(main.getString(R.string.toast_password_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("demo123", Utility.getUserPassword(context));
        // Package still opens with "demo123", so the refused changes left the StandIn account's
        // password unchanged as well.
        open(main, 6, PackageActivity.class); // the stand-in kept it too

        // a signature made with another password
        Utility.setUserPassword(context, "stale");
        for (int position = 5; position <= 7; position++) {
            assertNull(click(main, position));
            assertEquals(main.getString(R.string.toast_diff_respond_code) + 403, ShadowToast.getTextOfLatestToast());
        }

        // With no active network, the same three entries show the connection toast and start no
        // screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int position = 5; position <= 7; position++) {
            assertNull(click(main, position));
            assertEquals(main.getString(R.string.toast_internet_connection), ShadowToast.getTextOfLatestToast());
        }
    }
}
