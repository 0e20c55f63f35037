/*
 * Shows a daily report passed in through the launching intent's "response_body" extra, lets the
 * user filter it by bet type with a radio group, and shares the shown text. init sets up the
 * toolbar and views, then registers a listener on the radio group. Each selection re-reads the
 * extra, passes it through Utility.getContentFromHTML, and hands the resulting JSON text to the
 * go2D to go6D formatters, whose strings are written to txtDetail. The SMS and send handlers read
 * whatever txtDetail holds at that moment, so they share the view the user last picked. Text size
 * comes from a stored setting, applied once by switchFontSize.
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

public class DetailDailyReportActivity extends AppCompatActivity {
	private String mResponseBody = "";
	Activity activity;
	Context context;

	Toolbar myToolbar;
	ActionBar ab;
	TextView txtDetail;
	RadioGroup radioGroupType;
	RadioButton rb2D,rb3D,rb4D,rb5D,rb6D,rbAll,rbType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_daily_report);

		// A JSONException from init is only printed, and the activity keeps whatever views were
		// set up before it.
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() throws JSONException {

		myToolbar = findViewById(R.id.my_reprin_toolbar);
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

		// Extras are captured once here and read again on every selection; when the activity was
		// started without extras, every case leaves txtDetail as it was.
		final Bundle bundle = getIntent().getExtras();

		radioGroupType = findViewById(R.id.radioGroupType);
		radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				// The handler ignores its id argument and looks up the checked button again; each
				// button's tag must be an integer string or parseInt throws.
				rbType = findViewById(radioGroupType.getCheckedRadioButtonId());

				// The checked button's tag selects which report section to show (1 = all)
				switch(Integer.parseInt(rbType.getTag().toString())) {
					case 1: {
						if (bundle != null) {
							// Each type whose name occurs in the text adds a block headed by that
							// name and ended by a dashed separator. For example, text holding only
							// 2D and 4D yields "2D\n\n<2D text>\n\n----...\n4D\n\n<4D
							// text>\n\n----...\n". The test is a plain substring search, so "2D"
							// anywhere in the text counts.
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							String mstrAll = "";
							if (responseBody.indexOf("2D") != -1) {
								mstrAll += "2D\n\n" + go2D(responseBody) + "\n\n--------------------\n";
							}
							if (responseBody.indexOf("3D") != -1) {
								mstrAll += "3D\n\n" + go3D(responseBody) + "\n\n--------------------\n";
							}
							if (responseBody.indexOf("4D") != -1) {
								mstrAll += "4D\n\n" + go4D(responseBody) + "\n\n--------------------\n";
							}
							if (responseBody.indexOf("5D") != -1) {
								mstrAll += "5D\n\n" + go5D(responseBody) + "\n\n--------------------\n";
							}
							if (responseBody.indexOf("6D") != -1) {
								mstrAll += "6D\n\n" + go6D(responseBody) + "\n\n--------------------\n";
							}

							// go3D to go6D also write their own output to txtDetail while
							// building; this final setText replaces that with the combined text.
							txtDetail.setText(mstrAll);
						}
						break;
					}

					case 2: {
						if (bundle != null) {
							// A single-type view is set to empty when its type name is absent, so
							// text from the previous selection does not linger.
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							if (responseBody.indexOf("2D") != -1) {
								txtDetail.setText(go2D(responseBody));
							}else{
								txtDetail.setText("");
							}
						}
						break;
					}

					// Cases 3 to 6 follow case 2 for the 3D, 4D, 5D and 6D sections.
					case 3: {
						if (bundle != null) {
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							if (responseBody.indexOf("3D") != -1){
								txtDetail.setText(go3D(responseBody));
							}
							else {
								txtDetail.setText("");
							}
						}
						break;
					}
					case 4: {
						if (bundle != null) {
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							if (responseBody.indexOf("4D") != -1) {
								txtDetail.setText(go4D(responseBody));
							}else{
								txtDetail.setText("");
							}
						}
						break;
					}
					case 5: {
						if (bundle != null) {
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							if (responseBody.indexOf("5D") != -1){
								txtDetail.setText(go5D(responseBody));
							}
							else {
								txtDetail.setText("");
							}
						}
						break;
					}
					case 6: {
						if (bundle != null) {
							String responseBody = Utility.getContentFromHTML(bundle.getString("response_body"));
							if (responseBody.indexOf("6D") != -1) {
								txtDetail.setText(go6D(responseBody));
							}else{
								txtDetail.setText("");
							}
						}
						break;
					}
					// A tag outside 1 to 6 leaves the current text unchanged.
					default:
						break;
				}
			}
		});

		// This must follow the listener registration: checking the all button fires
		// onCheckedChanged and renders the full report on first display, provided the button was
		// not already checked.
		rbAll.setChecked(true);

		// Relies on context and txtDetail, which are both assigned above.
		switchFontSize();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation builds the parent activity's intent. These flags bring an existing
				// instance of the parent forward instead of stacking a new one, then close this
				// screen.
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(upIntent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * getDimension returns pixels; dividing by display density gives the value that setTextSize
	 * expects in scaled units. For example, 24px at density 2.0 becomes 12. A setting outside 1 to
	 * 4 keeps the layout's size.
	 */
	private void switchFontSize() {
		switch(Utility.getFontSizeForOthers(context)) {
			case 1:
				txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B1)/context.getResources().getDisplayMetrics().density);
				break;
			case 2:
				txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B2)/context.getResources().getDisplayMetrics().density);
				break;
			case 3:
				txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B3)/context.getResources().getDisplayMetrics().density);
				break;
			case 4:
				txtDetail.setTextSize(context.getResources().getDimension(R.dimen.text_size_B4)/context.getResources().getDisplayMetrics().density);
				break;
		}
	}

	/**
	 * Parses the text as a JSON object and formats its "2D" array, one block per record: date,
	 * class and number on separate lines, then the non-zero amounts on one line.
	 */
	private String go2D(String strValues){
		String strAll = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject(strValues);
			JSONArray records = jObject.getJSONArray("2D");

			for (int i = 0; i < records.length(); i++) {
				String mstrBetDate = records.getJSONObject(i).getString("BetDate");
				String mstrClass = records.getJSONObject(i).getString("Class");
				String mstrNumber = records.getJSONObject(i).getString("Number");
				String mstrA = records.getJSONObject(i).getString("A");
				String mstrB = records.getJSONObject(i).getString("B");
				String mstrC = records.getJSONObject(i).getString("C");
				String mstrD = records.getJSONObject(i).getString("D");
				String mstrE = records.getJSONObject(i).getString("E");
				String mstrABC = records.getJSONObject(i).getString("ABC");
				String mstrAE = records.getJSONObject(i).getString("AE");

				// Amounts equal to the string "0.00" are dropped. For example, A "5.00", B "0.00"
				// and C "1.50" give "A:5.00 C:1.50 ". The match is on the text, so "0" or "0.0"
				// would still be shown.
				if (!mstrA.equals("0.00")){
					mstrA = "A:" + mstrA + " ";
				}else{
					mstrA = "";
				}
				if (!mstrB.equals("0.00")){
					mstrB = "B:" + mstrB + " ";
				}else{
					mstrB = "";
				}
				if (!mstrC.equals("0.00")){
					mstrC = "C:" + mstrC + " ";
				}else{
					mstrC = "";
				}
				if (!mstrD.equals("0.00")){
					mstrD = "D:" + mstrD + " ";
				}else{
					mstrD = "";
				}
				if (!mstrE.equals("0.00")){
					mstrE = "E:" + mstrE + " ";
				}else{
					mstrE = "";
				}
				if (!mstrABC.equals("0.00")){
					mstrABC = "ABC:" + mstrABC + " ";
				}else{
					mstrABC = "";
				}
				if (!mstrAE.equals("0.00")){
					mstrAE = "AE:" + mstrAE + " ";
				}else{
					mstrAE = "";
				}

				// Records are separated by a blank line, with none before the first.
				if (i != 0){
					strAll += "\n\n";
				}
				strAll += mstrBetDate + "\n" + mstrClass + "\n" + mstrNumber + "\n" + mstrA + mstrB + mstrC + mstrD + mstrE + mstrABC + mstrAE;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strAll;
	}

	/**
	 * Same record layout and zero filtering as go2D, read from the "3D" array.
	 */
	private String go3D(String strValues){
		String strAll = "";
		JSONObject jObject;

		try {
			jObject = new JSONObject(strValues);
			JSONArray records = jObject.getJSONArray("3D");
			for (int i = 0; i < records.length(); i++) {
				String mstrBetDate = records.getJSONObject(i).getString("BetDate");
				String mstrClass = records.getJSONObject(i).getString("Class");
				String mstrNumber = records.getJSONObject(i).getString("Number");
				String mstrA = records.getJSONObject(i).getString("A");
				String mstrB = records.getJSONObject(i).getString("B");
				String mstrC = records.getJSONObject(i).getString("C");
				String mstrD = records.getJSONObject(i).getString("D");
				String mstrE = records.getJSONObject(i).getString("E");
				String mstrABC = records.getJSONObject(i).getString("ABC");
				String mstrAE = records.getJSONObject(i).getString("AE");

				if (!mstrA.equals("0.00")){
					mstrA = "A:" + mstrA + " ";
				}else{
					mstrA = "";
				}
				if (!mstrB.equals("0.00")){
					mstrB = "B:" + mstrB + " ";
				}else{
					mstrB = "";
				}
				if (!mstrC.equals("0.00")){
					mstrC = "C:" + mstrC + " ";
				}else{
					mstrC = "";
				}
				if (!mstrD.equals("0.00")){
					mstrD = "D:" + mstrD + " ";
				}else{
					mstrD = "";
				}
				if (!mstrE.equals("0.00")){
					mstrE = "E:" + mstrE + " ";
				}else{
					mstrE = "";
				}
				if (!mstrABC.equals("0.00")){
					mstrABC = "ABC:" + mstrABC + " ";
				}else{
					mstrABC = "";
				}
				if (!mstrAE.equals("0.00")){
					mstrAE = "AE:" + mstrAE + " ";
				}else{
					mstrAE = "";
				}

				if (i != 0){
					strAll += "\n\n";
				}
				strAll += mstrBetDate + "\n" + mstrClass + "\n" + mstrNumber + "\n" + mstrA + mstrB + mstrC + mstrD + mstrE + mstrABC + mstrAE;
			}
			// Besides returning the text, this writes it straight to txtDetail.
			txtDetail.setText(strAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strAll;
	}

	/**
	 * The 4D records carry B, S and SA to SE amounts instead of the 2D and 3D columns, again
	 * dropping those equal to "0.00".
	 */
	private String go4D(String strValues){
		String strAll = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject(strValues);
			JSONArray records = jObject.getJSONArray("4D");
			for (int i = 0; i < records.length(); i++) {
				String mstrBetDate = records.getJSONObject(i).getString("BetDate");
				String mstrClass = records.getJSONObject(i).getString("Class");
				String mstrNumber = records.getJSONObject(i).getString("Number");
				String mstrB = records.getJSONObject(i).getString("B");
				String mstrS = records.getJSONObject(i).getString("S");
				String mstrSA = records.getJSONObject(i).getString("SA");
				String mstrSB = records.getJSONObject(i).getString("SB");
				String mstrSC = records.getJSONObject(i).getString("SC");
				String mstrSD = records.getJSONObject(i).getString("SD");
				String mstrSE = records.getJSONObject(i).getString("SE");
				if (!mstrB.equals("0.00")){
					mstrB = "B:" + mstrB + " ";
				}else{
					mstrB = "";
				}
				if (!mstrS.equals("0.00")){
					mstrS = "S:" + mstrS + " ";
				}else{
					mstrS = "";
				}
				if (!mstrSA.equals("0.00")){
					mstrSA = "SA:" + mstrSA + " ";
				}else{
					mstrSA = "";
				}
				if (!mstrSB.equals("0.00")){
					mstrSB = "SB:" + mstrSB + " ";
				}else{
					mstrSB = "";
				}
				if (!mstrSC.equals("0.00")){
					mstrSC = "SC:" + mstrSC + " ";
				}else{
					mstrSC = "";
				}
				if (!mstrSD.equals("0.00")){
					mstrSD = "SD:" + mstrSD + " ";
				}else{
					mstrSD = "";
				}
				if (!mstrSE.equals("0.00")){
					mstrSE = "SE:" + mstrSE + " ";
				}else{
					mstrSE = "";
				}

				if (i != 0){
					strAll += "\n\n";
				}
				strAll += mstrBetDate + "\n" + mstrClass + "\n" + mstrNumber + "\n" + mstrB + mstrS + mstrSA + mstrSB + mstrSC + mstrSD + mstrSE;
			}
			txtDetail.setText(strAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strAll;
	}

	/**
	 * The 5D records show only the B amount, which is printed even when it is "0.00".
	 */
	private String go5D(String strValues){
		String strAll = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject(strValues);
			JSONArray records = jObject.getJSONArray("5D");
			for (int i = 0; i < records.length(); i++) {
				String mstrBetDate = records.getJSONObject(i).getString("BetDate");
				String mstrClass = records.getJSONObject(i).getString("Class");
				String mstrNumber = records.getJSONObject(i).getString("Number");
				String mstrB = records.getJSONObject(i).getString("B");

				if (i != 0){
					strAll += "\n\n";
				}
				strAll += mstrBetDate + "\n" + mstrClass + "\n" + mstrNumber + "\nB:" + mstrB + " ";
			}
			txtDetail.setText(strAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strAll;
	}

	/**
	 * Formats the "6D" array in the same way as go5D.
	 */
	private String go6D(String strValues){
		String strAll = "";
		JSONObject jObject;
		try {
			jObject = new JSONObject(strValues);
			JSONArray records = jObject.getJSONArray("6D");
			for (int i = 0; i < records.length(); i++) {
				String mstrBetDate = records.getJSONObject(i).getString("BetDate");
				String mstrClass = records.getJSONObject(i).getString("Class");
				String mstrNumber = records.getJSONObject(i).getString("Number");
				String mstrB = records.getJSONObject(i).getString("B");

				if (i != 0){
					strAll += "\n\n";
				}
				strAll += mstrBetDate + "\n" + mstrClass + "\n" + mstrNumber + "\nB:" + mstrB + " ";
			}
			txtDetail.setText(strAll);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strAll;
	}

	/**
	 * Opens an SMS composer with the current report text pre-filled through the "sms_body" extra.
	 */
	public void onSMSClick(View view) {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("sms:"));
		smsIntent.putExtra("sms_body", txtDetail.getText());
		startActivity(smsIntent);
	}

	/**
	 * Sends the current report as plain text, restricted to the package named in setPackage.
	 */
	public void onWeChatClick(View view) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.tencent.mm");
		sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
		startActivity(sendIntent);
	}

	/**
	 * Sends the current report as plain text, restricted to the package named in setPackage.
	 */
	public void onWhatsAppClick(View view) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra(Intent.EXTRA_TEXT, txtDetail.getText());
		startActivity(sendIntent);
	}
}
