/*
 * Before each screen builds its views, writes the stored language and font size into the shared
 * resource Configuration. applyLanguage sets the locale, and applyFontSize turns the stored level
 * into a fontScale relative to the level-2 size. FontSizeFragment reuses applyFontSize.
 */
package cyvilia.cyvilia.Theme;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.Utility;

/**
 * An activity whose text follows the stored font-size level (1 to 4, text_size_B1 to B4,
 * level 2 being the normal size).
 */
public class FontSizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both run before super.onCreate, so whatever that call and setContentView inflate already
        // uses the new configuration.
        applyLanguage(this);
        applyFontSize(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The language chosen in LanguageActivity. It goes into the resources that this screen shares
     * with the application, so the screens opened after it show it too, also those that are not
     * FontSizeActivity screens.
     */
    static void applyLanguage(Context context) {
        String language = Utility.getLanguage(context);
        // With no language chosen, the device locale stays.
        if (language.isEmpty()) return;

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = new Locale(language);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    static void applyFontSize(Context context) {
        Resources res = context.getResources();
        int[] sizes = {R.dimen.text_size_B1, R.dimen.text_size_B2, R.dimen.text_size_B3, R.dimen.text_size_B4};
        int level = Utility.getFontSizeForOthers(context);
        // Any other level leaves fontScale as it was, instead of indexing past the end of sizes.
        if (level < 1 || level > 4) return;

        Configuration config = res.getConfiguration();
        // Worked example: if text_size_B3 were 18 and text_size_B2 were 16, fontScale would become
        // 1.125; level 2 always gives 1.
        config.fontScale = res.getDimension(sizes[level - 1]) / res.getDimension(R.dimen.text_size_B2);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
