/*
 * Carries one captured bitmap with its screen index, sequence number and x/y offsets, all public
 * fields set by callers. recycleBitmap holds a private lock, so concurrent calls recycle once and
 * leave bitmap null; direct field access bypasses that lock.
 */
package app.screenshot;

import android.graphics.Bitmap;

/**
 * bitmap holder
 *
 */
public final class ShotBitmapHolder {
    /**
     * 回收位图时使用的锁
     */
    private final Object lock = new Object();

    /**
     * 位图
     */
    public Bitmap bitmap;

    /**
     * 图像序号
     */
    public int sequence;

    /**
     * 水平偏移量
     */
    public float offsetX;

    /**
     * 垂直偏移量
     */
    public float offsetY;

    /**
     * 屏幕索引
     */
    public int index;

    /**
     * 构造方法
     */
    public ShotBitmapHolder(int index, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.index = index;
    }

    /**
     * 资源回收
     */
    public void recycleBitmap() {
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
