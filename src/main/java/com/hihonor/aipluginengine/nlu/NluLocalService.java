/*
 * Keeps one process-wide client connection to a remote NLU service and forwards text-analysis
 * requests to it. bindService(Context, listener) stores the application context and starts an
 * asynchronous bind. onServiceConnected then works on a single worker thread: it turns the plugin
 * binder into a split binder, wraps that as daService, and reports 0 or -1 to the listener. Every
 * public request first calls checkAndBindService, which rebinds under a write lock and waits
 * briefly when daService is null. It then calls daService and returns an empty string (or false)
 * on bind failure or RemoteException. A non-null daService is the only signal that the service is
 * bound; disconnects and unBindService clear it.
 */
package com.hihonor.aipluginengine.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * NLU Local Service类。
 */
@Deprecated
public class NluLocalService {
    /**
     * Eager singleton. The constructor is private, so getInstance always returns this one object,
     * and every caller in the process shares the state below.
     */
    private static final NluLocalService NLU_LOCAL_SERVICE = new NluLocalService();

    private static final String TAG = "NLULocalService";

    private static final int SUCCESS_CODE = 0;

    private static final int FAIL_CODE = -1;

    private static final String EMPTY_STRING = "";

    /**
     * Application context set by bindService(Context, OnResultListener). While it is null,
     * bindService(boolean) refuses to bind and every request returns its empty result.
     */
    Context context = null;

    /**
     * Remote stub; non-null means bound (see isBind). The worker thread writes it in
     * onServiceConnected and caller threads read it, hence volatile. Disconnect and unbind clear
     * it, which makes the next request rebind.
     */
    volatile INLUService daService;

    /**
     * Receives SUCCESS_CODE (0) or FAIL_CODE (-1). It is replaced on each bindService(Context,
     * OnResultListener) call that an existing binding does not short-circuit.
     */
    private OnResultListener listener = null;

    /**
     * Only the write lock is used, as a reentrant mutex that serializes binding and unbinding.
     * Reentrancy lets bindService(Context, ...) call bindService(boolean) while already holding
     * it.
     */
    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    private Lock bindWriteLock = bindLock.writeLock();

    private NluLocalService() {
    }

    /**
     * 绑定服务的连接，绑定成功后，通过此连接拿到daService实例
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LogUtil.info(TAG, "enter onServiceConnected...");
            // The binder work is handed to mExecutorService so the remote calls below do not run
            // on the thread that delivers the connection callback.
            mExecutorService.execute(new Runnable(){
                @Override
                public void run() {
                    IPluginService service = IPluginService.Stub.asInterface(binder);
                    // Each early failure below reports FAIL_CODE and returns, leaving daService
                    // unchanged.
                    if (service == null) {
                        LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                        reportBindStatus(FAIL_CODE);
                        return;
                    }
                    IBinder serviceBinder = null;
                    try {
                        LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
                        // When the caller is the engine package itself, the split binder is
                        // fetched through the host core service obtained from the plugin. Any
                        // other caller asks the plugin service directly. Both paths request the
                        // same numeric id.
                        if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                            ICoreService coreService = ICoreService.Stub.asInterface(service.getHostBinder());
                            if (coreService == null) {
                                LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                                reportBindStatus(FAIL_CODE);
                                return;
                            }
                            serviceBinder =  coreService.getSplitBinder(197632);
                        } else {
                            serviceBinder =  service.getSplitBinder(197632);
                        }
                    } catch (RemoteException e) {
                        LogUtil.error(TAG, "onServiceConnected:Get NluService Failed");
                        reportBindStatus(FAIL_CODE);
                        return;
                    }
                    
                    // A RemoteException has already been reported above, so only a null binder
                    // returned by the remote call reaches the failure report below.
                    if (serviceBinder != null) {
                        // Assigning daService is what makes isBind true, releasing any thread
                        // polling in checkBindStatus.
                        daService = INLUService.Stub.asInterface(serviceBinder);
                        if (daService != null) {
                            LogUtil.info(TAG, "bind service success");
                            reportBindStatus(SUCCESS_CODE);
                        } else {
                            LogUtil.error(TAG, "bind service failed, because daService is null.");
                            reportBindStatus(FAIL_CODE);
                        }
                        return;
                    }
                    LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                    reportBindStatus(FAIL_CODE);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtil.info(TAG, "onServiceDisconnected...");
            // Only clears the stub and sends no listener report; the next request goes through
            // checkAndBindService to rebind.
            daService = null;
        }
    };

    /**
     * One worker thread with a queue of 8 runs connection handlers one at a time in arrival order.
     * Under ThreadPoolExecutor's default policy, a task submitted while the queue is full is
     * rejected with an exception.
     */
    ExecutorService mExecutorService = new ThreadPoolExecutor(/* corePoolSize= */1, /* maximumPoolSize= */1, /* keepAliveTime= */0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(8));

