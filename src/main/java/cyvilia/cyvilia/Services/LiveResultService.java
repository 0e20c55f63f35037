/*
 * Declares the live-result query, a form POST to "result" on the live-result server's base URL. It
 * sends only an operator and a signed time, with no user id.
 */
package cyvilia.cyvilia.Services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveResultService {

    @FormUrlEncoded
    @POST("result")
    Call<ResponseBody> onShowLiveResult(@Field("sign") String sign,
                                        @Field("operator") String operator,
                                        @Field("time") String unixTime);
}
