/*
 * Defines the abstract undo-history entry: subclasses copy themselves, list their edit items,
 * build views through an ItemPainter, report whether they are complete and render onto a source
 * bitmap. The base class holds one snapshot bitmap per state. HistoryManager reads that bitmap as
 * the current image and returns it to an EditContext for recycling through transferBitmap, which
 * release calls.
 */
package action;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Vector;

import p0.EditContext;
import t0.ItemPainter;
import t0.ItemView;
import app.popup.RenderContext;

/**
 * 编辑状态基类，封装编辑动作的基本数据。
 */
public abstract class EditState {

    /* 当前编辑对象的截图数据 */
    private Bitmap snapshot;

    /**
     * 复制当前状态。
     *
     * @return 状态副本
     */
    public abstract EditState copy();

    /**
     * 与指定对象比较是否相等。
     *
     * @param obj 待比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public abstract ArrayList getItems();

    public abstract Vector<ItemView> createViews(ItemPainter painter);

    /**
     * 获取当前对象的截图数据。
     *
     * @return 截图数据的 Bitmap 对象
     */
    public final Bitmap getBitmap() {
        return snapshot;
    }

    /**
     * 设置当前对象的截图数据。
     *
     * @param bitmap 截图数据的 Bitmap 对象
     */
    public final void setBitmap(Bitmap bitmap) {
        this.snapshot = bitmap;
    }

    /**
     * 判断当前状态是否完结。
     *
     * @return true，表示当前状态完结；false，表示当前状态未完结
     */
    public abstract boolean isComplete();

    /**
     * 应用当前状态。
     *
     * @param source  编辑源 Bitmap 对象
     * @param context 绘制环境参数
     * @return 绘制后的 Bitmap 对象
     */
    public abstract Bitmap applyTo(Bitmap source, RenderContext context);

    /**
     * 析构。
     *
     * @param context 编辑环境参数
     */
    public void release(EditContext context) {
        transferBitmap(context);
    }

    /**
     * 获得 HashCode 值。
     *
     * @return HashCode 值
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * 交出 Bitmap 对象给编辑上下文，使其被释放。
     *
     * @param context 编辑环境参数
     */
    public final void transferBitmap(EditContext context) {
        // A null context leaves the snapshot field untouched, so the bitmap is neither recycled
        // nor dropped.
        if (context == null) {
            return;
        }

        context.recycleBitmap(snapshot);
        // Clearing the field after recycling keeps getBitmap from returning a bitmap the context
        // has already taken back.
        snapshot = null;
    }
}