    /**
     * Returns true when already bound, or when a bind request was accepted and (if checkBindStatus
     * is true) the connection arrived within checkBindStatus()'s polling window. The first isBind
     * check avoids taking the lock; the repeat check under the lock keeps two threads from both
     * calling context.bindService.
     */
    private boolean bindService(boolean checkBindStatus) {
        LogUtil.info(TAG, "try to bind service, and checkBindStatus flag is " + checkBindStatus);
        if (context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }

        if (isBind()) {
            LogUtil.info(TAG, "service is already bound.");
            return true;
        }

        bindWriteLock.lock();

        try {
            if (isBind()) {
                LogUtil.info(TAG, "service is already bound.");
                return true;
            }
            if (!triggerBindService()) {
                LogUtil.warning(TAG, "trigger bind service failed. ");
                return false;
            }

            // Asynchronous mode used by bindService(Context, ...). Returning true here only means
            // the bind request was accepted; the outcome comes later through the listener.
            if (!checkBindStatus) {
                LogUtil.info(TAG, "current bindStatus is " + isBind());
                return true;
            }

            return checkBindStatus();
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Entry gate for every request: a no-op when daService is set, otherwise a synchronous bind
     * that waits for the connection.
     */
    private boolean checkAndBindService() {
        if (isBind()) {
            return true;
        }

        LogUtil.info(TAG, "service is not bound, now try to bind it.");
        return bindService(true);
    }

    /**
     * Polls isBind every 1 ms. count starts at 500 and the loop runs while count >= 0, so there
     * are at most 501 sleeps, roughly half a second or more given sleep granularity. An interrupt
     * ends the wait early, and the result is whatever isBind says afterwards.
     */
    private boolean checkBindStatus() {
        long count = 500L;
        while (!isBind() && count >= 0L) {
            --count;
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                LogUtil.info(TAG, "wait bind status exception:", e);
                break;
            }
        }

        boolean bindStatus = isBind();
        LogUtil.info(TAG, "current bindStatus is " + bindStatus);
        return bindStatus;
    }

    /**
     * Generic entry used by getSmoothText: serviceType selects the remote operation and content is
     * the text. Returns empty when not bound, when content is empty (checked after binding), or on
     * RemoteException.
     */
    private String executeNluService(String serviceType, String content) {
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceType));
        String result = EMPTY_STRING;
        if (checkAndBindService()) {
            String packageName = "";
            if (TextUtils.isEmpty(content)) {
                return result;
            }
            Map<String, String> extras = new HashMap<>();
            // Sends the client SDK version as an extra, alongside the calling package name
            // reported by NluServiceClientManager.
            extras.put("nlu-sdk-version", "1.2.3");
            try {
                packageName = NluServiceClientManager.getInstance().getCallingPkgFromContext();
                result = daService.executeNluService(serviceType, content, packageName, extras);
                LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceType));
                return result;
            } catch (RemoteException e) {
                LogUtil.error(TAG, "executeNluService error: " + e);
                return result;
            }
        }
        LogUtil.error(TAG, "executeNluService error return");
        return result;
    }

    public static NluLocalService getInstance() {
        return NLU_LOCAL_SERVICE;
    }

    /**
     * Masks the itemValue of entries whose itemKey is in the list below, e.g.
     * {"itemKey":"flightnum","itemValue":"X"} becomes itemValue "***". Each contentArr entry is
     * expected to be an object with a string itemKey. Any parse or structure error is turned into
     * an empty string.
     */
    private String hidePersonalInformation(String messageNlpResult) {
        try {
            JsonObject jsonObject = JsonParser.parseString(messageNlpResult).getAsJsonObject();
            List<String> priKeyList = new ArrayList<String>(Arrays.asList("name_arr", "seat_arr", "flightnum", "seat_train_arr"));
            if (jsonObject.has("contentArr")) {
                JsonArray contentArr = (JsonArray) jsonObject.get("contentArr");
                for (JsonElement contentItem : contentArr) {
                    JsonObject content = (JsonObject) contentItem;
                    String keyName = content.get("itemKey").getAsString();
                    if (priKeyList.contains(keyName)) {
                        // addProperty replaces the value inside the parsed tree, so the masking
                        // shows up in jsonObject.toString() below.
                        content.addProperty("itemValue", "***");
                    }
                }
            }
            return jsonObject.toString();
        } catch (RuntimeException jsonParseError) {
            return "";
        }
    }

    /**
     * The sole bound-state test; with no separate flag, a stub set by onServiceConnected counts as
     * bound until cleared.
     */
    private boolean isBind() {
        return daService != null;
    }

    /**
     * Calls the stored listener, if any, on the thread that reports: the executor thread for
     * connection results, the caller's thread for bind-request failures.
     */
    final void reportBindStatus(int reportCode) {
        if (NLU_LOCAL_SERVICE != null && NLU_LOCAL_SERVICE.listener != null) {
            listener.onResult(reportCode);
        }
    }

    private boolean startBindService() {
        Intent intent = new Intent();
        // Targets the engine package's plugin service explicitly; BIND_AUTO_CREATE starts it if it
        // is not running.
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));
        // A false return means the system did not accept the bind. The failure is reported here,
        // so triggerBindService does not report it again.
        if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            reportBindStatus(FAIL_CODE);
            LogUtil.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    private boolean triggerBindService() {
        try {
            LogUtil.info(TAG, "start bind NLPLocalService.");
            boolean result = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bindService err SecurityException", e);
            reportBindStatus(FAIL_CODE);
            return false;
        }
    }

    /**
     * Pattern shared by most public requests below: checkAndBindService, one remote call, and an
     * empty string if binding fails or the call throws RemoteException. This one also writes the
     * raw input to the log.
     */
    public String analyzeGalleryIntention(String input) {
        LogUtil.info(TAG, "analyzeGalleryIntention input:" + input);
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "analyzeGalleryIntention error return");
                return result;
            }
            result = daService.analyzeGalleryIntention(input);
            LogUtil.info(TAG, "analyzeGalleryIntention result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeGalleryIntention error: " + e.getMessage());
        }
        return result;
    }

    public String analyzeMessageText(String input) {
        LogUtil.info(TAG, "analyzeMessageText start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "analyzeMessageText error return");
                return result;
            }
            result = daService.analyzeMessageText(input);
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "analyzeMessageText result error return");
            } else {
                // Only the masked copy from hidePersonalInformation is logged; the caller still
                // receives the unmasked result.
                LogUtil.info(TAG, "analyzeMessageText result: " + hidePersonalInformation(result));
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeMessageText error: " + e.getMessage());
        }
        return result;
    }

    /**
     * 绑定NLP远程服务
     *
     * @param context  应用程序上下文
     * @param listener 监听器
     */
    public void bindService(Context context, OnResultListener listener) {
        LogUtil.info(TAG, "begin to bind service with context and onResultListener.");
        // Already bound: the listener gets 0 (SUCCESS_CODE) at once, and the passed context is
        // ignored.
        if (isBind()) {
            LogUtil.warning(TAG,
                    "service is already bound, should not bind with context and onResultListener.");
            if (listener != null) {
                listener.onResult(0);
            }
            return;
        }
        bindWriteLock.lock();
        try {
            if (isBind()) {
                LogUtil.warning(TAG,
                        "service is already bound, should not bind with context and onResultListener.");
                // Another thread bound while this one waited for the lock; in that case this
                // listener is not stored and gets no report.
                return;
            }
            this.listener = listener;
            // 对应用的context可以直接利用，其他的要用getApplicationContext
            if (context != null) {
                // A null context leaves the new listener stored but starts no bind and sends no
                // report.
                Context newContext = context;
                if (context instanceof Application) {
                    LogUtil.info(TAG, "input context is application context.");
                } else {
                    LogUtil.info(TAG, "input context is not application context, now using it's application context.");
                    newContext = context.getApplicationContext();
                }
                this.context = newContext;
                // Non-waiting bind. It runs under the same, reentrant, write lock, and its outcome
                // arrives later via the listener.
                bindService(false);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Returns false both when binding fails and when the remote call throws, so false alone does
     * not mean the remote check answered no.
     */
    public boolean checkGalleryCustomData() {
        try {
            if (!checkAndBindService()) {
                return false;
            }
            return daService.checkGalleryCustomData();
        } catch (RemoteException e) {
            LogUtil.error(TAG,"checkGalleryCustomData error: ", e);
        }
        return false;
    }

    public String getAddress(String inputSentence) {
        LogUtil.info(TAG, "getAddress start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getAddress error return");
                return result;
            }
            result = daService.getAddress(inputSentence);
            LogUtil.info(TAG, "getAddress result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getAddress error: " + e.getMessage());
        }
        return result;
    }

    public String getCommand(String inputSentence) {
        LogUtil.info(TAG, "getCommand start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getCommand error return");
                return result;
            }
            result = daService.getCommand(inputSentence);
            LogUtil.info(TAG, "getCommand result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getCommand error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Unlike most siblings, logs only the start and end of the call, not the result text.
     */
    public String getEntity(String text) {
        LogUtil.info(TAG, "getEntity start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getEntity error return");
                return result;
            }
            result = daService.getEntity(text);
            LogUtil.info(TAG, "getEntity end.");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntity error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Same bind-and-call pattern as getEntity, also without logging the result.
     */
    public String getEntityForMagicText(String text) {
        LogUtil.info(TAG, "getEntityForMagicText start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getEntityForMagicText error return");
                return result;
            }
            result = daService.getEntityForMagicText(text);
            LogUtil.info(TAG, "getEntityForMagicText end.");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntityForMagicText error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Rejects empty input before binding. executeNluService then repeats the bind check and sends
     * the text as the GET_SMOOTH_TEXT operation.
     */
    public String getSmoothText(String inputSentence) {
        if (TextUtils.isEmpty(inputSentence)) {
            return EMPTY_STRING;
        }
        LogUtil.info(TAG, "getSmoothText start:");
        if (!checkAndBindService()) {
            LogUtil.error(TAG, "getSmoothText error return");
            return EMPTY_STRING;
        }
        String result = executeNluService("GET_SMOOTH_TEXT", inputSentence);
        LogUtil.info(TAG, "getSmoothText result: " + result);
        return result;
    }

    public String getWordPerplexity(String wordsBuffer) {
        LogUtil.info(TAG, "getWordPerplexity start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPerplexity error return");
                return result;
            }
            result = daService.getWordPerplexity(wordsBuffer);
            LogUtil.info(TAG, "getWordPerplexity result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPerplexity error: " + e.getMessage());
        }
        return result;
    }

    public String getWordPos(String input) {
        LogUtil.info(TAG, "getWordPos start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPos error return");
                return result;
            }
            result = daService.getWordPos(input);
            LogUtil.info(TAG, "getWordPos result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPos error: " + e.getMessage());
        }
        return result;
    }

    public String getWordPosWithCust(String inputSentence) {
        LogUtil.info(TAG, "getWordPosWithCust start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPosWithCust error return");
                return result;
            }
            result = daService.getWordPosWithCust(inputSentence);
            LogUtil.info(TAG, "getWordPosWithCust result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPosWithCust error: " + e.getMessage());
        }
        return result;
    }

    public String getWordSegment(String input) {
        LogUtil.info(TAG, "getWordSegment start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordSegment error return");
                return result;
            }
            result = daService.getWordSegment(input);
            LogUtil.info(TAG, "getWordSegment result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordSegment error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Takes no input; same bind-and-call pattern, with an empty string on failure.
     */
    public String getXYVersion() {
        LogUtil.info(TAG, "getXYVersion start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getXYVersion error return");
                return result;
            }
            result = daService.getXYVersion();
            LogUtil.info(TAG, "getXYVersion result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getXYVersion error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Fire-and-forget: when binding fails nothing is sent or logged, and a RemoteException is only
     * logged.
     */
    public void importGalleryCustomData(String data) {
        try {
            if (!checkAndBindService()) {
                return;
            }
            daService.importGalleryCustomData(data);
        } catch (RemoteException e) {
            LogUtil.error(TAG,"importGalleryCustomData error: ", e);
        }
    }

    /**
     * Returns the remote service's string as-is, or an empty string when binding fails or the call
     * throws.
     */
    public String isVocabMatch(String input) {
        LogUtil.info(TAG, "isVocabMatch start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "isVocabMatch error return");
                return result;
            }
            result = daService.isVocabMatch(input);
            LogUtil.info(TAG, "isVocabMatch result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "isVocabMatch error: " + e.getMessage());
        }
        return result;
    }

    public String normalizeChinese(String input) {
        LogUtil.info(TAG, "normalizeChinese start:");
        String result = "";
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "normalizeChinese error return");
                return result;
            }
            result = daService.normalizeChinese(input);
            LogUtil.info(TAG, "normalizeChinese result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "normalizeChinese error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Unbinds under the write lock so it cannot interleave with a bind in progress. context is
     * kept, so a later request binds again through checkAndBindService.
     */
    public void unBindService() {
        LogUtil.info(TAG, "try to unbind service, and current bindStatus is " + isBind());
        bindWriteLock.lock();
        try {
            if (context != null) {
                try {
                    context.unbindService(mConnection);
                } catch (NoSuchElementException | NullPointerException | IllegalArgumentException e) {
                    LogUtil.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                }
            }
            daService = null;
        } finally {
            bindWriteLock.unlock();
            LogUtil.info(TAG, "unbind service successfully.");
        }
    }
}
