/*
 * Turns a JSON request carrying a "text" field into a schedule query for a cloud service and
 * returns the raw response body. getScheduleFromCloud extracts the text, then buildScheduleRequest
 * wraps it with an endpoint object built from the inside out: getBase and getPresentation feed
 * getDevice, and getEndpoint wraps that with fixed locale and time fields. The serialized body is
 * sent synchronously through the shared CloudClientUtil instance. Each failure path, from empty
 * input to a nonzero response code, ends in an empty string instead of an exception.
 */
package com.hihonor.aipluginengine.nlu.cloud;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.nlu.LogUtil;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonException;
import com.hihonor.aipluginengine.nlu.utils.util.JsonUtils;
import com.hihonor.aipluginengine.nlu.utils.util.StringUtils;
import com.hihonor.aipluginengine.nlu.utils.util.SystemPropertiesUtil;
import com.hihonor.aipluginengine.nlu.utils.util.TimeUtil;
import com.hihonor.android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class ScheduleAnalyze {

    private static final String TAG = "ScheduleAnalyze";



    /**
     * Produces {"endpoint": {...}, "text": text}; the inner objects are built first because each
     * outer one embeds the result of the inner call.
     */
    private String buildScheduleRequest(String text) {
        JsonObject endpoint = getEndpoint(getDevice(getBase(), getPresentation()));

        JsonObject requestBean = new JsonObject();
        requestBean.add("endpoint", endpoint);
        requestBean.addProperty("text", text);

        return JsonUtils.beanToJson(requestBean);
    }

    /**
     * Static, so it reads no instance state, and each call reads the device properties again.
     */
    private static JsonObject getBase() {
        JsonObject baseBean = new JsonObject();
        String udid = "";
        // If fetching the UDID throws, the error is logged and deviceId stays empty, so the
        // request is still built.
        try {
            udid = Build.getUDID();
        } catch (Exception ex) {
            LogUtil.error(TAG, "getUDID exception:" + ex.getMessage());
        }
        baseBean.addProperty("deviceId", udid);
        baseBean.addProperty("deviceType", "phone");
        baseBean.addProperty("deviceModel", SystemPropertiesUtil.getDevModel());
        baseBean.addProperty("appVersion",
                SystemPropertiesUtil.getAppVersion("com.hihonor.aipluginengine", "1.0"));
        baseBean.addProperty("sysVersion", SystemPropertiesUtil.getRomVersion());
        return baseBean;
    }

    private JsonObject getDevice(JsonObject baseBean, JsonObject presentationBean) {
        JsonObject deviceBean = new JsonObject();
        deviceBean.add("base", baseBean);
        deviceBean.add("presentation", presentationBean);
        return deviceBean;
    }

    private JsonObject getEndpoint(JsonObject deviceBean) {
        JsonObject endpoint = new JsonObject();
        endpoint.add("device", deviceBean);
        endpoint.addProperty("locale", "zh-CN");
        endpoint.addProperty("countryCode", "CN");
        endpoint.addProperty("timeZone", "+0800");
        // Stamped when the request is built, while locale, country code and offset are fixed to
        // China values whatever the device is set to.
        endpoint.addProperty("localTime", TimeUtil.getFullDateWithMill(System.currentTimeMillis()));
        return endpoint;
    }

    private JsonObject getPresentation() {
        JsonObject presentationBean = new JsonObject();
        presentationBean.addProperty("screenOrientation", "horizontal");
        presentationBean.addProperty("net", "wifi");

        JsonObject locationBean = new JsonObject();
        // Coordinates are sent as empty strings rather than left out, so the location object
        // always carries all three keys.
        locationBean.addProperty("longitude", "");
        locationBean.addProperty("latitude", "");
        locationBean.addProperty("locationSystem", "WGS84");

        presentationBean.add("location", locationBean);
        return presentationBean;
    }

    /**
     * 进行请求，得到AI日程的请求结果
     */
    public String getScheduleFromCloud(String request, String queryUrl) {
        // A null or empty request returns "" before any parsing or network call.
        if (StringUtils.isEmpty(request)) {
            LogUtil.warning(TAG, "input text is null");
            return "";
        }
        String text;
        try {
            // A missing "text" key becomes "" and is still sent to the cloud; only JSON that fails
            // to parse stops the call here.
            text = JsonUtils.stringToJSONObj(request).getString("text", "");
        } catch (InnerJsonException e) {
            LogUtil.error("schedule request err", e);
            return "";
        }
        String requestBodyStr = buildScheduleRequest(text);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-source", "source");
        headerMap.put("x-target", "target");

        CloudClientUtil util = CloudClientUtil.getInstance();
        // The synchronous call blocks the calling thread until the client returns a result.
        CloudClientUtil.ResponseData data =
                util.requestSync(queryUrl, headerMap, requestBodyStr, 20000L);
        if (data == null) {
            LogUtil.warning(TAG, "requestCloudUpdateConfigInfo filed data is null");
            return "";
        }
        // Only code 0 counts as success; the body of any other response is dropped and "" is
        // returned.
        if (data.getCode() != 0) {
            LogUtil.warning(TAG, "requestCloudUpdateConfigInfo filed code is " + data.getCode());
            return "";
        }
        return data.getResponseBody();
    }
}
