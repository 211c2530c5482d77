package com.hihonor.aipluginengine.pdk.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

/**
 * Dispatches on message.what. Unknown codes and non-Runnable objects, including null, are only
 * logged.
 */
class MyHandler extends Handler {
    final AbstractHandlerInstance owner;

    MyHandler(AbstractHandlerInstance abstractHandlerInstance, Looper looper) {
        super(looper);
        this.owner = abstractHandlerInstance;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                RunLog.e(this.owner.logTag, "unHandled msg : " + message.what);
                return;
            }
            Object obj2 = message.obj;
            // Runs off the handler thread, so a slow task does not delay later messages.
            if (obj2 instanceof Runnable) {
                ThreadPoolExecutorUtil.getInstance().getThreadPool().execute((Runnable) obj2);
                return;
            }
        } else {
            Object obj3 = message.obj;
            if (obj3 instanceof Runnable) {
                this.owner.msgRun((Runnable) obj3);
                return;
            }
        }
        // Reached when a message with MSG_DO or MSG_SERVICE_TASK carries a null or non-Runnable
        // obj. For this reason msgRun's null branch is never hit from this class.
        RunLog.e(this.owner.logTag, "it's not instanceof Runnable");
    }
}
