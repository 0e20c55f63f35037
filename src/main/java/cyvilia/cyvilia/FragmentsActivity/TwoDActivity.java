/*
 * Collects an order on one screen: a grid of ten rows, each a number field followed by three price
 * fields, plus ten option checkboxes, three follow checkboxes and five day radio buttons. init
 * finds every view and attaches listeners that keep the shared state fields (checkedBoxCount, the
 * digit flags, the follow flags, orderDay) in step with the widgets, and it routes all grid fields
 * through an in-app KeyboardView instead of the system keyboard. Inner text watchers recolor row
 * borders and status icons as fields change, and they copy first-row prices down the grid while a
 * follow box is checked. onOrderClick validates, onOrderMethod turns the shared state and grid
 * into one body string, and onOrder signs it and posts it asynchronously, then opens a detail
 * screen or a dialog depending on the reply.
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
import android.view.LayoutInflater;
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
 * Implements OnClickListener only for the five day radio buttons; every other listener is an
 * anonymous class or an inner watcher created in init.
 */
public class TwoDActivity extends FontSizeActivity implements View.OnClickListener {

    /**
     * Both are set in init; context holds the application context and is what the toasts and the
     * watchers' drawable lookups use.
     */
    Activity activity;
    Context context;
    Toolbar myToolbar;
    ActionBar ab;

    ProgressBar progressBar;
    /**
     * The ten option boxes map, in this order, to the digits 1 to 9 and then 0 in onOrderMethod: M
     * 1, P 2, T 3, S 4, B 5, K 6, W 7, H 8, N 9, L 0.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxH, chBoxN, chBoxL;
    /**
     * Each follow box drives one flag (foloA, foloABC, foloAE), which FoloTextWatcher1, 2 and 3
     * read on every text change in the first row.
     */
    CheckBox chBoxFoloA, chBoxFoloABC, chBoxFoloAE;
    /**
     * Button bar that setButtonAboveKeyboard and setButtonBackToParentBottom move by changing its
     * RelativeLayout rules.
     */
    LinearLayout llbtn;
    Button btn_order;
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;

    KeyboardView mKeyboardView;

    /**
     * Grid naming: edN is row N's number field and edN1, edN2, edN3 are its three prices, so row
     * 10 is ed10 with ed101 to ed103; onOrderMethod rebuilds these ids from strings, so the layout
     * ids must keep this pattern.
     */
    EditText ed1, ed11, ed12, ed13, ed2, ed21, ed22, ed23, ed3, ed31, ed32, ed33;
    EditText ed4, ed41, ed42, ed43, ed5, ed51, ed52, ed53, ed6, ed61, ed62, ed63;
    EditText ed7, ed71, ed72, ed73, ed8, ed81, ed82, ed83, ed9, ed91, ed92, ed93;
    EditText ed10, ed101, ed102, ed103;
    /**
     * One status icon per row, switched between an exclamation mark and a blank image by both
     * watcher types.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    /**
     * Boxed Booleans stay null until init assigns them; the listeners, watchers and onOrderMethod
     * unbox them, so none of that code may run before init.
     */
    private Boolean foloA, foloABC, foloAE;
    private Boolean digit1Selected, digit2Selected, digit3Selected, digit4Selected, digit5Selected, digit6Selected, digit7Selected, digit8Selected, digit9Selected, digit0Selected;

    /**
     * Holds one of "D", "D2", "D3", "D4", "D5"; it changes only through setOrderDay and is turned
     * into the body prefix in onOrderMethod.
     */
    private String orderDay;
    /**
     * Number of option boxes currently checked; it goes up and down only in the box listeners, and
     * onOrderClick refuses to order while it is zero.
     */
    private int checkedBoxCount;

    /**
     * mBody1 collects the day code and digits, mBody2 the grid rows; both are built with += and so
     * must be empty before each order, which onOrderClick makes sure of after every attempt.
     */
    private String mBody1, mBody2;
    /**
     * Grid shape and rule, fixed in init: mMaxLine rows, mMaxColumn price fields per row, and
     * mNumberD, the length a number needs (2).
     */
    private int mMaxLine, mMaxColumn, mNumberD;

