/*
 * Supplies a do-nothing INLUService: every String method returns null, checkGalleryCustomData
 * returns false, importGalleryCustomData does nothing, and asBinder returns null. An instance can
 * be handed to INLUService$Stub.setDefaultImpl. After that, a proxy delegates to it whenever the
 * remote transact returns false.
 */
package com.hihonor.aipluginengine.nlu.service;

import android.os.IBinder;

import java.util.Map;

/**
 * Because asBinder returns null, an instance has no binder that could be sent to another process
 * or used as a binder identity.
 */
public class INLUService$Default implements INLUService {
    @Override
    public String normalizeChinese(String text) {
        return null;
    }

    @Override
    public String getWordSegment(String wordSegment) {
        return null;
    }

    @Override
    public String getCommand(String text) {
        return null;
    }

    @Override
    public String getAddress(String address) {
        return null;
    }

    @Override
    public String getEntity(String entity) {
        return null;
    }

    @Override
    public String getXYVersion() {
        return null;
    }

    @Override
    public String getWordPerplexity(String wordPos) {
        return null;
    }

    @Override
    public String isVocabMatch(String json) {
        return null;
    }

    @Override
    public String getEntityForMagicText(String json) {
        return null;
    }

    @Override
    public String getWordPos(String wordPos) {
        return null;
    }

    @Override
    public String getWordPosWithCust(String wordPos) {
        return null;
    }

    @Override
    public String executeNluService(String apiName, String functionName, String parameter, Map extra) {
        return null;
    }

    @Override
    public String getLLMSchedule(String text) {
        return null;
    }

    @Override
    public String getVerticalDomain(String text) {
        return null;
    }

    @Override
    public String analyzeGalleryIntention(String intentPrompt) {
        return null;
    }

    @Override
    public void importGalleryCustomData(String jsonData) {
    }

    /**
     * Returns false, the same value the proxy derives when a remote reply carries the int 0.
     */
    @Override
    public boolean checkGalleryCustomData() {
        return false;
    }

    @Override
    public String analyzeMessageText(String userInput) {
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
