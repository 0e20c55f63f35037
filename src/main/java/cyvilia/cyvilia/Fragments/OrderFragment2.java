/*
 * Collects an order as multi-line text in the edorder1 field, plus an optional phone number in
 * edorder0, typed on a custom on-screen keyboard that replaces the system one. Text watchers
 * restyle the order field after each edit. The order button runs the checks in onOrderClick, and
 * onOrder then sends a signed request through OrderService2 with Retrofit. A 200 reply that does
 * not mention "repeat" is handed to DetailActivity, and isEnterShowOrder tells onResume to reset
 * the fields when the user comes back. The "response_body" and "rebuy_player" extras on the
 * hosting activity's intent refill the fields and the player choice once, and are then removed.
 */
package cyvilia.cyvilia.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import cyvilia.cyvilia.FragmentsActivity.DetailActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Services.OrderService2;
import cyvilia.cyvilia.Theme.FontSizeFragment;
import cyvilia.cyvilia.Utils.MD5EncodeHelper;
import cyvilia.cyvilia.Utils.ServiceGenerator;
import cyvilia.cyvilia.Utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the order button only. Every view field is looked up in init, so no method
 * below may run before onViewCreated has finished.
 */
public class OrderFragment2 extends FontSizeFragment implements View.OnClickListener {
    Activity activity;
    Context context;
    /**
     * These are boxed flags that init sets to their starting values. onActivityCreated and
     * onResume unbox isEnterShowOrder, so they depend on init having run first; with the support
     * library, onViewCreated comes before both of them.
     */
    Boolean isEnterShowOrder, mBoBeforeToNextLine, isDefault123, mIsEdTextValid, mIsLineEmpty, mIsLineEmpty2, mIsPhoneNumberValid;

    /**
     * allLineDataList is rebuilt in each onSaveInstanceState. allLineDataAfterBack receives the
     * restored list in onActivityCreated.
     */
    ArrayList<String> allLineDataList, allLineDataAfterBack;
    int maxLine;

    ProgressBar progressBar;
    Button btn_order;
    /**
     * This is static so that the static setButtonBackToParentBottom can reach it. Each call to
     * init overwrites it with the newest fragment's layout.
     */
    private static LinearLayout ll_btn_order;
    EditText ed1, edContact;
   /**
    * This is static and shared by all instances. The most recent init decides which keyboard view
    * the hide and show helpers act on.
    */
   static public KeyboardView mKeyboardView;
    Spinner pl;

