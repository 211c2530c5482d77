/*
 * Declares the operations of a Binder service, which exchange strings apart from
 * executeNluService's extra Map, importGalleryCustomData's void result and
 * checkGalleryCustomData's boolean. INLUService$Stub dispatches calls on the server,
 * INLUService$Stub$Proxy marshals them on the client, and INLUService$Default is a null-returning
 * fallback. Every method may throw RemoteException.
 */
package com.hihonor.aipluginengine.nlu.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface INLUService extends IInterface {
    String executeNluService(String apiName, String functionName, String parameter, Map extra) throws RemoteException;

    String getAddress(String intention) throws RemoteException;

    String getCommand(String text) throws RemoteException;

    String getEntity(String intention) throws RemoteException;

    String getEntityForMagicText(String intention) throws RemoteException;

    String getLLMSchedule(String text) throws RemoteException;

    String getVerticalDomain(String text) throws RemoteException;

    String getWordPerplexity(String wordPos) throws RemoteException;

    String getWordPos(String intention) throws RemoteException;

    String getWordPosWithCust(String intention) throws RemoteException;

    String getWordSegment(String intention) throws RemoteException;

    String getXYVersion() throws RemoteException;

    String isVocabMatch(String intention) throws RemoteException;

    String normalizeChinese(String text) throws RemoteException;

    String analyzeGalleryIntention(String intentPrompt) throws RemoteException;

    void importGalleryCustomData(String jsonData) throws RemoteException;

    /**
     * Crosses the process boundary as an int, 1 for true and 0 for false.
     */
    boolean checkGalleryCustomData() throws RemoteException;

    String analyzeMessageText(String text) throws RemoteException;
}
