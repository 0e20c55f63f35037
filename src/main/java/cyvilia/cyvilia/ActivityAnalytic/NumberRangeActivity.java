/*
 * Lets the user enter a whole-number range, choose one of seven modes in a spinner, and see the
 * matching numbers and their count. The spinner listener stores the chosen position in
 * selectedOption and clears the old output. The submit button validates both fields, parses the
 * bounds and starts the AsyncTask for that mode. Each task shows the progress bar, builds its list
 * off the UI thread, and writes the result text and count back in onPostExecute. The first three
 * modes list every, odd or even value padded to four digits; the last four keep values whose
 * zero-padded digits have exactly 4, 6, 12 or 24 distinct orderings.
 */
package cyvilia.cyvilia.ActivityAnalytic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cyvilia.cyvilia.R;

public class NumberRangeActivity extends AppCompatActivity implements View.OnClickListener {


    Spinner spinnerOptions;
    TextView txtSelectedOption, txtResult, txtTotalCount;
    /**
     * selectedOption is the spinner position from 0 to 6, read by the switch in onSubmitClick.
     * minNum and maxNum hold the last parsed bounds, which the all, odd and even tasks copy when
     * they are constructed.
     */
    int selectedOption, minNum, maxNum, count;
    EditText edMinNum, edMaxNum;
    Button btnSubmit;
    List<String> allNumber;
    String allNumberString;

