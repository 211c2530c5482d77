/*
 * A base class that gives each subclass its own daemon HandlerThread and a MyHandler bound to it,
 * so Runnables can be queued and run one at a time off the caller's thread. The constructor starts
 * the thread, named by getHandlerThreadName, and creates the handler. If no Looper is available,
 * the handler stays null and every send and remove call does nothing. MyHandler calls back into
 * msgRun for MSG_DO messages.
 */
package com.hihonor.aipluginengine.pdk.utils.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

public abstract class AbstractHandlerInstance {
    public static final int MSG_DO = 1;
    public static final int MSG_SERVICE_TASK = 2;
    final String logTag;
    private Handler handler;
    private HandlerThread handlerThread;

    protected abstract String getHandlerThreadName();

    protected AbstractHandlerInstance() {
        // getHandlerThreadName is reached from this constructor through getLooper before subclass
        // fields are initialised, so its result must not depend on them.
        this.logTag = getClass().getSimpleName();
        Looper looper = getLooper();
        if (looper == null) {
            RunLog.e(this.logTag, "initHandler: getLooper is null");
        } else {
            this.handler = new MyHandler(this, looper);
        }
    }

    /**
     * Starts the thread lazily and only once. The method is synchronized so that concurrent
     * callers cannot start two threads. HandlerThread.getLooper blocks until the thread has
     * created its Looper.
     */
    protected synchronized Looper getLooper() {
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread(getHandlerThreadName());
            this.handlerThread.setDaemon(true);
            this.handlerThread.start();
        }
        return this.handlerThread.getLooper();
    }

    public void sendMsg(Runnable runnable) {
        Handler handler = this.handler;
        if (handler != null) {
            // Always queued as MSG_DO, so the Runnable runs directly on this instance's handler
            // thread.
            handler.obtainMessage(1, runnable).sendToTarget();
        }
    }

    public void removeMsg(int i) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(i);
        }
    }

    public void removeMsg(int i, Runnable runnable) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(i, runnable);
        }
    }

    public void sendMsgDelay(int i, Runnable runnable, long j) {
        Handler handler = this.handler;
        if (handler != null) {
            Message obtainMessage = handler.obtainMessage(i, runnable);
            // The what code is chosen by the caller. MSG_DO runs on the handler thread, MyHandler
            // passes MSG_SERVICE_TASK to a thread pool, and any other code is logged and dropped
            // when it is delivered.
            this.handler.sendMessageDelayed(obtainMessage, j);
        }
    }

    final void msgRun(Runnable runnable) {
        // A null Runnable is logged and skipped rather than run.
        if (runnable == null) {
            RunLog.e(this.logTag, "msgRun : run is null");
        } else {
            runnable.run();
        }
    }
}
