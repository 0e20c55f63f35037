/*
 * Declares the change-password call as a Retrofit form POST to "changepassword", relative to the
 * order server's base URL. It carries the old and new passwords with the signed user fields.
 * ServiceGenerator adds no converter, so the answer comes back as the raw ResponseBody.
 */
package cyvilia.cyvilia.Services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangePasswordService {

    @FormUrlEncoded
    @POST("changepassword")
    Call<ResponseBody> onChangePassword(@Field("format") String format,
                               @Field("userid") String userID,
                               @Field("sign") String sign,
                               @Field("type") String type,
                               @Field("oldpassword") String oldPassword,
                               @Field("newpassword") String newPassword,
                               @Field("check") String allowCheckVersion,
                               @Field("version") String version,
                               @Field("time") String unixTime);
}