    Context context;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_range);

        init();
    }

    private void init() {
        // Opens with the soft keyboard hidden even if one of the EditTexts takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setSupportActionBar(findViewById(R.id.my_number_range_toolbar));
        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        spinnerOptions = findViewById(R.id.spinner_options);
        txtSelectedOption = findViewById(R.id.txt_selected_option);
        edMinNum = findViewById(R.id.ed_minNumber);
        // Puts the cursor after any text already in the minimum field.
        edMinNum.setSelection(edMinNum.getText().length());
        edMaxNum = findViewById(R.id.ed_maxNumber);
        btnSubmit = findViewById(R.id.btn_submit_number_range);
        btnSubmit.setOnClickListener(this);
        txtResult = findViewById(R.id.txt_result);
        txtTotalCount = findViewById(R.id.txt_totalCount);
        progressBar = findViewById(R.id.progressBar);

        // Matches the spinner's first entry until onItemSelected reports a position.
        selectedOption = 0;
        spinnerOptions.setOnItemSelectedListener(new onOptionItemSelectedListener());
        // Application context, used for the toasts and for looking up the input method service.
        context = getApplicationContext();

        // Touching a bound clears the shown result so old output never sits next to edited input.
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // placement.
        edMinNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtResult.setText("-");
                txtTotalCount.setText("-");
                return false;
            }
        });
        // Same reset for the maximum field.
        edMaxNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtResult.setText("-");
                txtTotalCount.setText("-");
                return false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this activity as its click listener; other ids fall
        // through without action.
        switch (v.getId()){
            case R.id.btn_submit_number_range:
                onSubmitClick();
                break;
        }
    }

    //region Submit button
    private void onSubmitClick() {
        // Hides the keyboard first so it does not cover the result text.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Emptiness is checked on its own so an empty field gets its own message before the digit
        // test runs.
        if(TextUtils.isEmpty(edMinNum.getText()) || TextUtils.isEmpty(edMaxNum.getText())){
            Toast.makeText(context, getString(R.string.analytic_toast_enterRange), Toast.LENGTH_SHORT).show();
            return;
        }else {
            // Only digits pass, so a minus sign, decimal point or space is refused and both bounds
            // are non-negative.
            if (!TextUtils.isDigitsOnly(edMinNum.getText()) || !TextUtils.isDigitsOnly(edMaxNum.getText())) {
                Toast.makeText(context, getString(R.string.analytic_toast_nonNumeric), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reset on every submit. The all, odd and even tasks copy the bounds when they are made and
        // build their own list, count and text, so a second submit leaves a running task alone.
        allNumber = new ArrayList<>();
        // Parsing happens only after both fields passed the empty and digit checks.
        minNum = Integer.parseInt(edMinNum.getText().toString());
        maxNum = Integer.parseInt(edMaxNum.getText().toString());
        count = 0;
        allNumberString = "";
        // Equal bounds are allowed and give a one-value range; only a reversed range such as 50 to
        // 10 is refused.
        if(minNum > maxNum){
            Toast.makeText(context, getString(R.string.analytic_toast_notValidInputRange), Toast.LENGTH_SHORT).show();
            return;
        }
        // Case numbers match the positions handled in onItemSelected. The box tasks receive the
        // field text as parameters and parse it again instead of reading minNum and maxNum.
        switch (selectedOption){
            case 0:
                new CalculateAllNumberInBackground().execute();
                break;
            case 1:
                new CalculateOddNumberInBackground().execute();
                break;
            case 2:
                new CalculateEvenNumberInBackground().execute();
                break;
            case 3:
                new Box4InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                break;
            case 4:
                new Box6InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                break;
            case 5:
                new Box12InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                break;
            case 6:
                new Box24InBackground().execute(edMinNum.getText().toString(), edMaxNum.getText().toString());
                break;
        }
    }
    //endregion

    //region Calculate All Number
    private class CalculateAllNumberInBackground extends AsyncTask<Void, Void, Void>{
        /**
         * These fields shadow the activity's fields of the same names, so inside this task minNum,
         * maxNum, count, allNumber and allNumberString always mean the task's own copies.
         */
        int minNum = NumberRangeActivity.this.minNum, maxNum = NumberRangeActivity.this.maxNum, count = 0;
        List<String> allNumber = new ArrayList<>();
        String allNumberString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the progress bar is
            // visible while the list is built.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both bounds are inclusive: minimum 8 and maximum 11 add 8, 9, 10 and 11, leaving
            // count at 4.
            for (int i=minNum; i<=maxNum; i++) {
                allNumber.add(String.valueOf(i));
                count++;
            }
            // Each value is padded to four digits and followed by three spaces, so 8 to 11 gives
            // "0008   0009   0010   0011   " with the trailing spaces kept.
            for(int k=0; k<=allNumber.size()-1; k++){
                allNumberString += convertNumberToString(allNumber.get(k), allNumber.get(k).length())+"   ";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread after doInBackground returns, which is why the
            // views are only updated here.
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }
    //endregion

    //region Calculate Odd
    private class CalculateOddNumberInBackground extends AsyncTask<Void, Void, Void>{
        int minNum = NumberRangeActivity.this.minNum, maxNum = NumberRangeActivity.this.maxNum, count = 0;
        List<String> allNumber = new ArrayList<>();
        String allNumberString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i=minNum; i<=maxNum; i++) {
                // Testing != 0 rather than == 1 also keeps negative odd values, for which Java's %
                // returns -1.
                if(i%2 != 0) {
                    allNumber.add(String.valueOf(i));
                    count++;
                }
            }
            for(int k=0; k<=allNumber.size()-1; k++){
                allNumberString += convertNumberToString(allNumber.get(k), allNumber.get(k).length())+"   ";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }
    //endregion

    //region Calculate Even
    private class CalculateEvenNumberInBackground extends AsyncTask<Void, Void, Void>{
        int minNum = NumberRangeActivity.this.minNum, maxNum = NumberRangeActivity.this.maxNum, count = 0;
        List<String> allNumber = new ArrayList<>();
        String allNumberString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i=minNum; i<=maxNum; i++) {
                // Zero counts as even, so a range starting at 0 lists "0000" first.
                if(i%2 == 0) {
                    allNumber.add(String.valueOf(i));
                    count++;
                }
            }
            for(int k=0; k<=allNumber.size()-1; k++){
                allNumberString += convertNumberToString(allNumber.get(k), allNumber.get(k).length())+"   ";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            txtResult.setText(allNumberString);
            txtTotalCount.setText(String.valueOf(count));
        }
    }
    //endregion

    //region Calculate 4 box
    private class Box4InBackground extends AsyncTask<String, Void, ArrayList<String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // A bound that fails to parse keeps its 0 default, and the failure is only logged.
            int intMinNum=0, intMaxNum=0;
            try {
                intMinNum = Integer.parseInt(params[0]);
                intMaxNum = Integer.parseInt(params[1]);
            } catch (NumberFormatException nfe) {
                Log.d("kaka","Could not parse: " + nfe);
            }
            ArrayList<String> list = new ArrayList<>();
            // Each value in the inclusive range is tested; a 4-box value has exactly three equal
            // digits after padding, e.g. 1 becomes "0001", whose orderings 0001, 0010, 0100 and
            // 1000 number 4.
            for (int i= intMinNum; i<= intMaxNum; i++){
                if (isBoxNumber(4, i)){
                    // Kept values are zero-padded to four digits, so 5 is listed as "0005".
                    list.add(String.format("%04d", i));
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> boxNumbers) {
            super.onPostExecute(boxNumbers);
            progressBar.setVisibility(View.GONE);
            // The count is the list size, so an empty list shows 0 and an empty result text.
            int totalCount = boxNumbers.size();
            String resultString = "";
            // Joins the values with three spaces each, matching the format of the all, odd and
            // even tasks.
            for (String number : boxNumbers) {
                resultString += number+"   ";
            }
            txtTotalCount.setText(String.valueOf(totalCount));
            txtResult.setText(resultString);
        }
    }
    //endregion

    //region Calculate 6 box
    private class Box6InBackground extends AsyncTask<String, Void, ArrayList<String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            int intMinNum=0, intMaxNum=0;
            try {
                intMinNum = Integer.parseInt(params[0]);
                intMaxNum = Integer.parseInt(params[1]);
            } catch (NumberFormatException nfe) {
                Log.d("kaka","Could not parse: " + nfe);
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i= intMinNum; i<= intMaxNum; i++){
                // Same steps as Box4InBackground with 6: after padding the digits form two pairs,
                // e.g. 1122 has 4!/(2!·2!) = 6 orderings.
                if (isBoxNumber(6, i)){
                    list.add(String.format("%04d", i));
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> boxNumbers) {
            super.onPostExecute(boxNumbers);
            progressBar.setVisibility(View.GONE);
            int totalCount = boxNumbers.size();
            String resultString = "";
            for (String number : boxNumbers) {
                resultString += number+"   ";
            }
            txtTotalCount.setText(String.valueOf(totalCount));
            txtResult.setText(resultString);
        }
    }
    //endregion

    //region Calculate 12 box
    private class Box12InBackground extends AsyncTask<String, Void, ArrayList<String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            int intMinNum=0, intMaxNum=0;
            try {
                intMinNum = Integer.parseInt(params[0]);
                intMaxNum = Integer.parseInt(params[1]);
            } catch (NumberFormatException nfe) {
                Log.d("kaka","Could not parse: " + nfe);
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i= intMinNum; i<= intMaxNum; i++){
                // Same steps as Box4InBackground with 12: after padding exactly one digit repeats
                // once, e.g. 12 becomes "0012" with 4!/2! = 12 orderings.
                if (isBoxNumber(12, i)){
                    list.add(String.format("%04d", i));
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> boxNumbers) {
            super.onPostExecute(boxNumbers);
            progressBar.setVisibility(View.GONE);
            int totalCount = boxNumbers.size();
            String resultString = "";
            for (String number : boxNumbers) {
                resultString += number+"   ";
            }
            txtTotalCount.setText(String.valueOf(totalCount));
            txtResult.setText(resultString);
        }
    }
    //endregion

    //region Calculate 24 box
    private class Box24InBackground extends AsyncTask<String, Void, ArrayList<String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            int intMinNum=0, intMaxNum=0;
            try {
                intMinNum = Integer.parseInt(params[0]);
                intMaxNum = Integer.parseInt(params[1]);
            } catch (NumberFormatException nfe) {
                Log.d("kaka","Could not parse: " + nfe);
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i= intMinNum; i<= intMaxNum; i++){
                // Same steps as Box4InBackground with 24: all four padded digits differ, e.g. 123
                // becomes "0123" with 4! = 24 orderings.
                if (isBoxNumber(24, i)){
                    list.add(String.format("%04d", i));
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> boxNumbers) {
            super.onPostExecute(boxNumbers);
            progressBar.setVisibility(View.GONE);
            int totalCount = boxNumbers.size();
            String resultString = "";
            for (String number : boxNumbers) {
                resultString += number+"   ";
            }
            txtTotalCount.setText(String.valueOf(totalCount));
            txtResult.setText(resultString);
        }
    }
    //endregion

    class onOptionItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each position sets the label, stores the mode read by onSubmitClick, and clears the
            // result and count to "-". Positions outside 0 to 6 change nothing.
            switch (position){
                case 0:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_list));
                    selectedOption = 0;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 1:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_odd));
                    selectedOption = 1;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 2:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_even));
                    selectedOption = 2;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 3:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_4box));
                    selectedOption = 3;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 4:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_6box));
                    selectedOption = 4;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 5:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_12box));
                    selectedOption = 5;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
                case 6:
                    txtSelectedOption.setText(getString(R.string.analytic_numRange_24box));
                    selectedOption = 6;
                    txtResult.setText("-");
                    txtTotalCount.setText("-");
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Left-pads a one- to three-character value with zeros to four characters: "7" becomes "0007"
     * and "42" becomes "0042". Longer values come back unchanged.
     */
    private String convertNumberToString(String string, int stringLenth) {
        if(stringLenth == 1){
            string = "000"+string;
        }else if(stringLenth == 2){
            string = "00"+string;
        }else if(stringLenth == 3){
            string = "0"+string;
        }
        return string;
    }

    // region Calculate permutation
    private Boolean isBoxNumber(int boxNum, int number) {
        // Pads to four digits and counts the distinct orderings of those digits. For a four-digit
        // string the count is 24, 12, 6, 4 or 1, so each box size picks out one pattern of
        // repeated digits.
        return onCalcPermutation(String.format("%04d", number)).size() == boxNum;
    }

    /**
     * Builds every distinct ordering of the characters recursively: it drops the first character,
     * orders the rest, then inserts that character at every position. The HashSet drops
     * duplicates, e.g. "112" gives {"112", "121", "211"}. An empty string gives a set holding only
     * "", and null returns null.
     */
    static Set<String> onCalcPermutation(String input) {

        Set<String> result = new HashSet<String>();

        if (input == null) {
            return null;
        } else if (input.length() == 0) {
            result.add("");
            return result;
        }
        char first = input.charAt(0);
        String sub = input.substring(1);
        Set<String> words = onCalcPermutation(sub);
        for (String word : words) {

            // j runs up to word.length() inclusive, so the character is also appended at the end:
            // inserting '1' into "21" gives "121", "211" and "211".
            for (int j = 0; j <= word.length(); j++) {
                result.add(onCharAdd(word, first, j));
            }
        }
        return result;
    }

    private static String onCharAdd(String s, char c, int i) {
        // Inserts c before index i: ("12", '3', 1) gives "132", and i equal to the length appends
        // it.
        return s.substring(0, i) + c + s.substring(i);
    }
    //endregion
}
