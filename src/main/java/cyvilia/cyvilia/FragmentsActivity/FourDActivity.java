/*
 * Runs an Android order screen with ten rows, each holding a number, a spinner choice and three
 * price fields, plus digit checkboxes and a day radio group. init wires the views, a custom
 * on-screen keyboard and the listeners. The listeners keep the shared state: the boolean flags,
 * checkedBoxCount and orderDay, and they also recolour each row and copy row-1 prices down the
 * grid. When onOrderClick passes its checks, onOrderMethod turns that state into one text body,
 * built from mBody1 and mBody2. onOrder then signs the body, sends it with Retrofit, and either
 * shows a repeat dialog or opens DetailSimpleOrderActivity with the raw reply.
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
import android.widget.Spinner;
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
 * Acts as its own click listener for the five day radio buttons. Everything else is wired through
 * anonymous listeners and the inner watcher classes set up in init.
 */
public class FourDActivity extends FontSizeActivity implements View.OnClickListener{
    /**
     * Set in init to the application context, which is used for toasts, drawables and every
     * Utility lookup. activity below is this screen itself.
     */
    Context context;
    Activity activity;
    /**
     * Number of grid rows. onOrderMethod finds spn1..spn10 and ed1..ed10 by building their id
     * names from 1 up to this value, so it must match the layout.
     */
    private int mMaxLine;
    /**
     * Price columns per row. Their ids are "ed" + row + column, so row 10 column 2 is looked up as
     * "ed102".
     */
    private int mMaxColumn;
    /**
     * Exact digit count a number is expected to have. NumberTextWatcher colours against it, and
     * onOrderMethod rejects shorter numbers.
     */
    private int mNumberD;
    /**
     * Start position for every spinner. Position 3 is the case in onOrderMethod that writes "+" +
     * number with no stars.
     */
    private int mSpnLast;
    ActionBar ab;
    Toolbar myToolbar;
    /**
     * Header of the order body: the day prefix followed by the checked digits. It is grown by
     * concatenation, so it must be empty when onOrderMethod starts. onOrderClick clears it after
     * every attempt.
     */
    private String mBody1;
    /**
     * Row part of the order body, one "+"-led segment per filled row. It is cleared with mBody1
     * after each click.
     */
    private String mBody2;
    /**
     * Holds one of "D", "D2", "D3", "D4" or "D5". Only the radio clicks change it, and
     * onOrderMethod maps it to the body prefix.
     */
    private String orderDay;
    /**
     * Number of checked digit boxes, kept by the ten checkbox listeners. Zero makes onOrderClick
     * refuse the order before any body is built.
     */
    private int checkedBoxCount;
    Button btn_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById there reads from it.
        setContentView(R.layout.activity_four_d);