    /**
     * This request code pairs the contact picker launched in init with the matching branch in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    OrderService2 orderService2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init finds its views through the activity, so it has to run after the inflated layout
        // has been placed in its container.
        getActivity().setTitle(R.string.navigation_item_order_2);

        init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts from an empty list so the null check below holds when there is no saved state.
        allLineDataAfterBack = new ArrayList<>();

        if (savedInstanceState != null) {
            // Entry i of the restored list is written into the field whose id name is "edorder" +
            // i, so entry 0 goes to edorder0.
            allLineDataAfterBack = savedInstanceState.getStringArrayList("allDataList");
            // Puts the saved password back into Utility storage. onSaveInstanceState read it out
            // under the same key.
            Utility.setUserPassword(context, savedInstanceState.getString("theKeyData"));
        }
        // This is skipped while returning from DetailActivity, because onResume is about to reset
        // the fields anyway.
        if (allLineDataAfterBack != null && !allLineDataAfterBack.isEmpty() && !isEnterShowOrder) {
            for (int i = 0; i <= allLineDataAfterBack.size()-1; i++) {
                int id = getResources().getIdentifier("edorder" + i, "id", activity.getPackageName());
                EditText edOrderLine = activity.findViewById(id);
                edOrderLine.setText(allLineDataAfterBack.get(i).toString());
            }


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the edorder1 text is saved, as a one-element list.
        allLineDataList = new ArrayList<>();


        int id = getResources().getIdentifier("edorder1", "id", activity.getPackageName());
        EditText edOrder = activity.findViewById(id);
        allLineDataList.add(edOrder.getText().toString());

        outState.putStringArrayList("allDataList", allLineDataList);
        outState.putString("theKeyData", Utility.getUserPassword(context));


    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag was set when a successful order opened DetailActivity. The fields are reset to
        // the default prefix and the contact is cleared, and this runs before the extras refill
        // below so that any refill wins.
        if (isEnterShowOrder) {
            isEnterShowOrder = false;

            if (!isDefault123) {
                ed1.setText("D");
            } else {
                ed1.setText("D" + "\n" + "#123");
            }
            edContact.setText("");

        }
        // This reads the hosting activity's own intent. DetailActivity or another caller may have
        // put the previous order text there.
        Bundle body = activity.getIntent().getExtras();

        if (body != null) {
            String body_string = body.getString("response_body");

            if (body_string != null) {

                // Refill the order lines and the contact from the returned order text
                String[] orderParts = body_string.toLowerCase().replace("<html>", "").
                        toLowerCase().replace("</html>", "").
                        toLowerCase().replace("<body>", "").
                        toLowerCase().replace("</body>", "").
                        toLowerCase().replace("<meta name='reprint' content='4d'/>", "").split("\\+");

                // Collects every part that is not the contact, each followed by a newline. For
                // example, "<html>4d+1234#5+#0123456789</html>" is lowercased, stripped and split
                // into "4d", "1234#5" and "#0123456789". The first two build "4d\n1234#5\n", which
                // is shown as "4D\n1234#5\n".
                String value_edt = "";

                for (int n = 0; n < orderParts.length; n++) {

                    EditText edtext_order = activity.findViewById(R.id.edorder1);

                    String part = orderParts[n];
                    // lastIndexOf equals 0 only when the single '#' is the first character. A part
                    // such as "#12" is shorter than 10 characters, so it stays an order line.
                    int hashIndex = part.lastIndexOf("#");


                    if (hashIndex == 0 && orderParts[n].length() >= 10) {
                        orderParts[n] = part.replace("#", "");

                        edContact.setText(orderParts[n]);
                    } else if (!orderParts[n].isEmpty()) {
                        value_edt += orderParts[n] + "\n";


                        // This is set again on every loop pass, so the field ends up holding all
                        // the lines. Because the text is uppercased and may not start with "D",
                        // DTextWatcher will put "D" in front; "4D\n..." becomes "D4D\n...".
                        edtext_order.setText(value_edt.toUpperCase());
                    }
                }

            }


            // Removing the extra keeps a later onResume from refilling the fields a second time.
            activity.getIntent().removeExtra("response_body");

        }
    }

    private void init() {
        activity = getActivity();
        // The application context is used for preferences, toasts and drawables. Dialogs use the
        // activity instead.
        context = activity.getApplicationContext();

        isEnterShowOrder = false;
        mIsEdTextValid = false;
        mIsLineEmpty = true;
        mIsLineEmpty2 = true;
        mIsPhoneNumberValid = true;
        // The player spinner is fetched here as well as in loadPlayerList. onOrder reads it for
        // agents and non-agents alike.
        pl = activity.findViewById(R.id.player_list);

        isDefault123 = Utility.getDefault123(context);

        maxLine = 32;

        ll_btn_order = activity.findViewById(R.id.llbutton);

        btn_order = activity.findViewById(R.id.btnorder);
        btn_order.setOnClickListener(this);

        progressBar = activity.findViewById(R.id.progressBarMain);

        // The key layout comes from the order_keyboard_2 XML. Each key's code is inserted as a
        // character by keyboardActionListener.
        Keyboard mKeyboard = new Keyboard(activity, R.xml.order_keyboard_2);

        mKeyboardView = activity.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardActionListener);

        // Keeps the system soft keyboard hidden, so only the custom KeyboardView appears when a
        // field gets focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edContact = activity.findViewById(R.id.edorder0);
        ed1 = activity.findViewById(R.id.edorder1);


        // If the activity was brought to the front instead of started fresh, it finishes and init
        // returns early. The listeners, the text watcher and the default text below are then never
        // set.
        if (android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT == (activity.getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
            activity.finish();
            return;
        }

        // Both fields get the focus and click handlers that show the custom keyboard and lift the
        // order button above it.
        registerEditText(edContact.getId());
        registerEditText(ed1.getId());

        // The watcher is attached before the default text is set, so that setText passes through
        // it too. It starts with "D", so the watcher leaves it unchanged.
        ed1.addTextChangedListener(new DTextWatcher(ed1));

        if (isDefault123) {
            ed1.setText("D" + "\n" + "#123");
        }

        if (Utility.getDefault123(context)) {
            ed1.requestFocus();
        } else {
            ed1.requestFocus();
        }

        ImageButton ibContact = activity.findViewById(R.id.btn_img_contact);
        ibContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the Phone content URI means the returned URI points at a phone row,
                // which the NUMBER projection in onActivityResult relies on.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });

        // Only agents see and must choose a player. For everyone else the spinner is hidden and
        // gets no adapter here.
        if (Utility.getIsAgent(context)) {
            loadPlayerList(context);
        } else {
            pl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case (PICK_CONTACT):
                // If the user cancels, the contact field keeps its current text.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = intent.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                    Cursor cursor =  activity.getApplicationContext().getContentResolver().query(contactData, projection,
                            null, null, null);
                    // Only the first row is read; a phone row URI names a single number.
                    cursor.moveToFirst();

                    int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String number = cursor.getString(column);
                    cursor.close();
                    // Strips separators so only the digits stay. For example, "+12 (34) 56-78"
                    // becomes "12345678".
                    number = number.replace(" ", "").replace("-", "").replace("+", "").replace("(", "").replace(")", "");
                    edContact.setText(number);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnorder:
                onOrderClick();
                break;
        }
    }

    /**
     * Passes every finished edit to changeEditTextOnTextChange, which restyles the watched field.
     */
    class MyTextWatcher implements TextWatcher {
        EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            changeEditTextOnTextChange(editable, editText);
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }
    }

    /**
     * Restyles a field by where its '#' characters fall. The checks run in order and each one
     * overwrites the drawables set before it. mIsEdTextValid is only ever set to false here.
     */
    class SideTextWatcher implements TextWatcher {
        EditText editText;

        public SideTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String order = editable.toString();

            if (order.length() > 0 && order != null) {
                // A single leading '#' gives the normal style. Any other first character gives the
                // error style, and the later checks may still override either one.
                if (order.charAt(0) == '#') {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    mIsEdTextValid = false;
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                }

                int count = 0;
                for (int i = 0; i < order.length(); i++) {
                    if (order.charAt(i) == '#') {
                        count++;
                    }
                }

                // Exactly two '#' are accepted only as a "##" prefix, which gets the ic_sgd
                // marker. Any other placement is an error.
                if (count == 2) {
                    if (order.charAt(0) == '#' && order.charAt(1) == '#') {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sgd, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    }
                }

                if (count > 2) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                }

                // This runs last, so it overrides the "##" case. For example, "##" alone has a
                // count of 2 and a "##" prefix, but it ends in '#' and so shows as an error.
                if (order.substring(order.length() - 1).equals("#")) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                    mIsEdTextValid = false;
                }
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
            }
        }
    }

    /**
     * Chooses the field's style from its '#' layout and from the length of the text before the
     * first '#'. Fields tagged "3" must be non-empty, must contain '#' and must not start with it.
     */
    private void changeEditTextOnTextChange(Editable editable, EditText editText) {

        String order = editable.toString();

        if (editText.getTag().toString().equals("3")) {
            if (order.isEmpty()) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));

                mIsEdTextValid = false;

                return;
            }

            if (order.indexOf("#") == -1) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
                return;
            }

            if (order.charAt(0) == '#') {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
                return;
            }
        }
        // In text that contains '#' and starts with it, more than two '#' is an error. Exactly two
        // needs a "##" prefix and no trailing '#'. One is normal unless it is also the last
        // character.
        if (order.indexOf("#") != -1) {
            int count = 0;
            for (int i = 0; i < order.length(); i++) {
                if (order.charAt(i) == '#') {
                    count++;
                }
            }

            if (order.charAt(0) == '#') {
                if (count > 2) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));

                    mIsEdTextValid = false;
                } else if (count == 2) {
                    if (order.charAt(0) == '#' && order.charAt(1) == '#') {
                        if (order.substring(order.length() - 1).equals("#")) {
                            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                            mIsEdTextValid = false;
                        } else {
                            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sgd, 0);
                            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                        }
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    }
                } else {
                    if (order.substring(order.length() - 1).equals("#")) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                        mIsEdTextValid = false;
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
                    }
                }
            } else {
                // This is set to valid first; changeEditText may set it back to false for a length
                // of 1 or of 7 or more.
                mIsEdTextValid = true;

                // Only the part before the first '#' is measured. For example, "1234#5" gives
                // "1234", so changeEditText(4) applies the 4d style.
                String curLine = order.substring(0, order.indexOf("#"));
                // A 9-character part with '*' at index 4 is styled as 4, as in "1234*5678". Any
                // other 9-character part keeps its current style. Other lengths are counted
                // without '*', so "12*3" counts as 3.
                if (curLine.length() == 9) {

                    if(curLine.contains("*") && curLine.indexOf("*") == 4) {
                        changeEditText(4, editText);
                    }
                } else {
                    changeEditText(curLine.replace("*", "").length(), editText);
                }
            }
        } else {
            mIsEdTextValid = true;
            int cLengthNum = order.length();

            if(cLengthNum == 9) {

                if(order.contains("*") && order.indexOf("*") == 4) {
                    changeEditText(4, editText);
                }
            } else {
                changeEditText(order.replace("*", "").length(), editText);
            }
        }
    }

    /**
     * Maps a digit count to a style. 2 to 6 each have their own icon and background, 0 is neutral
     * and valid, and 1 or 7 and above are errors.
     */
    private void changeEditText(int count, EditText editText) {
        if (count == 2) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_2d, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_2d));
        } else if (count == 3) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_3d, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_3d));
        } else if (count == 4) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_4d, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_4d));
        } else if (count == 5) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_5d, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_5d));
        } else if (count == 6) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_6d, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_6d));
        } else if (count == 0) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
            mIsEdTextValid = true;
        } else if (count <= 1) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
            mIsEdTextValid = false;
        } else if (count >= 7) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
            mIsEdTextValid = false;
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
        }
    }

    public void registerEditText(int resid) {
        EditText edittext = activity.findViewById(resid);

        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the custom keyboard and moves the button above it. Losing
                // focus hides the keyboard and puts the button back at the bottom.
                if (hasFocus) {
                    Utility.showCustomKeyboard(v, mKeyboardView, activity);
                    setButtonAboveKeyboard();
                } else {
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                }
            }
        });


        // Tapping a field that already has focus fires no focus change, so the click also shows
        // the keyboard, in case it was closed with cancel or done.
        edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utility.showCustomKeyboard(v, mKeyboardView, activity);
                setButtonAboveKeyboard();
            }
        });

        // Turns off suggestions on top of the field's existing input type.
        edittext.setInputType(edittext.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

    /**
     * Edits whichever view currently holds window focus, cast to EditText. Each edit goes through
     * that field's text watchers.
     */
    public KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            if (focusCurrent == null)
                return;

            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();

            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    // Removes the single character before the cursor; at position 0 nothing
                    // happens. Only the selection start is used, so a selected range is not
                    // deleted as a whole.
                    if (editable != null && start > 0) editable.delete(start - 1, start);
                    break;
                case Keyboard.KEYCODE_DONE:
                    // Done moves focus to the next EditText below, which fires its focus listener.
                    // When there is none, the keyboard is hidden and the button returns to the
                    // bottom.
                    View nextFocus = edittext.focusSearch(View.FOCUS_DOWN);
                    if (nextFocus != null && nextFocus instanceof EditText) {
                        nextFocus.requestFocus();
                    } else {
                        Utility.hideCustomKeyboard(mKeyboardView);
                        setButtonBackToParentBottom();
                    }
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    Utility.hideCustomKeyboard(mKeyboardView);
                    setButtonBackToParentBottom();
                    break;
                default:
                    // The key code itself is the character inserted at the cursor.
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onPress(int arg) {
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

    public void setButtonAboveKeyboard() {
        // A subject of 0 clears ALIGN_PARENT_BOTTOM, and ABOVE then pins the button bar to the top
        // of the keyboard view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_btn_order.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ABOVE, mKeyboardView.getId());
        ll_btn_order.setLayoutParams(params);
    }

    public static void setButtonBackToParentBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_btn_order.getLayoutParams();
        // Any non-zero subject turns ALIGN_PARENT_BOTTOM on again.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        ll_btn_order.setLayoutParams(params);
    }

    public void loadPlayerList(Context context) {
        // The stored list is comma-separated. For example, "a1,b2" gives the entries placeholder,
        // "A1", "B2".
        String player_list = Utility.getPlayerList(context);

        List<String> allPlayer = new ArrayList<>();
        // The placeholder always sits at position 0, which onOrderClick rejects as no selection.
        allPlayer.add(getString(R.string.please_select));

        // With an empty stored list, no adapter is set.
        if (!player_list.isEmpty()) {
            // list to array split
            String[] players = player_list.split(",");

            for (int i = 0; i < players.length; i++) {
                allPlayer.add(players[i].toUpperCase());
            }

            pl = activity.findViewById(R.id.player_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, allPlayer);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            pl.setAdapter(adapter);
        }

        Bundle body = activity.getIntent().getExtras();

        if (body != null) {
            String body_string = body.getString("rebuy_player");
            // getPosition compares whole strings, so the rebuy value has to match the uppercased
            // entry exactly.
            int spinnerPosition = ((ArrayAdapter) pl.getAdapter()).getPosition(body_string);
            pl.setSelection(spinnerPosition);

            // Removing the extra means the preselection happens only once per intent.
            activity.getIntent().removeExtra("rebuy_player");
        }
    }

    private void onOrderClick() {
        // The keyboard is closed first so that toasts and the progress bar are visible.
        Utility.hideCustomKeyboard(mKeyboardView);
        setButtonBackToParentBottom();

        // At least three lines are needed. The default "D\n#123" has only two, so the user must
        // add a line first.
        String[] line = ed1.getText().toString().split("\n");
        if (line.length < 3) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // The first line must contain "D", and the second must contain '#' and be longer than one
        // character.
        if (!line[0].contains("D")) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!line[1].contains("#") || line[1].length() <= 1) {
            Toast.makeText(context, getString(R.string.toast_order_input_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // Text checks run before the connectivity check, so malformed input is reported even when
        // offline.
        if (!Utility.isOnline(activity)) {
            Toast.makeText(context, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!mIsPhoneNumberValid) {
                Toast.makeText(context, getString(R.string.toast_order_phone_num_wrong), Toast.LENGTH_SHORT).show();
                return;
            }

            if (Utility.getIsAgent(context)) {
                if (pl.getSelectedItem().toString().isEmpty()) {
                    Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Position 0 is the "please select" placeholder added in loadPlayerList.
                if(pl.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            if (!mIsLineEmpty || !mIsLineEmpty2  ) {
                Toast.makeText(context, getString(R.string.toast_order_line_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            onOrder();
        }
    }

    private void onOrder() {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until one of the callbacks runs, so the same order cannot be
        // sent twice while waiting.
        btn_order.setEnabled(false);
        btn_order.setText(getString(R.string.btn_login_wait));

        String request_message = "";
        String request_message_contact = "";
        String request_message_all = "";

        int id = getResources().getIdentifier("edorder1", "id", activity.getPackageName());
        EditText edOrder = activity.findViewById(id);
        if (!edOrder.getText().toString().isEmpty()) {
            // '#' becomes ',' and each newline becomes '+'. For example, "D\n1234#5" becomes
            // "D+1234,5".
            request_message += edOrder.getText().toString().replace("#", ",").replace("\n", "+");
        }   // end of  if (!edOrder.getText().toString().isEmpty())

        if (!edContact.getText().toString().isEmpty()) {
            String data_contact;
            data_contact = edContact.getText().toString();
            // If the contact contains '#', only '#' is removed and any '*' stays; '*' is stripped
            // only when no '#' is present.
            if (data_contact.indexOf("#") != -1) {
                data_contact = data_contact.replace("#", "");
            } else if (data_contact.indexOf("*") != -1) {
                data_contact = data_contact.replace("*", "");
            }
            // The contact is appended after a "+," separator. With contact "#0123456789" the full
            // message becomes "D+1234,5+,0123456789".
            request_message_contact = "+," + data_contact;

        }   // end of  if (!edContact.getText().toString().isEmpty())


        String baseUrl = "";
        String format = "";
        String sign = "";
        String userID = "";
        String typeOrder = "";
        String contact = "";
        String autoSms = "";
        String versionName = "";
        String unixTime = "";
        String player = "";

        // If any lookup throws, the stack trace is printed and the call still goes out. Values set
        // before the exception are kept, and the rest stay empty.
        try {
            baseUrl = Utility.getBaseUrl(context);
            format = String.valueOf(Utility.getFormat(context));
            userID = Utility.getUserID(context);
            unixTime = Utility.getUnixTime();
            // The sign hashes the hashed password, the timestamp and the secret key, joined with
            // dots. The same unixTime string is also sent as its own parameter.
            sign = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + unixTime + "." + Utility.getSecretKey());
            typeOrder = Utility.getTypeOrder();

            request_message_all = request_message + request_message_contact;

            String contactText = edContact.getText().toString();
            if (contactText.indexOf("#") != -1) {
                contactText = contactText.replace("#", "");
            } else if (contactText.indexOf("*") != -1) {
                contactText = contactText.replace("*", "");
            }

            if (!contactText.isEmpty()) {
                contact = contactText;
            } else {
                contact = "";
            }

            if (Utility.getAutoSms(context)) {
                autoSms = "1";
            } else {
                autoSms = "0";
            }

            if (!pl.getSelectedItem().toString().isEmpty()) {
                player = pl.getSelectedItem().toString();
            } else {
                player ="";
            }


            versionName = Utility.getVersionName(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceGenerator.changeApiBaseUrl(baseUrl);
        orderService2 = ServiceGenerator.getOrderService2(OrderService2.class);

        Call<ResponseBody> call = orderService2.onOrder(format, userID, sign, typeOrder, request_message_all, contact, autoSms, versionName, unixTime,player);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress bar and button are reset before the isAdded check, so they recover
                // even after the fragment is detached. getString needs an attached fragment, so
                // the text reset comes after it.
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                if (!isAdded()) return;  // the user left the order screen
                btn_order.setText(getString(R.string.btn_order_take_order));

                switch (response.code()) {
                    case 200:
                        try {
                            String body_string = response.body().string();
                            // Matches "repeat" anywhere in the body, in any case.
                            int repeatIndex = body_string.toLowerCase().indexOf("repeat");
                            if (repeatIndex != -1) {
                                showDialog("repeat");
                            } else {
                                // The flag makes onResume clear the fields when the user returns
                                // from DetailActivity.
                                isEnterShowOrder = true;

                                Bundle data = new Bundle();
                                data.putString("response_body", body_string);

                                Intent intent = new Intent(activity, DetailActivity.class);
                                intent.putExtras(data);
                                startActivity(intent);


                            }
                        } catch (IOException e) {
                            // Failing to read the body is shown with the same dialog as a network
                            // failure.
                            e.printStackTrace();
                            showDialogOnFailure(e + "");
                        }
                        break;
                    default:
                        // Any status other than 200 only shows a toast with the code. The fields
                        // keep their text, so the user can retry.
                        Toast.makeText(context,getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                        break;
                }   //end of switch(response.code())
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btn_order.setEnabled(true);
                if (!isAdded()) return;
                btn_order.setText(getString(R.string.btn_order_take_order));

                showDialogOnFailure(t + "");
            }
        });
    }

    /**
     * Uses a custom title view. A message is set only for the "repeat" reason. The OK button has
     * an empty listener, so pressing it just closes the dialog.
     */
    private void showDialog(String reason) {
        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.alert_dialog_title_repeat, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(view);
        builder.setTitle(getString(R.string.order_alert_dialog_title));
        if (reason.equals("repeat")) {
            builder.setMessage(getString(R.string.order_alert_message_repeat));
        }
        String positiveText = getString(R.string.main_login_dialog_button);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDialogOnFailure(String resTxt) {
        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.alert_dialog_order_onfailure, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCustomTitle(view);
        builder.setTitle(getString(R.string.order_alert_dialog_title_alert));
        // The exception's text appears after a blank line below the standard failure message.
        builder.setMessage(getString(R.string.order_alert_message_onFailure) + "\n"
                + "\n" + resTxt
        );

        String positiveText = getString(R.string.main_login_dialog_button);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Attached only to ed1. It restyles the field depending on whether "D" is present and keeps
     * "D" as the first character.
     */
    class DTextWatcher implements TextWatcher {
        EditText editText;
        String order;

        public DTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            order = editable.toString();
            // The style is chosen before the prefix is fixed. For "1D", which contains "D", the
            // normal style is kept, and the text then becomes "D1D".
            if (!order.contains("D")) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_x, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_error));
                mIsEdTextValid = false;
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_img, 0);
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.order_ed_normal));
            }

            // Keep the leading "D" in front of the order text
            if(!order.startsWith("D")) {
                // Calling setText here runs this watcher again. The new text starts with "D", so
                // the second pass stops. For example, typing "1" into an empty field gives "D1",
                // with the cursor moved to the end.
                editText.setText("D" + ed1.getText().toString());
                Selection.setSelection(editText.getText(), editText.getText().length());
            }
        }
    }
}
