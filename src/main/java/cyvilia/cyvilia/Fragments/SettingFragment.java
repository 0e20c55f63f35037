/*
 * Shows the settings screen as a list of seven entries, each with a title and a description, and
 * sends each tap to another screen. The notification, password, language and send-app entries open
 * their activity directly. The help and two package entries first check connectivity, then build a
 * signed request from stored user settings and send it asynchronously through ServiceGenerator.
 * The raw reply text goes to HelpActivity, PackageActivity or PackageHActivity. The host
 * activity's progress bar stays visible while a request is in flight. The order of the two lists
 * must match the position checks in the click listener.
 */
package cyvilia.cyvilia.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import cyvilia.cyvilia.ChangePasswordActivity;
import cyvilia.cyvilia.HelpActivity;
import cyvilia.cyvilia.LanguageActivity;
import cyvilia.cyvilia.NotificationActivity;
import cyvilia.cyvilia.PackageActivity;
import cyvilia.cyvilia.PackageHActivity;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.SendappActivity;
import cyvilia.cyvilia.Services.HelpService;
import cyvilia.cyvilia.Services.PackageHService;
import cyvilia.cyvilia.Services.PackageService;
import cyvilia.cyvilia.Theme.FontSizeFragment;
import cyvilia.cyvilia.Utils.MD5EncodeHelper;
import cyvilia.cyvilia.Utils.ServiceGenerator;
import cyvilia.cyvilia.Utils.SettingListAdapter;
import cyvilia.cyvilia.Utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends FontSizeFragment {

    /**
     * Host activity, cached in onViewCreated. It is the context for Intents and for the offline
     * toast, and the view tree where the list and progress bar are looked up.
     */
    Activity activity;
    /**
     * Application context, used to read stored settings through Utility and to show toasts from
     * the network callbacks.
     */
    Context context;

    /**
     * The host activity's progress bar, not one inside this fragment's layout, so it is shared
     * with whatever else the activity shows.
     */
    ProgressBar progressBar;
    ListView listView;
    PackageService packageService;
    PackageHService packageHService;
    HelpService helpService;

    // Array list
    ArrayList<String> SETTING_LIST = new ArrayList<>();
    /**
     * Parallel to SETTING_LIST: index i in both lists describes the same row, so every title must
     * be added together with its description.
     */
    ArrayList<String> SETTING_DESC = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the host activity's title while this screen is shown.
        getActivity().setTitle(R.string.navigation_item_setting);

        activity = getActivity();
        context = getActivity().getApplicationContext();

        // Progressbar
        progressBar = activity.findViewById(R.id.progressBarMain);

        // Setting array list
        SETTING_LIST.add(getString(R.string.action_notification));
        // Each title is followed at once by its description, keeping the lists index-aligned. The
        // order of these pairs fixes which position each entry reports in the click listener.
        SETTING_DESC.add(getString(R.string.action_notificationDesc));

        SETTING_LIST.add(getString(R.string.action_change_password));
        SETTING_DESC.add(getString(R.string.action_change_passwordDesc));

        SETTING_LIST.add(getString(R.string.action_language));
        SETTING_DESC.add(getString(R.string.action_languageDesc));

        SETTING_LIST.add(getString(R.string.action_send_app));
        SETTING_DESC.add(getString(R.string.action_send_appDesc));

        SETTING_LIST.add(getString(R.string.action_help));
        SETTING_DESC.add(getString(R.string.action_helpDesc));

        SETTING_LIST.add(getString(R.string.action_package));
        SETTING_DESC.add(getString(R.string.action_packageDesc));

        SETTING_LIST.add(getString(R.string.action_packageH));
        SETTING_DESC.add(getString(R.string.action_packageHDesc));

        // Setup listview
        listView = activity.findViewById(R.id.listview_setting);
        // The empty footer follows the seven entries at position 8, which no branch in the
        // listener handles, so tapping it does nothing.
        listView.addFooterView(new View(activity), null, true);
        // The empty header takes position 0 and shifts the seven entries to positions 1 through 7.
        // That is why the listener starts counting at 1.
        listView.addHeaderView(new View(activity), null, true);

        // The adapter receives both lists and pairs them by index.
        listView.setAdapter(new SettingListAdapter(activity, SETTING_LIST, SETTING_DESC));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count the header. For example, tapping "help", the fifth entry added,
                // reports position 5 and calls goHelp.
                if (position == 1) {
                    goNotification();
                } else if (position == 2) {
                    goChangePassword();
                } else if (position == 3) {
                    goLanguageSettings();
                } else if (position == 4) {
                    goSendApp();
                } else if (position == 5) {
                    goHelp();
                } else if (position == 6) {
                    goPackage();
                } else if (position == 7) {
                    goPackageH();
                }

            }
        });

    }



    private void goNotification() {
        Intent intent = new Intent(activity, NotificationActivity.class);
        startActivity(intent);
    }

    private void goLanguageSettings() {
        Intent intent = new Intent(activity, LanguageActivity.class);
        startActivity(intent);
    }

    private void goChangePassword() {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the help request and opens HelpActivity with the raw reply. With no connection it only
     * shows a toast and sends nothing.
     */
    private void goHelp() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {

            progressBar.setVisibility(View.VISIBLE);

            // Initial values for every request field. If hashing throws partway through, the
            // fields not yet assigned keep these values and the request is still sent.
            String baseUrl = "", format = "", username = "", sign = "", version_name = "", allow_check_version = "", typeHelp = "", unixTime = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(context));
                username = Utility.getUserID(context);;
                sign = Utility.getUserPassword(context);
                // The stored password is hashed once here. Below, that hash is hashed again
                // together with the time and the secret.
                sign = MD5EncodeHelper.MD5(sign);

                unixTime = Utility.getUnixTime();
                String secret = Utility.getSecretKey();

                // The signature is the MD5 of "<password hash>.<unixTime>.<secret>". The same
                // unixTime value is sent as its own request field, so the signed time and the sent
                // time always match.
                sign = MD5EncodeHelper.MD5(sign+"."+unixTime+"."+secret);

                typeHelp = Utility.getTypeHelp();

                allow_check_version = "D";
                version_name = Utility.getVersionName(context);;

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL from settings is applied before the service is fetched, so the service
            // comes from ServiceGenerator after this URL is set.
            ServiceGenerator.changeApiBaseUrl(baseUrl);
            helpService = ServiceGenerator.getHelpService(HelpService.class);
            Call<ResponseBody> call = helpService.onSearchHelp(format, username, sign, typeHelp, allow_check_version, version_name, unixTime);

            // Asynchronous. Retrofit on Android delivers these callbacks on the main thread, so
            // views can be changed directly inside them.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The bar is hidden before the isAdded check. The bar belongs to the activity
                    // and would otherwise stay visible after the user leaves this fragment.
                    progressBar.setVisibility(View.GONE);
                    if (!isAdded()) return;  // the user left the settings

                    // Only 200 counts as success. Any other code is shown to the user, for example
                    // "...404".
                    if (response.code() == 200) {

                        try {
                            // The body can be read only once, so it is turned into a String here
                            // and that copy is passed on.
                            String stringBody = response.body().string();

                            Bundle bundle = new Bundle();
                            // HelpActivity receives the reply under the key "response_body",
                            // unparsed.
                            bundle.putString("response_body", stringBody);

                            Intent i = new Intent(activity, HelpActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reading the body failed. The exception text is added to the message.
                            Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + e, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // The same ordering as in onResponse: hide the shared bar first, then skip the
                    // toast if the fragment is no longer attached, because getString needs an
                    // attached fragment.
                    progressBar.setVisibility(View.GONE);
                    if (!isAdded()) return;
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Follows the same flow as goHelp. Only the type value, the service method and the target
     * activity, PackageActivity, differ.
     */
    private void goPackage() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {

            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "", format = "", username = "", sign = "", version_name = "", allow_check_version = "", typePackage = "", unixTime = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(context));
                username = Utility.getUserID(context);;
                sign = Utility.getUserPassword(context);
                sign = MD5EncodeHelper.MD5(sign);

                unixTime = Utility.getUnixTime();
                String secret = Utility.getSecretKey();

                sign = MD5EncodeHelper.MD5(sign+"."+unixTime+"."+secret);

                // The one request field that separates this call from the help and packageH calls.
                typePackage = Utility.getTypePackage();

                allow_check_version = "D";
                version_name = Utility.getVersionName(context);;

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);
            packageService = ServiceGenerator.getPackageService(PackageService.class);
            // The signing and time values are built exactly as in goHelp.
            Call<ResponseBody> call = packageService.onSearchPackage(format, username, sign, typePackage, allow_check_version, version_name, unixTime);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);
                    if (!isAdded()) return;  // the user left the settings

                    if (response.code() == 200) {

                        try {
                            String stringBody = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", stringBody);

                            Intent i = new Intent(activity, PackageActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);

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
                    if (!isAdded()) return;
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Follows the same flow as goPackage, but uses the PackageH type value, PackageHService and
     * PackageHActivity.
     */
    private void goPackageH() {

        if (!Utility.isOnline(activity)) {
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        } else {

            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "", format = "", username = "", sign = "", version_name = "", allow_check_version = "", typePackage = "", unixTime = "";

            try {
                baseUrl = Utility.getBaseUrl(context);
                format = String.valueOf(Utility.getFormat(context));
                username = Utility.getUserID(context);;
                sign = Utility.getUserPassword(context);
                sign = MD5EncodeHelper.MD5(sign);

                unixTime = Utility.getUnixTime();
                String secret = Utility.getSecretKey();

                sign = MD5EncodeHelper.MD5(sign+"."+unixTime+"."+secret);

                // The variable keeps the name typePackage but holds the value from
                // getTypePackageH.
                typePackage = Utility.getTypePackageH();

                allow_check_version = "D";
                version_name = Utility.getVersionName(context);;

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);
            packageHService = ServiceGenerator.getPackageHService(PackageHService.class);
            Call<ResponseBody> call = packageHService.onSearchPackageH(format, username, sign, typePackage, allow_check_version, version_name, unixTime);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);
                    if (!isAdded()) return;  // the user left the settings

                    if (response.code() == 200) {

                        try {
                            String stringBody = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", stringBody);

                            // Receives the reply under the same "response_body" key as the other
                            // two targets.
                            Intent i = new Intent(activity, PackageHActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);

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
                    if (!isAdded()) return;
                    Toast.makeText(context, getString(R.string.toast_fail_on_login_service) + t, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void goSendApp() {
        Intent intent = new Intent(activity, SendappActivity.class);
        startActivity(intent);
    }
}
