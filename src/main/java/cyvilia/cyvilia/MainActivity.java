/*
 * The main host screen. Its drawer menu either swaps a fragment into main_container (order,
 * analytics, results, settings) or starts a separate activity for each game and each report. On
 * first creation the order fragment is shown. If no user ID is stored, a login dialog appears that
 * can't be cancelled. A successful login stores format, agent flag, player list, password and user
 * ID, then shows a fresh order fragment. goReport and onLogin both sign with getSign over a
 * password and the current Unix time and send through ServiceGenerator to the stored base URL.
 */
package cyvilia.cyvilia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cyvilia.cyvilia.Fragments.OrderFragment2;
import cyvilia.cyvilia.Fragments.SettingFragment;
import cyvilia.cyvilia.Fragments2.AnalyticFragment;
import cyvilia.cyvilia.Fragments2.MultipleRFragment;
import cyvilia.cyvilia.FragmentsActivity.DetailDailyReportActivity;
import cyvilia.cyvilia.FragmentsActivity.DetailReprinActivity;
import cyvilia.cyvilia.FragmentsActivity.FiveDActivity;
import cyvilia.cyvilia.FragmentsActivity.FourDActivity;
import cyvilia.cyvilia.FragmentsActivity.SixDActivity;
import cyvilia.cyvilia.FragmentsActivity.ThreeDActivity;
import cyvilia.cyvilia.FragmentsActivity.TwoDActivity;
import cyvilia.cyvilia.Services.LoginService;
import cyvilia.cyvilia.Services.ReportService;
import cyvilia.cyvilia.Theme.FontSizeActivity;
import cyvilia.cyvilia.Utils.ServiceGenerator;
import cyvilia.cyvilia.Utils.Utility;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: hosts the fragments under a Toolbar, opens every screen from the navigation
 * menu, and asks for a sign-in while no user is stored.
 */
