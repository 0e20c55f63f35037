/*
 * The base screen for the analytic tools. Each subclass gives the constructor a title, an input
 * type and a raw resource id, and onCreate builds the toolbar, the input field and the result view
 * from them. The submit button passes the trimmed input to onSubmit. The default onSubmit scans
 * the raw resource line by line and writes the first matching answer into txtResult. Subclasses
 * keep it, adjust the input before calling it, or replace it and guard with isNumber4D.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import cyvilia.cyvilia.R;

/**
 * An analytic screen that takes one number or word. By default it looks the input up in a data
 * file shipped in res/raw, one entry a line, "key,other key|answer", and shows the answer;
 * subclasses that work the answer out override onSubmit.
 */
abstract class AnalyticInputActivity extends AppCompatActivity {

    /**
     * Fixed per subclass: a string id for the toolbar title, an InputType constant for the field,
     * and a raw resource id. The resource id is read only by the default onSubmit, so subclasses
     * that replace onSubmit pass 0 here.
     */
    private final int title, inputType, data;

    EditText edInput;
    TextView txtResult;

    AnalyticInputActivity(int title, int inputType, int data) {
        this.title = title;
        this.inputType = inputType;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytic_input);

        setSupportActionBar(findViewById(R.id.my_analytic_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        edInput = findViewById(R.id.ed_analytic_input);
        edInput.setInputType(inputType);
        // Only the plain text class gets the word hint; any other input type, such as
        // TYPE_CLASS_NUMBER, gets the number hint.
        edInput.setHint(inputType == InputType.TYPE_CLASS_TEXT ? R.string.analytic_input_word : R.string.analytic_input_number);
        txtResult = findViewById(R.id.txt_analytic_result);
        findViewById(R.id.btn_analytic_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before every onSubmit, so surrounding spaces never affect a
                // key match or the 4-digit check.
                onSubmit(edInput.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow acts like the back button, back to the analytic list.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the answer of the first line of the data file that has the input as a key. */
    void onSubmit(String input) {
        // The resource is opened anew on each submit. Try-with-resources closes it, also on the
        // early return after a match.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(getResources().openRawResource(data), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Text before the first | holds the keys, split on commas, and the text after it
                // is what gets shown. For the line "12,21|abc", both 12 and 21 show abc. Keys are
                // compared ignoring case, and the first matching line wins.
                String[] entry = line.split("\\|");
                for (String key : entry[0].split(",")) {
                    if (key.equalsIgnoreCase(input)) {
                        txtResult.setText(entry[1]);
                        return;
                    }
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, "Error: " + e, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when every line was read without a match; an IOException returns earlier
        // with a toast instead.
        txtResult.setText(getString(R.string.analytic_no_match, input));
    }

    /** True for a 4-digit number; else says so in a toast. */
    boolean isNumber4D(String input) {
        // An empty input has length 0 and fails here, as does "12a4" or "123".
        if (input.length() == 4 && TextUtils.isDigitsOnly(input)) return true;
        Toast.makeText(this, getString(R.string.analytic_toast_4digits), Toast.LENGTH_SHORT).show();
        return false;
    }
}
