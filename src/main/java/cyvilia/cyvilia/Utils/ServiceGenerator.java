/*
 * Holds one shared Retrofit for the order server, rebuilt by each changeApiBaseUrl call; every
 * get...Service method is the same create call on it. Services fetched before a URL change keep
 * the old instance, so only services fetched afterwards use the new URL.
 * ServiceGeneratorLiveResult shares the main-thread executor.
 */
package cyvilia.cyvilia.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Builds the order server's Retrofit services on the base URL last set by changeApiBaseUrl.
 */
public class ServiceGenerator {

    /**
     * Null until changeApiBaseUrl first runs, so a getter called earlier throws
     * NullPointerException.
     */
    private static Retrofit retrofit;

    /** Runs the calls' callbacks on the main thread, where they touch the views. */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static void changeApiBaseUrl(String baseUrl) {
        // No converter factory is added, so only Call<ResponseBody> return types work. Retrofit
        // rejects a base URL whose path does not end in "/".
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(MAIN_THREAD).build();
    }

    private static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getLoginService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getOrderService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getOrderService2(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getChangePasswordService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getHelpService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getPackageService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getPackageHService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getReportService(Class<S> serviceClass) {
        return createService(serviceClass);
    }
}
