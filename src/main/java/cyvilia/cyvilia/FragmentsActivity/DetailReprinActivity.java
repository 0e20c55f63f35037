/*
 * Renders the details passed in the launching intent's "response_body" extra and lets the user
 * send the shown text to other apps. init wires the views and a RadioGroup listener, then checks
 * the "all" button so the listener fires once and fills the screen straight away. On each
 * selection the listener runs the extra through Utility.getContentFromHTML, treats the result as
 * JSON, and calls the go2D–go6D helpers; each helper turns one JSON array into blocks of text.
 * Text size comes from a Utility setting, and the share handlers always send whatever txtDetail
 * currently shows.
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

public class DetailReprinActivity extends AppCompatActivity {
    private String mResponseBody = "";
    /**
     * Single output view: every render path writes its text here, and all three share handlers
     * read from it.
     */
    TextView txtDetail;
    RadioGroup radioGroupType;
    /**
     * rbType is reassigned on every selection change to the button that is checked at that moment.
     */
    RadioButton rbAll, rbType;
    RadioButton rb2D, rb3D, rb4D, rb5D, rb6D;
    Activity activity;
    /**
     * Application context; switchFontSize uses it for the font setting and for resources, so it
     * must be assigned before that call.
     */
    Context context;
    ActionBar ab;
    Toolbar myToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.activity_detail_reprin);
        //set Toolbar
        try {
            // If init throws, only a stack trace is printed and the screen keeps whatever was set
            // up before the failure.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {
        //Set toolbar
        myToolbar = findViewById(R.id.my_reprin_toolbar);
        // setSupportActionBar must run before getSupportActionBar, or there is no action bar to
        // enable Up on.
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        context = getApplicationContext();
        txtDetail = findViewById(R.id.txtdetail);

        rb2D = findViewById(R.id.radioButton_2D);
        rb3D = findViewById(R.id.radioButton_3D);
        rb4D = findViewById(R.id.radioButton_4D);
        rb5D = findViewById(R.id.radioButton_5D);
        rb6D = findViewById(R.id.radioButton_6D);
        rbAll = findViewById(R.id.radioButton_all);

        // Declared final so the anonymous listener can capture it. It is null when the activity is
        // started without extras, and then no case changes the text.
        final Bundle receivedBundle = getIntent().getExtras();

        radioGroupType = findViewById(R.id.radioGroupType);
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the checked button from the group instead of using checkedId, so the tag
                // that matters belongs to whichever button is checked now.
                rbType = findViewById(radioGroupType.getCheckedRadioButtonId());
                String text="";
                String content_from_html;
                // Each button's tag must be numeric text. 1 builds the combined view and 2–6 show
                // one section each. A non-numeric tag throws NumberFormatException, and any other
                // number falls to default and leaves the text as it is.
                switch(Integer.parseInt(rbType.getTag().toString())){
                    case 1:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            // The test is a substring search over the whole content, not a key
                            // lookup. If "2D" appears only inside some value, go2D finds no "2D"
                            // array, catches the exception and yields "", and the section header
                            // is still written. A found section adds "2D", a blank line, the
                            // entries and a dashed divider.
                            if(content_from_html.indexOf("2D") != -1)
                            text = "2D\n\n" + go2D(content_from_html) + "\n\n--------------------\n";

                            if(content_from_html.indexOf("3D") != -1)
                            text = text + "3D\n\n" + go3D(content_from_html) + "\n\n--------------------\n";

                            if(content_from_html.indexOf("4D") != -1)
                            text = text + "4D\n\n" + go4D(content_from_html) + "\n\n--------------------\n";

                            if(content_from_html.indexOf("5D") != -1)
                            text = text + "5D\n\n" + go5D(content_from_html) + "\n\n--------------------\n";

                            if(content_from_html.indexOf("6D") != -1)
                            text = text + "6D\n\n" + go6D(content_from_html) + "\n\n--------------------\n";

                            // go3D through go6D each also set txtDetail themselves as they run.
                            // This call replaces all of that with the combined text, so it must
                            // stay after every helper call.
                            txtDetail.setText(text);
                        }
                        break;
                    case 2:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            // When the selected section is absent, the view is set to empty so the
                            // previous selection's output does not linger.
                            if(content_from_html.indexOf("2D") != -1)
                                txtDetail.setText(go2D(content_from_html));
                            else {
                                content_from_html = "";
                                txtDetail.setText(content_from_html);
                            }
                        }
                        break;
                    case 3:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            if(content_from_html.indexOf("3D") != -1)
                                txtDetail.setText(go3D(content_from_html));
                            else {
                                content_from_html = "";
                                txtDetail.setText(content_from_html);
                            }
                        }
                        break;
                    case 4:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            if(content_from_html.indexOf("4D") != -1)
                                txtDetail.setText(go4D(content_from_html));
                            else {
                                content_from_html = "";
                                txtDetail.setText(content_from_html);
                            }
                        }
                        break;
                    case 5:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            if(content_from_html.indexOf("5D") != -1)
                                txtDetail.setText(go5D(content_from_html));
                            else {
                                content_from_html = "";
                                txtDetail.setText(content_from_html);
                            }
                        }
                        break;
                    case 6:
                        if(receivedBundle!=null){
                            content_from_html = receivedBundle.getString("response_body");
                            content_from_html = Utility.getContentFromHTML(content_from_html);
                            if(content_from_html.indexOf("6D") != -1)
                                txtDetail.setText(go6D(content_from_html));
                            else{
                                content_from_html = "";
                                txtDetail.setText(content_from_html);
                            }
                        }
                        break;
                    default: break;
                }
            }
        });
        // Must come after the listener is registered. Checking the button is what fires the first
        // render; before registration nothing would be drawn until the user taps.
        rbAll.setChecked(true);

        // Runs last because it needs both txtDetail and context, which are assigned earlier in
        // init.
        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing parent instance forward instead of stacking a new
                // copy. finish then removes this screen so Back does not return to it.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        // Every item other than Up gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void switchFontSize() {
        // Levels 1–4 pick a dimension resource; any other value keeps the size set in the layout.
        switch(Utility.getFontSizeForOthers(context)){
            case 1:
                // getDimension returns pixels and setTextSize(float) expects sp, so the pixels are
                // divided by density. Example: an 18dp resource on a density-2.0 screen gives 36
                // px, and 36 / 2 = 18 is passed.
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
            default: break;
        }
    }

    /**
     * Builds the text for the "2D" array. Each entry becomes date, class and number lines,
     * followed by a line of its non-zero amounts. Entries are separated by a blank line.
     */
    private String go2D(String content_from_html){
        String str_temp_bet_date = "", str_temp_BetClass = "", str_temp_Number = "";
        String str_temp_A = "", str_temp_B="", str_temp_C="", str_temp_D="", str_temp_E="",
                str_temp_ABC="", str_temp_AE="";

        String str_show="";
        JSONArray jsonArray = null;
        try {
            // Parse the String to a JSON Object
            JSONObject jObj = new JSONObject(content_from_html);
            // Create an JSON Array from the JSON Object
            jsonArray = jObj.getJSONArray("2D");

            // An empty array leaves str_show as "", so the caller shows only a header or a blank
            // view.
            for(int i = 0; i < jsonArray.length(); i++) {
                // getString throws JSONException when a key is missing. The loop then stops, and
                // only the entries completed so far are returned.
                str_temp_bet_date = jsonArray.getJSONObject(i).getString("BetDate");
                str_temp_BetClass = jsonArray.getJSONObject(i).getString("Class");
                str_temp_Number = jsonArray.getJSONObject(i).getString("Number");
                str_temp_A = jsonArray.getJSONObject(i).getString("A");
                str_temp_B = jsonArray.getJSONObject(i).getString("B");
                str_temp_C = jsonArray.getJSONObject(i).getString("C");
                str_temp_D = jsonArray.getJSONObject(i).getString("D");
                str_temp_E = jsonArray.getJSONObject(i).getString("E");
                str_temp_ABC = jsonArray.getJSONObject(i).getString("ABC");
                str_temp_AE = jsonArray.getJSONObject(i).getString("AE");


                String str_A = "", str_B = "", str_C = "", str_D = "", str_E = "", str_ABC = "", str_AE = "";
                // The comparison is on text, so only the exact string "0.00" is left out; any
                // other spelling of zero is still shown.
                if(!str_temp_A.equals("0.00"))
                    str_A = "A:"+str_temp_A+" ";
                else
                    str_A = "";
                if(!str_temp_B.equals("0.00"))
                    str_B = "B:"+str_temp_B+" ";
                else
                    str_B = "";
                if(!str_temp_C.equals("0.00"))
                    str_C = "C:"+str_temp_C+" ";
                else
                    str_C = "";
                if(!str_temp_D.equals("0.00"))
                    str_D = "D:"+str_temp_D+" ";
                else
                    str_D = "";
                if(!str_temp_E.equals("0.00"))
                    str_E = "E:"+str_temp_E+" ";
                else
                    str_E = "";
                if(!str_temp_ABC.equals("0.00"))
                    str_ABC = "ABC:"+str_temp_ABC+" ";
                else
                    str_ABC = "";
                if(!str_temp_AE.equals("0.00"))
                    str_AE = "AE:"+str_temp_AE+" ";
                else
                    str_AE = "";

                // The blank-line separator goes only between entries, so the result never starts
                // with blank lines.
                if (i != 0) str_show += "\n\n";
                str_show = str_show + str_temp_bet_date + "\n" + str_temp_BetClass + "\n" + str_temp_Number + "\n";
                // Example: A "1.50", C "2.00" and everything else "0.00" gives the line "A:1.50
                // C:2.00 " with a trailing space. If every amount is "0.00", the entry ends right
                // after its number line.
                str_show = str_show + str_A + str_B + str_C + str_D + str_E + str_ABC + str_AE;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_show;
    }

    /**
     * Same parsing and layout as go2D but reads the "3D" array. It also writes its result into
     * txtDetail directly.
     */
    private String go3D(String content_from_html){
        String str_temp_bet_date = "", str_temp_BetClass = "", str_temp_Number = "";
        String str_temp_A = "", str_temp_B="", str_temp_C="", str_temp_D="", str_temp_E="",
                str_temp_ABC="", str_temp_AE="";

        String str_show="";
        JSONArray jsonArray = null;
        try {
            // Parse the String to a JSON Object
            JSONObject jObj = new JSONObject(content_from_html);
            // Create an JSON Array from the JSON Object
            jsonArray = jObj.getJSONArray("3D");

            // Each entry is read with the same keys as 2D (A, B, C, D, E, ABC, AE), so a 3D entry
            // missing any of them ends the loop early.
            for(int i = 0; i < jsonArray.length(); i++) {
                str_temp_bet_date = jsonArray.getJSONObject(i).getString("BetDate");
                str_temp_BetClass = jsonArray.getJSONObject(i).getString("Class");
                str_temp_Number = jsonArray.getJSONObject(i).getString("Number");
                str_temp_A = jsonArray.getJSONObject(i).getString("A");
                str_temp_B = jsonArray.getJSONObject(i).getString("B");
                str_temp_C = jsonArray.getJSONObject(i).getString("C");
                str_temp_D = jsonArray.getJSONObject(i).getString("D");
                str_temp_E = jsonArray.getJSONObject(i).getString("E");
                str_temp_ABC = jsonArray.getJSONObject(i).getString("ABC");
                str_temp_AE = jsonArray.getJSONObject(i).getString("AE");


                String str_A = "", str_B = "", str_C = "", str_D = "", str_E = "", str_ABC = "", str_AE = "";
                if(!str_temp_A.equals("0.00"))
                    str_A = "A:"+str_temp_A+" ";
                else
                    str_A = "";
                if(!str_temp_B.equals("0.00"))
                    str_B = "B:"+str_temp_B+" ";
                else
                    str_B = "";
                if(!str_temp_C.equals("0.00"))
                    str_C = "C:"+str_temp_C+" ";
                else
                    str_C = "";
                if(!str_temp_D.equals("0.00"))
                    str_D = "D:"+str_temp_D+" ";
                else
                    str_D = "";
                if(!str_temp_E.equals("0.00"))
                    str_E = "E:"+str_temp_E+" ";
                else
                    str_E = "";
                if(!str_temp_ABC.equals("0.00"))
                    str_ABC = "ABC:"+str_temp_ABC+" ";
                else
                    str_ABC = "";
                if(!str_temp_AE.equals("0.00"))
                    str_AE = "AE:"+str_temp_AE+" ";
                else
                    str_AE = "";

                if (i != 0) str_show += "\n\n";
                str_show = str_show + str_temp_bet_date + "\n" + str_temp_BetClass + "\n" + str_temp_Number + "\n";
                str_show = str_show + str_A + str_B + str_C + str_D + str_E + str_ABC + str_AE;

            }

            // This side effect is why a partly built view can appear before the "all" case
            // overwrites txtDetail with the combined text.
            txtDetail.setText(str_show);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_show;
    }

    /**
     * Reads the "4D" array, which uses a different set of amount keys: B, S and SA–SE. The
     * skip-"0.00" rule and the entry layout match go2D.
     */
    private String go4D(String content_from_html){
        String str_temp_bet_date = "", str_temp_BetClass = "", str_temp_Number = "";
        String str_temp_B="", str_temp_S="";
        String str_temp_SA_4D="", str_temp_SB_4D="", str_temp_SC_4D="",
                str_temp_SD_4D="", str_temp_SE_4D="";

        String str_show="";
        JSONArray jsonArray = null;
        try {
            // Parse the String to a JSON Object
            JSONObject jObj = new JSONObject(content_from_html);
            // Create an JSON Array from the JSON Object
            jsonArray = jObj.getJSONArray("4D");

            // Missing keys stop the loop early just as in go2D, so the entries built before the
            // failure are all that is returned.
            for(int i = 0; i < jsonArray.length(); i++) {
                str_temp_bet_date = jsonArray.getJSONObject(i).getString("BetDate");
                str_temp_BetClass = jsonArray.getJSONObject(i).getString("Class");
                str_temp_Number = jsonArray.getJSONObject(i).getString("Number");
                str_temp_B = jsonArray.getJSONObject(i).getString("B");
                str_temp_S = jsonArray.getJSONObject(i).getString("S");
                str_temp_SA_4D = jsonArray.getJSONObject(i).getString("SA");
                str_temp_SB_4D = jsonArray.getJSONObject(i).getString("SB");
                str_temp_SC_4D = jsonArray.getJSONObject(i).getString("SC");
                str_temp_SD_4D = jsonArray.getJSONObject(i).getString("SD");
                str_temp_SE_4D = jsonArray.getJSONObject(i).getString("SE");

                String str_B = "", str_S = "", str_SA = "", str_SB = "", str_SC = "", str_SD = "", str_SE = "";
                if(!str_temp_B.equals("0.00"))
                    str_B = "B:"+str_temp_B+" ";
                else
                    str_B = "";
                if(!str_temp_S.equals("0.00"))
                    str_S = "S:"+str_temp_S+" ";
                else
                    str_S = "";
                if(!str_temp_SA_4D.equals("0.00"))
                    str_SA = "SA:"+str_temp_SA_4D+" ";
                else
                    str_SA = "";
                if(!str_temp_SB_4D.equals("0.00"))
                    str_SB = "SB:"+str_temp_SB_4D+" ";
                else
                    str_SB = "";
                if(!str_temp_SC_4D.equals("0.00"))
                    str_SC = "SC:"+str_temp_SC_4D+" ";
                else
                    str_SC = "";
                if(!str_temp_SD_4D.equals("0.00"))
                    str_SD = "SD:"+str_temp_SD_4D+" ";
                else
                    str_SD = "";
                if(!str_temp_SE_4D.equals("0.00"))
                    str_SE = "SE:"+str_temp_SE_4D+" ";
                else
                    str_SE = "";

                if (i != 0) str_show += "\n\n";
                str_show = str_show + str_temp_bet_date + "\n" + str_temp_BetClass + "\n" + str_temp_Number + "\n";
                // The amount order is fixed as B, S, SA, SB, SC, SD, SE, whatever order the keys
                // have in the JSON.
                str_show = str_show + str_B + str_S + str_SA + str_SB + str_SC + str_SD + str_SE;

            }

            // Same direct write to txtDetail as go3D; the combined case later replaces it.
            txtDetail.setText(str_show);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_show;
    }

    /**
     * Reads the "5D" array. Each entry has only a B amount, and it is always printed, even when it
     * is "0.00".
     */
    private String go5D(String content_from_html){
        String str_temp_bet_date = "", str_temp_BetClass = "", str_temp_Number = "";
        String str_temp_b = "";

        String str_show="";
        JSONArray jsonArray = null;
        try {
            // Parse the String to a JSON Object
            JSONObject jObj = new JSONObject(content_from_html);
            // Create an JSON Array from the JSON Object
            jsonArray = jObj.getJSONArray("5D");

            for(int i = 0; i < jsonArray.length(); i++) {
                str_temp_bet_date = jsonArray.getJSONObject(i).getString("BetDate");
                str_temp_BetClass = jsonArray.getJSONObject(i).getString("Class");
                str_temp_Number = jsonArray.getJSONObject(i).getString("Number");
                str_temp_b = jsonArray.getJSONObject(i).getString("B");

                if (i != 0) str_show += "\n\n";
                str_show = str_show + str_temp_bet_date + "\n" + str_temp_BetClass + "\n" + str_temp_Number + "\n";
                // Example: an entry with B "3.00" adds the lines of date, class and number, then
                // "B:3.00 ".
                str_show = str_show + "B:" + str_temp_b + " ";

            }

            // Same direct write to txtDetail as go3D and go4D.
            txtDetail.setText(str_show);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_show;
    }

    /**
     * Same as go5D but reads the "6D" array.
     */
    private String go6D(String content_from_html){
        String str_temp_bet_date = "", str_temp_BetClass = "", str_temp_Number = "";
        String str_temp_b = "";

        String str_show="";
        JSONArray jsonArray = null;
        try {
            // Parse the String to a JSON Object
            JSONObject jObj = new JSONObject(content_from_html);
            // Create an JSON Array from the JSON Object
            jsonArray = jObj.getJSONArray("6D");

            for(int i = 0; i < jsonArray.length(); i++) {
                str_temp_bet_date = jsonArray.getJSONObject(i).getString("BetDate");
                str_temp_BetClass = jsonArray.getJSONObject(i).getString("Class");
                str_temp_Number = jsonArray.getJSONObject(i).getString("Number");
                str_temp_b = jsonArray.getJSONObject(i).getString("B");

                if (i != 0) str_show += "\n\n";
                str_show = str_show + str_temp_bet_date + "\n" + str_temp_BetClass + "\n" + str_temp_Number + "\n";
                // B is printed unconditionally here as well; there is no zero check for these
                // sections.
                str_show = str_show + "B:" + str_temp_b + " ";

            }

            // Same direct write to txtDetail as the other section helpers.
            txtDetail.setText(str_show);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_show;
    }

    /**
     * Opens an SMS composer with no recipient and the current text as the message body. The
     * CharSequence from getText is passed as it is.
     */
    public void onSMSClick(View view) {
        // ACTION_VIEW on an "sms:" URI lets the user pick the messaging app.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("sms:"));
        i.putExtra("sms_body", txtDetail.getText());
        startActivity(i);
    }

    /**
     * Sends the current text as plain text to the single package set on the intent. Setting the
     * package bypasses the chooser and delivers straight to that app.
     */
    public void onWeChatClick(View view) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.tencent.mm");
        i.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(i);
    }

    /**
     * Same as onWeChatClick, with a different target package; both share the exact text currently
     * in txtDetail.
     */
    public void onWhatsAppClick(View view) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.whatsapp");
        i.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(i);
    }

}
