/*
 * Collects up to ten rows, each a number field paired with one value field, and sends them as a
 * single order string. Typing goes through an in-app KeyboardView rather than the system keyboard.
 * The order button moves above the keyboard while it shows. init wires the views, checkbox
 * listeners and per-row TextWatchers that colour fields and set warning icons; the radio buttons
 * set orderDay. An order runs onOrderClick, then onOrderMethod, then onOrder. onOrderMethod builds
 * the mBody1 prefix and the mBody2 rows from the fields, and onOrder signs and sends them with
 * Retrofit. The reply opens DetailSimpleOrderActivity or, if it contains "repeat", a dialog.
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
 * Also acts as the click listener for the five order-day radio buttons; all other listeners are
 * anonymous or inner classes that read and write this activity's fields.
 */
public class FiveDActivity extends FontSizeActivity implements View.OnClickListener{

    //For Keyboard
    KeyboardView mKeyboardView;
    /**
     * Set to this same instance in init; used for findViewById, the window and dialogs.
     */
    Activity activity;
    /**
     * Application context, used for toasts and for loading drawables in the watchers.
     */
    Context context;
    ProgressBar progressBar;
    OrderService orderService;
    LinearLayout llbtn;
    Button btn_order;
    /**
     * Each button maps to one order-day code in onClick; nothing reads the buttons' checked state
     * when ordering, only orderDay.
     */
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;
    /**
     * One of "D", "D2", "D3", "D4", "D5"; onOrderMethod turns it into the leading part of mBody1,
     * and an unmatched value adds no prefix.
     */
    private String orderDay;
    //Variables
    private int mMaxLine, mMaxColumn, checkedBoxCount, mNumberD;
    /**
     * Order text built piece by piece during one order attempt; onOrderClick resets both to empty
     * after every attempt, so text never carries over between clicks.
     */
    private String mBody1, mBody2;
    /**
     * foloB mirrors the folo-B checkbox and gates copying of row 1's value into the other rows;
     * isChBoxTChecked mirrors the T checkbox.
     */
    private Boolean foloB,  isChBoxTChecked;

