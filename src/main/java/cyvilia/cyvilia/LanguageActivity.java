/*
 * Lets the user pick English or Chinese. The radio group starts on the language of the current
 * configuration. A change stores the new code through Utility and restarts MainActivity in a
 * cleared task.
 */
package cyvilia.cyvilia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import cyvilia.cyvilia.Utils.Utility;

/** Chooses the app's language, English or Chinese, and starts the app again in it. */
public class LanguageActivity extends SettingScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        setupToolbar(R.id.my_language_toolbar, R.string.action_language);

        RadioGroup radioGroupLanguage = findViewById(R.id.radioGroupLanguage);
        // Any locale whose language is zh, whatever its region, checks Chinese; every other
        // language checks English.
        boolean chinese = getResources().getConfiguration().locale.getLanguage().equals("zh");
        // check() runs before the listener is set, so the initial selection does not trigger a
        // restart.
        radioGroupLanguage.check(chinese ? R.id.radioButton_chinese : R.id.radioButton_english);
        radioGroupLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Utility.setLanguage(LanguageActivity.this, checkedId == R.id.radioButton_chinese ? "zh" : "en");
                // every screen, the settings below this one too, is built again in the new language
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so no screen
                // survives in the old language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
