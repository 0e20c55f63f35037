/*
 * Builds the download link from the stored order-server base URL and a path resource, and shows
 * it. On click it offers the link as plain text through the system share chooser.
 */
package cyvilia.cyvilia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cyvilia.cyvilia.Utils.Utility;

/** Shares the app's download link, on the order server the app is set to, as text. */
public class SendappActivity extends SettingScreenActivity {

    String downloadLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendapp);

        setupToolbar(R.id.my_sendapp_toolbar, R.string.action_send_app);

        // The link is built once in onCreate and kept, so the shared text is the one on screen. A
        // base URL changed later shows only when the screen is reopened.
        downloadLink = Utility.getBaseUrl(this) + getString(R.string.sendapp_download_path);
        ((TextView) findViewById(R.id.txt_download_link)).setText(downloadLink);
    }

    public void onSendAppClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.sendapp_message, downloadLink));
        startActivity(Intent.createChooser(send, getString(R.string.action_send_app)));
    }
}
