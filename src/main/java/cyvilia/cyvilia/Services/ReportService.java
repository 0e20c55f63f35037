/*
 * Declares two order-server report calls that share one field set, each a form POST answered by a
 * raw ResponseBody: the daily report goes to "dailyreport" and the reprint to "reprint".
 */
package cyvilia.cyvilia.Services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportService {

    @FormUrlEncoded
    @POST("dailyreport")
    Call<ResponseBody> onDailyReport(@Field("format") String format,
                                     @Field("userid") String userID,
                                     @Field("sign") String sign,
                                     @Field("type") String type,
                                     @Field("version") String version,
                                     @Field("time") String unixTime);

    /**
     * This differs from onDailyReport only by path; Utility.getTypeReprint gives its type string,
     * just as getTypeDailyReport does for the daily report.
     */
    @FormUrlEncoded
    @POST("reprint")
    Call<ResponseBody> onReprint(@Field("format") String format,
                                 @Field("userid") String userID,
                                 @Field("sign") String sign,
                                 @Field("type") String type,
                                 @Field("version") String version,
                                 @Field("time") String unixTime);
}