    /**
     * Replaced on every order, after the base URL has been applied in onOrder.
     */
    OrderService orderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id and would get
        // null without it.
        setContentView(R.layout.activity_two_d);

        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_orderday_1:
                // Radio clicks only record the code; nothing is sent until the order button is
                // used.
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
        myToolbar = findViewById(R.id.my_2d_toolbar);
        setSupportActionBar(myToolbar);

        ab = getSupportActionBar();
        // The home arrow this enables is handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        context = getApplicationContext();
        // Starts as "D", which is why the switch at the end of init checks the first radio button.
        orderDay = "D";
        checkedBoxCount = 0;
        mMaxLine = 10;
        mMaxColumn = 3;
        // With mNumberD at 2, a number field is valid only at exactly two characters in
        // NumberTextWatcher and must have at least two in onOrderMethod.
        mNumberD = 2;
        mBody1 = "";
        mBody2 = "";

        foloA = false;
        foloABC = false;
        foloAE = false;

        digit1Selected = false;
        digit2Selected = false;
        digit3Selected = false;
        digit4Selected = false;
        digit5Selected = false;
        digit6Selected = false;
        digit7Selected = false;
        digit8Selected = false;
        digit9Selected = false;
        digit0Selected = false;

        progressBar = activity.findViewById(R.id.progressBarMain);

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

        // Keys come from the XML keyboard; the preview popup is off, and keyboardActionListener
        // turns each key into an edit of the focused field.
        Keyboard keyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard hidden so that only the custom KeyboardView appears for
        // the grid.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.chBoxM = activity.findViewById(R.id.chbox_M);
        this.chBoxP = activity.findViewById(R.id.chbox_P);
        this.chBoxT = activity.findViewById(R.id.chbox_T);
        this.chBoxS = activity.findViewById(R.id.chbox_S);
        this.chBoxB = activity.findViewById(R.id.chbox_B);
        this.chBoxK = activity.findViewById(R.id.chbox_K);
        this.chBoxW = activity.findViewById(R.id.chbox_W);
        this.chBoxH = activity.findViewById(R.id.chbox_H);
        this.chBoxN = activity.findViewById(R.id.chbox_N);
        this.chBoxL = activity.findViewById(R.id.chbox_L);

        this.chBoxFoloA = activity.findViewById(R.id.chbox_folo_A);
        this.chBoxFoloABC = activity.findViewById(R.id.chbox_folo_ABC);
        this.chBoxFoloAE = activity.findViewById(R.id.chbox_folo_AE);

        this.ed1 = activity.findViewById(R.id.ed1);
        this.ed11 = activity.findViewById(R.id.ed11);
        this.ed12 = activity.findViewById(R.id.ed12);
        this.ed2 = activity.findViewById(R.id.ed2);
        this.ed21 = activity.findViewById(R.id.ed21);
        this.ed22 = activity.findViewById(R.id.ed22);
        this.ed3 = activity.findViewById(R.id.ed3);
        this.ed31 = activity.findViewById(R.id.ed31);
        this.ed32 = activity.findViewById(R.id.ed32);
        this.ed4 = activity.findViewById(R.id.ed4);
        this.ed41 = activity.findViewById(R.id.ed41);
        this.ed42 = activity.findViewById(R.id.ed42);
        this.ed5 = activity.findViewById(R.id.ed5);
        this.ed51 = activity.findViewById(R.id.ed51);
        this.ed52 = activity.findViewById(R.id.ed52);
        this.ed6 = activity.findViewById(R.id.ed6);
        this.ed61 = activity.findViewById(R.id.ed61);
        this.ed62 = activity.findViewById(R.id.ed62);
        this.ed7 = activity.findViewById(R.id.ed7);
        this.ed71 = activity.findViewById(R.id.ed71);
        this.ed72 = activity.findViewById(R.id.ed72);
        this.ed8 = activity.findViewById(R.id.ed8);
        this.ed81 = activity.findViewById(R.id.ed81);
        this.ed82 = activity.findViewById(R.id.ed82);
        this.ed9 = activity.findViewById(R.id.ed9);
        this.ed91 = activity.findViewById(R.id.ed91);
        this.ed92 = activity.findViewById(R.id.ed92);
        this.ed10 = activity.findViewById(R.id.ed10);
        this.ed101 = activity.findViewById(R.id.ed101);
        this.ed102 = activity.findViewById(R.id.ed102);
        this.ed13 = activity.findViewById(R.id.ed13);
        this.ed23 = activity.findViewById(R.id.ed23);
        this.ed33 = activity.findViewById(R.id.ed33);
        this.ed43 = activity.findViewById(R.id.ed43);
        this.ed53 = activity.findViewById(R.id.ed53);
        this.ed63 = activity.findViewById(R.id.ed63);
        this.ed73 = activity.findViewById(R.id.ed73);
        this.ed83 = activity.findViewById(R.id.ed83);
        this.ed93 = activity.findViewById(R.id.ed93);
        this.ed103 = activity.findViewById(R.id.ed103);

