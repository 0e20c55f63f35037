package cyvilia.cyvilia.Utils;

import retrofit2.Retrofit;

/**
 * Builds the order server's Retrofit services on the base URL last set by changeApiBaseUrl.
 */
public class ServiceGenerator {

    private static Retrofit retrofit;

    public static void changeApiBaseUrl(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
    }

    private static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S getOrderService(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public static <S> S getOrderService2(Class<S> serviceClass) {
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
}
