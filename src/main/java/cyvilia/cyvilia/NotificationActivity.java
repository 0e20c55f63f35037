/*
 * Binds a switch to the stored auto-SMS flag: it starts from Utility.getAutoSms, and each toggle
 * is stored at once, with no save step.
 */
package cyvilia.cyvilia;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import cyvilia.cyvilia.Utils.Utility;

/** The auto-SMS switch: whether the orders ask the server to send the receipt by SMS. */
public class NotificationActivity extends SettingScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // This must follow setContentView, since setupToolbar finds the Toolbar in this layout.
        setupToolbar(R.id.my_notification_toolbar, R.string.action_notification);

        SwitchCompat switchAutoSms = findViewById(R.id.switch_auto_sms);
        // The switch is checked before the listener is attached, so loading the stored state
        // writes nothing back.
        switchAutoSms.setChecked(Utility.getAutoSms(this));
        switchAutoSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utility.setAutoSms(NotificationActivity.this, isChecked);
            }
        });
    }
}
