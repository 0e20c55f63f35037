/*
 * Fetches draw results for the operator code of a subclass from the live-result server and writes
 * them as text into txtLiveResult. Each onResume calls callApi. A timed tab instead runs a
 * main-thread Runnable that calls it and reposts itself. That Runnable is stored in a static map
 * keyed by the subclass, so onPause or an outside stopTimer can cancel it. callApi signs the
 * request with an MD5 of the secret key and a millisecond timestamp, and showDraws turns the JSON
 * array into lines.
 */
package cyvilia.cyvilia.Fragments2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import cyvilia.cyvilia.R;
import cyvilia.cyvilia.Services.LiveResultService;
import cyvilia.cyvilia.Utils.MD5EncodeHelper;
import cyvilia.cyvilia.Utils.ServiceGeneratorLiveResult;
import cyvilia.cyvilia.Utils.Utility;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Results tab: shows the latest draw results of its operators from the live-result server.
 * A timed tab asks again every REFRESH_MILLIS while it is shown; its timer is kept per class,
 * so that stopTimer() on any instance of the class stops it.
 */
abstract class LiveResultFragment extends Fragment {

    /**
     * The delay between fetches of a timed tab: 30000 ms, that is 30 seconds.
     */
    static final long REFRESH_MILLIS = 30000;

    /**
     * The handler is static and bound to the main looper, so every timer runs on the UI thread and
     * may touch views and toasts.
     */
    private static final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one pending timer per fragment class. A later onResume of the same class overwrites
     * the entry, so only the newest Runnable stays reachable for removal.
     */
    private static final Map<Class<?>, Runnable> timers = new HashMap<>();

    private final String operators;
    private final boolean timed;

    Context context;
    TextView txtLiveResult;

    LiveResultFragment(String operators, boolean timed) {
        this.operators = operators;
        this.timed = timed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_result, container, false);
        context = getActivity().getApplicationContext();
        txtLiveResult = view.findViewById(R.id.txt_live_result);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An untimed tab fetches once per resume and never touches the timers.
        if (!timed) {
            callApi();
            return;
        }
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                callApi();
                // The Runnable reposts right after the call is enqueued, not when it answers, so
                // the fetches keep a fixed period even when responses are slow.
                timerHandler.postDelayed(this, REFRESH_MILLIS);
            }
        };
        // The timer is registered before its first run, so stopTimer can find it as soon as its
        // first delayed post exists.
        timers.put(getClass(), timer);
        timer.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This also runs for untimed tabs; there remove finds no entry for the class.
        stopTimer();
    }

    public void stopTimer() {
        // Removes the map entry and cancels its pending post in one step. The key is getClass(),
        // so any instance of a subclass stops the timer that another instance of it started.
        timerHandler.removeCallbacks(timers.remove(getClass()));
    }

    private void callApi() {
        // If hashing throws, only a stack trace is printed, and the request is sent with the empty
        // signature.
        String unixTimeMillis = Utility.getUnixTimeMillis(), signature = "";
        try {
            // The hashed text is the secret key, a dot, and the same millisecond timestamp that is
            // sent with the request.
            signature = MD5EncodeHelper.MD5(Utility.getSecretKeyLiveResult() + "." + unixTimeMillis);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The base URL is reset on every fetch, before the service is fetched, using the
        // application context taken in onCreateView.
        ServiceGeneratorLiveResult.changeApiBaseUrl(Utility.getLiveResultBaseUrl(context));
        LiveResultService liveResultService = ServiceGeneratorLiveResult.getLiveResultService(LiveResultService.class);
        // operators is the code string of the subclass, such as "HNL" or "56".
        Call<ResponseBody> call = liveResultService.onShowLiveResult(signature, operators, unixTimeMillis);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-200 answer only shows a toast; the text shown before stays in place.
                if (response.code() != 200) {
                    Toast.makeText(context, context.getString(R.string.toast_diff_respond_code) + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The body goes through getContentFromHTML before it is parsed. An unreadable
                    // body or bad JSON shows a toast and keeps the old text.
                    txtLiveResult.setText(showDraws(new JSONArray(Utility.getContentFromHTML(response.body().string()))));
                } catch (IOException | JSONException e) {
                    Toast.makeText(context, context.getString(R.string.results_toast_fail) + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.results_toast_fail) + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Each draw: operator and date, the 1st to 3rd prizes, then special and consolation by fives. */
    private String showDraws(JSONArray draws) throws JSONException {
        // Labels exist only for prize indexes 0 to 2; later indexes fall under the special and
        // consolation headings.
        int[] places = {R.string.results_1st, R.string.results_2nd, R.string.results_3rd};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < draws.length(); i++) {
            JSONObject draw = draws.getJSONObject(i);
            JSONArray prizes = draw.getJSONArray("prizes");
            text.append(draw.getString("operator")).append("   ").append(draw.getString("date")).append('\n');
            for (int j = 0; j < prizes.length(); j++) {
                if (j < 3) text.append(context.getString(places[j])).append("   ");
                if (j == 3) text.append(context.getString(R.string.results_special)).append('\n');
                if (j == 13) text.append(context.getString(R.string.results_consolation)).append('\n');
                // Example with 23 prizes: indexes 0 to 2 each get a labelled line of their own.
                // The special heading comes before index 3 and the consolation heading before 13.
                // From index 3 on, a newline follows each index where j % 5 == 2, which is 7, 12,
                // 17 and 22. This gives rows of five: 3 to 7 and 8 to 12 under special, and 13 to
                // 17 and 18 to 22 under consolation.
                text.append(prizes.getString(j)).append(j < 3 || j % 5 == 2 ? "\n" : "   ");
            }
            // A blank line separates one draw from the next.
            text.append('\n');
        }
        return text.toString();
    }
}
