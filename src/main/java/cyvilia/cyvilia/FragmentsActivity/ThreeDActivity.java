/*
 * Runs a ten-row order form: each row has a number field, a spinner, three column fields and a
 * status image. A custom on-screen keyboard replaces the system keyboard on every field. Text
 * watchers colour the borders of each row, and three checkboxes can copy row 1's columns down to
 * rows 2 to 10. Shared fields such as orderDay, checkedBoxCount, the checkbox flags and the
 * mBody1/mBody2 builders are written by listeners. The order button reads them, builds one body
 * string and posts it through Retrofit; the reply opens DetailSimpleOrderActivity or a repeat
 * dialog.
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
 * Font-size handling comes from FontSizeActivity; the View.OnClickListener interface exists only
 * so the five order-day radio buttons can share one onClick.
 */
public class ThreeDActivity extends FontSizeActivity implements View.OnClickListener {
    /**
     * Holds one of "D", "D2", "D3", "D4" or "D5". Only user clicks on the radio buttons change it,
     * and onOrderMethod turns it into the body prefix, for example "D3" becomes "D3+,".
     */
    private String orderDay;
    Toolbar myToolbar;
    ActionBar ab;
    Activity activity;
    Context context;
    /**
     * One KeyboardView serves every registered field; onKey writes into whichever view currently
     * has focus, so no per-field keyboard state exists.
     */
    KeyboardView mKeyboardView;
    // EditText
    EditText ed1, ed2, ed3, ed4, ed5, ed6, ed7, ed8, ed9, ed10, ed11, ed12, ed13, ed21, ed22, ed23, ed31, ed32, ed33, ed41, ed42, ed43;
    /**
     * Row fields follow a strict naming scheme: ed<row> is the number and ed<row><column> is a
     * column, for example ed7 and ed72. onOrderMethod finds them again by building these names
     * with getIdentifier, so renaming a layout id breaks ordering.
     */
    EditText ed51, ed52, ed53, ed61, ed62, ed63, ed71, ed72, ed73, ed81, ed82, ed83, ed91, ed92, ed93, ed101, ed102, ed103;
    /**
     * Looked up again by the name "spn" + row inside onOrderMethod; the selected position picks
     * the prefix written before the row's number.
     */
    Spinner spn1, spn2, spn3, spn4, spn5, spn6, spn7, spn8, spn9, spn10;
    ProgressBar progressBar;
    /**
     * Each of these ten boxes contributes one digit to the body, M through L mapping to "1"
     * through "9" and then "0" in onOrderMethod.
     */
    CheckBox chBoxM, chBoxP, chBoxT, chBoxS, chBoxB, chBoxK, chBoxW, chBoxH, chBoxN, chBoxL;
    /**
     * Each flag box enables copying for one column: A drives column 1, ABC column 2 and AE column
     * 3 through the matching FoloTextWatcher.
     */
    CheckBox chBoxFoloA, chBoxFoloABC, chBoxFoloAE;
    /**
     * checkedBoxCount must stay equal to the number of ticked digit boxes, because onOrderClick
     * refuses to order at 0. mMaxLine and mMaxColumn bound the row and column loops, mNumberD is
     * the required digit count, and mSpnLast is the initial spinner position.
     */
    private int checkedBoxCount, mMaxLine, mMaxColumn, mNumberD, mSpnLast;
    /**
     * String builders for one order attempt; onOrderClick clears both after every attempt, whether
     * it succeeded or returned early.
     */
    private String mBody1, mBody2;
    /**
     * Boxed flags mirror the checkbox states so watchers and onOrderMethod can read them without
     * touching the views; init sets them all to false before any listener can read them.
     */
    private Boolean foloA, foloAE, foloABC, chBoxMChecked, chBoxPChecked, chBoxTChecked, chBoxSChecked, chBoxBChecked, chBoxKChecked, chBoxWChecked,
            chBoxHChecked, chBoxNChecked, chBoxLChecked;
    OrderService orderService;
    /**
     * Disabled while a request is in flight so a second tap cannot send the same order twice; both
     * Retrofit callbacks enable it again.
     */
    Button btn_order;
    /**
     * Container of the order button inside a RelativeLayout; its layout rules are switched so the
     * button sits above the custom keyboard while it is shown.
     */
    LinearLayout llbtn;
    RadioButton rb_order_day_1, rb_order_day_2, rb_order_day_3, rb_order_day_4, rb_order_day_5;
    /**
     * One status image per row, switched between ic_no_img and ic_exclam by the number and column
     * watchers.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init runs, since init resolves every view by id and
        // would get null otherwise.
        setContentView(R.layout.activity_three_d);

        init();
    }

    @Override
    public void onClick(View view) {
        // Only the radio buttons register this listener, so each case simply records the chosen
        // day; unknown ids fall through and leave orderDay as it was.
        switch (view.getId()){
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

    /**
     * Resolves all views, resets the shared state, installs the custom keyboard and every watcher
     * and listener, then applies defaults. The order matters: listeners are attached before the
     * default checkboxes are ticked, so the count and flags track those programmatic changes too.
     */
    private void init(){
        myToolbar = findViewById(R.id.my_3d_toolbar);
        setSupportActionBar(myToolbar);
        ab = getSupportActionBar();
        // getSupportActionBar is read right after setSupportActionBar, so the toolbar just
        // installed provides the up arrow handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        activity = this;
        // The application context is used for drawables, toasts and the Utility preference reads,
        // so none of those calls keep a reference to this activity.
        context = getApplicationContext();
        // Start values: day "D", no boxes counted, a 10 by 3 grid, three-digit numbers and spinner
        // position 2, which writes a plain "+" prefix.
        orderDay = "D";
        checkedBoxCount = 0;
        mMaxLine = 10;
        mMaxColumn = 3;
        mNumberD = 3;
        mSpnLast = 2;
        mBody1 = "";
        mBody2 = "";
        foloA = false;
        foloABC = false;
        foloAE = false;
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

        progressBar = activity.findViewById(R.id.progressBarMain);
        llbtn = activity.findViewById(R.id.llbutton);
        // Order Button
        btn_order = activity.findViewById(R.id.btnorder);
        // Order Day
        rb_order_day_1 = activity.findViewById(R.id.radio_orderday_1);
        rb_order_day_2 = activity.findViewById(R.id.radio_orderday_2);
        rb_order_day_3 = activity.findViewById(R.id.radio_orderday_3);
        rb_order_day_4 = activity.findViewById(R.id.radio_orderday_4);
        rb_order_day_5 = activity.findViewById(R.id.radio_orderday_5);
        // Clicks rather than check changes are observed, so setChecked calls later in init do not
        // alter orderDay.
        rb_order_day_1.setOnClickListener(this);
        rb_order_day_2.setOnClickListener(this);
        rb_order_day_3.setOnClickListener(this);
        rb_order_day_4.setOnClickListener(this);
        rb_order_day_5.setOnClickListener(this);

        //Initialize custom keyboard
        Keyboard keyboard = new Keyboard(activity, R.xml.order_simple_keyboard);
        // setKeyboard must be called before the view is first shown; the listener field is already
        // non-null because instance initialisers run before onCreate.
        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setPreviewEnabled(false); // NOTE Do not show the preview balloons
        // Every key press is routed to keyboardActionListener, which edits the focused EditText
        // directly.
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Hide the standard keyboard initially
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // init CheckBox
        chBoxM = activity.findViewById(R.id.chbox_M);
        // The ten digit boxes; their check listeners are attached further down in this method.
        chBoxP = activity.findViewById(R.id.chbox_P);
        chBoxT = activity.findViewById(R.id.chbox_T);
        chBoxS = activity.findViewById(R.id.chbox_S);
        chBoxB = activity.findViewById(R.id.chbox_B);
        chBoxK = activity.findViewById(R.id.chbox_K);
        chBoxW = activity.findViewById(R.id.chbox_W);
        chBoxH = activity.findViewById(R.id.chbox_H);
        chBoxN = activity.findViewById(R.id.chbox_N);
        chBoxL = activity.findViewById(R.id.chbox_L);

        // init Folo CheckBox
        chBoxFoloA = activity.findViewById(R.id.chbox_folo_A);
        // Copy flags are read at the moment row 1 changes, so ticking one later does not copy text
        // that is already there.
        chBoxFoloABC = activity.findViewById(R.id.chbox_folo_ABC);
        chBoxFoloAE = activity.findViewById(R.id.chbox_folo_AE);

        //Init Spinner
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
        // Every spinner starts at position 2, which onOrderMethod writes as a plain "+" before the
        // number whatever the stored format is.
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

        // begin init EditText
        // line 1
        ed1 = activity.findViewById(R.id.ed1);
        // Row 1: number field ed1 and its first two columns; the third column of each row is
        // resolved in the block further down.
        ed11 = activity.findViewById(R.id.ed11);
        ed12 = activity.findViewById(R.id.ed12);
        // line 2
        ed2 = activity.findViewById(R.id.ed2);
        ed21 = activity.findViewById(R.id.ed21);
        ed22 = activity.findViewById(R.id.ed22);
        // line 3
        ed3 = activity.findViewById(R.id.ed3);
        ed31 = activity.findViewById(R.id.ed31);
        ed32 = activity.findViewById(R.id.ed32);
        // line 4
        ed4 = activity.findViewById(R.id.ed4);
        ed41 = activity.findViewById(R.id.ed41);
        ed42 = activity.findViewById(R.id.ed42);
        // line 5
        ed5 = activity.findViewById(R.id.ed5);
        ed51 = activity.findViewById(R.id.ed51);
        ed52 = activity.findViewById(R.id.ed52);
        // line 6
        ed6 = activity.findViewById(R.id.ed6);
        ed61 = activity.findViewById(R.id.ed61);
        ed62 = activity.findViewById(R.id.ed62);
        // line 7
        ed7 = activity.findViewById(R.id.ed7);
        ed71 = activity.findViewById(R.id.ed71);
        ed72 = activity.findViewById(R.id.ed72);
        // line 8
        ed8 = activity.findViewById(R.id.ed8);
        ed81 = activity.findViewById(R.id.ed81);
        ed82 = activity.findViewById(R.id.ed82);
        // line 9
        ed9 = activity.findViewById(R.id.ed9);
        ed91 = activity.findViewById(R.id.ed91);
        ed92 = activity.findViewById(R.id.ed92);
        // line 10
        ed10 = activity.findViewById(R.id.ed10);
        ed101 = activity.findViewById(R.id.ed101);
        ed102 = activity.findViewById(R.id.ed102);
        // third column of every line
        ed13 = activity.findViewById(R.id.ed13);
        // Third columns are resolved separately but keep the ed<row>3 naming that the column loop
        // in onOrderMethod depends on.
        ed23 = activity.findViewById(R.id.ed23);
        ed33 = activity.findViewById(R.id.ed33);
        ed43 = activity.findViewById(R.id.ed43);
        ed53 = activity.findViewById(R.id.ed53);
        ed63 = activity.findViewById(R.id.ed63);
        ed73 = activity.findViewById(R.id.ed73);
        ed83 = activity.findViewById(R.id.ed83);
        ed93 = activity.findViewById(R.id.ed93);
        ed103 = activity.findViewById(R.id.ed103);

        // begin init ImageView as validation
        iv1 = activity.findViewById(R.id.iv1);
        // iv1 to iv10 line up with rows 1 to 10 and are handed to that row's watchers only.
        iv2 = activity.findViewById(R.id.iv2);
        iv3 = activity.findViewById(R.id.iv3);
        iv4 = activity.findViewById(R.id.iv4);
        iv5 = activity.findViewById(R.id.iv5);
        iv6 = activity.findViewById(R.id.iv6);
        iv7 = activity.findViewById(R.id.iv7);
        iv8 = activity.findViewById(R.id.iv8);
        iv9 = activity.findViewById(R.id.iv9);
        iv10 = activity.findViewById(R.id.iv10);

        // set focus to ed1
        ed1.requestFocus();

        // call the registerEditText method for every EditText you want to use the custom keyboard on.
        registerEditText(ed1.getId());
        // Each call replaces the field's focus, click and touch listeners so only the custom
        // keyboard appears; any field left out would open the system keyboard.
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
        // Third-column fields need the same registration, otherwise touching them would bring up
        // the system keyboard.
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

        // CheckBox listeners ********************************************************************************************
        chBoxM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adding on check and subtracting on uncheck keeps checkedBoxCount equal to the
                // number of ticked boxes, for example M and T ticked gives 2; the other nine
                // listeners follow the same pattern.
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxMChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxMChecked = false;
                }
            }
        });

        // Same counting and flag mirroring as chBoxM, for the box that adds "2".
        chBoxP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxPChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxPChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "3".
        chBoxT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxTChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxTChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "4".
        chBoxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxSChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxSChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "5".
        chBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxBChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxBChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "6".
        chBoxK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxKChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxKChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "7".
        chBoxW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxWChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxWChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "8".
        chBoxH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxHChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxHChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "9".
        chBoxN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxNChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxNChecked = false;
                }
            }
        });

        // Same pattern for the box that adds "0".
        chBoxL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkedBoxCount = checkedBoxCount + 1;
                    chBoxLChecked = true;
                }else{
                    checkedBoxCount = checkedBoxCount - 1;
                    chBoxLChecked = false;
                }
            }
        });

        // Only sets foloA; FoloTextWatcher1 checks it on each later change to ed11.
        chBoxFoloA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    foloA = true;
                }else{
                    foloA = false;
                }
            }
        });

        // Only sets foloABC, which FoloTextWatcher2 reads when ed12 changes.
        chBoxFoloABC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    foloABC = true;
                }else{
                    foloABC = false;
                }
            }
        });

        // Only sets foloAE, which FoloTextWatcher3 reads when ed13 changes.
        chBoxFoloAE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    foloAE = true;
                }else{
                    foloAE = false;
                }
            }
        });

        // FOLO: copy the first line's columns to the other lines ********************************************************************************************
        TextWatcher foloText1 = new FoloTextWatcher1(ed21, ed31, ed41, ed51, ed61, ed71, ed81, ed91, ed101);
        // Each copy watcher receives the same column of rows 2 to 10; setText on those fields also
        // fires their own price watchers, so their borders update as well.
        TextWatcher foloText2 = new FoloTextWatcher2(ed22, ed32, ed42, ed52, ed62, ed72, ed82, ed92, ed102);
        TextWatcher foloText3 = new FoloTextWatcher3(ed23, ed33, ed43, ed53, ed63, ed73, ed83, ed93, ed103);

        // Watchers run in the order they were added, so a change to ed11 first copies the text
        // down and then runs row 1's price check.
        ed11.addTextChangedListener(foloText1);
        ed12.addTextChangedListener(foloText2);
        ed13.addTextChangedListener(foloText3);
        // NOTE TextWatcher Number ********************************************************************************************
        ed1.addTextChangedListener(new NumberTextWatcher(ed1, iv1, ed11, ed12, ed13));
        // One number watcher per row, each given that row's number field, status image and three
        // columns so it can colour the whole row.
        ed2.addTextChangedListener(new NumberTextWatcher(ed2, iv2, ed21, ed22, ed23));
        ed3.addTextChangedListener(new NumberTextWatcher(ed3, iv3, ed31, ed32, ed33));
        ed4.addTextChangedListener(new NumberTextWatcher(ed4, iv4, ed41, ed42, ed43));
        ed5.addTextChangedListener(new NumberTextWatcher(ed5, iv5, ed51, ed52, ed53));
        ed6.addTextChangedListener(new NumberTextWatcher(ed6, iv6, ed61, ed62, ed63));
        ed7.addTextChangedListener(new NumberTextWatcher(ed7, iv7, ed71, ed72, ed73));
        ed8.addTextChangedListener(new NumberTextWatcher(ed8, iv8, ed81, ed82, ed83));
        ed9.addTextChangedListener(new NumberTextWatcher(ed9, iv9, ed91, ed92, ed93));
        ed10.addTextChangedListener(new NumberTextWatcher(ed10, iv10, ed101, ed102, ed103));

        // NOTE TextWatcher Column ********************************************************************************************
        ed11.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        // The first two columns of each row share one price check; a fresh instance per field
        // holds the same four fields and image for that row.
        ed12.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));

        ed21.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed22.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));

        ed31.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed32.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));

        ed41.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed42.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));

        ed51.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed52.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));

        ed61.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed62.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));

        ed71.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed72.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));

        ed81.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed82.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));

        ed91.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed92.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));

        ed101.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));
        ed102.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // folo TextWatcher Column ********************************************************************************************
        ed13.addTextChangedListener(new PriceTextWatcher(ed1, ed11, ed12, ed13, iv1));
        // Third columns get the same price check as the others, so clearing or filling any column
        // re-evaluates the row.
        ed23.addTextChangedListener(new PriceTextWatcher(ed2, ed21, ed22, ed23, iv2));
        ed33.addTextChangedListener(new PriceTextWatcher(ed3, ed31, ed32, ed33, iv3));
        ed43.addTextChangedListener(new PriceTextWatcher(ed4, ed41, ed42, ed43, iv4));
        ed53.addTextChangedListener(new PriceTextWatcher(ed5, ed51, ed52, ed53, iv5));
        ed63.addTextChangedListener(new PriceTextWatcher(ed6, ed61, ed62, ed63, iv6));
        ed73.addTextChangedListener(new PriceTextWatcher(ed7, ed71, ed72, ed73, iv7));
        ed83.addTextChangedListener(new PriceTextWatcher(ed8, ed81, ed82, ed83, iv8));
        ed93.addTextChangedListener(new PriceTextWatcher(ed9, ed91, ed92, ed93, iv9));
        ed103.addTextChangedListener(new PriceTextWatcher(ed10, ed101, ed102, ed103, iv10));

        // Set Default 123
        if (Utility.getDefault123(context)){
            // setChecked fires the listeners attached above, so this default raises
            // checkedBoxCount to 3 and sets the M, P and T flags.
            chBoxM.setChecked(true);
            chBoxP.setChecked(true);
            chBoxT.setChecked(true);
        }

        // Set Default Order Day
        switch (orderDay){
            // orderDay was set to "D" earlier in init, so this selects the first radio button; the
            // switch keeps the radio group matching whatever start value is used.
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

    // FOLO EAB ********************************************************************************************
    class FoloTextWatcher1 implements TextWatcher{

        /**
         * Column 1 of rows 2 to 10, in row order; the instance is attached to ed11 only.
         */
        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher1(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7,
                                EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies only while foloA is true; each setText replaces the target's whole content,
            // including with an empty string when ed11 is cleared.
            if (foloA){
                String value = editable.toString();
                target2.setText(value);
                target3.setText(value);
                target4.setText(value);
                target5.setText(value);
                target6.setText(value);
                target7.setText(value);
                target8.setText(value);
                target9.setText(value);
                target10.setText(value);
            }
        }
    }

    /**
     * Same copy logic as FoloTextWatcher1, applied to column 2 from ed12 and gated by foloABC.
     */
    class FoloTextWatcher2 implements TextWatcher{

        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher2(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7,
                                EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (foloABC){
                String value = editable.toString();
                target2.setText(value);
                target3.setText(value);
                target4.setText(value);
                target5.setText(value);
                target6.setText(value);
                target7.setText(value);
                target8.setText(value);
                target9.setText(value);
                target10.setText(value);
            }
        }
    }

    /**
     * Same copy logic applied to column 3 from ed13, gated by foloAE.
     */
    class FoloTextWatcher3 implements TextWatcher{

        EditText target2, target3, target4, target5, target6, target7, target8, target9, target10;

        public FoloTextWatcher3(EditText target2, EditText target3, EditText target4, EditText target5, EditText target6, EditText target7,
                                EditText target8, EditText target9, EditText target10) {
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
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (foloAE){
                String value = editable.toString();
                target2.setText(value);
                target3.setText(value);
                target4.setText(value);
                target5.setText(value);
                target6.setText(value);
                target7.setText(value);
                target8.setText(value);
                target9.setText(value);
                target10.setText(value);
            }
        }
    }

    // NOTE FOR NUMBER ********************************************************************************************
    class NumberTextWatcher implements TextWatcher{

        /**
         * ed is the row's number field; ed1 to ed3 here are that row's columns, not the activity
         * fields of the same names.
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
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Three outcomes. An empty number resets the whole row. Exactly mNumberD digits checks
            // the columns. Any other length flags the number, so "12" shows an error border and
            // the exclamation icon.
            String number = editable.toString();
            if (number.isEmpty()){
                // Clearing the number also clears any column errors, since an empty row is skipped
                // when ordering.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }else if (number.length() == mNumberD){
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_number));
                iv.setImageResource(R.drawable.ic_no_img);
                // With "123" typed and all three columns empty, the columns get error borders and
                // the icon turns to an exclamation; with any one column filled the row looks
                // normal.
                if (!(ed1.getText().toString().isEmpty() && ed2.getText().toString().isEmpty() && ed3.getText().toString().isEmpty())) {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                } else {
                    ed1.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed2.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    ed3.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }
            }else{
                // Only the number border and the icon change here; column borders keep whatever
                // state they had.
                ed.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                iv.setImageResource(R.drawable.ic_exclam);
            }
        }
    }

    // NOTE FOR PRICE ********************************************************************************************
    class PriceTextWatcher implements TextWatcher{

        /**
         * head is the row's number field, first to third its columns; all watchers of one row
         * share these fields through separate instances.
         */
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
            // get number status
            if (!head.getText().toString().isEmpty()){
                // Validation applies only while the row has a number, which matches onOrderMethod
                // skipping rows without one.
                String value1 = first.getText().toString();
                String value2 = second.getText().toString();
                String value3 = third.getText().toString();

                // An error shows only when all three columns are empty; one filled column is
                // enough, matching the price check in onOrderMethod.
                if (value1.isEmpty() && value2.isEmpty() && value3.isEmpty()){
                    first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_error));
                    iv.setImageResource(R.drawable.ic_exclam);
                }else{
                    first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                    second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                    third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                    iv.setImageResource(R.drawable.ic_no_img);
                }
            }else{
                // With no number the row is neutral whatever its columns contain.
                first.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_1));
                second.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_2));
                third.setBackground(ContextCompat.getDrawable(context, R.drawable.border_ed_3));
                iv.setImageResource(R.drawable.ic_no_img);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The flags bring an existing parent instance forward instead of stacking a new
                // one, and finish removes this screen from the back stack.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(upIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard and moves the button down; only a second press
        // leaves the activity.
        if (Utility.isCustomKeyboardVisible(mKeyboardView)) {
            Utility.hideCustomKeyboard(mKeyboardView);

            // Move button back to the bottom
            setButtonBackToParentBottom();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned when the instance is built, before onCreate, so init can hand it to mKeyboardView
     * without a null check.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys act on whatever view has window focus; with no focus the key is dropped.
            View focusCurrent = ThreeDActivity.this.activity.getWindow().getCurrentFocus();
            if (focusCurrent == null) {
                return;
            }
            // Every field that can show this keyboard is an EditText registered in init, which
            // this cast relies on.
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();

            // Handle key
            if (primaryCode == Keyboard.KEYCODE_DELETE) {

                // Deletes the character before the cursor; at position 0 or with no text nothing
                // happens.
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                }

            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // Cancel closes the keyboard and returns the order button to the bottom of the
                // layout.
                Utility.hideCustomKeyboard(mKeyboardView);
                setButtonBackToParentBottom();

            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                //focus next view for ed
                View viewfocus = edittext.focusSearch(View.FOCUS_DOWN);
                // Done moves to the next EditText below; when the search finds no EditText, the
                // keyboard closes instead.
                if (viewfocus != null && viewfocus instanceof EditText) {
                    // check view is edittext or not
                    viewfocus.requestFocus();
                } else {
                    // hide keyboard
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }


            } else { // insert character
                // Any other code is inserted at the cursor as one character, which fires that
                // field's text watchers just like typing.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining keyboard callbacks are not needed and do nothing.
        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * Makes one field use the custom keyboard: focus and clicks show it, touches are kept from
     * opening the system keyboard, and suggestions are turned off.
     */
    public void registerEditText(int resid){
        //find the edittext by id
        EditText edittext1 = activity.findViewById(resid);

        // show the custom keyboard while the EditText has focus
        edittext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Gaining focus shows the keyboard and lifts the button; losing focus hides both, and
            // the next field's focus gain shows them again.
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Utility.showCustomKeyboard(view, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });

        // A click on a field that already has focus brings no focus change, so the keyboard is
        // shown here as well.
        edittext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showCustomKeyboard(view, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // make sure the standard keyboard doesnt show up on touch
        edittext1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                EditText edittext = (EditText) view;
                // Setting TYPE_NULL for the duration of the native touch handler stops the system
                // keyboard from opening; the original type is restored straight after so input
                // flags are kept.
                int inType = edittext.getInputType(); // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // disable soft input
                edittext.onTouchEvent(event); // call native handler
                edittext.setInputType(inType); // restore input type
                // The cursor is placed at the touched character, since the native handler ran
                // while input was disabled.
                edittext.setSelection(edittext.getOffsetForPosition(event.getX(),event.getY()));
                // Returning true consumes the event; the native handler has already done focus and
                // selection.
                return true; // consume touch event
            }
        });

        // disable suggestions on the EditText
        edittext1.setInputType(edittext1.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Clearing ALIGN_PARENT_BOTTOM with 0 and adding ABOVE the keyboard keeps the button visible
     * while the keyboard covers the bottom of the screen.
     */
    public void setButtonAboveKeyboard(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        llbtn.setLayoutParams(params);
    }

    /**
     * Turns ALIGN_PARENT_BOTTOM back on; setLayoutParams is required for the change to trigger a
     * new layout.
     */
    public void setButtonBackToParentBottom(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llbtn.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        llbtn.setLayoutParams(params);
    }

    /**
     * Click handler for the order button. The keyboard is closed first, then connectivity and at
     * least one ticked digit box are checked before the body is built.
     */
    public void onOrderClick(View v) {
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();
        // check online or not
        if (!Utility.isOnline(activity)){
            // Nothing is built or sent while offline.
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        }else if (checkedBoxCount == 0){
            Toast.makeText(context, getString(R.string.toast_chbox_empty), Toast.LENGTH_SHORT).show();
        }else {
            onOrderMethod();
        }
        // Reset after every path, including early returns inside onOrderMethod, so half-built text
        // never carries into the next tap.
        mBody1 = "";
        mBody2 = "";
    }

    /**
     * Builds the body in two parts. mBody1 holds the day prefix and the ticked digits; mBody2
     * holds one segment per numbered row. The method returns early, with a toast, when a number is
     * too short, a row has no column values, or every row is empty.
     */
    private void onOrderMethod(){

        // begin to get order day
        switch (orderDay){
            // For example orderDay "D2" gives "D2+,".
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
                mBody1 = mBody1+ "D4+,";
                break;
            case "D5":
                mBody1 = mBody1 + "D5+,";
                break;
        }

        // begin to get type order
        if(chBoxMChecked){
            // Digits are added in a fixed order whatever order the boxes were ticked in; with M
            // and T ticked and day "D", mBody1 becomes "D+,13".
            mBody1 = mBody1 + "1";
        }
        if(chBoxPChecked){
            mBody1 = mBody1 + "2";
        }
        if(chBoxTChecked){
            mBody1 = mBody1 + "3";
        }
        if(chBoxSChecked){
            mBody1 = mBody1 + "4";
        }
        if(chBoxBChecked){
            mBody1 = mBody1 + "5";
        }
        if(chBoxKChecked){
            mBody1 = mBody1 + "6";
        }
        if(chBoxWChecked){
            mBody1 = mBody1 + "7";
        }
        if(chBoxHChecked){
            mBody1 = mBody1 + "8";
        }
        if(chBoxNChecked){
            mBody1 = mBody1 + "9";
        }
        if(chBoxLChecked){
            mBody1 = mBody1 + "0";
        }

        // begin to call order
        int emptyLineCount = 0;
        // Rows are read by name, from 1 to mMaxLine; with mMaxLine 10 the names are ed1 to ed10
        // and spn1 to spn10.
        for (int i = 1; i <= mMaxLine; i++){

            // No. 1 is getting edittext (number)
            int resID = getResources().getIdentifier("ed" + i, "id", activity.getPackageName());
            // Finding the field by id means the layout must keep these ids.
            EditText et = activity.findViewById(resID);

            // No. 2 is getting spinner type number
            int spnID = getResources().getIdentifier("spn" + i, "id", activity.getPackageName());
            Spinner spinner = activity.findViewById(spnID);

            // No. 3 get value from edittext
            String value = et.getText().toString();
            // Rows with an empty number are skipped entirely, even when their columns have text.
            if (!value.isEmpty()){
                // check is valid or not
                if (value.length() < mNumberD){
                    // A short number ends the whole attempt; no part of the order is sent.
                    Toast.makeText(context, getString(R.string.toast_order_simple_length_3d), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // The stored format decides which of spinner positions 0 and 1 gets one star
                    // or two. Formats 1 and 3 give "+*" at position 0 and "+**" at position 1,
                    // formats 2 and 4 the reverse; any other format adds nothing.
                    int format = Utility.getFormat(context);
                    switch (spinner.getSelectedItemPosition()){
                        case 0:
                            switch (format){
                                case 1:
                                    mBody2 = mBody2 + "+*" + value;
                                    break;
                                case 2:
                                    mBody2 = mBody2 + "+**" + value;
                                    break;
                                case 3:
                                    mBody2 = mBody2 + "+*" + value;
                                    break;
                                case 4:
                                    mBody2 = mBody2 + "+**" + value;
                                    break;
                            }
                            break;
                        case 1:
                            switch (format){
                                case 1:
                                    mBody2 = mBody2 + "+**" + value;
                                    break;
                                case 2:
                                    mBody2 = mBody2 + "+*" + value;
                                    break;
                                case 3:
                                    mBody2 = mBody2 + "+**" + value;
                                    break;
                                case 4:
                                    mBody2 = mBody2 + "+*" + value;
                                    break;
                            }
                            break;
                        case 2:
                            // Position 2, the start value, always writes a bare "+", so "123"
                            // becomes "+123".
                            mBody2 = mBody2 + "+" + value;
                            break;
                    }

                    // get edittext column value  **************************************************************************************************
                    // setup validation for 1 of 3 EditText Column
                    int emptyPriceCount = 0;

                    // Builds each column name from row and column: row 10 column 2 gives "ed102",
                    // row 1 column 3 gives "ed13".
                    for (int ii=1; ii <= mMaxColumn; ii++){
                        int resId = getResources().getIdentifier("ed" + i + ii, "id", activity.getPackageName());
                        EditText et2 = activity.findViewById(resId);

                        String valueET = et2.getText().toString();
                        // A filled column adds "," plus its value. An empty middle column adds
                        // ",". An empty last column adds "+". Columns "5", "" and "" after "+123"
                        // give "+123,5,+", while "5", "" and "7" give "+123,5,,7".
                        if (!valueET.isEmpty()){
                            mBody2 = mBody2 + "," + valueET;
                        }else{
                            if (ii == mMaxColumn){
                                mBody2 = mBody2 + "+";
                            }else {
                                mBody2 = mBody2 + ",";
                            }
                            emptyPriceCount++;
                        }

                        // The count reaches mMaxColumn only on the last column, so this stops the
                        // order when a numbered row has all three columns empty.
                        if (emptyPriceCount == mMaxColumn){
                            Toast.makeText(context, getString(R.string.toast_order_simple_price_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // end to get edittext column value  **************************************************************************************************
                }
            }else {
                // count lines without a number
                emptyLineCount++;
            }
        }

        // Determine if all editText number is empty then shows toast EditText is empty
        if (emptyLineCount == mMaxLine){
            // Every row had an empty number, so nothing is sent. Otherwise the two parts are
            // joined and passed to onOrder, for example "D+,13" and "+123,5,+" become
            // "D+,13+123,5,+".
            Toast.makeText(context, getString(R.string.toast_order_simple_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // order method
        onOrder(mBody1+mBody2);
    }

    /**
     * Sends the body asynchronously; the progress bar and the disabled button stay until one of
     * the callbacks restores them.
     */
    private void onOrder(final String body){
        progressBar.setVisibility(View.VISIBLE);
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));
        // collect request parameters
        String baseUrl = "";
        String format = "";
        String userID = "";
        String hash = "";
        String typeOrder = "";
        String body1 = "";
        String body2 = "";
        String versionName = "";
        String unixTime = "";
        String autoSMS = "";
        try {
            // All request values are read from Utility here; on a caught exception the values not
            // yet assigned stay as empty strings.
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            // save value on new variable to generate hash then get the string.
            String pass = Utility.getUserPassword(context);
            // The hash is MD5 of the password's MD5, the time and the key joined with dots; the
            // same time is sent as unixTime alongside it.
            String md5Pass = MD5EncodeHelper.MD5(pass);
            String time = Utility.getUnixTime();
            String secretKey = Utility.getSecretKey();
            hash = MD5EncodeHelper.MD5(md5Pass + "." + time + "." + secretKey);
            typeOrder = Utility.getTypeOrder();
            body1 = body;
            // The whole order goes in body1 and body2 is sent empty.
            body2 = "";
            versionName = Utility.getVersionName(context);
            unixTime = time;
            // The boolean setting is sent as "1" or "0".
            autoSMS = Utility.getAutoSms(context) ? "1" : "0";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The base URL is set before the service is fetched, so the call goes to the address
        // stored in preferences.
        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService = ServiceGenerator.getOrderService(OrderService.class);
        Call<ResponseBody> call = orderService.onOrder(format, userID, hash, typeOrder, body1, body2, autoSMS, versionName, unixTime);
        // enqueue runs the call off the main thread; Retrofit on Android posts these callbacks
        // back to the main thread, so they can update views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                // Only HTTP 200 is treated as success; any other code is shown with its number in
                // a toast.
                if (response.code() == 200){
                    try {
                        // The body is read fully into a string once; a read failure ends in the
                        // IOException toast below.
                        String responseBody = response.body().string();
                        // check if have repeat order or not
                        if (responseBody.toLowerCase().indexOf("repeat") != -1){
                            // user order is repeat order
                            showDialog("repeat");
                        }else{
                            // The raw reply is passed on unchanged under the key "response_body"
                            // for the details screen to read.
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", responseBody);
                            Intent intent = new Intent(activity, DetailSimpleOrderActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure restores the button and progress bar just like a response,
                // then shows the error text.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                btn_order.setText(getString(R.string.btn_order_take_order));
                Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a dialog with a custom title view; a message is set only for the "repeat" type, so
     * other types show just the title and a button.
     */
    private void showDialog(String type){
        View customView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_title_repeat, null);

        // setCustomTitle is called before setTitle; with a custom title view set, that view takes
        // the title's place.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity).setCustomTitle(customView);
        alertDialog.setTitle(getString(R.string.order_alert_dialog_title));
        if (type.equals("repeat")){
            alertDialog.setMessage(getString(R.string.order_alert_message_repeat));
        }
        // The button handler is empty; a positive button closes the dialog on its own.
        alertDialog.setPositiveButton(getString(R.string.main_login_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.create().show();
    }

    /**
     * Stores the chosen day for the next onOrderMethod and logs it under the tag "OrderDay".
     */
    private void setOrderDay(String orderDay){
        this.orderDay = orderDay;
        Log.d("OrderDay", "OrderDay: " + orderDay);
    }
}
