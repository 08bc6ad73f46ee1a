/*
 * Declares the raw HTTP calls (GET, form POST, body POST, multipart upload and streamed download),
 * each of which returns the body unparsed. The one exception is login, whose reply is parsed into
 * LoginResult.
 */
package happy.net;

import happy.entity.LoginResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit 接口，地址均由调用方给出（完整 URL 或相对 baseUrl 的路径）
 */
public interface ApiService {

    @GET
    Call<ResponseBody> get(@Url String url);

    /**
     * Retrofit throws IllegalArgumentException if the QueryMap holds a null key or value, and
     * FieldMap below does the same.
     */
    @GET
    Call<ResponseBody> getWithQuery(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Call<ResponseBody> postBody(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> postJsonBody(@Url String url, @Body RequestBody body);

    /**
     * Each map key becomes a part name, and because the map is a HashMap the order of the parts is
     * not fixed.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadParts(@Url String url, @PartMap HashMap<String, RequestBody> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    Call<ResponseBody> downloadAvatarShow(@Url String url);

    /** data 已由调用方 URL 编码 */
    @FormUrlEncoded
    @POST
    Call<LoginResult> login(@Url String url, @Field("sign") String sign,
                            @Field(value = "data", encoded = true) String data, @Field("type") String type);
}
