/*
 * Changes the account password. onChangePasswordClick checks the new and confirm fields and the
 * connection, then disables the button. It sends the old and new passwords to the order server,
 * signed with the stored password and the current Unix time. Only a 200 answer whose text is
 * exactly "ok" saves the new password through Utility, so later requests sign with it, and closes
 * the screen. Every other outcome re-enables the button and shows a toast.
 */
package cyvilia.cyvilia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import cyvilia.cyvilia.Services.ChangePasswordService;
import cyvilia.cyvilia.Utils.ServiceGenerator;
import cyvilia.cyvilia.Utils.Utility;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the account's password on the order server (signed with the stored one, as every call
 * is) and then stores the new one, so the next calls sign with it.
 */
public class ChangePasswordActivity extends SettingScreenActivity {

    /**
     * Application context, used for toasts and for reading the stored account values.
     */
    Context context;
    EditText edOldPassword, edNewPassword, edConfirmPassword;
    Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = getApplicationContext();

        setupToolbar(R.id.my_change_password_toolbar, R.string.action_change_password);

        edOldPassword = findViewById(R.id.ed_old_password);
        edNewPassword = findViewById(R.id.ed_new_password);
        edConfirmPassword = findViewById(R.id.ed_confirm_password);
        btnChangePassword = findViewById(R.id.btn_change_password);
    }

    public void onChangePasswordClick(View v) {
        final String newPassword = edNewPassword.getText().toString();
        // Only the new password must be non-empty; an empty old password is sent as it is.
        if (newPassword.isEmpty()) {
            Toast.makeText(context, getString(R.string.toast_password_new_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive. These fields are not trimmed, so "abc" and
        // "abc " count as a mismatch.
        if (!newPassword.equals(edConfirmPassword.getText().toString())) {
            Toast.makeText(context, getString(R.string.toast_password_mismatch), Toast.LENGTH_SHORT).show();
            return;
        }
        // The connection is checked after the field checks, so typing mistakes are reported even
        // when offline.
        if (!Utility.isOnline(this)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until onResponse or onFailure runs, so a second tap can't send
        // a second request meanwhile.
        btnChangePassword.setEnabled(false);
        btnChangePassword.setText(getString(R.string.btn_login_wait));

        // The sign uses the stored password, not the typed old one. It also uses the same unixTime
        // value that is sent with the request.
        String unixTime = Utility.getUnixTime(), sign = Utility.getSign(Utility.getUserPassword(context), unixTime);

        // The base URL is set before the service is fetched, so the call goes to the order server
        // currently stored.
        ServiceGenerator.changeApiBaseUrl(Utility.getBaseUrl(context));
        ChangePasswordService changePasswordService = ServiceGenerator.getChangePasswordService(ChangePasswordService.class);
        // The format is sent as its decimal string. The old and new passwords are sent untrimmed,
        // exactly as typed.
        Call<ResponseBody> call = changePasswordService.onChangePassword(String.valueOf(Utility.getFormat(context)),
                Utility.getUserID(context), sign, Utility.getTypeChangePassword(), edOldPassword.getText().toString(),
                newPassword, "D", Utility.getVersionName(context), unixTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The button is restored first on every response, before any early return below.
                btnChangePassword.setEnabled(true);
                btnChangePassword.setText(getString(R.string.action_change_password));
                if (response.code() != 200) {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The body's text content must equal "ok" exactly; any other text is reported
                    // as a wrong old password.
                    if (!Utility.getContentFromHTML(response.body().string()).equals("ok")) {
                        Toast.makeText(context, getString(R.string.toast_password_old_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (IOException e) {
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new password is saved only after the server confirmed, so any failure leaves
                // the old stored password signing later calls.
                Utility.setUserPassword(context, newPassword);
                Toast.makeText(context, getString(R.string.toast_password_changed), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure restores the button and leaves the stored password unchanged.
                btnChangePassword.setEnabled(true);
                btnChangePassword.setText(getString(R.string.action_change_password));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