        // icons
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

        // Focus is given to ed1 before any focus listener is attached, so gaining it here does not
        // open the custom keyboard when the screen first appears.
        this.ed1.requestFocus();

        // All forty grid fields are registered, so any of them opens the custom keyboard and the
        // focused view in onKey is one of these EditTexts.
        registerEditText(this.ed1.getId());
        registerEditText(this.ed11.getId());
        registerEditText(this.ed12.getId());
        registerEditText(this.ed2.getId());
        registerEditText(this.ed21.getId());
        registerEditText(this.ed22.getId());
        registerEditText(this.ed3.getId());
        registerEditText(this.ed31.getId());
        registerEditText(this.ed32.getId());
        registerEditText(this.ed4.getId());
        registerEditText(this.ed41.getId());
        registerEditText(this.ed42.getId());
        registerEditText(this.ed5.getId());
        registerEditText(this.ed51.getId());
        registerEditText(this.ed52.getId());
        registerEditText(this.ed6.getId());
        registerEditText(this.ed61.getId());
        registerEditText(this.ed62.getId());
        registerEditText(this.ed7.getId());
        registerEditText(this.ed71.getId());
        registerEditText(this.ed72.getId());
        registerEditText(this.ed8.getId());
        registerEditText(this.ed81.getId());
        registerEditText(this.ed82.getId());
        registerEditText(this.ed9.getId());
        registerEditText(this.ed91.getId());
        registerEditText(this.ed92.getId());
        registerEditText(this.ed10.getId());
        registerEditText(this.ed101.getId());
        registerEditText(this.ed102.getId());
        registerEditText(this.ed13.getId());
        registerEditText(this.ed23.getId());
        registerEditText(this.ed33.getId());
        registerEditText(this.ed43.getId());
        registerEditText(this.ed53.getId());
        registerEditText(this.ed63.getId());
        registerEditText(this.ed73.getId());
        registerEditText(this.ed83.getId());
        registerEditText(this.ed93.getId());
        registerEditText(this.ed103.getId());

