/*
 * An activity shown as a near-full-screen popup that fetches draw analysis for a number passed in
 * its Intent and shows it in two tabs. setupInterface sizes the window, reads the number, adds the
 * tabs and calls callApi. callApi sends a time-signed request through ServiceGeneratorLiveResult
 * while the tabs are hidden behind a progress bar. On a 200 reply, setupDataToView stores the body
 * in the shared bundle, shows ZhengZiFragment, and only then attaches the listener that swaps
 * between ZhengZiFragment and DaZiFragment.
 */
package cyvilia.cyvilia.Fragments2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import cyvilia.cyvilia.ActivityAnalytic.DaZiFragment;
import cyvilia.cyvilia.ActivityAnalytic.ZhengZiFragment;
import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Services.DrawAnalyticService;
import cyvilia.cyvilia.Utils.MD5EncodeHelper;
import cyvilia.cyvilia.Utils.ServiceGeneratorLiveResult;
import cyvilia.cyvilia.Utils.Utility;

import retrofit2.Call;
import retrofit2.Response;

public class HitAnalyticPopup extends AppCompatActivity {

    /**
     * Application context, used for the toasts in the network callbacks.
     */
    Context context;

    DrawAnalyticService drawAnalyticService;

    /**
     * Read from the "nNumber" extra and sent unchanged to the service. It is null if the extra is
     * absent.
     */
    String mNumber;
    /**
     * One bundle shared by every tab fragment. It holds the reply body under "mResponseBody".
     */
    Bundle bundle;

    TabLayout tabLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hit_analytic_popup);

        setupInterface();
    }

    public void onCloseClick(View view) {
        Log.d("kaka","Clicked");
        finish();
    }

    private void setupInterface() {

        context = getApplicationContext();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 95% of the display width and 90% of its height. For example, on a
        // 1080x1920 display the window becomes 1026x1728.
        getWindow().setLayout((int) (width*.95), (int) (height*.9));

        // getIntent
        mNumber = getIntent().getStringExtra("nNumber");

        bundle = new Bundle();

        // findViewbyID
        progressBar = findViewById(R.id.progressBar);
        tabLayout = findViewById(R.id.tab_layout);

        // Set tabs
        tabLayout.addTab(tabLayout.newTab().setText(R.string.show_analytic_zhengzi_title));
        // Tab 0 is the ZhengZi view and tab 1 the DaZi view. setupDataToView checks these
        // positions.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.show_analytic_dazi_title));

        callApi();
    }

    /**
     * Swaps the given fragment into R.id.fragment_container. Each call replaces whatever is shown
     * there.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // The server's answer may come after the popup is stopped or closed: a stopped popup shows
        // it on return, a closed one drops it.
        transaction.commitAllowingStateLoss();
    }


    public void callApi() {

        // Set visibility
        tabLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // These keep their initial values if the signature cannot be built, and the request is
        // still sent.
        String unixTime = "" , signature = "";

        try{
            String unixTimeMillis = Utility.getUnixTimeMillis();
            // The signature is the MD5 of "<live-result secret>.<time in millis>". The same millis
            // value is sent as the time field.
            signature =  MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult()+"."+unixTimeMillis);
            // unixTime is set only after hashing succeeds. So unixTime and signature either both
            // come from this attempt or both keep their defaults.
            unixTime = unixTimeMillis;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the settings requests, this uses ServiceGeneratorLiveResult and sets no base URL
        // here.
        drawAnalyticService = ServiceGeneratorLiveResult.getDrawAnalyticService(DrawAnalyticService.class);
        Call<ResponseBody> call = drawAnalyticService.onShowDrawAnalytic(signature,mNumber,unixTime);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Set visibility
                tabLayout.setVisibility(View.VISIBLE);
                // The tabs come back and the bar is hidden for any reply, success or not.
                progressBar.setVisibility(View.GONE);

                // Only a 200 fills the tabs. Other codes are shown raw, for example "Error: 500".
                if (response.code() == 200){
                    try {
                        // The body can be read only once, so its String copy is what reaches the
                        // fragments.
                        String resBody = response.body().string();
                        Log.d("kaka", "Response Body: "+resBody);
                        setupDataToView(resBody);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error: "+e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Error: "+response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Set visibility
                tabLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, "Error: "+t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs only after a successful reply. Both tab fragments read the same stored body.
     */
    private void setupDataToView(String resBody) {

        // Input the parameter
        bundle.putString("mResponseBody",resBody);

        // Default fragment
        ZhengZiFragment zhengZiFragment = new ZhengZiFragment();
        zhengZiFragment.setArguments(bundle);
        // Shows the first tab's content at once, because the listener below is attached only after
        // the data arrives.
        replaceFragment(zhengZiFragment);

        // Listener tabBar
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Each selection builds a new fragment from the shared bundle, so switching tabs never
            // refetches.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the ZhengZi tab, and position 1 is the DaZi tab.
                if (tab.getPosition() == 0 ) {
                    ZhengZiFragment zhengZiFragment = new ZhengZiFragment();
                    zhengZiFragment.setArguments(bundle);
                    replaceFragment(zhengZiFragment);
                } else if (tab.getPosition() == 1) {
                    DaZiFragment daZiFragment = new DaZiFragment();
                    daZiFragment.setArguments(bundle);
                    replaceFragment(daZiFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
