/*
 * Collects up to ten numbers of six digits, each with one price, plus an order-day code and a flag
 * box, and submits them as one encoded order string to a remote order service. init wires the
 * views, a custom on-screen keyboard that replaces the system one, and text watchers that colour
 * each row's fields as the user types. onOrderClick checks connectivity and the flag box,
 * onOrderMethod validates the rows and appends to the two body buffers, and onOrder signs and
 * sends the request, then opens a detail screen or a repeat dialog. The buffers mBody1 and mBody2
 * are shared across these calls and are cleared after every attempt.
 */
package cyvilia.cyvilia.FragmentsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Services.OrderService;
import cyvilia.cyvilia.Theme.FontSizeActivity;
import cyvilia.cyvilia.Utils.MD5EncodeHelper;
import cyvilia.cyvilia.Utils.ServiceGenerator;
import cyvilia.cyvilia.Utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are fixed pairs of fields: number field edN and price field edN1, with indicator ivN, for N
 * from 1 to 10; onOrderMethod finds the fields again by building those id names, so the layout ids
 * must keep this pattern.
 */
public class SixDActivity extends FontSizeActivity implements View.OnClickListener {
    Toolbar myToolbar;
    ActionBar ab;
    /**
     * Order-day code, one of "D" or "D2" to "D5", chosen by the radio buttons and used as the
     * prefix of the order string.
     */
    private String orderDay;
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    CheckBox chBoxT, chBoxFoloB;
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10;
    EditText ed11, ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101;
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    /**
     * Mirrors chBoxT; when true, onOrderMethod appends "3" to the header buffer.
     */
    private Boolean chBoxTChecked;
    /**
     * When true, every edit of the first price field is copied into the other nine price fields by
     * FoloTextWatcher1.
     */
    private Boolean foloB;

    /**
     * Count of checked boxes; only the chBoxT listener changes it, so it stays 0 or 1, and
     * onOrderClick refuses to order while it is 0.
     */
    private int checkedBoxCount;

    /**
     * Row count, price columns per row, and the minimum digits a number needs; init sets them to
     * 10, 1 and 6.
     */
    private int mMaxLine, mMaxColumn, mNumberD;
    ProgressBar progressBar;
    Button btn_order;
    LinearLayout llbtn;
    /**
     * Order string buffers: mBody1 holds the day code and flag, mBody2 the rows; onOrderMethod
     * only appends to them and onOrderClick resets both afterwards, whether the order was sent or
     * rejected.
     */
    private String mBody1, mBody2;

