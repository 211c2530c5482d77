/*
 * Wraps a bound NLU service for callers: init or initSpecifiedMethod asks the shared
 * NluServiceClientManager singleton to connect and stores the outcome, and destroy disconnects and
 * clears that state. Apart from getSchedule, every service method first checks hasConnected, which
 * needs both this client's flag and the manager's connection. Most also reject empty input. They
 * then call the remote api from the manager, either through a dedicated method or through
 * executeNluService, which sends a service-name string plus the calling package and an
 * extra-parameter map. A missing connection, empty input or RemoteException is logged and turned
 * into an empty string or false rather than thrown. getSchedule goes to a cloud endpoint through
 * ScheduleAnalyze instead.
 */
package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.nlu.cloud.ScheduleAnalyze;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 客户端代理
 *
 */
public class NluServiceClient {
    private static final String TAG = NluServiceClient.class.getSimpleName();
    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";
    private static final String EMPTY_STRING = "";
    /**
     * Passed to setRequestGateWay in getSchedule.
     */
    private static final int REQUEST_GATEWAY = 3;

    /**
     * Holds the boolean returned by the last connectService call. It is reset to false by destroy.
     */
    private boolean isInit;
    /**
     * Non-null once init or initSpecifiedMethod has passed its null check, even if connectService
     * then failed. destroy treats null as "already destroyed".
     */
    private NluServiceConnectCallback nluServiceConnectCallback;

    /**
     * 判断连接是否已建立
     *
     * @return 是否已连接
     */
    public boolean hasConnected() {
        // Both conditions are needed because the manager is a shared singleton. A client that
        // never initialised, or has been destroyed, reports false even while the manager holds a
        // connection.
        return isInit && NluServiceClientManager.getInstance().hasConnected();
    }

    /**
     * nlu服务初始化(总入口)
     *
     * @param context 上下文
     * @param serviceConnectCallback 回调
     * @return 是否初始化
     */
    public boolean init(Context context, NluServiceConnectCallback serviceConnectCallback) {
        // Rejected arguments return false before any field is touched, so state from an earlier
        // init is left as it was.
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Stored before connecting, so that after a failed connect destroy still reaches
        // disconnectService.
        nluServiceConnectCallback = serviceConnectCallback;
        // Connects under the method name "common". initSpecifiedMethod is the same path with a
        // caller-chosen name.
        isInit = NluServiceClientManager.getInstance().connectService(this, "common", context);
        return isInit;
    }

    /**
     * nlu服务初始化(总入口,指定方法)
     *
     * @param context 上下文
     * @param method 方法名
     * @param serviceConnectCallback 回调
     * @return 是否初始化
     */
    public boolean initSpecifiedMethod(Context context, String method, NluServiceConnectCallback serviceConnectCallback) {
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        nluServiceConnectCallback = serviceConnectCallback;
        isInit = NluServiceClientManager.getInstance().connectService(this, method, context);
        return this.isInit;
    }

    /**
     * nlu服务destroy
     */
    public void destroy() {
        // A second destroy, or one before any init, only logs and returns, so the call can be
        // repeated.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        NluServiceClientManager.getInstance().disconnectService(this);
        // Clearing the flag makes hasConnected false for this client even if the manager stays
        // connected.
        isInit = false;
        nluServiceConnectCallback = null;
    }

    /**
     * 检查图库自定义数据
     *
     * @return 检查结果
     */
    public boolean checkGalleryCustomData() {
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return false;
        }

