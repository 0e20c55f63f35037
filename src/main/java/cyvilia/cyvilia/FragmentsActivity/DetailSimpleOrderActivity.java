/*
 * Shows the details of an order as plain text, grouped by bet type, from the launching intent's
 * "response_body" extra. A radio group picks the type. Its listener strips HTML from the extra
 * with Utility, and go2D through go6D parse the JSON arrays stored under "2D" through "6D" into
 * text blocks. The "All" choice joins every section it finds under headers and separators. All of
 * these share one text view: the listener and parsers write it, the saved font-size level sizes
 * it, and the share handlers send its current text elsewhere.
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

/**
 * Every listener, parser and share handler reads or writes the same txtDetail, so the last setText
 * call decides both what is shown and what gets shared.
 */
public class DetailSimpleOrderActivity extends AppCompatActivity {

    TextView txtDetail;
    RadioGroup radioGroupType;
    /**
     * rbType is reassigned on every selection to the button just checked, and the listener reads
     * its tag to choose a case; the other buttons are only looked up, and rbAll is used for the
     * first check.
     */
    RadioButton rbType, rb2D, rb3D, rb4D, rb5D, rb6D, rbAll;
    Toolbar myToolbar;
    ActionBar ab;
    Activity activity;
    Context context;
    private String mResponseBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because init finds every view by id inside it.
        setContentView(R.layout.activity_detail_simple_order);

