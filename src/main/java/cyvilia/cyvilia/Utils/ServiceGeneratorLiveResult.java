/*
 * Keeps a second Retrofit apart from ServiceGenerator's, so the live-result URL can change on its
 * own; its callbacks use the same main-thread executor.
 */
package cyvilia.cyvilia.Utils;

import retrofit2.Retrofit;

/**
 * Builds the live-result server's Retrofit services on their own base URL.
 */
public class ServiceGeneratorLiveResult {

    /**
     * Null until changeApiBaseUrl runs, so the getters throw NullPointerException before that.
     */
    private static Retrofit retrofit;

    public static void changeApiBaseUrl(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(ServiceGenerator.MAIN_THREAD).build();
    }

    public static <S> S getDrawAnalyticService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getLiveResultService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
