/*
 * Public entry point that forwards each NLU request to the NluLocalService singleton. Null or
 * empty input is rejected first with an empty string, so it never triggers a bind or remote call.
 * init must come first, since it supplies the context and listener the local service needs before
 * any request can bind; until then every request returns its empty result or false. onDestroy
 * unbinds, and later requests bind again using the context kept from init.
 */
package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.text.TextUtils;

/**
 * Nlu Service类，Nlu接口调用入口。
 */
@Deprecated
public class NluService {
    /**
     * Eager singleton with a private constructor; it holds no state of its own, since all state
     * lives in NluLocalService.
     */
    private static final NluService NLU_SERVICE = new NluService();

    private static final String TAG = "NluService";

    private NluService(){}
    
    public static NluService getInstance() {
        return NLU_SERVICE;
    }

    /**
     * Empty or null input returns a new empty string without touching the service.
     */
    public String analyzeGalleryIntention(String input) {
        if (input != null && !input.isEmpty()) {
            return NluLocalService.getInstance().analyzeGalleryIntention(input);
        } else {
            return new String();
        }
    }

    /**
     * 对消息文本进行分析
     *
     * @param messageString 待分析的文本
     * @return 分析的结果
     */
    public String analyzeMessageText(String messageString) {
        if (messageString == null || messageString.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().analyzeMessageText(messageString);
    }

    /**
     * No input to check; false covers both a failed bind and a negative remote answer.
     */
    public boolean checkGalleryCustomData() {
        return NluLocalService.getInstance().checkGalleryCustomData();
    }

    /**
     * 获取输入文本对应的指令
     *
     * @param text 输入文本
     * @return 指令结果
     */
    public String getCommand(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getCommand(text);
    }

    /**
     * 获取文本的实体
     *
     * @param inputSentence 输入文本
     * @return 文本的实体结果
     */
    public String getEntity(String inputSentence) {
        if (inputSentence == null || inputSentence.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getEntity(inputSentence);
    }

    /**
     * 魔法文本获取文本的实体
     *
     * @param inputSentence 输入文本
     * @return 文本的实体结果
     */
    public String getEntityForMagicText(String inputSentence) {
        if (inputSentence == null || inputSentence.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getEntityForMagicText(inputSentence);
    }

    /**
     * 将口语化的输入文本转为平滑输出文本
     *
     * @param inputSentence 输入文本
     * @return 返回输入文本经过平滑处理后的输出文本
     */
    public String getSmoothText(String inputSentence) {
        if (TextUtils.isEmpty(inputSentence)) {
            return "";
        }
        return NluLocalService.getInstance().getSmoothText(inputSentence);
    }
    /**
     * 获取指定文本的困惑度信息
     *
     * @param wordsBuffer 输入文本
     * @return 困惑度信息文本
     */
    public String getWordPerplexity(String wordsBuffer) {
        if (wordsBuffer == null || wordsBuffer.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().getWordPerplexity(wordsBuffer);
    }

    /**
     * 获取分词和分词属性结果
     *
     * @param inputSentence 输入文本
     * @return 返回分词和分词属性结果的文本
     */
    public String getWordPos(String inputSentence) {
        if (TextUtils.isEmpty(inputSentence)) {
            return "";
        }
        return NluLocalService.getInstance().getWordPos(inputSentence);
    }

    /**
     * 获取分词和分词属性结果
     *
     * @param inputSentence 输入文本
     * @return 返回分词和分词属性结果的文本
     */
    public String getWordPosWithCust(String inputSentence) {
        if (TextUtils.isEmpty(inputSentence)) {
            return "";
        }
        return NluLocalService.getInstance().getWordPosWithCust(inputSentence);
    }

    /**
     * 获取分词结果
     *
     * @param inputSentence 输入文本
     * @return 返回分词结果的文本
     */
    public String getWordSegment(String inputSentence) {
        if (TextUtils.isEmpty(inputSentence)) {
            return "";
        }
        return NluLocalService.getInstance().getWordSegment(inputSentence);
    }

    /**
     * 获取版本号
     *
     * @return 返回版本号字符串
     */
    public String getXYVersion() {
        // Unguarded delegate; returns an empty string when the service cannot be bound.
        return NluLocalService.getInstance().getXYVersion();
    }

    /**
     * Null or empty data is dropped silently, with no return value to signal it.
     */
    public void importGalleryCustomData(String data) {
        if (data != null && !data.isEmpty()) {
            NluLocalService.getInstance().importGalleryCustomData(data);
        }
    }

    /**
     * Binds asynchronously. onResultListener receives 0 on success or -1 on failure, or 0 at once
     * when already bound.
     */
    public void init(Context context, OnResultListener onResultListener) {
        NluLocalService.getInstance().bindService(context, onResultListener);
    }

    /**
     * 查询输入的词汇匹配结果
     *
     * @param queryTask 输入文本
     * @return 词汇匹配结果
     */
    public String isVocabMatch(String queryTask) {
        if (queryTask == null || queryTask.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().isVocabMatch(queryTask);
    }

    /**
     * 中文文本的归一化，输入中文语句，返回归一化后的文本
     *
     * @param text     输入文本
     * @return         中文文本归一化后的文本
     */
    public String normalizeChinese(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return NluLocalService.getInstance().normalizeChinese(text);
    }

    /**
     * Unbinds and clears the stub. The context from init is kept, so a later request rebinds
     * automatically.
     */
    public void onDestroy() {
        NluLocalService.getInstance().unBindService();
    }
}
