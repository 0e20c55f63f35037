/*
 * Shows a response passed in through the launching intent's extras as readable text, with a radio
 * group to pick either every section or a single one. The group's listener reads the checked
 * button's numeric tag, takes the "response_body" extra, runs it through
 * Utility.getContentFromHTML, and passes the resulting JSON text to formatters that each turn one
 * named array ("2D" to "6D") into blank-line-separated records. The single text view is the shared
 * state: its size comes from a stored preference, and the share handlers send whatever it shows at
 * that moment.
 */
package cyvilia.cyvilia.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Utils.Utility;

public class DetailActivity extends AppCompatActivity {
    Toolbar myToolbar;
    ActionBar ab;
    TextView txtDetail;
    RadioGroup radioGroupType;
    /**
     * Reassigned on every selection change to the button that is checked at that moment.
     */
    RadioButton rbType;
    RadioButton rbAll, rb2D, rb3D, rb4D, rb5D, rb6D;

    Activity activity;
    /**
     * Application context, used only for the font-size preference lookup and for reading dimension
     * resources in switchFontSize.
     */
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because findViewById returns null until the layout is set.
        setContentView(R.layout.activity_detail);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void init() throws JSONException {
        myToolbar = findViewById(R.id.my_detail_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        // The up arrow added here reaches onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);


        activity = this;
        context = this.getApplicationContext();

        txtDetail = findViewById(R.id.txtdetail);

        rb2D = findViewById(R.id.radioButton_2D);
        rb3D = findViewById(R.id.radioButton_3D);
        rb4D = findViewById(R.id.radioButton_4D);
        rb5D = findViewById(R.id.radioButton_5D);
        rb6D = findViewById(R.id.radioButton_6D);
        rbAll = findViewById(R.id.radioButton_all);

        // Read once and captured by the listener; if the activity was started without extras it is
        // null, and every case then leaves the text unchanged.
        final Bundle receivedBundle = getIntent().getExtras();


        radioGroupType = findViewById(R.id.radioGroupType);
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each button in the group needs a numeric tag: 1 builds the combined view, 2 to 6
                // show one section, and any other number leaves the text as it was. A missing tag
                // throws NullPointerException, and a non-numeric one throws NumberFormatException.
                rbType = findViewById(radioGroupType.getCheckedRadioButtonId());
                switch(Integer.parseInt(rbType.getTag().toString())){
                    case 1:
                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);
                            String allText = "";

                            // indexOf only checks that the text appears somewhere in the body, not
                            // that a "2D" key exists. If the marker appears only inside a value,
                            // go2D's getJSONArray throws inside its own try and returns "". The
                            // header is still written, e.g. "2D\n\n\n\n--------------------\n".
                            if(response_body.indexOf("2D") != -1)
                                allText  = allText + "2D\n\n"+ go2D(response_body) + "\n\n--------------------\n";
                            if(response_body.indexOf("3D") != -1)
                                allText  = allText + "3D\n\n" + go3D(response_body) + "\n\n--------------------\n";
                            if(response_body.indexOf("4D") != -1)
                                allText  = allText + "4D\n\n"+ go4D(response_body) + "\n\n--------------------\n";
                            if(response_body.indexOf("5D") != -1)
                                allText  = allText + "5D\n\n"+ go5D(response_body) + "\n\n--------------------\n";
                            if(response_body.indexOf("6D") != -1)
                                allText  = allText + "6D\n\n" + go6D(response_body) + "\n\n--------------------\n";
                            // go3D to go6D also write into txtDetail themselves, so this final
                            // call is what replaces their output with the combined text.
                            txtDetail.setText(allText);
                        }
                        break;
                    case 2:

                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);
                            // Clearing the text when the marker is absent keeps the previous
                            // selection's records from staying on screen.
                            if(response_body.indexOf("2D") != -1) {
                                txtDetail.setText(go2D(response_body));
                            }
                            else
                            {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 3:

                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);
                            if(response_body.indexOf("3D") != -1) {
                                txtDetail.setText(go3D(response_body));
                            }
                            else
                            {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 4:

                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);

