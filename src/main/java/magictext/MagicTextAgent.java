/*
 * Wraps an engine object obtained through MagicTextLoader and forwards each session, touch, mask
 * and callback call to the matching static loader method, passing the stored engine as the first
 * argument. Only the constructor sets the engine. If the context is null or engine creation fails,
 * the field stays null for the agent's life. Every public method first calls isEnabled, so with no
 * engine each call logs a warning and does nothing, returning an empty session id or false where a
 * value is expected. The agent checks no call order itself, only that an engine exists.
 */
package magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.compat.MagicTextLogger;

import app.magictext.MessageConsumer;

import java.util.function.Consumer;

public final class MagicTextAgent {

    /**
     * Engine instance loaded by reflection; it is null when construction failed, which turns every
     * other method into a no-op.
     */
    private Object engine;
    
    public MagicTextAgent(Context context) {
        // The hash code is appended with no separator, so the log shows the tag followed directly
        // by the digits.
        StringBuilder sb = new StringBuilder("MagicTextAgent::constructor");
        sb.append(this.hashCode());
        MagicTextLogger.logInfo(sb.toString());
        boolean missingContext = false;
        if (context == null) {
            MagicTextLogger.logWarn("MagicTextAgent", "methodName: [Constructor], paramName: [context] must be no-null");
            missingContext = true;
        }
        // Returning early leaves engine null instead of throwing, so a caller passing a null
        // context gets a disabled agent.
        if (missingContext) {
            return;
        }
        this.engine = MagicTextLoader.createEngine(context);
    }
    
    public final void clearMask(String maskId) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.clearMask(this.engine, maskId);
    }
    
    public final String createSession(ViewGroup viewGroup) {
        MagicTextLogger.logInfo("MagicTextAgent::createSession");
        if (!this.isEnabled()) {
            // An empty id is the disabled result, so no usable session id reaches the other
            // methods.
            return "";
        }
        return MagicTextLoader.createSession(this.engine, viewGroup);
    }
    
    public final void destroySession(String sessionId) {
        MagicTextLogger.logInfo("MagicTextAgent::destroySession");
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.destroySession(this.engine, sessionId);
    }
    
    public final void detectWithUi(String sessionId, Bitmap bitmap, String sourceId) {
        StringBuilder sb = new StringBuilder();
        sb.append("MagicTextAgent::detectWithUI::");
        sb.append(sessionId);
        MagicTextLogger.logInfo(sb.toString());
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.detectWithUi(this.engine, sessionId, bitmap, sourceId);
    }
    
    /**
     * This is not a cached flag: it re-checks the engine on every call and logs a warning each
     * time it is null, so a disabled agent logs once per forwarded call.
     */
    public final boolean isEnabled() {
        boolean missingEngine = false;
        if (this.engine == null) {
            MagicTextLogger.logWarn("MagicTextAgent", "enableMagicText false magicTextEngine == null");
            missingEngine = true;
        }
        return !missingEngine;
    }
    
    public final void handleOnTouchEvent(String sessionId, MotionEvent motionEvent) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.handleOnTouchEvent(this.engine, sessionId, motionEvent);
    }
    
    public final void init(Context context) {
        MagicTextLogger.logInfo("MagicTextAgent::init");
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.init(this.engine, context);
    }
    
    public final boolean isNeedInterruption(String sessionId, MotionEvent motionEvent) {
        if (!this.isEnabled()) {
            return false;
        }
        return MagicTextLoader.isNeedInterruption(this.engine, sessionId, motionEvent);
    }
    
    public final void putExtraInfo(String type, String key, String value) {
        if (!this.isEnabled()) {
            return;
        }
        // The agent takes type first, but the loader expects key, value, type, so the arguments
        // are reordered here.
        MagicTextLoader.putExtraInfo(this.engine, key, value, type);
    }
    
    public final void release() {
        MagicTextLogger.logInfo("MagicTextAgent::release");
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.release(this.engine);
    }
    
    public final void selectAll(String sessionId, boolean isSelectAll) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.selectAll(this.engine, sessionId, isSelectAll);
    }
    
    public final void setEntityResultFunction(Consumer<String> entityFunc) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.setEntityResultFunction(this.engine, entityFunc);
    }
    
    public final void setOcrResultFunction(Consumer<String> ocrResultFunc) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.setOcrResultFunction(this.engine, ocrResultFunc);
    }
    
    public final void setSelectAllFunction(MessageConsumer selectAllFunc, String sessionId) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.setSelectAllFunction(this.engine, selectAllFunc, sessionId);
    }
    
    public final void updateMaskViewRect(String sessionId, Rect visualRect, Rect iconRect) {
        if (!this.isEnabled()) {
            return;
        }
        MagicTextLoader.updateMaskViewRect(this.engine, sessionId, visualRect, iconRect);
    }
}
