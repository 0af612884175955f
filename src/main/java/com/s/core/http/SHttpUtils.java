/*
 * Builds and sends asynchronous GET and POST requests with one shared OkHttp client and passes
 * each outcome to the caller's listener through an SHandler. Every request overload funnels into
 * the six-argument request method, which may add app, device and platform parameters, then always
 * adds the stime timestamp and the stoken signature before choosing doGetRequest or doPostRequest.
 * Both senders log, report failures on URLs that start with getApiURL() to SpadeSDK, and call
 * useSpareUrl, which moves the API URL held in SDataCenter to the next spare URL, so later
 * requestWithPath calls use the new base. Each sender returns an SRequest that can replay the
 * call.
 */
package com.s.core.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heitao.framework.SpadeSDK;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.notification.SNotificationCenter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class SHttpUtils {

    /**
     * Method codes; request sends any value other than GET as POST, while SRequest.asyncExecute
     * dispatches only these two values.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * Seconds, applied separately to the connect, read and write phases, so one call can take
     * longer than this in total.
     */
    public final static int TIMEOUT_INTERVAL = 5;

    /**
     * One client for every request, so connections and threads are pooled; the interceptor logs
     * the time from sending until the response comes back through the chain, before its body is
     * read.
     */
    private final static OkHttpClient OK_HTTP_CLIENT =
            new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_INTERVAL, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() { //Interceptor for network performance analysis
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            long t1 = System.currentTimeMillis();
                            Response response = chain.proceed(request);
                            long t2 = System.currentTimeMillis();
                            SLog.i(" \n Request Total Time = " + (t2 - t1) + "ms");
                            return response;
                        }
                    })
                    .build();

    /**
     * The URL is getApiURL() + app short name + "/" + path + "/" + platform key, e.g. base "B/",
     * short name "g", path "login", key "k" gives "B/g/login/k"; no separator is added after the
     * base, so it must carry its own. Throws a RuntimeException when no SBasePluginPlatform plugin
     * is registered.
     */
    public static SRequest requestWithPath(android.content.Context context, int method, String path, Map<String, String> params, SRequestListener listener, boolean forceToDefaultUrl) {
        SBasePluginPlatform platform = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
        if (null != platform) {
            return SHttpUtils.request(context, method, SDataCenter.getInstance().getApiURL() + SDataCenter.getInstance().getAppInfo().shortName + "/" + path + "/" + platform.getPlatformKey(), params, listener, forceToDefaultUrl);
        }
        throw new RuntimeException("获取平台实例为空");
    }

    /**
     * Defaults forceToDefaultUrl to true, so the common parameters are attached.
     */
    public static SRequest requestWithPath(android.content.Context context, int method, String path, Map<String, String> params, SRequestListener listener) {
        return requestWithPath(context, method, path, params, listener, true);
    }

    /**
     * Sends no caller parameters; only the common set, stime and stoken go out.
     */
    public static SRequest request(android.content.Context context, int method, String url, SRequestListener listener) {
        return request(context, method, url, listener, true);
    }

    public static SRequest request(android.content.Context context, int method, String url, SRequestListener listener, boolean forceToDefaultUrl) {
        return request(context, method, url, null, listener, forceToDefaultUrl);
    }

    /**
     * Http request
     *
     * @param context  context
     * @param method   GET/POST
     * @param url      request url
     * @param params   params
     * @param listener listener
     * @return request
     */
    public static SRequest request(android.content.Context context, int method, String url, Map<String, String> params, SRequestListener listener) {
        return request(context, method, url, params, listener, true);
    }

    /**
     * forceToDefaultUrl only decides whether the common app and device parameters are added; url
     * is always used exactly as given.
     */
    public static SRequest request(android.content.Context context, int method, String url, Map<String, String> params, SRequestListener listener, boolean forceToDefaultUrl) {
        SMap sMap = new SMap(params);
        if (forceToDefaultUrl) {
            //Common app and device parameters
            SPackageInfoHelper packageHelper = new SPackageInfoHelper(context);
            sMap.put("vcode", packageHelper.getVersionCode() + "");
            sMap.put("vname", packageHelper.getVersionName());
            sMap.put("app_identifier", packageHelper.getPackageName());
            sMap.put("app_name", packageHelper.getAppName());
            sMap.put("chid", packageHelper.attainChannelFromMETAINF());
            // On this path the platform plugin is required; if it is missing, a RuntimeException
            // is thrown before anything is sent.
            SBasePluginPlatform platform = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
            if (null == platform) {
                throw new RuntimeException("获取平台实例为空");
            }
            sMap.put("vcc", platform.getPlatformSDKVersion());
            sMap.put("vhc", SConsts.getSDKVersion());
            sMap.put("os_platform", SConsts.getSDKPlatfrom());
            SDevicesHelper devicesHelper = new SDevicesHelper(context);
            String uuid = devicesHelper.getDevicesId();
            // Outside overseas mode, on API 28 and above, a non-empty OAID replaces the device id;
            // the chosen value is sent as both imei and udid.
            if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= 28 && !TextUtils.isEmpty(devicesHelper.getOAID())) {
                uuid = devicesHelper.getOAID();//The uuid uses OAID instead
            }
            sMap.put("imei", uuid);
            sMap.put("udid", uuid);
            // aaid and vaid are sent only when non-empty, unlike the other device fields, which
            // are put unconditionally.
            if (!TextUtils.isEmpty(devicesHelper.getAAID())) {
                sMap.put("aaid", devicesHelper.getAAID());
            }
            if (!TextUtils.isEmpty(devicesHelper.getVAID())) {
                sMap.put("vaid", devicesHelper.getVAID());
            }
            sMap.put("mac", devicesHelper.getMacAddress());
            sMap.put("device", android.os.Build.MODEL);
            sMap.put("os_platform", SConsts.getSDKPlatfrom());
            sMap.put("os_vname", android.os.Build.VERSION.RELEASE);
            sMap.put("os_vcode", android.os.Build.VERSION.SDK_INT + "");
            sMap.put("resolution", devicesHelper.getScreenResolution("*"));
            sMap.put("net_env", devicesHelper.getNetworkType());
            sMap.put("net_market", devicesHelper.getSubscriberId());
            sMap.put("os_brand", android.os.Build.BRAND);
            sMap.put("android_id", devicesHelper.getAndroidId());
            sMap.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0");
            sMap.put("lang", SDataCenter.getInstance().getLanguageString());
            sMap.put("uuid", SDataCenter.getInstance().getUuid());

            // Platform-specific parameters are added last, after the whole common set.
            sMap.putAll(platform.getCustomRequestParams());
        }
        //Generate signature parameters.
        String stime = System.currentTimeMillis() + "";
        // The timestamp is added before signing so that it is part of the signed parameter string.
        sMap.put("stime", stime);
        // stoken = MD5(string of the map from getTreeMap() + MD5(shortName + stime)), e.g. short
        // name "g" and stime "1700000000000" give the inner part MD5("g1700000000000"); stoken
        // itself is added afterwards, so it is not part of its own input.
        String sTokenStr1 = new SMap(sMap.getTreeMap()).toHttpDecodeString();
        String sTokenStr2 = SUtils.getMD5(SDataCenter.getInstance().getAppInfo().shortName + stime);
        String sToken = SUtils.getMD5(sTokenStr1 + sTokenStr2);
        sMap.put("stoken", sToken);
        // Any method code other than GET, including unknown values, is sent as POST.
        if (method != GET) {
            //post Request
            return doPostRequest(url, sMap.getMap(), listener);
        } else {
            //get Request
            return doGetRequest(url, sMap.getMap(), listener);
        }
    }

    /**
     * Sends params as a URL-encoded form body; the logged query-style line is only for reading.
     * Entries whose key or value is null are skipped. Returns at once, and the outcome arrives
     * later on the main thread through SHandler.
     */
    public static SRequest doPostRequest(final String url, Map<String, String> params, final SRequestListener listener) {
        SLog.d(" \n POST:\n " + url + "?" + (new SMap(params)).toHttpString());
        final SHandler handler = new SHandler(listener);
        final FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (key != null && params.get(key) != null) {
                    formBuilder.add(key, params.get(key));
                }
            }
        }
        final FormBody formBody = formBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // enqueue runs the call on the client's dispatcher threads, so both callbacks run off the
        // main thread and hand results to the handler.
        OK_HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s\n", url, e.getMessage()));
                // Only failures against the current API base are reported to SpadeSDK and can, in
                // useSpareUrl, switch the base; other URLs go to the listener alone.
                if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                    SpadeSDK.getInstance().reportRequestError(url, call.hashCode(), e.getMessage());
                }
                if (listener != null) {
                    // For a transport failure the status passed on is call.hashCode(), not an HTTP
                    // status.
                    handler.onFailure(call.hashCode(), e.getMessage());
                }
                // Runs whether or not a listener is set.
                useSpareUrl(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a listener the response is not read, logged or reported, and it triggers
                // no URL switch; it is only closed below.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        String sResponse = response.body().string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), sResponse));
                        handler.onSuccess(sResponse);
                        // The first success against the base after a switch reports the new base
                        // to SpadeSDK and clears the flag, so each switch is reported once; this
                        // check uses contains, while the failure checks use startsWith.
                        if (SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            SDataCenter.getInstance().setApiUrlChanged(false);
                        }
                    } else {
                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), response.message()));
                        if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportRequestError(url, response.code(), response.message());
                        }
                        // On an HTTP error the listener gets the real status code and reason
                        // phrase.
                        handler.onFailure(response.code(), response.message());
                        useSpareUrl(url);
                    }
                }
                // Only a read body is closed above; the rest would hold the pooled connection.
                response.close();
            }
        });
        // The returned SRequest keeps the parameters as sent, including stime and stoken when they
        // came from request, so asyncExecute resends those same values.
        return new SRequest(POST, url, params, listener);
    }

    /**
     * Encodes the parameters into the query string instead of a body; the returned SRequest keeps
     * the bare url and null params.
     */
    public static SRequest doGetRequest(final String url, Map<String, String> params, final SRequestListener listener) {
        final SHandler handler = new SHandler(listener);
        SMap sMap = new SMap(params);
        String httpString;
        String requestUrl;
        // Joins with "&" when the url already has a query, e.g. "a?x=1" plus "k=v" gives
        // "a?x=1&k=v"; otherwise "?" starts the query.
        if (url.contains("?")) {
            httpString = sMap.toHttpEncodeString();
            requestUrl = url + "&" + httpString;
        } else {
            httpString = sMap.toHttpEncodeString();
            requestUrl = url + "?" + httpString;
        }
        SLog.d(" \n GET:\n " + requestUrl);
        Request request = new Request.Builder()
                .url(requestUrl)
                .get()
                .build();
        // Same handling as the POST callbacks: log, report failures on the API base, notify the
        // listener on the main thread, then try a spare URL.
        OK_HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s\n", url, e.getMessage()));
                if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                    SpadeSDK.getInstance().reportRequestError(url, call.hashCode(), e.getMessage());
                }
                if (listener != null) {
                    handler.onFailure(call.hashCode(), e.getMessage());
                }
                useSpareUrl(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        String sResponse = response.body().string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), sResponse));
                        handler.onSuccess(sResponse);
                        if (SDataCenter.getInstance().isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            SDataCenter.getInstance().setApiUrlChanged(false);
                        }
                    } else {
                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), response.message()));
                        if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportRequestError(url, response.code(), response.message());
                        }
                        handler.onFailure(response.code(), response.message());
                        useSpareUrl(url);
                    }
                }
                // Only a read body is closed above; the rest would hold the pooled connection.
                response.close();
            }
        });
        return new SRequest(GET, url, null, listener);
    }

    /**
     * Does nothing unless spare URLs exist and the failed url starts with the current base, so a
     * late failure of a request sent to an old base does not switch again. The stored index wraps,
     * e.g. with 3 spares an index of 3 becomes 0, the base becomes spares[0], and 1 is stored, so
     * the spares cycle without end. Any exception is caught so the HTTP callback keeps running.
     */
    private static void useSpareUrl(String url) {
        try {
            if (SDataCenter.getInstance().getSpareURLs() != null
                    && SDataCenter.getInstance().getSpareURLs().length > 0
                    && url.startsWith(SDataCenter.getInstance().getApiURL())) {
                int index = SDataCenter.getInstance().getSpareURLIndex();
                if (index >= SDataCenter.getInstance().getSpareURLs().length) {
                    index = 0;
                }
                if (SDataCenter.getInstance().getSpareURLs().length > 0 && index < SDataCenter.getInstance().getSpareURLs().length) {
                    // The flag is set before the switch, so the next success on the new base
                    // reports it in onResponse.
                    SDataCenter.getInstance().setApiUrlChanged(true);
                    SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
                    // Observers receive the index of the spare now in use.
                    SNotificationCenter.getInstance().post("spare_url_changed", index);
                    SDataCenter.getInstance().setSpareURLIndex(index + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