                            if(response_body.indexOf("4D") != -1) {
                                txtDetail.setText(go4D(response_body));
                            }
                            else
                            {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 5:

                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);
                            if(response_body.indexOf("5D") != -1) {
                                txtDetail.setText(go5D(response_body));
                            }
                            else
                            {
                                txtDetail.setText("");
                            }
                        }
                        break;
                    case 6:

                        if (receivedBundle != null) {
                            String response_body = receivedBundle.getString("response_body");
                            response_body = Utility.getContentFromHTML(response_body);
                            if(response_body.indexOf("6D") != -1) {
                                txtDetail.setText(go6D(response_body));
                            }
                            else
                            {
                                txtDetail.setText("");
                            }
                        }
                        break;
                }
            }
        });

        // Checking this after the listener is registered triggers the first fill. CompoundButton
        // ignores setChecked when the state does not change, so if the layout already checks it,
        // no fill happens here.
        rbAll.setChecked(true);

        switchFontSize();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Needs a parent activity declared for this one in the manifest; otherwise
                // getParentActivityIntent returns null and setFlags throws. REORDER_TO_FRONT and
                // SINGLE_TOP reuse an existing parent instance instead of stacking a new one, and
                // finish then removes this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void switchFontSize(){
        // getDimension returns pixels, and dividing by density turns that back into the dp value,
        // which setTextSize(float) applies as sp. For example, 16dp at density 2.0 gives 32px / 2
        // = 16sp. Preference values other than 1 to 4 keep the layout's size.
        switch (Utility.getFontSizeForOthers(context)) {
            case 1:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1) / context.getResources().getDisplayMetrics().density);
                break;
            case 2:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2) / context.getResources().getDisplayMetrics().density);
                break;
            case 3:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3) / context.getResources().getDisplayMetrics().density);
                break;
            case 4:
                txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4) / context.getResources().getDisplayMetrics().density);
                break;
        }
    }


    /**
     * Builds one block per element of the "2D" array: BetDate, Class and Number each on their own
     * line, then a line of labelled amounts. Blocks are separated by a blank line. No records, or
     * a parse failure on the first record, gives "".
     */
    private String go2D(String response_body){
        String forDisplay = "";
        try {
            JSONObject obj = new JSONObject(response_body);
            JSONArray array = obj.getJSONArray("2D");

            for (int i = 0; i < array.length(); i++) {
                String BetDate = array.getJSONObject(i).getString("BetDate");
                String Class = array.getJSONObject(i).getString("Class");
                String Number = array.getJSONObject(i).getString("Number");
                String A = array.getJSONObject(i).getString("A");
                String B = array.getJSONObject(i).getString("B");
                String C = array.getJSONObject(i).getString("C");
                String D = array.getJSONObject(i).getString("D");
                String E = array.getJSONObject(i).getString("E");
                String ABC = array.getJSONObject(i).getString("ABC");
                String AE = array.getJSONObject(i).getString("AE");

                String strA = "";
                String strB = "";
                String strC = "";
                String strD = "";
                String strE = "";
                String strABC = "";
                String strAE = "";

                // Only the exact string "0.00" is dropped, so "0" or "0.0" would still print. For
                // example, A "5.00", B "0.00" and C "1.50" give "A:5.00 C:1.50 ", keeping a
                // trailing space.
                if (!A.equals("0.00")) strA = "A:" + A + " ";
                if (!B.equals("0.00")) strB = "B:" + B + " ";
                if (!C.equals("0.00")) strC = "C:" + C + " ";
                if (!D.equals("0.00")) strD = "D:" + D + " ";
                if (!E.equals("0.00")) strE = "E:" + E + " ";
                if (!ABC.equals("0.00")) strABC = "ABC:" + ABC + " ";
                if (!AE.equals("0.00")) strAE = "AE:" + AE + " ";

                // The separator is added only between records, so the text never starts with a
                // blank line.
                if (i != 0) forDisplay = forDisplay + "\n\n";

                // The record is appended only after all its fields parse, so a JSONException on a
                // later element returns the earlier records complete, without a half-written one.
                forDisplay = forDisplay + BetDate + "\n"  + Class + "\n" + Number + "\n" +
                        strA + strB + strC + strD + strE + strABC + strAE;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forDisplay;
    }

    /**
     * Same record layout and "0.00" filter as go2D, read from the "3D" array. Unlike go2D, it also
     * sets txtDetail to its result when parsing succeeds.
     */
    private String go3D(String response_body){
        String forDisplay = "";
        try {
            JSONObject obj = new JSONObject(response_body);
            JSONArray array = obj.getJSONArray("3D");

            for (int i = 0; i < array.length(); i++) {
                String BetDate = array.getJSONObject(i).getString("BetDate");
                String Class = array.getJSONObject(i).getString("Class");
                String Number = array.getJSONObject(i).getString("Number");
                String A = array.getJSONObject(i).getString("A");
                String B = array.getJSONObject(i).getString("B");
                String C = array.getJSONObject(i).getString("C");
                String D = array.getJSONObject(i).getString("D");
                String E = array.getJSONObject(i).getString("E");
                String ABC = array.getJSONObject(i).getString("ABC");
                String AE = array.getJSONObject(i).getString("AE");

                String strA = "";
                String strB = "";
                String strC = "";
                String strD = "";
                String strE = "";
                String strABC = "";
                String strAE = "";

                if (!A.equals("0.00")) strA = "A:" + A + " ";
                if (!B.equals("0.00")) strB = "B:" + B + " ";
                if (!C.equals("0.00")) strC = "C:" + C + " ";
                if (!D.equals("0.00")) strD = "D:" + D + " ";
                if (!E.equals("0.00")) strE = "E:" + E + " ";
                if (!ABC.equals("0.00")) strABC = "ABC:" + ABC + " ";
                if (!AE.equals("0.00")) strAE = "AE:" + AE + " ";

                if (i != 0) forDisplay = forDisplay + "\n\n";

                forDisplay = forDisplay + BetDate + "\n"  + Class + "\n" + Number + "\n" +
                        strA + strB + strC + strD + strE + strABC + strAE;

            }
            // Runs only if the whole array parsed; after a JSONException the view keeps its
            // previous text, while the method still returns the records built so far.
            txtDetail.setText(forDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forDisplay;
    }

    /**
     * Reads the "4D" array with a different amount set (B, S, SA, SB, SC, SD, SE), each dropped
     * when it equals "0.00". Like go3D, it writes the result into txtDetail when parsing succeeds.
     */
    private String go4D(String response_body){
        String forDisplay = "";
        try {
            JSONObject obj = new JSONObject(response_body);
            JSONArray array = obj.getJSONArray("4D");

            for (int i = 0; i < array.length(); i++) {
                String BetDate = array.getJSONObject(i).getString("BetDate");
                String Class = array.getJSONObject(i).getString("Class");
                String Number = array.getJSONObject(i).getString("Number");
                String B = array.getJSONObject(i).getString("B");
                String S = array.getJSONObject(i).getString("S");
                String SA = array.getJSONObject(i).getString("SA");
                String SB = array.getJSONObject(i).getString("SB");
                String SC = array.getJSONObject(i).getString("SC");
                String SD = array.getJSONObject(i).getString("SD");
                String SE = array.getJSONObject(i).getString("SE");

                String strB = "";
                String strS = "";
                String strSA = "";
                String strSB = "";
                String strSC = "";
                String strSD = "";
                String strSE = "";


                // For example, B "2.00", S "0.00" and SA "1.00" give "B:2.00 SA:1.00 ".
                if (!B.equals("0.00")) strB = "B:" + B + " ";
                if (!S.equals("0.00")) strS = "S:" + S + " ";
                if (!SA.equals("0.00")) strSA = "SA:" + SA + " ";
                if (!SB.equals("0.00")) strSB = "SB:" + SB + " ";
                if (!SC.equals("0.00")) strSC = "SC:" + SC + " ";
                if (!SD.equals("0.00")) strSD = "SD:" + SD + " ";
                if (!SE.equals("0.00")) strSE = "SE:" + SE + " ";

                if (i != 0) forDisplay = forDisplay + "\n\n";

                forDisplay = forDisplay + BetDate + "\n"  + Class + "\n" + Number + "\n" +
                        strB + strS + strSA + strSB + strSC + strSD + strSE;

            }
            txtDetail.setText(forDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forDisplay;
    }

    /**
     * Reads only B from each "5D" element. B is always printed, even when it is "0.00", because no
     * filter is applied. Writes the result into txtDetail when parsing succeeds.
     */
    private String go5D(String response_body){
        String forDisplay = "";
        try {
            JSONObject obj = new JSONObject(response_body);
            JSONArray array = obj.getJSONArray("5D");

            for (int i = 0; i < array.length(); i++) {
                String BetDate = array.getJSONObject(i).getString("BetDate");
                String Class = array.getJSONObject(i).getString("Class");
                String Number = array.getJSONObject(i).getString("Number");
                String B = array.getJSONObject(i).getString("B");

                if (i != 0) forDisplay = forDisplay + "\n\n";

                // For example, one record with B "3.00" ends in "\nB:3.00 ", trailing space
                // included.
                forDisplay = forDisplay + BetDate + "\n"  + Class + "\n" + Number + "\nB:" + B + " ";

            }
            txtDetail.setText(forDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forDisplay;
    }

    /**
     * Same as go5D but reads the "6D" array, always printing B and writing the result into
     * txtDetail when parsing succeeds.
     */
    private String go6D(String response_body){
        String forDisplay = "";
        try {
            JSONObject obj = new JSONObject(response_body);
            JSONArray array = obj.getJSONArray("6D");

            for (int i = 0; i < array.length(); i++) {
                String BetDate = array.getJSONObject(i).getString("BetDate");
                String Class = array.getJSONObject(i).getString("Class");
                String Number = array.getJSONObject(i).getString("Number");
                String B = array.getJSONObject(i).getString("B");

                if (i != 0) forDisplay = forDisplay + "\n\n";

                forDisplay = forDisplay + BetDate + "\n"  + Class + "\n" + Number + "\nB:" + B + " ";

            }
            txtDetail.setText(forDisplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forDisplay;
    }

    /**
     * Opens the messaging app picked by the system for the bare "sms:" URI, with no recipient, and
     * prefills the body with the text currently on screen.
     */
    public void onSMSClick(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        // Passes the displayed CharSequence rather than a String, so any styling the view holds
        // goes along with it.
        intent.putExtra("sms_body", txtDetail.getText());
        startActivity(intent);

    }

    /**
     * Sends the current text as plain text to the one app package set on the intent. If that
     * package is not installed, startActivity throws ActivityNotFoundException, which is not
     * caught here.
     */
    public void onWeChatClick(View view){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mm");
        intent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(intent);

    }

    /**
     * Same plain-text send as onWeChatClick, aimed at a different single package, and with the
     * same uncaught ActivityNotFoundException when it is absent.
     */
    public void onWhatsAppClick(View view){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(intent);

    }
}
