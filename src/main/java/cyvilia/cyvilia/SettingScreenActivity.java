/*
 * Base for the settings screens: it inherits language and font size from FontSizeActivity and
 * gives each screen a Toolbar with a title and an Up arrow. Up then acts as Back.
 */
package cyvilia.cyvilia;

import android.view.MenuItem;

import cyvilia.cyvilia.Theme.FontSizeActivity;

/** A screen of the settings list: its Toolbar with the title, and Up back to the list. */
class SettingScreenActivity extends FontSizeActivity {

    /**
     * Call this after setContentView, since the Toolbar is looked up in the current layout.
     */
    void setupToolbar(int toolbarId, int title) {
        setSupportActionBar(findViewById(toolbarId));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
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
