/*
 * Declares the bet-order call, a form POST to "order" on the order server's base URL, with the
 * order text in body. autosms carries the switch that NotificationActivity stores. OrderService2
 * takes the same fields, but with contact in place of show and a trailing player.
 */
package cyvilia.cyvilia.Services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderService {

    @FormUrlEncoded
    @POST("order")
    Call<ResponseBody> onOrder(@Field("format") String format,
                               @Field("userid") String userID,
                               @Field("sign") String sign,
                               @Field("type") String typeOrder,
                               @Field("body") String body,
                               @Field("show") String show,
                               @Field("autosms") String autoSms,
                               @Field("version") String version,
                               @Field("time") String unixTime);
}
