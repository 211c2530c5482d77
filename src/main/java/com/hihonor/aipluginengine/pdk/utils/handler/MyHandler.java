/*
 * A Handler that dispatches messages for an AbstractHandlerInstance by their what code. MSG_DO
 * runs the Runnable in obj on the handler thread through the owner's msgRun. MSG_SERVICE_TASK
 * submits the Runnable to the pool from ThreadPoolExecutorUtil, so it runs off the handler thread.
 * Any other code, or an obj that is not a Runnable, is only logged.
 */
package com.hihonor.aipluginengine.pdk.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

class MyHandler extends Handler {
    final AbstractHandlerInstance owner;

    MyHandler(AbstractHandlerInstance abstractHandlerInstance, Looper looper) {
        super(looper);
        this.owner = abstractHandlerInstance;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != AbstractHandlerInstance.MSG_DO) {
            if (i != AbstractHandlerInstance.MSG_SERVICE_TASK) {
                RunLog.e(this.owner.logTag, "unHandled msg : " + message.what);
                return;
            }
            Object task = message.obj;
            if (task instanceof Runnable) {
                ThreadPoolExecutorUtil.getInstance().getThreadPool().execute((Runnable) task);
                return;
            }
        } else {
            Object task = message.obj;
            if (task instanceof Runnable) {
                this.owner.msgRun((Runnable) task);
                return;
            }
        }
        // Reached only when a MSG_DO or MSG_SERVICE_TASK message carries an obj that is not a
        // Runnable, including null.
        RunLog.e(this.owner.logTag, "it's not instanceof Runnable");
    }
}
