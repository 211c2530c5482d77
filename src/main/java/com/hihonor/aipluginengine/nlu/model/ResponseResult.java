/*
 * Wraps a server reply: parserResult reads "code" and "message" from the JSON text and keeps the
 * raw text alongside them. A null input and a reply whose code cannot be read both end with code
 * 4. Callers can therefore compare getCode() with 0 without handling exceptions.
 */
package com.hihonor.aipluginengine.nlu.model;

import com.hihonor.aipluginengine.nlu.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {

    private static final String RESPONSE_RESULT_TAG = "ResponseResult";

    /**
     * 错误码， 为0时表示正常返回
     */
    private int code;

    /**
     * 错误信息
     */
    private String message;

    /**
     * 请求HTTP的返回原文
     */
    private String jsonRes;

    public ResponseResult() {}

    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 服务端返回数据的解析
     */
    public static ResponseResult parserResult(String result) {
        ResponseResult responseResult = new ResponseResult();
        if (result != null) {
            try {
                // The raw text is stored before parsing, so getJsonRes() still returns what
                // arrived even when parsing fails.
                responseResult.jsonRes = result;
                // Preset before parsing so that unparseable text still ends with a nonzero code;
                // for example "{}" throws on getInt and leaves 4.
                responseResult.code = 4;
                JSONObject root = new JSONObject(result);
                responseResult.code = root.getInt("code");
                // If "code" is read but "message" is missing, message stays null while code keeps
                // the server value.
                responseResult.message = root.getString("message");
                if (responseResult.getCode() != 0) {
                    LogUtil.error(RESPONSE_RESULT_TAG,
                            "get ResponseResult fail. errorCode=" + responseResult.getCode());
                    LogUtil.error(RESPONSE_RESULT_TAG,
                            "get ResponseResult fail. message=" + responseResult.getMessage());
                }
            } catch (JSONException e) {
                // On a parse failure, code keeps whatever was already read, or 4, as for a null
                // input, if "code" itself failed.
                LogUtil.error(RESPONSE_RESULT_TAG, "ResponseResult parserResult.");
            }
        } else {
            responseResult.code = 4;
        }
        return responseResult;
    }

    public int getCode() {
        return code;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public String getMessage() {
        return message;
    }
}