    //UI
    Toolbar myToolbar;
    ActionBar ab;
    CheckBox chBoxT, chBoxFoloB;
    /**
     * Row N uses edN for its number and edN1 for its value (ed10 pairs with ed101); onOrderMethod
     * finds them by building these id names, so new rows must keep the pattern.
     */
    EditText ed1, ed11, ed2, ed21, ed3, ed31, ed4, ed41, ed5, ed51, ed6, ed61, ed7, ed71, ed8, ed81, ed9, ed91, ed10, ed101;
    /**
     * One status icon per row, switched between ic_no_img and ic_exclam by that row's watchers.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_five_d);

        init();
    }

    @Override
    public void onClick(View view) {
        // Only records the chosen code; the order text picks it up on the next order attempt.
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
        //Toolbar set up
        myToolbar = findViewById(R.id.my_5d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        // Shows the up arrow; pressing it is handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        activity = FiveDActivity.this;
        context = getApplicationContext();

        // Initial day is "D", so the switch at the end of init checks the first radio button.
        orderDay ="D";
        // Starts at zero; the T checkbox is checked after its listener is attached, which raises
        // this to 1 before the user sees the screen.
        checkedBoxCount=0;
        // Ten rows, one value column per row, and a five-character number length; the order loop
        // and NumberTextWatcher both read these.
        mMaxLine = 10;
        mMaxColumn = 1;
        mNumberD = 5;
        mBody1 = "";
        mBody2 = "";
        foloB = false;
        isChBoxTChecked =false;

        progressBar = activity.findViewById(R.id.progressBarMain);
        //Buttons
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

        //Keyboard
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        // Key previews are off, so key presses give no popup.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        //DisableSoftKeyboard
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //CheckBoxes
        chBoxT = activity.findViewById(R.id.chbox_T);
        chBoxFoloB = activity.findViewById(R.id.chbox_folo_B);

        //EditTexts
        ed1 = activity.findViewById(R.id.ed1);
        ed11 = activity.findViewById(R.id.ed11);
        ed2 = activity.findViewById(R.id.ed2);
        ed21 = activity.findViewById(R.id.ed21);
        ed3 = activity.findViewById(R.id.ed3);
        ed31 = activity.findViewById(R.id.ed31);
        ed4 = activity.findViewById(R.id.ed4);
        ed41 = activity.findViewById(R.id.ed41);
        ed5 = activity.findViewById(R.id.ed5);
        ed51 = activity.findViewById(R.id.ed51);
        ed6 = activity.findViewById(R.id.ed6);
        ed61 = activity.findViewById(R.id.ed61);
        ed7 = activity.findViewById(R.id.ed7);
        ed71 = activity.findViewById(R.id.ed71);
        ed8 = activity.findViewById(R.id.ed8);
        ed81 = activity.findViewById(R.id.ed81);
        ed9 = activity.findViewById(R.id.ed9);
        ed91 = activity.findViewById(R.id.ed91);
        ed10 = activity.findViewById(R.id.ed10);
        ed101 = activity.findViewById(R.id.ed101);

        //ImageView
        iv1 = activity.findViewById(R.id.iv1);
        iv2 = activity.findViewById(R.id.iv2);
        iv3= activity.findViewById(R.id.iv3);
        iv4= activity.findViewById(R.id.iv4);
        iv5= activity.findViewById(R.id.iv5);
        iv6= activity.findViewById(R.id.iv6);
        iv7= activity.findViewById(R.id.iv7);
        iv8= activity.findViewById(R.id.iv8);
        iv9= activity.findViewById(R.id.iv9);
        iv10= activity.findViewById(R.id.iv10);

        // Focus is requested before any focus listener is attached, so this first focus does not
        // pop up the custom keyboard.
        ed1.requestFocus();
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

        // Counts checked boxes; only T changes checkedBoxCount, and onOrderClick refuses to order
        // while it is zero.
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    checkedBoxCount +=1;
                    isChBoxTChecked =true;
                } else{
                    checkedBoxCount -=1;
                    isChBoxTChecked = false;
                }
            }
        });

        // Only flips foloB; turning it on does not copy the current row 1 value, copying happens
        // on the next edit of ed11.
        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    foloB = true;
                } else{
                    foloB = false;
                }
            }
        });

        //Watchers
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        // Each number field gets a watcher that checks its length and its paired value field. ed11
        // also got FoloTextWatcher1 above, registered before its PriceTextWatcher.
        ed1.addTextChangedListener(new NumberTextWatcher(ed1,iv1, ed11));
        ed2.addTextChangedListener(new NumberTextWatcher(ed2,iv2, ed21));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3,iv3, ed31));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4,iv4, ed41));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5,iv5, ed51));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6,iv6, ed61));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7,iv7, ed71));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8,iv8, ed81));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9,iv9, ed91));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10,iv10, ed101));

        // Value-field watchers re-check the row when the value changes, because NumberTextWatcher
        // only checks the value when the number itself is edited.
        ed11.addTextChangedListener(new PriceTextWatcher(ed1, ed11, iv1));
        ed21.addTextChangedListener(new PriceTextWatcher(ed2, ed21, iv2));
        ed31.addTextChangedListener(new PriceTextWatcher(ed3, ed31, iv3));
        ed41.addTextChangedListener(new PriceTextWatcher(ed4, ed41, iv4));
        ed51.addTextChangedListener(new PriceTextWatcher(ed5, ed51, iv5));
        ed61.addTextChangedListener(new PriceTextWatcher(ed6, ed61, iv6));
        ed71.addTextChangedListener(new PriceTextWatcher(ed7, ed71, iv7));
        ed81.addTextChangedListener(new PriceTextWatcher(ed8, ed81, iv8));
        ed91.addTextChangedListener(new PriceTextWatcher(ed9, ed91, iv9));
        ed101.addTextChangedListener(new PriceTextWatcher(ed10, ed101, iv10));


        //Turn on T by default
        chBoxT.setChecked(true);

        // Syncs the radio group with orderDay; with the default "D" this checks rb_order_day_1.
        switch (orderDay){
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Returns to the declared parent activity, reusing an existing instance where
                // possible instead of stacking a new one, then closes this screen.
                Intent intent = NavUtils.getParentActivityIntent(FiveDActivity.this);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard and drops the button to the bottom; only a second
        // back leaves the activity.
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    // register EditText with id and enable/disable OnTouchListener for custom keyboard
    public void registerEditText(int resid) {
        // Find the EditText 'resid'
        EditText edittext= activity.findViewById(resid);
        // Make the custom keyboard appear
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Gaining focus shows the keyboard and lifts the button bar above it; losing focus
            // reverses both, so moving between fields keeps the keyboard shown.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Make the custom keyboard appear
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });
        // Needed because tapping an already focused field triggers no focus change, so the
        // keyboard would otherwise stay hidden after being closed.
        edittext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Make the custom keyboard appear
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // Input type is nulled only during the manual onTouchEvent call, so the field still takes
        // focus and clicks but the system keyboard is not raised.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type
                // Puts the caret at the touched character, e.g. a tap between the second and third
                // digit of "12345" gives offset 2.
                edittext.setSelection(
                        edittext.getOffsetForPosition(event.getX(), event.getY()));
                // Returning true stops further default touch handling; the explicit onTouchEvent
                // call above has already done the view's own processing.
                return true; // Consume touch event
            }
        });
        //Disable suggestions
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }



    /*
    Keyboard listeners
    */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        // Edits whatever view holds focus, at its selection start; the focused view is cast to
        // EditText, so only EditTexts are expected to hold focus while the keyboard is shown.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            // A key press with nothing focused is ignored.
            if (focusCurrent == null) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();