        // init declares JSONException. If one escaped, it would only be logged, and the activity
        // would stay open with whatever setup had already finished.
        try
        {
            init();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void init() throws JSONException {

        myToolbar = findViewById(R.id.my_simple_order_detail_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        // This turns on the up arrow, whose tap reaches onOptionsItemSelected as
        // android.R.id.home.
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

        // The extras are read once and captured by the listener. If the bundle is null, every case
        // skips its work and the text view keeps its previous content.
        final Bundle bundle = getIntent().getExtras();
        radioGroupType = findViewById(R.id.radioGroupType);
        // Each selection re-reads and re-parses the response body from the bundle; nothing is
        // cached between choices.
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rbType = findViewById(radioGroupType.getCheckedRadioButtonId());
                // The checked button's tag must hold an integer string. Tag 1 selects the combined
                // view and tags 2 to 6 select a single type; any other number matches no case and
                // leaves the text unchanged.
                switch (Integer.parseInt(rbType.getTag().toString()))
                {
                    case 6: //6D
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            // This is a plain substring search over the whole text, so "6D"
                            // anywhere lets go6D run. Without a match, the view is set to an empty
                            // string.
                            if(responseBody.indexOf("6D") != -1)
                            {
                                contentsFromMessageHTML = go6D(responseBody);
                            }

                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                    case 5: //5D
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(responseBody.indexOf("5D") != -1)
                            {
                                contentsFromMessageHTML = go5D(responseBody);
                            }

                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                    case 4: //4D
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(responseBody.indexOf("4D") != -1)
                            {
                                contentsFromMessageHTML = go4D(responseBody);
                            }

                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                    case 3: //3D
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(responseBody.indexOf("3D") != -1)
                            {
                                contentsFromMessageHTML = go3D(responseBody);
                            }

                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                    case 2: //2D
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            if(responseBody.indexOf("2D") != -1)
                            {
                                contentsFromMessageHTML = go2D(responseBody);
                            }

                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                    case 1: //All
                        if(bundle != null)
                        {
                            String contentsFromMessageHTML = "";
                            // Get the response body
                            String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));

                            // Sections are appended in a fixed order, 2D through 6D. Each one is a
                            // header, a blank line, the parser's text and a dashed separator. For
                            // example, with only 2D and 5D present the result is "2D\n\n<2D
                            // text>\n\n--------------------\n5D\n\n<5D
                            // text>\n\n--------------------\n".
                            if(responseBody.indexOf("2D") != -1)
                            {
                                contentsFromMessageHTML = contentsFromMessageHTML + "2D\n\n" + go2D(responseBody) + "\n\n--------------------\n";

                            }

                            if(responseBody.indexOf("3D") != -1)
                            {
                                contentsFromMessageHTML = contentsFromMessageHTML + "3D\n\n" + go3D(responseBody) + "\n\n--------------------\n";

                            }

                            if(responseBody.indexOf("4D") != -1)
                            {
                                contentsFromMessageHTML = contentsFromMessageHTML + "4D\n\n" + go4D(responseBody) + "\n\n--------------------\n";

                            }

                            if(responseBody.indexOf("5D") != -1)
                            {
                                contentsFromMessageHTML = contentsFromMessageHTML + "5D\n\n" + go5D(responseBody) + "\n\n--------------------\n";

                            }

                            if(responseBody.indexOf("6D") != -1)
                            {
                                contentsFromMessageHTML = contentsFromMessageHTML + "6D\n\n" + go6D(responseBody) + "\n\n--------------------\n";

                            }

                            // Because this is set last, it replaces any text the parsers wrote
                            // into the view while the sections were being built.
                            txtDetail.setText(contentsFromMessageHTML);
                        }
                        break;
                }
            }
        });

        // The listener is attached first, so this check fires it and fills the text before the
        // user touches anything. Which case runs depends on this button's tag.
        rbAll.setChecked(true);

        // Applied after the first render; changing a view's text size does not depend on its
        // content.
        switchFontSize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // This builds an intent for the parent activity declared for this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing instance of the parent forward instead of stacking
                // a new copy. finish then removes this screen, so back does not return to it.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void switchFontSize()
    {
        // Utility.getFontSizeForOthers returns a level. Levels 1 to 4 map to text_size_B1 through
        // B4; any other value keeps the size from the layout.
        switch(Utility.getFontSizeForOthers(context))
        {
            case 1:
                // getDimension returns pixels, while setTextSize(float) takes sp, so dividing by
                // density converts back. For example, a 16dp dimension on a density 2.0 screen
                // gives 32px, and 32 / 2 = 16, shown as 16sp.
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
     * Reads the "2D" array and returns one block per entry: date, class and number each on its own
     * line, then every amount among A, B, C, D, E, ABC and AE that is not "0.00". A JSONException,
     * such as unparsable text or a missing key, is logged and the text built so far is returned.
     * That is "" if the failure comes before the first entry is appended.
     */
    private String go2D(String responseBody)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray jsonArray = jsonObject.getJSONArray("2D");
            for (int j = 0; j < jsonArray.length(); j++)
            {
                String BetDate = jsonArray.getJSONObject(j).getString("BetDate");
                String Class = jsonArray.getJSONObject(j).getString("Class");
                String Number = jsonArray.getJSONObject(j).getString("Number");

                String A = jsonArray.getJSONObject(j).getString("A");
                String B = jsonArray.getJSONObject(j).getString("B");
                String C = jsonArray.getJSONObject(j).getString("C");
                String D = jsonArray.getJSONObject(j).getString("D");
                String E = jsonArray.getJSONObject(j).getString("E");
                String ABC = jsonArray.getJSONObject(j).getString("ABC");
                String AE = jsonArray.getJSONObject(j).getString("AE");

                String new_set_A = "";
                String new_set_B = "";
                String new_set_C = "";
                String new_set_D = "";
                String new_set_E = "";
                String new_set_ABC = "";
                String new_set_AE = "";

                // This is an exact string match, so "0.00" hides the amount, but "0" or "0.0"
                // would still be shown.
                if(!A.equals("0.00"))
                {
                    new_set_A = "A:" + A + " ";
                }

                if(!B.equals("0.00"))
                {
                    new_set_B = "B:" + B + " ";
                }

                if(!C.equals("0.00"))
                {
                    new_set_C = "C:" + C + " ";
                }

                if(!D.equals("0.00"))
                {
                    new_set_D = "D:" + D + " ";
                }

                if(!E.equals("0.00"))
                {
                    new_set_E = "E:" + E + " ";
                }

                if(!ABC.equals("0.00"))
                {
                    new_set_ABC = "ABC:" + ABC + " ";
                }

                if(!AE.equals("0.00"))
                {
                    new_set_AE = "AE:" + AE + " ";
                }

                // Only the first block has no leading blank line, so blocks are separated but the
                // result does not start with one. For example, two entries with A "5.00" and the
                // rest "0.00" give "d1\nc1\nn1\nA:5.00 \n\nd2\nc2\nn2\nA:5.00 ". Every shown
                // amount keeps a trailing space.
                if (j == 0)
                {
                    result = result + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_A + new_set_B + new_set_C + new_set_D + new_set_E + new_set_ABC + new_set_AE;
                }
                else
                {
                    result = result + "\n\n" + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_A + new_set_B + new_set_C + new_set_D +new_set_E + new_set_ABC + new_set_AE;
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same fields, filtering and block layout as go2D, but reads the "3D" array.
     */
    private String go3D(String responseBody)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray jsonArray = jsonObject.getJSONArray("3D");
            for (int j = 0; j < jsonArray.length(); j++)
            {
                String BetDate = jsonArray.getJSONObject(j).getString("BetDate");
                String Class = jsonArray.getJSONObject(j).getString("Class");
                String Number = jsonArray.getJSONObject(j).getString("Number");

                String A = jsonArray.getJSONObject(j).getString("A");
                String B = jsonArray.getJSONObject(j).getString("B");
                String C = jsonArray.getJSONObject(j).getString("C");
                String D = jsonArray.getJSONObject(j).getString("D");
                String E = jsonArray.getJSONObject(j).getString("E");
                String ABC = jsonArray.getJSONObject(j).getString("ABC");
                String AE = jsonArray.getJSONObject(j).getString("AE");

                String new_set_A = "";
                String new_set_B = "";
                String new_set_C = "";
                String new_set_D = "";
                String new_set_E = "";
                String new_set_ABC = "";
                String new_set_AE = "";

                if(!A.equals("0.00"))
                {
                    new_set_A = "A:" + A + " ";
                }

                if(!B.equals("0.00"))
                {
                    new_set_B = "B:" + B + " ";
                }

                if(!C.equals("0.00"))
                {
                    new_set_C = "C:" + C + " ";
                }

                if(!D.equals("0.00"))
                {
                    new_set_D = "D:" + D + " ";
                }

                if(!E.equals("0.00"))
                {
                    new_set_E = "E:" + E + " ";
                }

                if(!ABC.equals("0.00"))
                {
                    new_set_ABC = "ABC:" + ABC + " ";
                }

                if(!AE.equals("0.00"))
                {
                    new_set_AE = "AE:" + AE + " ";
                }

                if (j == 0)
                {
                    result = result + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_A + new_set_B + new_set_C + new_set_D + new_set_E + new_set_ABC + new_set_AE;
                }
                else
                {
                    result = result + "\n\n" + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_A + new_set_B + new_set_C + new_set_D +new_set_E + new_set_ABC + new_set_AE;
                }
            }
            // Besides returning the text, this writes it into txtDetail directly. The listener's
            // own setText, which runs afterwards, decides what stays on screen.
            txtDetail.setText(result);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the "4D" array with amount fields B, S, SA, SB, SC, SD and SE. As in go2D, any amount
     * equal to the string "0.00" is dropped and blocks are separated by a blank line.
     */
    private String go4D(String responseBody)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray jsonArray = jsonObject.getJSONArray("4D");
            for (int j = 0; j < jsonArray.length(); j++)
            {
                String BetDate = jsonArray.getJSONObject(j).getString("BetDate");
                String Class = jsonArray.getJSONObject(j).getString("Class");
                String Number = jsonArray.getJSONObject(j).getString("Number");

                String B = jsonArray.getJSONObject(j).getString("B");
                String S = jsonArray.getJSONObject(j).getString("S");
                String SA = jsonArray.getJSONObject(j).getString("SA");
                String SB = jsonArray.getJSONObject(j).getString("SB");
                String SC = jsonArray.getJSONObject(j).getString("SC");
                String SD = jsonArray.getJSONObject(j).getString("SD");
                String SE = jsonArray.getJSONObject(j).getString("SE");

                String new_set_B = "";
                String new_set_S = "";
                String new_set_SA = "";
                String new_set_SB = "";
                String new_set_SC = "";
                String new_set_SD = "";
                String new_set_SE = "";

                if(!B.equals("0.00"))
                {
                    new_set_B = "B:" + B + " ";
                }

                if(!S.equals("0.00"))
                {
                    new_set_S = "S:" + S + " ";
                }

                if(!SA.equals("0.00"))
                {
                    new_set_SA = "SA:" + SA + " ";
                }

                if(!SB.equals("0.00"))
                {
                    new_set_SB = "SB:" + SB + " ";
                }

                if(!SC.equals("0.00"))
                {
                    new_set_SC = "SC:" + SC + " ";
                }

                if(!SD.equals("0.00"))
                {
                    new_set_SD = "SD:" + SD + " ";
                }

                if(!SE.equals("0.00"))
                {
                    new_set_SE = "SE:" + SE + " ";
                }

                // For example, one entry with B "1.00", S "2.00" and the rest "0.00" gives
                // "d\nc\nn\nB:1.00 S:2.00 ".
                if (j == 0)
                {
                    result = result + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_B + new_set_S + new_set_SA + new_set_SB + new_set_SC + new_set_SD + new_set_SE;
                }
                else
                {
                    result = result + "\n\n" + BetDate + "\n" + Class + "\n" + Number + "\n" + new_set_B + new_set_S + new_set_SA + new_set_SB +new_set_SC + new_set_SD + new_set_SE;
                }
            }
            // This sets the view as go3D does; the caller's later setText overrides it.
            txtDetail.setText(result);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the "5D" array and shows only field B. B is always shown, even when it is "0.00",
     * because there is no zero filter here. For example, one entry with B "2.00" gives
     * "d\nc\nn\nB:2.00 ".
     */
    private String go5D(String responseBody)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray jsonArray = jsonObject.getJSONArray("5D");
            for (int j = 0; j < jsonArray.length(); j++)
            {
                String BetDate = jsonArray.getJSONObject(j).getString("BetDate");
                String Class = jsonArray.getJSONObject(j).getString("Class");
                String Number = jsonArray.getJSONObject(j).getString("Number");

                String B = jsonArray.getJSONObject(j).getString("B");

                if (j ==0)
                {
                    result = result + BetDate + "\n" + Class + "\n" + Number + "\nB:" + B + " ";
                }
                else
                {
                    result = result + "\n\n" + BetDate + "\n" + Class + "\n" + Number + "\nB:" + B + " ";
                }
            }
            // This sets the view directly, like the other parsers; the caller overwrites it right
            // after.
            txtDetail.setText(result);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the "6D" array with the same single-field B layout as go5D. A JSONException is logged
     * and the partial text is returned.
     */
    private String go6D(String responseBody)
    {
        String result = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseBody);
            JSONArray jsonArray = jsonObject.getJSONArray("6D");
            for (int j = 0; j < jsonArray.length(); j++)
            {
                String BetDate = jsonArray.getJSONObject(j).getString("BetDate");
                String Class = jsonArray.getJSONObject(j).getString("Class");
                String Number = jsonArray.getJSONObject(j).getString("Number");

                String B = jsonArray.getJSONObject(j).getString("B");

                if (j ==0)
                {
                    result = result + BetDate + "\n" + Class + "\n" + Number + "\nB:" + B + " ";
                }
                else
                {
                    result = result + "\n\n" + BetDate + "\n" + Class + "\n" + Number + "\nB:" + B + " ";
                }
            }
            // The direct write is replaced by the listener's setText once this method returns.
            txtDetail.setText(result);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * ACTION_VIEW on a bare "sms:" URI opens a messaging app with no recipient filled in. The
     * "sms_body" extra pre-fills the message with the text currently shown. The View argument is
     * not used.
     */
    public void onSMSClick(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", txtDetail.getText());
        startActivity(sendIntent);
    }

    /**
     * Sends the current text as plain text, with setPackage limiting the intent to one fixed app
     * package. startActivity throws ActivityNotFoundException when no activity in that package
     * handles the intent.
     */
    public void onWeChatClick(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.tencent.mm");
        sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(sendIntent);
    }

    /**
     * Works the same as onWeChatClick but targets a different fixed package; what is sent is
     * whatever txtDetail shows at the time of the tap.
     */
    public void onWhatsAppClick(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
        startActivity(sendIntent);
    }
}
