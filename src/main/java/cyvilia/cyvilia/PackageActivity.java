package cyvilia.cyvilia;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import cyvilia.cyvilia.Theme.FontSizeActivity;
import cyvilia.cyvilia.Utils.Utility;

/** The user's package rates, as the order server wrote them in the "response_body" extra. */
public class PackageActivity extends FontSizeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_text);

        setSupportActionBar((Toolbar) findViewById(R.id.my_setting_text_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.action_package);

        TextView txtResponse = (TextView) findViewById(R.id.txt_response);
        txtResponse.setText(Utility.getContentFromHTML(getIntent().getStringExtra("response_body")));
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