            // Apply the key to the edittext
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes one character before the caret and does nothing at position 0; a
                // selected range is not removed as a whole.
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                Utility.hideCustomKeyboard(mKeyboardView);
                setButtonBackToParentBottom();
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                // Done moves to the next EditText below, e.g. from ed1 to the next field down;
                // when none follows, the keyboard is closed instead.
                View v = edittext.focusSearch(View.FOCUS_DOWN);
                if (v != null && v instanceof EditText) {
                    v.requestFocus();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            } else {
                // Any other key code is inserted as that character at the caret, e.g. code 49
                // inserts "1".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

    };

    //Set back button above keyboard
    public void setButtonAboveKeyboard() {

        // Passing 0 clears the bottom alignment so the bar can sit directly above the keyboard
        // view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    //Set back button to parent bottom
    public void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // Restores bottom alignment; the ABOVE rule from setButtonAboveKeyboard is not removed
        // here.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Checks connectivity first, then that a checkbox is ticked, and only then builds the order;
     * each failure shows a toast and sends nothing.
     */
    public void onOrderClick(View view) {
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        if(!Utility.isOnline(activity)){
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else if(checkedBoxCount ==0){
                Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
            }
        else{
            onOrderMethod();
        }
        // Reset after every path, including early returns inside onOrderMethod and after onOrder
        // has already started, since onOrder received its own copy of the string.
        mBody1 ="";
        mBody2="";
    }

    /**
     * Example: orderDay "D2", T checked, ed1 "12345", ed11 "10", other rows empty gives mBody1
     * "D2+,3" and mBody2 "+12345,10", so "D2+,3+12345,10" is sent.
     */
    private void onOrderMethod() {
        switch (orderDay) {
            case "D":
                mBody1 = mBody1 + "D+,";
                break;
            case "D2":
                mBody1 = mBody1 + "D2+,";
                break;
            case "D3":
                mBody1 = mBody1 + "D3+,";
                break;
            case "D4":
                mBody1 = mBody1 + "D4+,";
                break;
            case "D5":
                mBody1 = mBody1 + "D5+,";
                break;
        }
        // With T unchecked no "3" is added, though onOrderClick only gets here when
        // checkedBoxCount is above zero.
        if(isChBoxTChecked){
            mBody1= mBody1+ "3";
        }

        // countL counts empty number fields; if all ten are empty nothing is sent.
        int countL=0;
        for(int i=1; i<=mMaxLine; i++){
            // Row ids are resolved by name at runtime, e.g. i = 3 looks up "ed3".
            int resReg = this.getResources().getIdentifier("ed" +i, "id", activity.getPackageName());
            EditText edittextVertical = activity.findViewById(resReg);

            String verticalString = edittextVertical.getText().toString();
            if (!verticalString.isEmpty()) {
                // A number shorter than mNumberD aborts the whole order with a toast, e.g. "1234";
                // longer numbers pass this check.
                if(verticalString.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_5d), Toast.LENGTH_SHORT).show();
                    return;
                }
                mBody2 = mBody2+"+" +verticalString;
                int countH = 0;
                for(int j=1; j<=mMaxColumn; j++){
                    // Name is plain concatenation, so i = 10 and j = 1 gives "ed101" and i = 1, j
                    // = 1 gives "ed11".
                    int resRegHor = this.getResources().getIdentifier("ed" + i+ j, "id", activity.getPackageName());
                    EditText editTextHorizontal = activity.findViewById(resRegHor);

                    String horizontalString = editTextHorizontal.getText().toString();
                    if (!horizontalString.isEmpty()) {
                        mBody2 = mBody2+","+horizontalString;

                    }else {
                        // An empty value appends a separator, "+" on the last column, then counts
                        // as empty.
                        if(j==mMaxColumn){
                            mBody2 = mBody2+"+";
                        }else{
                            mBody2 = mBody2+",";
                        }

                        countH +=1;
                    }
                    // With one column, any filled number whose value is empty aborts the order
                    // here before anything is sent.
                    if(countH ==this.mMaxColumn){
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            }else {
                countL +=1;
            }
        }
        // All ten number fields empty: toast and no request.
        if(countL ==this.mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
            return;
        }
            // Only reached when every filled row passed both checks; rows with empty numbers are
            // skipped without error.
            onOrder(mBody1+mBody2);
    }

    /**
     * Disables the order button and shows progress until one of the two callbacks restores them,
     * which blocks a second submission while waiting.
     */
    private void onOrder(final String body) {
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // All fields start empty, so if hashing throws, the request is still sent with whatever
        // was set before the exception.
        String baseUrl="", format="", userid="", sign="", typeOrder="",itemOrder="", showOrder="", currentVersion="", unixTimeString="", autoSmsString="";

        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userid = Utility.getUserID(context);
            unixTimeString = Utility.getUnixTime();
            // The signature hashes the hashed password, the same time string sent in the request,
            // and the secret key, joined by dots.
            sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unixTimeString + "." + Utility.getSecretKey());

            typeOrder = Utility.getTypeOrder();
            itemOrder = body;
            showOrder = "";
            currentVersion = Utility.getVersionName(context);

            // Auto-SMS setting is sent as "1" or "0".
            autoSmsString = Utility.getAutoSms(context) ? "1" : "0";

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Base URL is applied before the service is fetched, so the call goes to the currently
        // configured server.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService = ServiceGenerator.getOrderService(OrderService.class);

        Call<ResponseBody> call = orderService.onOrder(format, userid, sign, typeOrder, itemOrder, showOrder, autoSmsString, currentVersion , unixTimeString);
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // they may touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));

                int statusCode = response.code();
                // Only HTTP 200 is read; any other code shows a toast with that code and leaves
                // the screen as is.
                if (statusCode == 200) {
                    String stringRespond= null;
                    try {
                        stringRespond = response.body().string();

                        // A reply containing "repeat" in any letter case shows the dialog; any
                        // other 200 reply is passed whole to the detail screen.
                        if(stringRespond.toLowerCase().indexOf("repeat") !=-1){
                            showDialog("repeat");
                        }
                        else{
                            Bundle extras = new Bundle();
                            // The detail screen reads the raw reply from the "response_body"
                            // extra.
                            extras.putString("response_body", stringRespond);

                            Intent intent = new Intent(activity, DetailSimpleOrderActivity.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only "repeat" sets a message; any other type would show a title-only dialog. The button has
     * an empty handler, so it just closes the dialog.
     */
    private void showDialog(String type) {
        View titleView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCustomTitle(titleView);
        builder.setTitle(getString(R.string.order_alert_dialog_title));
        if(type.equals("repeat")) {
            builder.setMessage(getString(R.string.order_alert_message_repeat));
        }
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.create().show();
    }

    /**
     * Changes only the stored code; the radio buttons are not updated from here.
     */
    private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: "+ orderDay);
    }

    //WATCHERS
    class FoloTextWatcher1 implements TextWatcher{
        /**
         * Value fields of rows 2 to 10, which receive a copy of row 1's value.
         */
        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher1( EditText e2,  EditText e3,  EditText e4,
                                 EditText e5,  EditText e6,  EditText e7,
                                 EditText e8,  EditText e9,  EditText e10){
            this.e2=e2;this.e3=e3;this.e4=e4;this.e5=e5;this.e6=e6;this.e7=e7; this.e8=e8;this.e9=e9;this.e10=e10;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each setText here also fires those fields' PriceTextWatchers, so their error markers
            // update with the copied value.
            if (foloB) {
                String str = s.toString();
                e2.setText(str);e3.setText(str);e4.setText(str);e5.setText(str);e6.setText(str);e7.setText(str);e8.setText(str);e9.setText(str);e10.setText(str);
            }

        }
    }

    /**
     * Length rules for one row's number: empty clears both fields' markers, exactly mNumberD
     * characters then checks the value, any other length marks the number as an error.
     */
    class NumberTextWatcher implements TextWatcher{
        EditText ed, ed1;
        ImageView iv;
        public NumberTextWatcher( EditText ed, ImageView iv,  EditText ed1){
            this.ed=ed;
            this.iv = iv;
            this.ed1=ed1;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();

            if(str.isEmpty()){
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            }else if(str.length() == mNumberD){
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);

                String secondNr = ed1.getText().toString();
                if(secondNr.isEmpty()){
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }else{
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else{
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }

        }
    }
    /**
     * Attached to a row's value field; the value is flagged only when the row's number is filled
     * and the value is empty, and it never re-checks the number's length.
     */
    class PriceTextWatcher implements TextWatcher{
        EditText e1, e11;
        ImageView iv;
        public PriceTextWatcher( EditText e1,  EditText e11, ImageView iv){
            this.e1=e1; this.e11=e11; this.iv=iv;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!e1.getText().toString().isEmpty()){
                if(e11.getText().toString().isEmpty()){
                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }else {

                    e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }
            else{
                e11.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                iv.setImageResource(R.drawable.ic_no_img);
            }

        }
    }
}
