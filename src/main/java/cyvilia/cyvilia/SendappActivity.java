package cyvilia.cyvilia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cyvilia.cyvilia.Theme.FontSizeActivity;
import cyvilia.cyvilia.Utils.Utility;

/** Shares the app's download link, on the order server the app is set to, as text. */
public class SendappActivity extends FontSizeActivity {

    String downloadLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendapp);

        setSupportActionBar((Toolbar) findViewById(R.id.my_sendapp_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.action_send_app);

        downloadLink = Utility.getBaseUrl(this) + getString(R.string.sendapp_download_path);
        ((TextView) findViewById(R.id.txt_download_link)).setText(downloadLink);
    }

    public void onSendAppClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.sendapp_message, downloadLink));
        startActivity(Intent.createChooser(send, getString(R.string.action_send_app)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes back to MainActivity, which still shows the settings
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