    Activity activity;
    Context context;
    OrderService orderService;
    KeyboardView mKeyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_d);
        init();
    }

    @Override
    public void onClick(View view) {
        // Each radio stores its own day code; these codes match the ones init uses to pre-check a
        // radio.
        switch (view.getId()) {
            case R.id.radio_orderday_1:
                setOrderDay("D");
                break;
            case R.id.radio_orderday_2:
                setOrderDay("D2");
                break;
            case R.id.radio_orderday_3:
                setOrderDay("D3");
                break;
            case R.id.radio_orderday_4:
                setOrderDay("D4");
                break;
            case R.id.radio_orderday_5:
                setOrderDay("D5");
                break;
        }
    }

    private void init() {
        myToolbar = findViewById(R.id.my_6d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Default day; the switch at the end of init checks the matching radio so the screen
        // agrees with this value.
        orderDay = "D";

        activity = this;
        context = getApplicationContext();

        checkedBoxCount = 0;

        mMaxLine = 10;
        mMaxColumn = 1;
        mNumberD = 6;
        mBody1 = "";
        mBody2 = "";

        foloB = false;
        chBoxTChecked = false;

        progressBar =activity.findViewById(R.id.progressBarMain);
        llbtn = activity.findViewById(R.id.llbutton);
        btn_order = activity.findViewById(R.id.btnorder);

        rb_order_day_1 = activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = activity.findViewById(R.id.radio_orderday_5);
        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        // The app's own key layout is shown in mKeyboardView; key presses arrive in
        // keyboardActionListener, which edits whichever EditText has focus.
        Keyboard keyboard = new Keyboard(activity, R.xml.order_simple_keyboard);

        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard hidden so only the custom keyboard appears; the touch
        // handler in registerEditText supports this.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        										
        chBoxT 				= activity.findViewById(R.id.chbox_T);
        chBoxFoloB 			= activity.findViewById(R.id.chbox_folo_B);
        ed1			= 	activity.findViewById(R.id.ed1);
        ed11			= 	activity.findViewById(R.id.ed11);
        ed2			= 	activity.findViewById(R.id.ed2);
        ed21			= 	activity.findViewById(R.id.ed21);
        ed3			= 	activity.findViewById(R.id.ed3);
        ed31			= 	activity.findViewById(R.id.ed31);
        ed4			= 	activity.findViewById(R.id.ed4);
        ed41			= 	activity.findViewById(R.id.ed41);
        ed5			= 	activity.findViewById(R.id.ed5);
        ed51			= 	activity.findViewById(R.id.ed51);
        ed6			= 	activity.findViewById(R.id.ed6);
        ed61			= 	activity.findViewById(R.id.ed61);
        ed7			= 	activity.findViewById(R.id.ed7);
        ed71			= 	activity.findViewById(R.id.ed71);
        ed8			= 	activity.findViewById(R.id.ed8);
        ed81			= 	activity.findViewById(R.id.ed81);
        ed9			= 	activity.findViewById(R.id.ed9);
        ed91			= 	activity.findViewById(R.id.ed91);
        ed10			= 	activity.findViewById(R.id.ed10);
        ed101			= 	activity.findViewById(R.id.ed101);
        iv1 	=	activity.findViewById(R.id.iv1);
        iv2 	=	activity.findViewById(R.id.iv2);
        iv3 	=	activity.findViewById(R.id.iv3);
        iv4 	=	activity.findViewById(R.id.iv4);
        iv5 	=	activity.findViewById(R.id.iv5);
        iv6 	=	activity.findViewById(R.id.iv6);
        iv7 	=	activity.findViewById(R.id.iv7);
        iv8 	=	activity.findViewById(R.id.iv8);
        iv9 	=	activity.findViewById(R.id.iv9);
        iv10 	=	activity.findViewById(R.id.iv10);

        // Runs before the focus listeners are attached by registerEditText, so this first focus
        // does not open the custom keyboard.
        ed1.requestFocus();

        // Every field gets the same focus, click and touch handling, so the custom keyboard serves
        // all twenty fields.
        registerEditText(ed1.getId());
        registerEditText(ed11.getId());
        registerEditText(ed2.getId());
        registerEditText(ed21.getId());
        registerEditText(ed3.getId());
        registerEditText(ed31.getId());
        registerEditText(ed4.getId());
        registerEditText(ed41.getId());
        registerEditText(ed5.getId());
        registerEditText(ed51.getId());
        registerEditText(ed6.getId());
        registerEditText(ed61.getId());
        registerEditText(ed7.getId());
        registerEditText(ed71.getId());
        registerEditText(ed8.getId());
        registerEditText(ed81.getId());
        registerEditText(ed9.getId());
        registerEditText(ed91.getId());
        registerEditText(ed10.getId());
        registerEditText(ed101.getId());

        // Counts up on check and down on uncheck; the listener fires only on an actual change, so
        // with this single box the count stays between 0 and 1.
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    checkedBoxCount += 1;
                    chBoxTChecked = true;
                } else {
                    checkedBoxCount -= 1;
                    chBoxTChecked = false;
                }
            }
        });

        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only changes the flag; text already in the price fields is not copied until the
                // first price field is edited again.
                if(b)
                    foloB = true;
                else
                    foloB = false;
            }
        });

        // One number watcher per row checks the number length against its price; one price watcher
        // per row rechecks the price when it changes; the single copy watcher serves only the
        // first price field.
        FoloTextWatcher1 foloTextWatcher1                       = new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101);
        NumberTextWatcher numberTextWatcher                     = new NumberTextWatcher(ed1, iv1, ed11);

        NumberTextWatcher numberTextWatcher2                    = new NumberTextWatcher(ed2, iv2, ed21);
        NumberTextWatcher numberTextWatcher3                    = new NumberTextWatcher(ed3, iv3, ed31);
        NumberTextWatcher numberTextWatcher4                    = new NumberTextWatcher(ed4, iv4, ed41);
        NumberTextWatcher numberTextWatcher5                    = new NumberTextWatcher(ed5, iv5, ed51);
        NumberTextWatcher numberTextWatcher6                    = new NumberTextWatcher(ed6, iv6, ed61);
        NumberTextWatcher numberTextWatcher7                    = new NumberTextWatcher(ed7, iv7, ed71);
        NumberTextWatcher numberTextWatcher8                    = new NumberTextWatcher(ed8, iv8, ed81);
        NumberTextWatcher numberTextWatcher9                    = new NumberTextWatcher(ed9, iv9, ed91);
        NumberTextWatcher numberTextWatcher10                   = new NumberTextWatcher(ed10, iv10, ed101);

        PriceTextWatcher priceTextWatcher1                      = new PriceTextWatcher(ed1, ed11, iv1);
        PriceTextWatcher priceTextWatcher2                      = new PriceTextWatcher(ed2, ed21, iv2);
        PriceTextWatcher priceTextWatcher3                      = new PriceTextWatcher(ed3, ed31, iv3);
        PriceTextWatcher priceTextWatcher4                      = new PriceTextWatcher(ed4, ed41, iv4);
        PriceTextWatcher priceTextWatcher5                      = new PriceTextWatcher(ed5, ed51, iv5);
        PriceTextWatcher priceTextWatcher6                      = new PriceTextWatcher(ed6, ed61, iv6);
        PriceTextWatcher priceTextWatcher7                      = new PriceTextWatcher(ed7, ed71, iv7);
        PriceTextWatcher priceTextWatcher8                      = new PriceTextWatcher(ed8, ed81, iv8);
        PriceTextWatcher priceTextWatcher9                      = new PriceTextWatcher(ed9, ed91, iv9);
        PriceTextWatcher priceTextWatcher10                     = new PriceTextWatcher(ed10, ed101, iv10);

        // ed11 carries both the copy watcher and its own price watcher; when the copy watcher sets
        // text in ed21 to ed101, their price watchers run too, so every row refreshes its
        // indicator. Example: with the copy box checked, typing 5 in ed11 puts 5 in the other nine
        // price fields and each row that has a number clears its warning icon.
        ed11.addTextChangedListener(foloTextWatcher1);
        ed1.addTextChangedListener(numberTextWatcher);
        ed2.addTextChangedListener(numberTextWatcher2);
        ed3.addTextChangedListener(numberTextWatcher3);
        ed4.addTextChangedListener(numberTextWatcher4);
        ed5.addTextChangedListener(numberTextWatcher5);
        ed6.addTextChangedListener(numberTextWatcher6);
        ed7.addTextChangedListener(numberTextWatcher7);
        ed8.addTextChangedListener(numberTextWatcher8);
        ed9.addTextChangedListener(numberTextWatcher9);
        ed10.addTextChangedListener(numberTextWatcher10);
        ed11.addTextChangedListener(priceTextWatcher1);
        ed21.addTextChangedListener(priceTextWatcher2);
        ed31.addTextChangedListener(priceTextWatcher3);
        ed41.addTextChangedListener(priceTextWatcher4);
        ed51.addTextChangedListener(priceTextWatcher5);
        ed61.addTextChangedListener(priceTextWatcher6);
        ed71.addTextChangedListener(priceTextWatcher7);
        ed81.addTextChangedListener(priceTextWatcher8);
        ed91.addTextChangedListener(priceTextWatcher9);
        ed101.addTextChangedListener(priceTextWatcher10);

        // Checked after its listener is attached, so the listener runs and sets checkedBoxCount to
        // 1 and chBoxTChecked to true; the screen starts ready to order.
        chBoxT.setChecked(true);
		// set button radio
        switch (orderDay) {
            case "D":
                rb_order_day_1.setChecked(true);
                break;
            case "D2":
                rb_order_day_2.setChecked(true);
                break;
            case "D3":
                rb_order_day_3.setChecked(true);
                break;
            case "D4":
                rb_order_day_4.setChecked(true);
                break;
            case "D5":
                rb_order_day_5.setChecked(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 											
    {
        // Up navigation starts the parent screen with flags that bring an existing instance
        // forward instead of stacking a new one, then closes this screen.
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(SixDActivity.this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        // The first back press only hides the custom keyboard and lowers the button row; a later
        // press leaves the screen.
        if(Utility.isCustomKeyboardVisible(mKeyboardView)){
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        } else
            super.onBackPressed();
    }

    /**
     * The field is looked up again by id because only the id is passed in.
     */
    public void registerEditText(int resid)
    {
        final EditText textField = activity.findViewById(resid);

        textField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the keyboard and lifts the button row above it; losing focus
                // hides the keyboard and puts the row back at the bottom.
                if(hasFocus) {
                    Utility.showCustomKeyboard(v,mKeyboardView,activity);
                    setButtonAboveKeyboard();
                }
                else
                    {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
            }
        });

        textField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Tapping a field that already has focus fires no focus change, so this handler
                // reopens a keyboard hidden by DONE, CANCEL or back.
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        textField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the input type while the EditText handles the touch keeps the system
                // keyboard from opening; the type is then restored and the cursor placed where the
                // finger touched. Returning true consumes the event.
                EditText edittext = (EditText)v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));

                return true;
            }
        });
        // Adds the no-suggestions flag to whatever input type the layout set.
        textField.setInputType(textField.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Removes parent-bottom alignment (a rule value of 0 clears it) and pins the button row just
     * above the keyboard view.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Re-applies parent-bottom alignment; it is called on every path that hides the keyboard so
     * the button row does not stay lifted.
     */
    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
        llbtn.setLayoutParams(params);
    }

    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener(){

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys act on the focused view, which is cast to EditText, so only the registered
            // fields should take focus; with no focus the key is ignored.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if( focusCurrent==null ) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Insertions and deletions use the selection start as the cursor; example: with "1234"
            // and the cursor at 2, DELETE removes index 1 and leaves "134".
            int start = edittext.getSelectionStart();
            switch (primaryCode){
                case Keyboard.KEYCODE_CANCEL:
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                case Keyboard.KEYCODE_DELETE:
                    if (editable!=null && start>0)
                        editable.delete(start - 1, start);
                    break;
                case Keyboard.KEYCODE_DONE:
                    // DONE moves focus to the next EditText below; from the last field it hides
                    // the keyboard instead.
                    View view = edittext.focusSearch(View.FOCUS_DOWN);
                    if(view!=null && view instanceof EditText)
                        view.requestFocus();
                    else{
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                default:
                    // Any other key code is inserted as the character with that code, so the key
                    // layout's codes must be the character codes of the keys it shows; example:
                    // code 55 inserts "7".
                    editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

	public void onOrderClick(View v){
        // The keyboard is hidden on every tap, whether or not the order goes ahead.
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        if(!Utility.isOnline(activity))
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        else {
            // Only the flag box feeds this count, so an unchecked flag box blocks the order.
            if(checkedBoxCount == 0)
                Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
            else
                onOrderMethod();
        }
        // Cleared after every attempt, including ones onOrderMethod rejects midway, so the next
        // tap starts from empty buffers; onOrderMethod depends on this because it only appends.
        mBody1 = "";
        mBody2 = "";
    }
	
	/**
	 * Builds the order string and sends it only if every non-empty row is valid and at least one
	 * row is filled; any failure shows a toast and returns without sending. Example: day "D2",
	 * flag checked, row 1 "123456" with price "10", row 2 "654321" with price "5", rows 3 to 10
	 * empty, gives "D2+,3+123456,10+654321,5".
	 */
	private void onOrderMethod() {
        switch (orderDay) {
            case "D":
                mBody1 += "D+,";
                break;
            case "D2":
                mBody1 += "D2+,";
                break;
            case "D3":
                mBody1 += "D3+,";
                break;
            case "D4":
                mBody1 += "D4+,";
                break;
            case "D5":
                mBody1 += "D5+,";
                break;
        }
        if(chBoxTChecked) {
            mBody1 += "3";
        }

        int counterline=0;
        for(int a=1;a<=mMaxLine;a++){

            // Field ids are rebuilt from names: "ed"+a gives ed1 to ed10, and "ed"+a+c gives the
            // price field, e.g. a=10, c=1 gives "ed101".
            int id=getResources().getIdentifier("ed"+a,"id",activity.getPackageName());
            EditText e1=activity.findViewById(id);
            String line1=e1.getText().toString();

            if(!line1.isEmpty()) {
                // A number shorter than mNumberD aborts the whole order; longer numbers pass this
                // check.
                if (line1.length() >= mNumberD)
                    mBody2 += "+" + line1;
                else {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_6d), Toast.LENGTH_SHORT).show();
                    return;
                }

                int counterprice=0;
                for (int c=1;c<=mMaxColumn;c++) {
                    int id2=getResources().getIdentifier("ed"+a+c,"id",activity.getPackageName());
                    EditText e2=activity.findViewById(id2);
                    String line2=e2.getText().toString();

                    if(!line2.isEmpty()){
                        mBody2 += "," + line2;
                    } else {
                        // With one column an empty price always reaches the check below and aborts
                        // the order; the "+" or "," appended here is dropped when onOrderClick
                        // clears the buffer.
                        if(c == mMaxColumn)
                            mBody2 += "+";
                        else
                            mBody2 += ",";

                        counterprice++;
                    }
                    if(counterprice==mMaxColumn) {
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                // Rows with an empty number are skipped without looking at their price, so a price
                // alone in an empty row is ignored.
                counterline++;
            }
        }
        // The order is refused as empty only when all ten number fields are empty.
        if (counterline==mMaxLine){
            Toast.makeText(context,getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
        } else {
            onOrder(mBody1+mBody2);
        }
    }
	
	/**
	 * The button is disabled and the progress bar shown until the request finishes, so each tap
	 * has at most one request in flight; both callbacks restore them.
	 */
	private void onOrder(String data) {
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        String baseUrl = "";
        String format = "";
        String userid = "";
        String sign = "";
        String body = "";
        String show = "";
        String autosms = "";
        String typeorder = "";
        // service version
        String version = "";
        // unix timestamp
        String unixTime = "";

        try {      
            baseUrl = Utility.getBaseUrl(context);
            format  = String.valueOf(Utility.getFormat(context));
            userid = Utility.getUserID(context);
            unixTime =  Utility.getUnixTime();
			// The signature is the MD5 of three parts joined by dots: the MD5 of the stored
			// password, the Unix time, and the value from Utility.getSecretKey(). The same
			// unixTime value is also sent as a parameter.
			sign  = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context))+"."+ unixTime+"."+Utility.getSecretKey());
          	typeorder	= Utility.getTypeOrder();

            version = Utility.getVersionName(context);
            autosms    = Utility.getAutoSms(context) ? "1" : "0";
            body    = data;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL is applied before the service is obtained from ServiceGenerator.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService    = ServiceGenerator.getOrderService(OrderService.class);
      	Call<ResponseBody> call = orderService.onOrder(format, userid, sign, typeorder, body, show ,autosms, version, unixTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only status 200 is read; a body containing "repeat" in any case opens the repeat
                // dialog, and any other body is handed unparsed to DetailSimpleOrderActivity under
                // the key "response_body".
                if(response.code() == 200){
                    try{
                        String jsonRespond=response.body().string();
                        if(jsonRespond.toLowerCase().indexOf("repeat")!=-1){
                            showDialog("repeat");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", jsonRespond);
                            Intent intent = new Intent(activity,DetailSimpleOrderActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context,getString(R.string.toast_fail_on_login_service)+e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Other status codes only show the code in a toast.
                    Toast.makeText(context,getString(R.string.toast_diff_respond_code)+response.code(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Network failures append the throwable's text to the toast.
                Toast.makeText(context,getString(R.string.toast_fail_on_login_service)+t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only "repeat" sets a message; any other type gives a dialog with only the title. Both a
     * custom title view and a title string are set.
     */
    private void showDialog(String type){
        View v = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(v);

        builder.setTitle(getString(R.string.order_alert_dialog_title));

        switch (type){
            case "repeat":
                builder.setMessage(getString(R.string.order_alert_message_repeat));
                break;
        }


        // The button has no action of its own; pressing it just closes the dialog.
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }

        });
        builder.create().show();
    }

	/**
	 * Stores the code; it takes effect at the next onOrderMethod call.
	 */
	private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }

    /**
     * Watches a number field and updates that field's border, its row's price border and the row
     * icon. Example with mNumberD 6: "" resets all three; "123456" with an empty price marks the
     * price red and shows the warning icon; "123" marks the number red and shows the warning,
     * leaving the price border as it was.
     */
    class NumberTextWatcher implements TextWatcher {
        EditText ed,ed1;
        ImageView iv;

        public NumberTextWatcher(EditText e, ImageView imgv, EditText e3)
        {
            ed = e;
            iv = imgv;
            ed1 = e3;
        }

        public void afterTextChanged(Editable s)
        {
            String input = s.toString();
            if(input.isEmpty()){
                ed.setBackground(ContextCompat.getDrawable(context,R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            }
            else if (input.length()==mNumberD) {
                ed.setBackground(ContextCompat.getDrawable(context,R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);
                if (ed1.getText().toString().isEmpty()) {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
                else {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else {
                ed.setBackground(ContextCompat.getDrawable(context,R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {

        }

    }

    /**
     * Runs when a price field changes: if the row's number field has text, an empty price is
     * marked as an error and a filled one as normal; if the number is empty the price is shown as
     * normal. The icon follows the price alone, so it can clear a warning the number watcher set
     * for a short number.
     */
    class PriceTextWatcher implements TextWatcher {
        EditText e1,e11;
        ImageView iv;

        public PriceTextWatcher(EditText ed1, EditText ed11, ImageView imgv)
        {
            e1 = ed1;
            e11 = ed11;
            iv = imgv;
        }

        public void afterTextChanged(Editable s)
        {

            if(!e1.getText().toString().isEmpty()){
                if (e11.getText().toString().isEmpty()) {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
                else {
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else {
                e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {
        }

    }

    /**
     * Holds the nine other price fields and, only while the copy box is checked, writes the first
     * price field's new text into each of them; clearing ed11 clears them all.
     */
    class FoloTextWatcher1 implements TextWatcher {
        EditText e2, e3, e4, e5,e6,e7,e8,e9,e10;

        public FoloTextWatcher1(EditText ed2, EditText ed3, EditText ed4, EditText ed5, EditText ed6,
                                EditText ed7, EditText ed8, EditText ed9, EditText ed10)
        {
            e2 = ed2;
            e3 = ed3;
            e4 = ed4;
            e5 = ed5;
            e6 = ed6;
            e7 = ed7;
            e8 = ed8;
            e9 = ed9;
            e10 = ed10;
        }

        public void afterTextChanged(Editable s)
        {
            // setText on each target fires that row's price watcher, but no target carries this
            // watcher, so the copying does not repeat itself.
            if(foloB) {
                String input = s.toString();
                e2.setText(input);
                e3.setText(input);
                e4.setText(input);
                e5.setText(input);
                e6.setText(input);
                e7.setText(input);
                e8.setText(input);
                e9.setText(input);
                e10.setText(input);
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {

        }

    }

}
