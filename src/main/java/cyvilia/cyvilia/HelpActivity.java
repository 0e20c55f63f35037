/*
 * Shows the order server's help text, taken from the response_body extra and passed through
 * getContentFromHTML, under a toolbar titled by screenTitle().
 */
package cyvilia.cyvilia;

import android.os.Bundle;
import android.widget.TextView;

import cyvilia.cyvilia.Utils.Utility;

/** The help on how to write an order, as the order server wrote it in the "response_body" extra. */
public class HelpActivity extends SettingScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_text);

        setupToolbar(R.id.my_setting_text_toolbar, screenTitle());

        TextView txtResponse = findViewById(R.id.txt_response);
        txtResponse.setText(Utility.getContentFromHTML(getIntent().getStringExtra("response_body")));
    }

    /**
     * screenTitle is package-visible and not final, so a subclass can change the toolbar title and
     * keep the same layout and body.
     */
    int screenTitle() {
        return R.string.action_help;
    }
}