        init();

    }

    @Override
    public void onClick(View view) {
        // Maps each radio id to its day code. Nothing else reacts until the next order is built.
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
            default:
                break;
        }
    }

    /**
     * Sets every view reference and default value, attaches listeners, then applies the stored
     * default digits and selects the day radio. The comment inside shows why checking the default
     * boxes must come after their listeners.
     */
    private void init() {
        myToolbar = findViewById(R.id.my_4d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        // The application context outlives this screen and is used below for toasts and drawables.
        context = getApplicationContext();

        // Defaults are set before any listener exists, so the first callbacks start from a known
        // state: day "D", no boxes counted, empty bodies.
        orderDay = "D";
        checkedBoxCount = 0;
        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 4;
        mSpnLast = 3;
        mBody1 = "";
        mBody2 = "";

        // All flags start false to match the unchecked boxes. Only the listeners attached later
        // change them.
        foloB = false;
        foloS = false;
        foloSA = false;

        chBoxMChecked = false;
        chBoxPChecked = false;
        chBoxTChecked = false;
        chBoxSChecked = false;
        chBoxBChecked = false;
        chBoxKChecked = false;
        chBoxWChecked = false;
        chBoxHChecked = false;
        chBoxNChecked = false;
        chBoxLChecked = false;

        // llbtn is the bar that setButtonAboveKeyboard and setButtonBackToParentBottom move.
        // btn_order is disabled and relabelled by onOrder while a request runs.
        progressBar = activity.findViewById(R.id.progressBarMain);
        llbtn = activity.findViewById(R.id.llbutton);
        btn_order = activity.findViewById(R.id.btnorder);

        rb_order_day_1 = activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = activity.findViewById(R.id.radio_orderday_5);

        // Clicks, not checked-state changes, update orderDay. So the setChecked call at the end of
        // init leaves orderDay as it is.
        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        //Initiate Keyboard :
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        // The KeyboardView hosts the custom key layout. All key presses reach
        // keyboardActionListener.
        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        // Turns off the enlarged popup that a KeyboardView otherwise shows while a key is held.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard hidden so only the custom one is used.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        /**
         *   -------------- Initiate view ---------------
         */

        //CheckBox
        chBoxM = activity.findViewById(R.id.chbox_M);
        // chBoxM..chBoxL feed the digits in onOrderMethod. chBoxFoloB, chBoxFoloS and chBoxFoloSA
        // below only switch the copy-down watchers.
        chBoxP = activity.findViewById(R.id.chbox_P);
        chBoxT = activity.findViewById(R.id.chbox_T);
        chBoxS = activity.findViewById(R.id.chbox_S);
        chBoxB = activity.findViewById(R.id.chbox_B);
        chBoxK = activity.findViewById(R.id.chbox_K);
        chBoxW = activity.findViewById(R.id.chbox_W);
        chBoxH = activity.findViewById(R.id.chbox_H);
        chBoxN = activity.findViewById(R.id.chbox_N);
        chBoxL = activity.findViewById(R.id.chbox_L);

        chBoxFoloB = activity.findViewById(R.id.chbox_folo_B);
        chBoxFoloS = activity.findViewById(R.id.chbox_folo_S);
        chBoxFoloSA = activity.findViewById(R.id.chbox_folo_SA);

        //Spinner
        spn1 = activity.findViewById(R.id.spn1);
        spn2 = activity.findViewById(R.id.spn2);
        spn3 = activity.findViewById(R.id.spn3);
        spn4 = activity.findViewById(R.id.spn4);
        spn5 = activity.findViewById(R.id.spn5);
        spn6 = activity.findViewById(R.id.spn6);
        spn7 = activity.findViewById(R.id.spn7);
        spn8 = activity.findViewById(R.id.spn8);
        spn9 = activity.findViewById(R.id.spn9);
        spn10 = activity.findViewById(R.id.spn10);

        // Every row starts at spinner position 3, so an untouched row is sent as "+" followed by
        // its number.
        spn1.setSelection(mSpnLast);
        spn2.setSelection(mSpnLast);
        spn3.setSelection(mSpnLast);
        spn4.setSelection(mSpnLast);
        spn5.setSelection(mSpnLast);
        spn6.setSelection(mSpnLast);
        spn7.setSelection(mSpnLast);
        spn8.setSelection(mSpnLast);
        spn9.setSelection(mSpnLast);
        spn10.setSelection(mSpnLast);

        //EditText
        ed1 = activity.findViewById(R.id.ed1);
        // Each row has its number field edN and price fields edN1 and edN2. The third price fields
        // edN3 are looked up in a block below.
        ed11 = activity.findViewById(R.id.ed11);
        ed12 = activity.findViewById(R.id.ed12);

        ed2 = activity.findViewById(R.id.ed2);
        ed21 = activity.findViewById(R.id.ed21);
        ed22 = activity.findViewById(R.id.ed22);

        ed3 = activity.findViewById(R.id.ed3);
        ed31 = activity.findViewById(R.id.ed31);
        ed32 = activity.findViewById(R.id.ed32);

        ed4 = activity.findViewById(R.id.ed4);
        ed41 = activity.findViewById(R.id.ed41);
        ed42 = activity.findViewById(R.id.ed42);

        ed5 = activity.findViewById(R.id.ed5);
        ed51 = activity.findViewById(R.id.ed51);
        ed52 = activity.findViewById(R.id.ed52);

        ed6 = activity.findViewById(R.id.ed6);
        ed61 = activity.findViewById(R.id.ed61);
        ed62 = activity.findViewById(R.id.ed62);

        ed7 = activity.findViewById(R.id.ed7);
        ed71 = activity.findViewById(R.id.ed71);
        ed72 = activity.findViewById(R.id.ed72);

        ed8 = activity.findViewById(R.id.ed8);
        ed81 = activity.findViewById(R.id.ed81);
        ed82 = activity.findViewById(R.id.ed82);

        ed9 = activity.findViewById(R.id.ed9);
        ed91 = activity.findViewById(R.id.ed91);
        ed92 = activity.findViewById(R.id.ed92);

        ed10 = activity.findViewById(R.id.ed10);
        ed101 = activity.findViewById(R.id.ed101);
        ed102 = activity.findViewById(R.id.ed102);

        // Third price column, one per row, from ed13 to ed103.
        ed13 = activity.findViewById(R.id.ed13);
        ed23 = activity.findViewById(R.id.ed23);
        ed33 = activity.findViewById(R.id.ed33);
        ed43 = activity.findViewById(R.id.ed43);
        ed53 = activity.findViewById(R.id.ed53);
        ed63 = activity.findViewById(R.id.ed63);
        ed73 = activity.findViewById(R.id.ed73);
        ed83 = activity.findViewById(R.id.ed83);
        ed93 = activity.findViewById(R.id.ed93);
        ed103 = activity.findViewById(R.id.ed103);

        // One status icon per row. The watchers switch it between the exclamation image and the
        // empty image.
        iv1 = activity.findViewById(R.id.iv1);
        iv2 = activity.findViewById(R.id.iv2);
        iv3 = activity.findViewById(R.id.iv3);
        iv4 = activity.findViewById(R.id.iv4);
        iv5 = activity.findViewById(R.id.iv5);
        iv6 = activity.findViewById(R.id.iv6);
        iv7 = activity.findViewById(R.id.iv7);
        iv8 = activity.findViewById(R.id.iv8);
        iv9 = activity.findViewById(R.id.iv9);
        iv10 = activity.findViewById(R.id.iv10);

        // The focus listeners are attached only below, so this call does not itself bring up the
        // custom keyboard.
        ed1.requestFocus();

        /**
         *   -------------- Register all view to keyboard ---------------
         */

        registerEditText(ed1.getId());
        // All forty fields, ten numbers and thirty prices, get the custom keyboard handlers.
        registerEditText(ed11.getId());
        registerEditText(ed12.getId());

        registerEditText(ed2.getId());
        registerEditText(ed21.getId());
        registerEditText(ed22.getId());

        registerEditText(ed3.getId());
        registerEditText(ed31.getId());
        registerEditText(ed32.getId());

        registerEditText(ed4.getId());
        registerEditText(ed41.getId());
        registerEditText(ed42.getId());

        registerEditText(ed5.getId());
        registerEditText(ed51.getId());
        registerEditText(ed52.getId());

        registerEditText(ed6.getId());
        registerEditText(ed61.getId());
        registerEditText(ed62.getId());

        registerEditText(ed7.getId());
        registerEditText(ed71.getId());
        registerEditText(ed72.getId());

        registerEditText(ed8.getId());
        registerEditText(ed81.getId());
        registerEditText(ed82.getId());

        registerEditText(ed9.getId());
        registerEditText(ed91.getId());
        registerEditText(ed92.getId());

        registerEditText(ed10.getId());
        registerEditText(ed101.getId());
        registerEditText(ed102.getId());

        registerEditText(ed13.getId());
        registerEditText(ed23.getId());
        registerEditText(ed33.getId());
        registerEditText(ed43.getId());
        registerEditText(ed53.getId());
        registerEditText(ed63.getId());
        registerEditText(ed73.getId());
        registerEditText(ed83.getId());
        registerEditText(ed93.getId());
        registerEditText(ed103.getId());

        //Checkbox listener
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each checkbox listener keeps its boolean and checkedBoxCount in step. A real
                // check adds one and an uncheck takes one away, so the count always equals the
                // number of ticked digit boxes.
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxMChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxMChecked = false;
                }
            }
        });

        // Same count-and-flag pattern for the P box.
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxPChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxPChecked = false;
                }
            }
        });

        // Same pattern for the T box.
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxTChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxTChecked = false;
                }
            }
        });

        // Same pattern for the S box.
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxSChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxSChecked = false;
                }
            }
        });

        // Same pattern for the B box.
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxBChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxBChecked = false;
                }
            }
        });

        // Same pattern for the K box.
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxKChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxKChecked = false;
                }
            }
        });

        // Same pattern for the W box.
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxWChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxWChecked = false;
                }
            }
        });

        // Same pattern for the H box.
        chBoxH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxHChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxHChecked = false;
                }
            }
        });

        // Same pattern for the N box.
        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxNChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxNChecked = false;
                }
            }
        });

        // Same pattern for the L box.
        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    chBoxLChecked = true;
                } else {
                    checkedBoxCount--;
                    chBoxLChecked = false;
                }
            }
        });


        //Folo listener
        chBoxFoloB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // foloB switches FoloTextWatcher1 on and off. Ticking it copies nothing by itself;
                // copying happens on the next edit of ed11.
                if (isChecked) {
                    foloB = true;
                } else {
                    foloB = false;
                }
            }
        });

        // foloS does the same for FoloTextWatcher2 on ed12.
        chBoxFoloS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    foloS = true;
                } else {
                    foloS = false;
                }
            }
        });

        // foloSA does the same for FoloTextWatcher3 on ed13.
        chBoxFoloSA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    foloSA = true;
                } else {
                    foloSA = false;
                }
            }
        });

        // Each row-1 price field copies its text down its column when its flag is set. These
        // watchers are added before the PriceTextWatchers on the same fields, so TextWatcher order
        // runs the copy first.
        ed11.addTextChangedListener(new FoloTextWatcher1(ed21,ed31,ed41,ed51,ed61,ed71,ed81,ed91,ed101));
        ed12.addTextChangedListener(new FoloTextWatcher2(ed22,ed32,ed42,ed52,ed62,ed72,ed82,ed92,ed102));
        ed13.addTextChangedListener(new FoloTextWatcher3(ed23,ed33,ed43,ed53,ed63,ed73,ed83,ed93,ed103));

        // One NumberTextWatcher per row recolours the number and that row's three price fields as
        // the number is typed.
        ed1.addTextChangedListener(new NumberTextWatcher(ed1,iv1,ed11,ed12,ed13));
        ed2.addTextChangedListener(new NumberTextWatcher(ed2,iv2,ed21,ed22,ed23));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3,iv3,ed31,ed32,ed33));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4,iv4,ed41,ed42,ed43));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5,iv5,ed51,ed52,ed53));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6,iv6,ed61,ed62,ed63));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7,iv7,ed71,ed72,ed73));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8,iv8,ed81,ed82,ed83));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9,iv9,ed91,ed92,ed93));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10,iv10,ed101,ed102,ed103));

        // Every price field, including the third column below, gets a PriceTextWatcher for its own
        // row. A change in any one price re-checks all three.
        ed11.addTextChangedListener(new PriceTextWatcher(ed1,ed11,ed12,ed13,iv1));
        ed12.addTextChangedListener(new PriceTextWatcher(ed1,ed11,ed12,ed13,iv1));
        ed21.addTextChangedListener(new PriceTextWatcher(ed2,ed21,ed22,ed23,iv2));
        ed22.addTextChangedListener(new PriceTextWatcher(ed2,ed21,ed22,ed23,iv2));
        ed31.addTextChangedListener(new PriceTextWatcher(ed3,ed31,ed32,ed33,iv3));
        ed32.addTextChangedListener(new PriceTextWatcher(ed3,ed31,ed32,ed33,iv3));
        ed41.addTextChangedListener(new PriceTextWatcher(ed4,ed41,ed42,ed43,iv4));
        ed42.addTextChangedListener(new PriceTextWatcher(ed4,ed41,ed42,ed43,iv4));
        ed51.addTextChangedListener(new PriceTextWatcher(ed5,ed51,ed52,ed53,iv5));
        ed52.addTextChangedListener(new PriceTextWatcher(ed5,ed51,ed52,ed53,iv5));
        ed61.addTextChangedListener(new PriceTextWatcher(ed6,ed61,ed62,ed63,iv6));
        ed62.addTextChangedListener(new PriceTextWatcher(ed6,ed61,ed62,ed63,iv6));
        ed71.addTextChangedListener(new PriceTextWatcher(ed7,ed71,ed72,ed73,iv7));
        ed72.addTextChangedListener(new PriceTextWatcher(ed7,ed71,ed72,ed73,iv7));
        ed81.addTextChangedListener(new PriceTextWatcher(ed8,ed81,ed82,ed83,iv8));
        ed82.addTextChangedListener(new PriceTextWatcher(ed8,ed81,ed82,ed83,iv8));
        ed91.addTextChangedListener(new PriceTextWatcher(ed9,ed91,ed92,ed93,iv9));
        ed92.addTextChangedListener(new PriceTextWatcher(ed9,ed91,ed92,ed93,iv9));
        ed101.addTextChangedListener(new PriceTextWatcher(ed10,ed101,ed102,ed103,iv10));
        ed102.addTextChangedListener(new PriceTextWatcher(ed10,ed101,ed102,ed103,iv10));
        ed13.addTextChangedListener(new PriceTextWatcher(ed1,ed11,ed12,ed13,iv1));
        ed23.addTextChangedListener(new PriceTextWatcher(ed2,ed21,ed22,ed23,iv2));
        ed33.addTextChangedListener(new PriceTextWatcher(ed3,ed31,ed32,ed33,iv3));
        ed43.addTextChangedListener(new PriceTextWatcher(ed4,ed41,ed42,ed43,iv4));
        ed53.addTextChangedListener(new PriceTextWatcher(ed5,ed51,ed52,ed53,iv5));
        ed63.addTextChangedListener(new PriceTextWatcher(ed6,ed61,ed62,ed63,iv6));
        ed73.addTextChangedListener(new PriceTextWatcher(ed7,ed71,ed72,ed73,iv7));
        ed83.addTextChangedListener(new PriceTextWatcher(ed8,ed81,ed82,ed83,iv8));
        ed93.addTextChangedListener(new PriceTextWatcher(ed9,ed91,ed92,ed93,iv9));
        ed103.addTextChangedListener(new PriceTextWatcher(ed10,ed101,ed102,ed103,iv10));

        //check chbox from default 123
        if (Utility.getDefault123(context)) {
            // The listeners are attached above, so these calls also raise checkedBoxCount to 3 and
            // set chBoxMChecked, chBoxPChecked and chBoxTChecked. If they ran before the listeners,
            // the counter would stay 0 and onOrderClick would refuse the order.
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        //radio order day
        switch (orderDay) {
            // orderDay was set to "D" earlier in init, so only this case can match here, and the
            // first radio is selected.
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
        // The toolbar's up arrow arrives as android.R.id.home. It returns to the parent activity
        // instead of using the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = NavUtils.getParentActivityIntent(this);
                // These flags bring an existing parent to the front instead of creating a new copy
                // of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Closes this screen after the parent is started, so up never leaves this screen
                // behind the parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the custom keyboard and puts the button bar back. A
        // second press leaves the screen.
        if(Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        }
        else super.onBackPressed();
    }

    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Applies one custom-keyboard key to whichever EditText holds focus. Focus, not the key,
        // decides the target field.
        @Override public void onKey(int primaryCode, int[] keyCodes) {
            //NOTE We can say '<Key android:codes="49,50" ... >' in the xml file; all codes come in keyCodes, the first in this list in primaryCode
            //Get the EditText and its Editable
            View focusCurrent = activity.getWindow().getCurrentFocus();
            // With nothing focused, the key press is dropped.
            if( focusCurrent==null ) return;
            // The cast expects the focused view to be an EditText, as every view passed to
            // registerEditText in init is.
            EditText edittext = (EditText) focusCurrent;

            Editable editable = edittext.getText();
            // The cursor position is the insertion or deletion point.
            int start = edittext.getSelectionStart();
            //Apply the key to the edittext
            // Besides Hide, Delete and Done, any code is inserted as a character.
            if( primaryCode==Keyboard.KEYCODE_CANCEL ){ //Hide
                Utility.hideCustomKeyboard(mKeyboardView);
                setButtonBackToParentBottom();

            } else if( primaryCode==Keyboard.KEYCODE_DELETE ){ //Delete
                // Removes only the character before the cursor, and nothing at position 0.
                // Example: "123" with the cursor at 3 becomes "12".
                if( editable!=null && start>0 ) editable.delete(start-1, start);
            } else if( primaryCode==Keyboard.KEYCODE_DONE ){ //Done
                // Done moves to the next EditText below. When there is none, it closes the
                // keyboard as Hide does.
                View focusNew= edittext.focusSearch(View.FOCUS_DOWN);
                if( focusNew!=null && focusNew instanceof EditText) focusNew.requestFocus();
                else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            } else { //Insert character
                // The key code is cast to a char and inserted at the cursor. Text after the cursor
                // shifts right.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining keyboard events are not used.
        @Override public void onPress(int arg0) {
        }
        @Override public void onRelease(int primaryCode) {
        }
        @Override public void onText(CharSequence text) {
        }
        @Override public void swipeDown() {
        }
        @Override public void swipeLeft() {
        }
        @Override public void swipeRight() {
        }
        @Override public void swipeUp() {
        }
    };

    /*Attach the custom keyboard to the EditText with the given id :*/
    public void registerEditText(int resid){
        // Gives one field the custom keyboard: gaining focus or a click shows the keyboard and
        // lifts the button bar, and losing focus hides it.
        EditText edittext= activity.findViewById(resid);
        // When focus moves between two registered fields, the old field hides the keyboard and the
        // new one shows it again.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override public void onFocusChange(View v, boolean hasFocus){
                if(hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                }
                else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });
        // Catches taps on a field that already has focus, where no focus change fires, so the
        // keyboard still reappears.
        edittext.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });
        // The default touch handling runs with input type TYPE_NULL so the system keyboard does
        // not open. The saved type is then restored.
        edittext.setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View v, MotionEvent event){
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType(); // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event); // Call default handler
                edittext.setInputType(inType); // Restore input type
                // Puts the cursor where the finger touched, because the handler returns true and
                // consumes the event.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(), event.getY()));
                return true; // Consume touch event
            }
        });
        //Disable suggestions
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * An addRule value of 0 removes ALIGN_PARENT_BOTTOM, so the ABOVE rule can place the bar just
     * over the keyboard view.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Used wherever the custom keyboard is hidden: back, Hide, Done on the last field, focus loss
     * and order click.
     */
    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // Any non-zero value sets the rule again and pins the bar back to the bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Entry point for the order button. It checks connectivity first, then that at least one digit
     * box is ticked. Only then does it build and send the body.
     */
    public void onOrderClick(View v){
        // Hides the keyboard before any toast or request so the bar and messages are visible.
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        if(!Utility.isOnline(activity))
            Toast.makeText(context, getString(R.string.toast_internet_connection),Toast.LENGTH_SHORT).show();

        else if (checkedBoxCount == 0) {
            // With checkedBoxCount at zero, mBody1 would hold only the day prefix, so the order
            // stops here.
            Toast.makeText(context, getString(R.string.toast_chbox_empty),Toast.LENGTH_SHORT).show();

        } else {
            // onOrderMethod may return early on bad input after part of a body has been appended.
            onOrderMethod();
        }

        // Clearing both bodies after every attempt, valid or not, lets the next click start from
        // empty strings.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the body text. mBody1 gets the day prefix plus the ticked digits. For each non-empty
     * row, mBody2 gets a segment from the spinner position, the number and the prices, laid out by
     * the stored format. It stops with a toast on a short number, a row with no prices, or when
     * every row is empty.
     */
    private void onOrderMethod() {
        String mLine1;
        // Counts rows with an empty number. Rows with numbers add nothing to it.
        int emptyLineCount = 0;

        // Format selects both the star pattern for spinner positions 0 and 1 and the price layout
        // used below.
        int format = Utility.getFormat(context);

        //order day prefix
        switch (orderDay) {
            // Example: orderDay "D2" with boxes M and T ticked gives mBody1 "D2+,13".
            case "D" :
                mBody1 = mBody1 + "D+,";
                break;
            case "D2" :
                mBody1 = mBody1 + "D2+,";
                break;
            case "D3" :
                mBody1 = mBody1 + "D3+,";
                break;
            case "D4" :
                mBody1 = mBody1 + "D4+,";
                break;
            case "D5" :
                mBody1 = mBody1 + "D5+,";
                break;
        }

        // Digits are appended in box order M, P, T, S, B, K, W, H, N, L, giving 1 to 9 and then 0,
        // whatever the order they were ticked in.
        if (chBoxMChecked)
            mBody1 = mBody1 + "1";

        if (chBoxPChecked)
            mBody1 = mBody1 + "2";

        if (chBoxTChecked)
            mBody1 = mBody1 + "3";

        if (chBoxSChecked)
            mBody1 = mBody1 + "4";

        if (chBoxBChecked)
            mBody1 = mBody1 + "5";

        if (chBoxKChecked)
            mBody1 = mBody1 + "6";

        if (chBoxWChecked)
            mBody1 = mBody1 + "7";

        if (chBoxHChecked)
            mBody1 = mBody1 + "8";

        if (chBoxNChecked)
            mBody1 = mBody1 + "9";

        if (chBoxLChecked)
            mBody1 = mBody1 + "0";

        // Rows are read in order from 1 to 10. An error in a later row stops the whole order even
        // if earlier rows were fine.
        for (int i = 1; i <= mMaxLine; i++) {
            String spn = "spn" + i;

            mLine1 = "ed" + i;

            // Views are found by building their id names at run time, "spn" + i and "ed" + i.
            // Renaming a layout id breaks this lookup.
            Spinner spin = activity.findViewById(getResources().getIdentifier(spn, "id", activity.getPackageName()));

            EditText ed = activity.findViewById(getResources().getIdentifier(mLine1, "id", activity.getPackageName()));

            String number = ed.getText().toString();

            // An empty number skips its row. Its prices and spinner are not checked.
            if (number.isEmpty()) {
                emptyLineCount++;
            } else {

                //check if number min digit
                if(number.length()<mNumberD) {
                    // Only a number shorter than mNumberD stops the order here. A longer one
                    // passes on to the spinner step.
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_4d),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Spinner position picks the number's segment. 0 and 1 give "+*" or "+**"
                // depending on format, 2 wraps the number as "+*1234*", and 3 gives plain "+1234".
                switch (spin.getSelectedItemPosition()) {
                    // Position 0 takes one star for formats 1 and 3 and two stars for formats 2
                    // and 4. Example: format 2 and number "1234" give "+**1234".
                    case 0 :
                        switch (format) {
                            case 1:
                                mBody2 = mBody2 + "+*" + number;
                                break;

                            case 2:
                                mBody2 = mBody2 + "+**" + number;
                                break;

                            case 3:
                                mBody2 = mBody2 + "+*" + number;
                                break;

                            case 4:
                                mBody2 = mBody2 + "+**" + number;
                                break;
                        }
                        break;

                    // Position 1 swaps the star counts of position 0: two stars for formats 1 and
                    // 3, one star for formats 2 and 4.
                    case 1 :
                        switch (format){
                            case 1:
                                mBody2 = mBody2 + "+**" + number;
                                break;

                            case 2:
                                mBody2 = mBody2 + "+*" + number;
                                break;

                            case 3:
                                mBody2 = mBody2 + "+**" + number;
                                break;

                            case 4:
                                mBody2 = mBody2 + "+*" + number;
                                break;
                        }
                        break;

                    case 2:
                        mBody2 = mBody2 + "+*" + number + "*";
                        break;

                    case 3 :
                        mBody2 = mBody2 + "+" + number;
                        break;
                }

                // Price layout per format. A format value outside 1 to 4 matches no case, so the
                // row is sent with no price part.
                switch (format) {
                    case 1 :

                        int countEmpPrice1 = 0;
                        // Format 1 writes each filled price as "," + value. An empty price writes
                        // "," or, in the last column, "+". Example: prices "10", "", "5" give
                        // ",10,,5".
                        for (int j = 1; j <= mMaxColumn; j++) {

                            String text = "ed" + i + j;
                            EditText edText = activity.findViewById(getResources().getIdentifier(text, "id", activity.getPackageName()));

                            String ced = edText.getText().toString();

                            if (!ced.isEmpty()) {
                                mBody2 = mBody2 + "," + ced;

                            } else {
                                countEmpPrice1++;
                                if (j == mMaxColumn)
                                    mBody2 = mBody2 + "+";
                                else
                                    mBody2 = mBody2 + ",";
                            }

                            // The count reaches mMaxColumn only after all three columns of one row
                            // are empty. The partly built mBody2 is then dropped by the reset in
                            // onOrderClick.
                            if (countEmpPrice1 == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;

                    // Format 2 writes the first two columns as format 1 does, but a filled third
                    // column becomes ",,," + value + "+". Example: "10", "", "5" give ",10,,,,5+".
                    case 2 :

                        int countEmpPrice2 = 0;
                        for (int j = 1; j <= mMaxColumn; j++) {

                            String text = "ed" + i + j;
                            EditText edText = activity.findViewById(getResources().getIdentifier(text, "id", activity.getPackageName()));

                            String ced = edText.getText().toString();

                            if (!ced.isEmpty()) {
                                if (j == mMaxColumn)
                                    mBody2 = mBody2 + ",,," + ced + "+";
                                else
                                    mBody2 = mBody2 + "," + ced;
                            } else {
                                countEmpPrice2++;
                                if (j == mMaxColumn)
                                    mBody2 = mBody2 + "+";
                                else
                                    mBody2 = mBody2 + ",";
                            }

                            if (countEmpPrice2 == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;

                    // Format 3 follows the same price layout as format 2.
                    case 3 :

                        int countEmpPrice3 = 0;
                        for (int j = 1; j <= mMaxColumn; j++) {

                            String text = "ed" + i + j;
                            EditText edText = activity.findViewById(getResources().getIdentifier(text, "id", activity.getPackageName()));

                            String ced = edText.getText().toString();

                            if (!ced.isEmpty()) {
                                if (j == mMaxColumn)
                                    mBody2 = mBody2 + ",,," + ced + "+";
                                else
                                    mBody2 = mBody2 + "," + ced;
                            } else {
                                countEmpPrice3++;
                                if (j == mMaxColumn)
                                    mBody2 = mBody2 + "+";
                                else
                                    mBody2 = mBody2 + ",";
                            }
                            if (countEmpPrice3 == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;

                    // Format 4 collects each column into its own piece first, k for column 1, b
                    // for column 2 and kk for column 3, and joins them afterwards.
                    case 4 :

                        int countEmpPrice4 = 0;
                        String b = "";
                        String k = "";
                        String kk = "";
                        for (int j = 1; j <= mMaxColumn; j++) {

                            String text = "ed" + i + j;
                            EditText edText = activity.findViewById(getResources().getIdentifier(text, "id", activity.getPackageName()));

                            String ced = edText.getText().toString();

                            if (!ced.isEmpty()) {
                                // A filled column 3 produces ",,," + value + "+", and an empty one
                                // produces "+", as in format 2.
                                if (j == 1)
                                    k = "," + ced;
                                 else if (j == 2) {
                                    b = "," + ced;
                                } else if (j == mMaxColumn) {
                                    kk = ",,," + ced + "+";
                                }
                            } else {
                                countEmpPrice4++;
                                if (j == 1)
                                    k = ",";
                                 else if (j == 2) {
                                    b = ",";
                                 } else if (j == mMaxColumn) {
                                    kk = "+";
                                }
                            }
                            if (countEmpPrice4 == mMaxColumn) {
                                Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Column 2 is written before column 1. Example: "10", "20", "" give
                        // ",20,10+".
                        mBody2 = mBody2 + b + k + kk;
                        break;
                }
            }
        }

        // emptyLineCount counts rows whose number is empty, not rows with missing prices.
        if(emptyLineCount==mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty),Toast.LENGTH_SHORT).show();
            return;
        }

        // The two parts are joined with nothing between them. Example: "D2+,13" and "+1234,10,,5"
        // send "D2+,13+1234,10,,5".
        onOrder(mBody1+mBody2);
    }

    /**
     * Locks the button and shows progress, reads the request values and the signature, then sends
     * the body asynchronously. Both callbacks unlock the button.
     */
    private void onOrder(String body) {
        // The disabled button keeps a second request from being sent while this one is running.
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // Each value starts empty and is filled inside the try block.
        String url="";
        String format="";
        String user_id="";
        String md5sign="";
        String type_order="";
        String body_out = "";
        String versionName="";
        String unix_time="";
        String auto_sms="";

        try {
            // Base URL, format, user id, type, version name and the auto-SMS setting all come from
            // Utility at send time, so changes made elsewhere take effect on the next order.
            url = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            user_id = Utility.getUserID(context);
            // The signature is MD5 of "MD5(password).unixTime.secret", over the unix_time that is sent.
            unix_time = Utility.getUnixTime();
            md5sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unix_time + "." + Utility.getSecretKey());
            type_order = Utility.getTypeOrder();
            body_out = body;
            versionName = Utility.getVersionName(context);
            // The boolean setting is sent as "1" or "0".
            auto_sms = ((Utility.getAutoSms(context))) ? "1" : "0";
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Runs before getOrderService, so the service is obtained after the base URL is switched.
        ServiceGenerator.changeApiBaseUrl(url);

        orderService = ServiceGenerator.getOrderService(OrderService.class);

        // Argument order follows the OrderService.onOrder signature. The sixth argument is always
        // sent as an empty string.
        Call<ResponseBody> call = orderService.onOrder(format, user_id, md5sign, type_order, body_out, "", auto_sms, versionName, unix_time);

        // Retrofit delivers enqueue callbacks on the Android main thread, so the views can be
        // changed directly in them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The button is restored before the reply is examined, so every outcome leaves it
                // usable.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only status 200 is read as a reply. Every other code shows a toast with the
                // number.
                if (response.code() == 200) {
                    try {
                        String orderResult = response.body().string();
                        // Any reply containing "repeat", in any letter case, shows the repeat
                        // dialog and does not open the detail screen.
                        if (orderResult.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                        } else {
                            Bundle bundle = new Bundle();
                            // The raw response text goes to DetailSimpleOrderActivity unparsed under the
                            // "response_body" key.
                            bundle.putString("response_body", orderResult);
                            // Any other 200 reply opens the detail screen with the bundle built
                            // above.
                            Intent intent = new Intent(activity, DetailSimpleOrderActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } catch (IOException e) {
                        // A failure while reading the body is shown. The button was already
                        // restored above, so the user can tap again.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures restore the button and show the throwable's text.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a one-button alert with the custom title layout. Only the type "repeat" adds a
     * message; any other type shows no message.
     */
    private void showDialog(String type) {
        View customTitleView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(customTitleView);

        builder.setTitle(getString(R.string.order_alert_dialog_title));

        if (type.equals("repeat"))
            builder.setMessage(getString(R.string.order_alert_message_repeat));


        // The button's listener does nothing, and AlertDialog dismisses itself when a button is
        // pressed.
        builder.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });

        builder.create().show();
    }

    /**
     * Watches one row's number field and sets the backgrounds of the number, its three prices and
     * the row icon. The price fields are changed only when the number is empty or exactly mNumberD
     * long.
     */
    class NumberTextWatcher implements TextWatcher {
        EditText ed, ed1, ed2, ed3;
        ImageView iv;
        public NumberTextWatcher(EditText e, ImageView i, EditText e1, EditText e2, EditText e3) {
            this.ed = e;
            this.iv = i;
            this.ed1 = e1;
            this.ed2 = e2;
            this.ed3 = e3;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String editVal = editable.toString();

            // An empty number resets the whole row to the normal look, matching onOrderMethod,
            // which skips such rows.
            if (editVal.isEmpty()) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
                return;
            }

            // A number of exactly mNumberD digits is fine, but if all three prices are empty they
            // are marked as errors. Example: "1234" with no prices shows the exclamation icon.
            if (editVal.length()==mNumberD) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);
                if (ed1.getText().toString().isEmpty() && ed2.getText().toString().isEmpty() && ed3.getText().toString().isEmpty()) {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);

                } else {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);

                }
            } else if (editVal.length()<mNumberD) {
                // Any other length marks the number as an error, and the price fields keep their
                // current look. Example: "123" or "12345" shows the exclamation icon.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);

            } else if (editVal.length()>mNumberD){
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }

        }
    }

    /**
     * Watches one price field and re-checks the whole row. head is the row's number, and first,
     * second and third are its price fields.
     */
    class PriceTextWatcher implements TextWatcher {
        EditText head, first, second, third;
        ImageView iv;
        public PriceTextWatcher(EditText head, EditText first, EditText second, EditText third, ImageView iv) {
            this.head = head;
            this.first = first;
            this.second = second;
            this.third = third;
            this.iv = iv;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Prices are judged only when the row has a number. Otherwise the three fields and the
            // icon go back to normal.
            if (!head.getText().toString().isEmpty()) {

                String p1 = first.getText().toString();
                String p2 = second.getText().toString();
                String p3 = third.getText().toString();

                // The error shows only when all three prices are empty, the same rule
                // onOrderMethod enforces with its empty-price count.
                if (p1.isEmpty() && p2.isEmpty() && p3.isEmpty()) {
                    first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);

                } else {
                    first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);

                }
            } else {
                first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    /**
     * Copies ed11's text into the first price field of rows 2 to 10 after every edit, but only
     * while foloB is set.
     */
    class FoloTextWatcher1 implements TextWatcher {
        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher1(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (foloB) {
                String fB = editable.toString();

                // Each setText fires that row's PriceTextWatcher, so every row's error marks
                // update with the copy.
                e2.setText(fB);
                e3.setText(fB);
                e4.setText(fB);
                e5.setText(fB);
                e6.setText(fB);
                e7.setText(fB);
                e8.setText(fB);
                e9.setText(fB);
                e10.setText(fB);

            }
        }
    }

    /**
     * Copies ed12's text into the second price field of rows 2 to 10 while foloS is set. Each
     * target's PriceTextWatcher fires in turn.
     */
    class FoloTextWatcher2 implements TextWatcher {
        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher2(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (foloS) {
                String fS = editable.toString();

                e2.setText(fS);
                e3.setText(fS);
                e4.setText(fS);
                e5.setText(fS);
                e6.setText(fS);
                e7.setText(fS);
                e8.setText(fS);
                e9.setText(fS);
                e10.setText(fS);


            }
        }
    }

    /**
     * Copies ed13's text into the third price field of rows 2 to 10 while foloSA is set,
     * re-checking each row through its PriceTextWatcher.
     */
    class FoloTextWatcher3 implements TextWatcher {
        EditText e2, e3, e4, e5, e6, e7, e8, e9, e10;
        public FoloTextWatcher3(EditText e2, EditText e3, EditText e4, EditText e5, EditText e6, EditText e7, EditText e8, EditText e9, EditText e10) {
            this.e2 = e2;
            this.e3 = e3;
            this.e4 = e4;
            this.e5 = e5;
            this.e6 = e6;
            this.e7 = e7;
            this.e8 = e8;
            this.e9 = e9;
            this.e10 = e10;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (foloSA) {
                String fSA = editable.toString();

                e2.setText(fSA);
                e3.setText(fSA);
                e4.setText(fSA);
                e5.setText(fSA);
                e6.setText(fSA);
                e7.setText(fSA);
                e8.setText(fSA);
                e9.setText(fSA);
                e10.setText(fSA);

            }
        }
    }

    /**
     * Stores the selected day code and logs it. onOrderMethod reads it when the next body is
     * built.
     */
    private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay","OrderDay: "+orderDay);
    }

    /**
     * Fetched again from ServiceGenerator on every order, after the base URL is changed.
     */
    OrderService orderService;
    /**
     * The progress bar shown while a request runs.
     */
    ProgressBar progressBar;
    /**
     * The button bar whose RelativeLayout rules are switched when the keyboard shows or hides.
     */
    LinearLayout llbtn;
    /**
     * Ten digit boxes, each counted in checkedBoxCount, plus three boxes that only switch the
     * copy-down watchers.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxH, chBoxN, chBoxL, chBoxFoloB, chBoxFoloS, chBoxFoloSA;
    /**
     * chBoxMChecked..chBoxLChecked mirror chBoxM..chBoxL and decide the digits after the day
     * prefix.
     */
    boolean foloB, foloS, foloSA, chBoxMChecked, chBoxPChecked, chBoxTChecked, chBoxSChecked, chBoxBChecked, chBoxKChecked, chBoxWChecked, chBoxHChecked, chBoxNChecked, chBoxLChecked;
    /**
     * One spinner per row, read only by position in onOrderMethod.
     */
    Spinner spn1, spn2, spn3, spn4, spn5, spn6, spn7, spn8, spn9, spn10;
    /**
     * edN is row N's number. The three lines below hold the first, second and third price columns
     * for rows 1 to 10.
     */
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10;
    EditText ed11, ed21,ed31,ed41,ed51,ed61,ed71,ed81,ed91,ed101;
    EditText ed12, ed22,ed32,ed42,ed52,ed62,ed72,ed82,ed92,ed102;
    EditText ed13, ed23,ed33,ed43,ed53,ed63,ed73,ed83,ed93,ed103;
    ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10;
    /**
     * Shared by every registered field. onKey writes into whichever field has focus.
     */
    KeyboardView mKeyboardView;

    /**
     * The day radio buttons. Clicks reach onClick, which maps each one to "D" through "D5".
     */
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;
}
