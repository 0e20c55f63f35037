/*
 * Declares the hit-analysis call, a form POST to "analytic" on the live-result server's base URL
 * with a number and a signed time; DrawAnalyticZ parses its answer.
 */
package cyvilia.cyvilia.Services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DrawAnalyticService {

    @FormUrlEncoded
    @POST("analytic")
    Call<ResponseBody> onShowDrawAnalytic(@Field("sign") String sign,
                                          @Field("number") String number,
                                          @Field("time") String unixTime);
}