        // Each option box listener keeps checkedBoxCount and its digit flag together;
        // CompoundButton calls it only when the checked state really changes, so the count cannot
        // drift from repeated setChecked calls with the same value.
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit1Selected = true;
                } else {
                    checkedBoxCount--;
                    digit1Selected = false;
                }
            }
        });

        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit2Selected = true;
                } else {
                    checkedBoxCount--;
                    digit2Selected = false;
                }
            }
        });

        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit3Selected = true;
                } else {
                    checkedBoxCount--;
                    digit3Selected = false;
                }
            }
        });

        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit4Selected = true;
                } else {
                    checkedBoxCount--;
                    digit4Selected = false;
                }
            }
        });

        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit5Selected = true;
                } else {
                    checkedBoxCount--;
                    digit5Selected = false;
                }
            }
        });

        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit6Selected = true;
                } else {
                    checkedBoxCount--;
                    digit6Selected = false;
                }
            }
        });

        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit7Selected = true;
                } else {
                    checkedBoxCount--;
                    digit7Selected = false;
                }
            }
        });

        chBoxH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit8Selected = true;
                } else {
                    checkedBoxCount--;
                    digit8Selected = false;
                }
            }
        });

        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit9Selected = true;
                } else {
                    checkedBoxCount--;
                    digit9Selected = false;
                }
            }
        });

        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBoxCount++;
                    digit0Selected = true;
                } else {
                    checkedBoxCount--;
                    digit0Selected = false;
                }
            }
        });

        // The follow flags only gate future copying; unchecking a box leaves text already copied
        // into rows 2 to 10 in place.
        chBoxFoloA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    foloA = true;
                } else {
                    foloA = false;
                }
            }
        });

        chBoxFoloABC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    foloABC = true;
                } else {
                    foloABC = false;
                }
            }
        });

        chBoxFoloAE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    foloAE = true;
                } else {
                    foloAE = false;
                }
            }
        });

        // Row 1 price fields feed the follow watchers, each copying into the same column of rows 2
        // to 10; every setText on a target also fires that target's PriceTextWatcher, so the other
        // rows' borders and icons update as well.
        this.ed11.addTextChangedListener(new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101));
        this.ed12.addTextChangedListener(new FoloTextWatcher2(ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102));
        this.ed13.addTextChangedListener(new FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103));

        // One NumberTextWatcher per row checks that row's number length and whether its prices are
        // empty.
        this.ed1.addTextChangedListener(new NumberTextWatcher(ed1, iv1, ed11, ed12, ed13));
        this.ed2.addTextChangedListener(new NumberTextWatcher(ed2, iv2, ed21, ed22, ed23));
        this.ed3.addTextChangedListener(new NumberTextWatcher(ed3, iv3, ed31, ed32, ed33));
        this.ed4.addTextChangedListener(new NumberTextWatcher(ed4, iv4, ed41, ed42, ed43));
        this.ed5.addTextChangedListener(new NumberTextWatcher(ed5, iv5, ed51, ed52, ed53));
        this.ed6.addTextChangedListener(new NumberTextWatcher(ed6, iv6, ed61, ed62, ed63));
        this.ed7.addTextChangedListener(new NumberTextWatcher(ed7, iv7, ed71, ed72, ed73));
        this.ed8.addTextChangedListener(new NumberTextWatcher(ed8, iv8, ed81, ed82, ed83));
        this.ed9.addTextChangedListener(new NumberTextWatcher(ed9, iv9, ed91, ed92, ed93));
        this.ed10.addTextChangedListener(new NumberTextWatcher(ed10, iv10, ed101, ed102, ed103));

        // Every price field gets a PriceTextWatcher for its own row, so filling or clearing any
        // price reevaluates the row's error state against its number field.
        this.ed11.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        this.ed12.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));

        this.ed21.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        this.ed22.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));

        this.ed31.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        this.ed32.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));

        this.ed41.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        this.ed42.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));

        this.ed51.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        this.ed52.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));

        this.ed61.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        this.ed62.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));

        this.ed71.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        this.ed72.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));

        this.ed81.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        this.ed82.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));

        this.ed91.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        this.ed92.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));

        this.ed101.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));
        this.ed102.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // The third price column is registered separately but gets the same row-based watcher as
        // columns 1 and 2.
        this.ed13.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        this.ed23.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        this.ed33.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        this.ed43.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        this.ed53.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        this.ed63.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        this.ed73.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        this.ed83.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        this.ed93.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        this.ed103.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // The stored default checks the first three boxes; this runs after their listeners exist,
        // so checkedBoxCount becomes 3 and digit flags 1 to 3 are set, and running it before the
        // listeners would leave the count at 0 and block ordering.
        if (Utility.getDefault123(context)) {
            this.chBoxM.setChecked(true);
            this.chBoxP.setChecked(true);
            this.chBoxT.setChecked(true);
        }

        // orderDay is always "D" at this point, so the first radio button is checked; setChecked
        // does not invoke the click listener, so setOrderDay is not called here.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigates up to the parent activity, with flags that bring an existing parent to
                // the front instead of stacking a new one, then closes this screen.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard and puts the button bar back at the bottom; only a
        // second back leaves the screen.
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only onKey acts; the swipe, text, press and release callbacks are required by the interface
     * and left empty.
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

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Edits go to whichever view holds focus, cast to EditText; with no focused view the
            // key is ignored.
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // All inserts and deletes happen at the selection start; if a range is selected, its
            // end is not used.
            int start = edittext.getSelectionStart();

            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    // Removes the one character before the cursor; at position 0 nothing happens.
                    if (editable != null && start > 0) {
                        editable.delete(start - 1, start);
                    }
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                case Keyboard.KEYCODE_DONE:
                    // move to the next field below, or close the keyboard after the last one
                    View focus = edittext.focusSearch(View.FOCUS_DOWN);
                    if (focus != null && focus instanceof EditText) {
                        focus.requestFocus();
                    } else {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                default:
                    // Any other key code is inserted as a single character at the cursor, for
                    // example code 55 inserts "7".
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }
    };

    /**
     * Makes one field work with the custom keyboard: focus and click open it, touch places the
     * cursor without the system keyboard, and suggestions are turned off.
     */
    public void registerEditText(int resid) {

        EditText edittext = activity.findViewById(resid);

        // On DONE, moving focus runs this twice: the old field's loss hides the keyboard and the
        // new field's gain shows it again with the button bar above it.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();

                }
            }
        });

        // Covers taps on a field that already has focus, where no focus change fires and the
        // keyboard would otherwise stay closed.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        edittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Input type is set to TYPE_NULL only while the field handles the touch, so the
                // touch can focus the field without bringing up the system keyboard, then the real
                // type is restored.
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);

                // The cursor is placed at the character under the finger; returning true consumes
                // the event, and the field's own handling has already run through the explicit
                // onTouchEvent call.
                int offset = edittext.getOffsetForPosition(event.getX(), event.getY());
                edittext.setSelection(offset);
                return true;
            }
        });

        // Adds the no-suggestions flag to whatever input type the layout gave the field.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

    public void setButtonAboveKeyboard() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // A value of 0 removes the bottom alignment rule so that the ABOVE rule can place the
        // button bar on top of the keyboard view.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        lp.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(lp);
    }

    public void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        // Turns bottom alignment back on after the keyboard is hidden.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(lp);
    }

    /**
     * Closes the keyboard, then checks in order: network first, then at least one option box, and
     * only then builds and sends the body.
     */
    public void onOrderClick(View view) {
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else if (checkedBoxCount == 0) {
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        } else {
            onOrderMethod();
        }
        // Both parts are cleared after every attempt, including validation failures inside
        // onOrderMethod; onOrder has already received the joined string, so clearing here does not
        // affect a request in flight.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds mBody1 from the day and digits and mBody2 from the grid, stopping with a toast at the
     * first invalid row; for example day "D", boxes M, P, T and row 1 with number "12" and prices
     * "5", "", "3" give "D+,123" and "+12,5,,3", sent as "D+,123+12,5,,3".
     */
    private void onOrderMethod() {
        // OrderDay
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

        // Digits are always appended in the order 1 to 9 then 0, whatever order the boxes were
        // checked in.
        if (digit1Selected) {
            mBody1 += "1";
        }
        if (digit2Selected) {
            mBody1 += "2";
        }
        if (digit3Selected) {
            mBody1 += "3";
        }
        if (digit4Selected) {
            mBody1 += "4";
        }
        if (digit5Selected) {
            mBody1 += "5";
        }
        if (digit6Selected) {
            mBody1 += "6";
        }
        if (digit7Selected) {
            mBody1 += "7";
        }
        if (digit8Selected) {
            mBody1 += "8";
        }
        if (digit9Selected) {
            mBody1 += "9";
        }
        if (digit0Selected) {
            mBody1 += "0";
        }

        // Counts rows whose number field is empty; when all mMaxLine rows are empty nothing is
        // sent.
        int mCheckEmptyLines = 0;

        for (int i = 1; i <= mMaxLine; i++) {

            // Looks up the row's number field by name, e.g. i = 10 gives "ed10".
            int resID = getResources().getIdentifier("ed" + i, "id", activity.getPackageName());
            EditText ed = activity.findViewById(resID);
            String str = ed.getText().toString();

            if (!str.isEmpty()) {

                // A number shorter than mNumberD stops the whole order with a toast, leaving the
                // partly built bodies to be cleared by onOrderClick.
                if (str.length() < mNumberD) {
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_2d), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each filled row starts with "+" and its number, then adds one entry per price
                // column.
                mBody2 += "+" + str;

                int mCheckEmptyLinePrice = 0;

                for (int num = 1; num <= mMaxColumn; num++) {

                    // Price ids are the row number followed by the column, so i = 10, num = 1
                    // gives "ed101" and i = 1, num = 3 gives "ed13".
                    int resNum = getResources().getIdentifier("ed" + i + num, "id", activity.getPackageName());
                    EditText eds = activity.findViewById(resNum);
                    String strNum = eds.getText().toString();

                    if (!strNum.isEmpty()) {

                        // A filled price adds "," and its text; an empty one adds only a
                        // separator, so positions stay aligned, e.g. prices "5", "", "3" add ",5"
                        // then "," then ",3".
                        mBody2 += "," + strNum;

                    } else {

                        if (num == mMaxColumn) {
                            mBody2 += "+";
                        } else {
                            mBody2 += ",";
                        }

                        mCheckEmptyLinePrice += 1;
                    }

                    // The empty counter can reach mMaxColumn only on the last column, so a row
                    // whose number is filled but all three prices are empty stops the order with a
                    // toast.
                    if (mCheckEmptyLinePrice == mMaxColumn) {
                        Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                mCheckEmptyLines += 1;
            }
        }

        // Sends only when at least one row had a number; by this point every filled row has passed
        // the length and price checks.
        if (mCheckEmptyLines == mMaxLine) {
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
            return;
        } else {
            onOrder(mBody1 + mBody2);
        }
    }

    /**
     * Shows the busy state, gathers the request fields from stored settings, signs them and sends
     * the order asynchronously; the callbacks undo the busy state on every outcome.
     */
    private void onOrder(String body) {
        progressBar.setVisibility(View.VISIBLE);
        // The order button stays disabled from here until onResponse or onFailure runs, which
        // blocks a second submit while a request is pending.
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        // send to server

        String baseUrl = "";
        String format = "";
        String userID = "";
        String sign = "";
        String typeOrder = "";
        String lines = "";
        String show = "";
        String version = "";
        String unixTime = "";
        String autoSms = "";

        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            unixTime = Utility.getUnixTime();
            // The signature is the MD5 of three parts joined by dots: the MD5 of the stored
            // password, the same unixTime that is sent with the request, and the secret key from
            // Utility.
            sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unixTime + "." + Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();
            // The body built by onOrderMethod is sent as the lines field; show is always empty
            // here.
            lines = body;
            show = "";
            version = Utility.getVersionName(context);
            // Sent as "1" or "0" from the stored boolean setting.
            autoSms = Utility.getAutoSms(context) ? "1" : "0";

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL from settings is applied first, and only then is the order service taken
        // from the same generator.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService = ServiceGenerator.getOrderService(OrderService.class);

        // enqueue runs the call in the background; Retrofit on Android delivers the callbacks on
        // the main thread, which is why they can touch views directly.
        Call<ResponseBody> call = orderService.onOrder(format, userID, sign, typeOrder, lines, show, autoSms, version, unixTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only code 200 is handled as success; any other code, including other 2xx codes,
                // just shows a toast with the number.
                if (response.code() == 200) {
                    String res = "";
                    try {
                        // The response body can be read only once, so it is kept in res and that
                        // one string is used both for the check and for the next screen.
                        res = response.body().string();
                        // A reply containing "repeat" anywhere, in any case, opens the dialog
                        // instead of the detail screen.
                        if (res.toLowerCase().indexOf("repeat") != -1) {
                            showDialog("repeat");
                        } else {
                            Bundle bundle = new Bundle();
                            // The raw reply text goes to DetailSimpleOrderActivity under the
                            // "response_body" key.
                            bundle.putString("response_body", res);
                            Intent intent = new Intent(activity, DetailSimpleOrderActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure while reading the body shows the exception text after the
                        // service-failure message.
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
                // Network or conversion failures end here with the same message plus the
                // throwable's text.
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a dialog with a custom title view; only the "repeat" status adds a message, so any
     * other value gives a dialog with just the title and button.
     */
    private void showDialog(String statusCode) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.alert_dialog_title_repeat, null);
        AlertDialog.Builder asking = new AlertDialog.Builder(activity).setCustomTitle(alertDialogView);

        asking.setTitle(getString(R.string.order_alert_dialog_title));
        if (statusCode.equals("repeat")) {
            asking.setMessage(getString(R.string.order_alert_message_repeat));
        }

        // The button listener does nothing; pressing it closes the dialog, which AlertDialog
        // buttons do by default.
        asking.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        asking.create().show();
    }

    /**
     * Simple watcher for setting product price
     */
    class PriceTextWatcher implements TextWatcher {

        /**
         * sourceEd is the row's number field, the three siblings are its price fields, and
         * statusIcon is the row's icon.
         */
        EditText sourceEd, siblingEd1, siblingEd2, siblingEd3;
        ImageView statusIcon;

        public PriceTextWatcher(EditText sourceEd, EditText siblingEd1, EditText siblingEd2, EditText siblingEd3, ImageView statusIcon) {
            this.sourceEd = sourceEd;
            this.siblingEd1 = siblingEd1;
            this.siblingEd2 = siblingEd2;
            this.siblingEd3 = siblingEd3;
            this.statusIcon = statusIcon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The row is an error only when its number field has text and all three prices are
            // empty; then the three price borders turn red and the icon shows an exclamation mark.
            if (!sourceEd.getText().toString().isEmpty()) {
                String priceAStr = siblingEd1.getText().toString();
                String priceABCStr = siblingEd2.getText().toString();
                String priceAEStr = siblingEd3.getText().toString();

                if (priceAStr.isEmpty() && priceABCStr.isEmpty() && priceAEStr.isEmpty()) {
                    siblingEd1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    siblingEd2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    siblingEd3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    statusIcon.setImageResource(R.drawable.ic_exclam);
                } else {
                    siblingEd1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    siblingEd2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    siblingEd3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    statusIcon.setImageResource(R.drawable.ic_no_img);
                }
            } else {
                // An empty number field clears any price error, so prices typed into a row without
                // a number never show red.
                siblingEd1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                siblingEd2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                siblingEd3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                statusIcon.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    /**
     * Simple watcher for setting number data
     */
    class NumberTextWatcher implements TextWatcher {

        /**
         * ed is the row's number field, ed1 to ed3 are its price fields and iv is its icon; the
         * number field is the one being watched.
         */
        EditText ed, ed1, ed2, ed3;
        ImageView iv;

        public NumberTextWatcher(EditText ed, ImageView iv, EditText ed1, EditText ed2, EditText ed3) {
            this.ed = ed;
            this.iv = iv;
            this.ed1 = ed1;
            this.ed2 = ed2;
            this.ed3 = ed3;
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

            // Empty number: the whole row returns to normal borders and the blank icon, whatever
            // the prices hold.
            if (str.isEmpty()) {
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            } else {
                // Exactly mNumberD characters: the number border is normal, and the row then gets
                // the same empty-prices check that PriceTextWatcher makes; e.g. "12" with no
                // prices marks all three prices red.
                if (str.length() == mNumberD) {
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
                } else {
                    // Any other length, e.g. "1" or "123", marks only the number field red and
                    // shows the exclamation icon; price borders are left as they were.
                    ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
            }
        }
    }

    /**
     * Copies the text to the target fields while the matching follow option is checked.
     */
    class FoloTextWatcher1 implements TextWatcher {

        /**
         * The nine targets are the same price column in rows 2 to 10; the watched source is ed11.
         */
        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher1(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // foloA is read at each change, so only edits made while the box is checked are
            // copied, and each copy fires the targets' own watchers.
            if (foloA) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    /**
     * Same copying as FoloTextWatcher1, but for the second price column (from ed12 to ed22 through
     * ed102) and gated by foloABC.
     */
    class FoloTextWatcher2 implements TextWatcher {

        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher2(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies only while foloABC is true; an existing value in a target is overwritten with
            // the full text of ed12.
            if (foloABC) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    /**
     * Same copying for the third price column, from ed13 to ed23 through ed103, gated by foloAE.
     */
    class FoloTextWatcher3 implements TextWatcher {

        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher3(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7, EditText target8, EditText target9, EditText target10) {
            this.target2 = target2;
            this.target3 = target3;
            this.target4 = target4;
            this.target5 = target5;
            this.target6 = target6;
            this.target7 = target7;
            this.target8 = target8;
            this.target9 = target9;
            this.target10 = target10;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies only while foloAE is true; ed13 also carries a PriceTextWatcher for row 1,
            // which runs separately.
            if (foloAE) {
                String text = s.toString();
                target2.setText(text);
                target3.setText(text);
                target4.setText(text);
                target5.setText(text);
                target6.setText(text);
                target7.setText(text);
                target8.setText(text);
                target9.setText(text);
                target10.setText(text);
            }
        }
    }

    /**
     * The only place orderDay changes after init; the value is logged and read later by
     * onOrderMethod.
     */
    private void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }
}
