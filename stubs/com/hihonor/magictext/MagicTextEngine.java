/*
 * Stands in for the lens app's text engine com.hihonor.magictext.MagicTextEngine, which the editor
 * loads from com.hihonor.lens's code and calls only by reflection (magictext.MagicTextLoader), so it
 * declares exactly those methods. Real recognition is the lens app's: this engine reads the text
 * written into the shown image's metadata (the EXIF image description of the image the session's
 * activity was opened on) and reports empty text for an image without any. It lays a mask over the
 * recognised area, selects all of it on request or on a tap inside the mask, and reports the
 * selected text to the session's select-all function.
 */
package com.hihonor.magictext;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

public class MagicTextEngine {
    private static final String TAG = "MagicTextEngine";
    private static final Pattern TIME = Pattern.compile("\\b\\d{1,2}:\\d{2}\\b");
    private static final int MASK_COLOR = Color.argb(64, 0, 0, 0);
    private static final int SELECTED_COLOR = Color.argb(96, 63, 151, 233);

    private final Map<String, Session> sessions = new HashMap<>();
    private int sessionCount;
    private Context context;
    private Consumer<String> ocrResultFunction;
    private Consumer<String> entityResultFunction;

    private static final class Session {
        final ViewGroup parent;
        final Map<String, Object> extras = new HashMap<>();
        final Rect maskRect = new Rect();
        Consumer<String> selectAllFunction;
        String text = "";
        boolean selected;
        View mask;

        Session(ViewGroup parent) {
            this.parent = parent;
        }
    }

    public MagicTextEngine() {
    }

    public void init(Context context, String version) {
        this.context = context;
        Log.i(TAG, "init version " + version);
    }

    public String createSession(ViewGroup viewGroup, boolean showMask, boolean handleTouch) {
        if (viewGroup == null) {
            return "";
        }
        sessionCount++;
        String sessionId = "session_" + sessionCount;
        sessions.put(sessionId, new Session(viewGroup));
        return sessionId;
    }

    public void destroySession(String sessionId) {
        clearMask(sessionId);
        sessions.remove(sessionId);
    }

    public void clearMask(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session == null || session.mask == null) {
            return;
        }
        session.parent.removeView(session.mask);
        session.mask = null;
        session.selected = false;
    }

    public void release() {
        for (String sessionId : new ArrayList<>(sessions.keySet())) {
            destroySession(sessionId);
        }
        ocrResultFunction = null;
        entityResultFunction = null;
        context = null;
    }

    public void putExtraInfo(String sessionId, String key, Object value) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.extras.put(key, value);
        }
    }

    public void setOcrResultFunction(Consumer<String> function) {
        ocrResultFunction = function;
    }

    public void setEntityResultFunction(Consumer<String> function) {
        entityResultFunction = function;
    }

    public void setSelectAllFunction(Consumer<String> function, String sessionId) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.selectAllFunction = function;
        }
    }

    public void updateMaskViewRect(String sessionId, Rect visualRect, Rect iconRect) {
        Session session = sessions.get(sessionId);
        if (session == null || visualRect == null || visualRect.equals(session.maskRect)) {
            return;
        }
        session.maskRect.set(visualRect);
        layoutMask(session);
    }

    /**
     * Recognises the text of the image shown in the session's window and reports it (empty when
     * the image holds none), then its entities as JSON; with showUi a found text gets a mask.
     */
    public void detectWithUi(String sessionId, Bitmap bitmap, String bitmapHash, int mode,
            Function<Object, Object> function, Consumer<Object> consumer, boolean showUi) {
        Session session = sessions.get(sessionId);
        if (session == null) {
            return;
        }
        session.text = bitmap == null ? "" : readText(session.parent.getContext());
        session.selected = false;
        if (showUi && !session.text.isEmpty()) {
            if (session.mask == null) {
                session.mask = new View(session.parent.getContext());
                session.parent.addView(session.mask, new ViewGroup.LayoutParams(0, 0));
            }
            if (session.maskRect.isEmpty()) {
                session.maskRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            layoutMask(session);
        }
        if (ocrResultFunction != null) {
            ocrResultFunction.accept(session.text);
        }
        if (entityResultFunction != null) {
            try {
                entityResultFunction.accept(new JSONObject()
                        .put("time", TIME.matcher(session.text).find()).toString());
            } catch (JSONException e) {
                Log.w(TAG, "entity result " + e.getMessage());
            }
        }
    }

    public void selectAll(String sessionId, boolean isSelectAll) {
        Session session = sessions.get(sessionId);
        if (session == null) {
            return;
        }
        session.selected = isSelectAll && !session.text.isEmpty();
        layoutMask(session);
        if (session.selectAllFunction != null) {
            session.selectAllFunction.accept(session.selected ? session.text : "");
        }
    }

    /**
     * A tap inside the mask selects all the text, or clears a selection.
     */
    public void handleOnTouchEvent(String sessionId, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isNeedInterruption(sessionId, event)) {
            selectAll(sessionId, !sessions.get(sessionId).selected);
        }
    }

    public boolean isNeedInterruption(String sessionId, MotionEvent event) {
        Session session = sessions.get(sessionId);
        return session != null && session.mask != null
                && session.maskRect.contains((int) event.getX(), (int) event.getY());
    }

    private void layoutMask(Session session) {
        if (session.mask == null) {
            return;
        }
        ViewGroup.LayoutParams params = session.mask.getLayoutParams();
        if (params.width != session.maskRect.width() || params.height != session.maskRect.height()) {
            params.width = session.maskRect.width();
            params.height = session.maskRect.height();
            session.mask.setLayoutParams(params);
        }
        session.mask.setTranslationX(session.maskRect.left);
        session.mask.setTranslationY(session.maskRect.top);
        session.mask.setBackgroundColor(session.selected ? SELECTED_COLOR : MASK_COLOR);
    }

    /**
     * The EXIF image description of the image the window's activity shows, or "".
     */
    private String readText(Context windowContext) {
        Context base = windowContext;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        Uri uri = base instanceof Activity ? ((Activity) base).getIntent().getData() : null;
        if (uri == null) {
            return "";
        }
        Context resolverContext = context != null ? context : windowContext;
        try (InputStream in = resolverContext.getContentResolver().openInputStream(uri)) {
            String text = in == null ? null : new ExifInterface(in).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            return TextUtils.isEmpty(text) ? "" : text.trim();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "no text read from " + uri + ": " + e.getMessage());
            return "";
        }
    }
}