public class MainActivity extends FontSizeActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Application context, used for the values stored through Utility and for toasts; dialogs and
     * started screens use the activity itself.
     */
    Context context;
    DrawerLayout drawer;
    /**
     * Kept so the login callback can dismiss the dialog once the account is stored.
     */
    AlertDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current state after the toggle is
        // attached.
        toggle.syncState();

        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The order fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment already shown, and a new one would replace it.
        if (savedInstanceState == null) {
            showFragment(new OrderFragment2());
        }
        // An empty stored user ID means no one is signed in. This check runs on every creation,
        // rotations included, so the dialog returns until a login succeeds.
        if (Utility.getUserID(context).isEmpty()) {
            showLoginDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // OrderFragment2 reads response_body and rebuy_player from the activity's intent,
        // rebuy_player only as it starts: only an order handed back becomes the intent and gets
        // a new order screen (an Up intent's BROUGHT_TO_FRONT flag would make it finish)
        if (intent.hasExtra("rebuy_player")) {
            setIntent(intent);
            showFragment(new OrderFragment2());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, so only one of these screens is
        // shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Fragment items swap the container in place, while game and report items open new screens
        // above this one. Only the analytics and results items set the toolbar title here.
        switch (item.getItemId()) {
            case R.id.nav_order:
                showFragment(new OrderFragment2());
                break;
            case R.id.nav_2d:
                startActivity(new Intent(this, TwoDActivity.class));
                break;
            case R.id.nav_3d:
                startActivity(new Intent(this, ThreeDActivity.class));
                break;
            case R.id.nav_4d:
                startActivity(new Intent(this, FourDActivity.class));
                break;
            case R.id.nav_5d:
                startActivity(new Intent(this, FiveDActivity.class));
                break;
            case R.id.nav_6d:
                startActivity(new Intent(this, SixDActivity.class));
                break;
            case R.id.nav_daily_report:
                goReport(false);
                break;
            case R.id.nav_reprint:
                goReport(true);
                break;
            case R.id.nav_analytic:
                setTitle(R.string.navigation_item_analytic);
                showFragment(new AnalyticFragment());
                break;
            case R.id.nav_result:
                setTitle(R.string.navigation_item_result);
                showFragment(new MultipleRFragment());
                break;
            case R.id.nav_setting:
                showFragment(new SettingFragment());
                break;
        }
        // Every item, matched or not, closes the drawer and is reported as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then hides OrderFragment2's custom keyboard if it is
        // showing, and only otherwise leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (OrderFragment2.mKeyboardView != null && OrderFragment2.mKeyboardView.isShown()
                && Utility.isCustomKeyboardVisible(OrderFragment2.mKeyboardView)) {
            Utility.hideCustomKeyboard(OrderFragment2.mKeyboardView);
            OrderFragment2.setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /** Asks the order server for the day's bets, or the last order's receipt, and shows them. */
    private void goReport(final boolean reprint) {
        // The connection is checked before the spinner appears, so the spinner never shows when no
        // request is sent.
        if (!Utility.isOnline(this)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner is hidden again in both callbacks, whatever the outcome.
        final ProgressBar progressBar = findViewById(R.id.progressBarMain);
        progressBar.setVisibility(View.VISIBLE);

        String format = String.valueOf(Utility.getFormat(context)), userID = Utility.getUserID(context);
        String unixTime = Utility.getUnixTime(), version = Utility.getVersionName(context);
        // The sign uses the stored password and the same unixTime that is sent with the request.
        String sign = Utility.getSign(Utility.getUserPassword(context), unixTime);

        // The base URL is set before the service is fetched, so the call uses the stored order
        // server.
        ServiceGenerator.changeApiBaseUrl(Utility.getBaseUrl(context));
        ReportService reportService = ServiceGenerator.getReportService(ReportService.class);
        // Both requests take the same arguments and differ only in the service method and its type
        // value.
        Call<ResponseBody> call = reprint
                ? reportService.onReprint(format, userID, sign, Utility.getTypeReprint(), version, unixTime)
                : reportService.onDailyReport(format, userID, sign, Utility.getTypeDailyReport(), version, unixTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                if (response.code() != 200) {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The raw body, not passed through getContentFromHTML here, goes as
                    // response_body to the reprint or daily report screen.
                    Intent intent = new Intent(MainActivity.this, reprint ? DetailReprinActivity.class : DetailDailyReportActivity.class);
                    intent.putExtra("response_body", response.body().string());
                    startActivity(intent);
                } catch (IOException e) {
                    // A body that can't be read only prints a trace; no screen opens and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoginDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_login, null);
        // The positive button gets a null listener and is wired after show(). AlertDialog's own
        // listener would close the dialog on every press, while a direct click listener keeps it
        // open until login succeeds. setCancelable(false) stops back and outside taps from
        // dismissing it.
        loginDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_login_dialog_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.main_login_dialog_button, null)
                .create();
        loginDialog.show();

        // getButton returns the button only once the dialog is shown, so this call must follow
        // show().
        final Button button = loginDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user ID is trimmed, but the password is sent as typed, so spaces in it
                // count.
                String userID = ((EditText) view.findViewById(R.id.ed_login_user)).getText().toString().trim();
                String password = ((EditText) view.findViewById(R.id.ed_login_password)).getText().toString();
                onLogin(userID, password, button);
            }
        });
    }

    private void onLogin(final String userID, final String password, final Button button) {
        if (!Utility.isOnline(this)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled while the request runs, so taps can't send duplicate logins; both
        // callbacks enable it again.
        button.setEnabled(false);
        button.setText(getString(R.string.btn_login_wait));

        // The typed password signs this request, because the stored one is written only after the
        // server accepts the login.
        String unixTime = Utility.getUnixTime(), sign = Utility.getSign(password, unixTime);

        ServiceGenerator.changeApiBaseUrl(Utility.getBaseUrl(context));
        LoginService loginService = ServiceGenerator.getLoginService(LoginService.class);
        Call<ResponseBody> call = loginService.onLogin(userID, sign, Utility.getTypeLogin(), Utility.getVersionName(context), unixTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                button.setEnabled(true);
                button.setText(getString(R.string.main_login_dialog_button));
                if (response.code() != 200) {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The text content of the body must be a JSON object with format, agent and
                    // players. A missing key or bad JSON shows a toast and keeps the dialog open.
                    JSONObject account = new JSONObject(Utility.getContentFromHTML(response.body().string()));
                    Utility.setFormat(context, account.getInt("format"));
                    // An agent value of 1 stores true; any other number stores false.
                    Utility.setIsAgent(context, account.getInt("agent") == 1);
                    Utility.setPlayerList(context, account.getString("players"));
                    Utility.setUserPassword(context, password);
                    // The user ID is written last, so onCreate's empty-ID check sees a signed-in
                    // user only after every other value was stored.
                    Utility.setUserID(context, userID);
                } catch (IOException | JSONException e) {
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed only here; every failure path leaves it open for another
                // try.
                loginDialog.dismiss();
                // the order screen shows the agent's players only once the account is stored
                showFragment(new OrderFragment2());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure restores the button, keeps the dialog open and stores nothing.
                button.setEnabled(true);
                button.setText(getString(R.string.main_login_dialog_button));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