        // Returns the service's answer. A RemoteException falls through to false, the same value
        // as "not connected".
        try {
            return NluServiceClientManager.getInstance().getNluServiceApi().checkGalleryCustomData();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "checkGalleryCustomData error: ", e);
        }
        return false;
    }

    /**
     * 导入图库自定义数据
     *
     * @param inputParam 输入的数据
     */
    public void importGalleryCustomData(String inputParam) {
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return;
        }
        // Empty or null data is ignored without a log or a remote call.
        if (TextUtils.isEmpty(inputParam)) {
            return;
        }

        try {
            NluServiceClientManager.getInstance().getNluServiceApi().importGalleryCustomData(inputParam);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "importGalleryCustomData error: ", e);
        }
    }

    /**
     * 图库意图识别
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String analyzeGalleryIntention(String inputParam) {
        // The raw input is logged at debug level before any check.
        LogUtil.debug(TAG, "analyzeGalleryIntention input:" + inputParam);
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().analyzeGalleryIntention(inputParam);
            LogUtil.debug(TAG, "analyzeGalleryIntention result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeGalleryIntention error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 图库槽位抽取
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String extractGallerySlot(String inputParam) {
        LogUtil.info(TAG, "extractGallerySlot start:");
        // executeNluService performs the connection and empty-input checks for this call.
        return executeNluService("EXTRACT_GALLERY_SLOT", inputParam);
    }

    /**
     * 获取顺滑后的文本
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getSmoothText(String inputParam) {
        LogUtil.info(TAG, "getSmoothText start:");
        // These checks repeat the ones in executeNluService, so an unusable call returns before
        // the result log below.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }
        final String smoothText = executeNluService("GET_SMOOTH_TEXT", inputParam);
        LogUtil.info(TAG, "getSmoothText result: " + smoothText);
        return smoothText;
    }

    /**
     * 获取指令
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getCommand(String inputParam) {
        LogUtil.info(TAG, "getCommand start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            final String command = NluServiceClientManager.getInstance().getNluServiceApi().getCommand(inputParam);
            LogUtil.info(TAG, "getCommand result: " + command);
            return command;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getCommand error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * MagicText实体识别
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getEntityForMagicText(String inputParam) {
        // Unlike the neighbouring methods, this one writes no start log of its own.
        return executeNluService("GET_ENTITY_FOR_MAGIC_TEXT", inputParam);
    }

    /**
     * 实体识别
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getEntity(String inputParam) {
        LogUtil.info(TAG, "getEntity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            final String entityResult = NluServiceClientManager.getInstance().getNluServiceApi().getEntity(inputParam);
            LogUtil.info(TAG, "getEntity end.");
            return entityResult;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntity error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 获取归一化扩展实体
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getNormalizedExtendEntity(String inputParam) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }
        String normalizedExtendEntity = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", inputParam);
        LogUtil.info(TAG, "getNormalizedExtendEntity result: " + normalizedExtendEntity);
        return normalizedExtendEntity;
    }

    /**
     * 获取垂域
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getVerticalDomain(String inputParam) {
        LogUtil.info(TAG, "getVerticalDomain start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        // Unlike the sibling methods, there is no empty-input check here: null or empty text is
        // passed to the service as is.
        try {
            final String temp = NluServiceClientManager.getInstance().getNluServiceApi().getVerticalDomain(inputParam);
            LogUtil.info(TAG, "getVerticalDomain result: " + temp);
            return temp;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getVerticalDomain error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 分词
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getWordSegment(String inputParam) {
        LogUtil.info(TAG, "getWordSegment start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            final String temp = NluServiceClientManager.getInstance().getNluServiceApi().getWordSegment(inputParam);
            LogUtil.info(TAG, "getWordSegment result: " + temp);
            return temp;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordSegment error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 获取信息抽取结果
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String getLLMSchedule(String inputParam) {
        LogUtil.info(TAG, "getLLMSchedule start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            final String result = NluServiceClientManager.getInstance().getNluServiceApi().getLLMSchedule(inputParam);
            // An empty or null result is only logged as an error; it is still returned unchanged
            // to the caller.
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "getLLMSchedule result error return");
            } else {
                LogUtil.info(TAG, "getLLMSchedule result: " + result);
            }
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getLLMSchedule error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 短信文本解析
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String analyzeMessageText(String inputParam) {
        LogUtil.info(TAG, "analyzeMessageText start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        try {
            final String result = NluServiceClientManager.getInstance().getNluServiceApi().analyzeMessageText(inputParam);
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "analyzeMessageText result error return");
            } else {
                // Only the logged copy is masked. The caller receives the unmasked result.
                LogUtil.info(TAG, "analyzeMessageText result: " + hidePersonalInformation(result));
            }
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeMessageText error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 隐藏结果中的个人信息,用于日志打印
     */
    private String hidePersonalInformation(String result) {
        // Parses the result as a JSON object and masks sensitive entries for logging. For each
        // element of contentArr whose itemKey is in the list, itemValue is replaced by "***". For
        // example, {"contentArr":[{"itemKey":"flightnum","itemValue":"X"}]} becomes
        // {"contentArr":[{"itemKey":"flightnum","itemValue":"***"}]}. Entries with other keys stay
        // unchanged.
        JsonObject jsonObject;
        try {
            jsonObject = JsonParser.parseString(result).getAsJsonObject();
            List<String> hideItem = new ArrayList<>(Arrays.asList("name_arr", "seat_arr", "flightnum",
                    "seat_train_arr"));
            if (jsonObject.has("contentArr")) {
                JsonArray contentArr = jsonObject.get("contentArr").getAsJsonArray();
                // Each element must be an object with a string itemKey. A non-object element or a
                // missing or null itemKey throws, and the catch below handles it.
                for (JsonElement content : contentArr) {
                    JsonObject contentInfo = content.getAsJsonObject();
                    if (hideItem.contains(contentInfo.get("itemKey").getAsString())) {
                        contentInfo.addProperty("itemValue", "***");
                    }
                }
            }
        } catch (RuntimeException e) {
            return EMPTY_STRING;
        }
        return jsonObject.toString();
    }

    /**
     * 信息抽取
     *
     * @param inputParam 输入的文字
     * @return 解析结果
     */
    public String extractInformation(String inputParam) {
        LogUtil.info(TAG, "extractInformation start:");
        return executeNluService("EXTRACT_INFORMATION", inputParam);
    }

    /**
     * 从云侧获取日程抽取结果
     */
    public String getSchedule(String inputParam) {
        ScheduleAnalyze scheduleAnalyze = new ScheduleAnalyze();
        // Builds the access configuration from the manager's context with the gateway constant
        // above. The IntelligentAccessService singleton is re-initialised on every call, before
        // the request.
        IntelligentAccessConf config = new IntelligentAccessConf.Builder(NluServiceClientManager
                .getInstance().getContext()).setRequestGateWay(REQUEST_GATEWAY).build();
        IntelligentAccessService.getInstance().init(config);
        // There is no connection or input check here. The result comes entirely from
        // ScheduleAnalyze's request to this path.
        return scheduleAnalyze.getScheduleFromCloud(inputParam, "/aicloud/nlu/extractScheduleEvent");
    }

    /**
     * 对话分析
     */
    public String analyzeDialog(String inputParam) {
        LogUtil.info(TAG, "analyzeDialog start:");
        return executeNluService("ANALYZE_DIALOG", inputParam);
    }

    /**
     * 助手分析
     */
    public String analyzeAssistant(String inputParam) {
        return executeNluService("ANALYZE_ASSISTANT", inputParam);
    }

    /**
     * 初始化助手
     */
    public void initAssistant() {
        // The literal "init" gets past the empty-input check in executeNluService. The returned
        // string is discarded.
        executeNluService("INIT_ASSISTANT", "init");
    }

    /**
     * 获取词性
     */
    public String getWordPos(String inputParam) {
        return executeNluService("GET_WORDPOS", inputParam);
    }

    /**
     * 联系人分词
     */
    public String participleContact(String inputParam) {
        return executeNluService("PARTICIPLE_CONTACT", inputParam);
    }

    /**
     * 获取词性(带定制)
     */
    public String getWordPosWithCust(String inputParam) {
        return executeNluService("GET_WORDPOS_WITH_CUST", inputParam);
    }

    /**
     * 中文归一化
     *
     * @param text 输入的文字
     * @return 解析结果
     */
    public String normalizeChinese(String text) {
        LogUtil.info(TAG, "normalizeChinese start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String temp = NluServiceClientManager.getInstance().getNluServiceApi().normalizeChinese(text);
            LogUtil.info(TAG, "normalizeChinese result: " + temp);
            return temp;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "normalizeChinese error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 词典匹配接口
     *
     * @param text 输入的文字
     * @return 解析结果
     */
    public String isVocabMatch(String text) {
        LogUtil.info(TAG, "isVocabMatch start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().isVocabMatch(text);
            LogUtil.info(TAG, "isVocabMatch result: " + result);
            return result;
        } catch (RemoteException e) {
            // Only the exception message is logged here, whereas most methods log the whole
            // exception.
            LogUtil.error(TAG, "isVocabMatch error: " + e.getMessage());
        }
        return EMPTY_STRING;
    }

    /**
     * 文本困惑度计算接口
     *
     * @param text 输入的文字
     * @return 解析结果
     */
    public String getWordPerplexity(String text) {
        LogUtil.info(TAG, "getWordPerplexity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getWordPerplexity(text);
            LogUtil.info(TAG, "getWordPerplexity result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPerplexity error: " + e.getMessage());
        }
        return EMPTY_STRING;
    }

    /**
     * 获取xy插件版本号
     *
     * @return xy插件版本号
     */
    public String getXYVersion() {
        LogUtil.info(TAG, "getXYVersion start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        try {
            // Takes no input, so the connection check is the only guard.
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getXYVersion();
            LogUtil.info(TAG, "getXYVersion result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getXYVersion error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * Sends one remote call whose operation is chosen by the serviceName string, such as
     * "GET_WORDPOS". Returns an empty string when the client is not connected, the input is empty,
     * or the call throws RemoteException. Otherwise it returns whatever the service returns. Only
     * the service name is logged, never the input or the result.
     */
    private String executeNluService(String serviceName, String inputParam) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceName));
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(inputParam)) {
            return EMPTY_STRING;
        }

        HashMap<String, String> extParams = new HashMap<>();
        // Sent as an extra parameter with every call made through this method.
        extParams.put("nlu-sdk-version", "1.2.3");
        try {
            // The calling package is looked up inside the try, so that a RemoteException from the
            // remote call itself still falls into the catch.
            String callingPackageName = NluServiceClientManager.getInstance().getCallingPkgFromContext();
            String result = NluServiceClientManager.getInstance().getNluServiceApi().executeNluService(serviceName,
                    inputParam, callingPackageName, extParams);
            LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "executeNluService error: " + e);
        }
        return EMPTY_STRING;
    }

    /**
     * 获取NLU服务连接状态回调接口
     *
     * @return NLU服务连接状态回调接口
     */
    public NluServiceConnectCallback getServiceConnectCallback() {
        // Returns null before any init and after destroy.
        return nluServiceConnectCallback;
    }
}
