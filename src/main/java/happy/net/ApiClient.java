/*
 * Builds and caches two Retrofit instances that turn ApiService into callable proxies. One uses
 * the default live base URL with 10-second timeouts. The other is for web calls: it has 30-second
 * timeouts and stamps every request with key, token and SmAntiFraud device headers. Each Retrofit
 * is created lazily on first use and then reused, so a base URL or config change after that first
 * call is not picked up. In debug builds both clients log traffic: the default one with full
 * bodies, the web one at basic level.
 */
package happy.net;

import com.ishumei.smantifraud.SmAntiFraud;

import happy.application.AppStatus;
import happy.util.AppKeyUtil;
import happy.util.ConfigManager;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.prefs.UserPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端封装。
 * 不同请求类型会选用不同 OkHttpClient。
 */
public class ApiClient {

    /**
     * Built once by getRetrofit and shared by every getApi proxy.
     */
    private static Retrofit retrofit;
    private static Retrofit webRetrofit;

    /**
     * Read once when the class initialises, so later changes to LiveApiUrls.liveBaseUrl do not
     * reach this client.
     */
    private static String baseUrl = LiveApiUrls.liveBaseUrl;
    /**
     * Kept across calls so the logging interceptor and timeouts are added only on the first
     * buildClient call; a second call would otherwise stack another logger.
     */
    private static OkHttpClient.Builder clientBuilder;

    private static OkHttpClient.Builder buildClient() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
            if (LogUtil.isDebug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(logging);
            }
            clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        }
        return clientBuilder;
    }


    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient().build())
                    .build();
        }
        return retrofit;
    }

    private static Retrofit getWebRetrofit() {
        if (webRetrofit == null) {
            // A separate builder from clientBuilder, so the header interceptor and longer timeouts
            // apply only to web calls.
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.writeTimeout(30, TimeUnit.SECONDS);
            client.readTimeout(30, TimeUnit.SECONDS);
            client.connectTimeout(30, TimeUnit.SECONDS);

            if (LogUtil.isDebug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                client.addInterceptor(logging);
            }

            // Headers are computed on every request rather than once, so a token saved after login
            // reaches later web calls even though webRetrofit itself is cached.
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder builder = chain.request()
                            .newBuilder()
                            .addHeader("key", AppKeyUtil.getKey())
                            .addHeader("token", UserPrefs.generateKey())
                            .addHeader("shumeiID", SmAntiFraud.getDeviceId());
                    LogUtil.d("key " + AppKeyUtil.getKey());
                    LogUtil.d("shumeiID " + SmAntiFraud.getDeviceId());
                    return chain.proceed(builder.build());
                }
            });

            // a configured web address takes precedence over the default base URL
            String url = LiveApiUrls.liveBaseUrl;
            // The config bean is fetched again for each check. The web phone address wins only
            // when appContext, the bean, its inner config and a URL accepted by isValidUrl are all
            // present; any missing piece leaves liveBaseUrl in place.
            if (AppStatus.appContext != null && ConfigManager.getBaseConfig(AppStatus.appContext) != null
                    && ConfigManager.getBaseConfig(AppStatus.appContext).getConfig() != null
                    && ImageUrlUtil.isValidUrl(ConfigManager.getBaseConfig(AppStatus.appContext).getConfig().getWebPhone())) {
                url = ConfigManager.getBaseConfig(AppStatus.appContext).getConfig().getWebPhone();
            }

            webRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client.build())
                    .build();
        }
        return webRetrofit;
    }

    /**
     * Returns a new ApiService proxy on each call, while the Retrofit and OkHttpClient behind it
     * are shared.
     */
    public static ApiService getApi() {
        return getRetrofit().create(ApiService.class);
    }

    /**
     * Same as getApi but backed by the web client, so the request carries the extra headers and
     * 30-second timeouts.
     */
    public static ApiService getWebApi() {
        return getWebRetrofit().create(ApiService.class);
    }

}
