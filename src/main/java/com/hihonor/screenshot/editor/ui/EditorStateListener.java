package com.hihonor.screenshot.editor.ui;

import app.gesture.EditorStateCallback;
import com.hihonor.screenshot.editor.state.EditorState;

/**
 * Receives editor gesture and tool callbacks for a BaseEditorView. Each handler except onIdle
 * reads the view's editorState at the time of the call. onGestureBegin and onGestureFinish return
 * when that state is null and otherwise only call getClass on it.
 */
final class EditorStateListener implements EditorStateCallback {
    /**
     * The state is read through this view on every call rather than cached, so a handler always
     * sees the state current at that moment.
     */
    final BaseEditorView editorView;

    EditorStateListener(BaseEditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public final void onCrop() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onPen() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onDoodle() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onMosaic() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onGestureFinish() {
        EditorState state = editorView.editorState;
        // A gesture can end while no state is set, and this check keeps getClass from throwing in
        // that case.
        if (state == null) {
            return;
        }
        state.getClass();
    }

    @Override
    public final void onKeyColorMatting() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onGestureBegin() {
        EditorState state = editorView.editorState;
        if (state == null) {
            return;
        }
        state.getClass();
    }

    @Override
    public final void onScale() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onRotateFlip() {
        EditorState state = editorView.editorState;
    }

    @Override
    public final void onAiBeautify() {
        EditorState state = editorView.editorState;
    }
}
