/*
 * Records a crop step in the edit history: a list of crop edit items plus the crop mode and
 * hand-drawn path active at that point. Items enter through mergeItem, which adds, updates or
 * drops them by key. While the state is still open, applyTo crops the source bitmap through
 * CropUtil, and getCropRect folds every CROP bounds item into a rectangle that starts as the unit
 * square. Equality compares only the keys CropUtil derives from the items, not the mode or path.
 */
package action;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;
import com.hihonor.screenshot.editor.tools.GridSpec;

import java.util.ArrayList;
import java.util.Vector;

import t0.BoundsItem;
import t0.EditItem;
import t0.ItemPainter;
import t0.ItemView;
import p0.EditContext;
import app.crop.CropUtil;
import app.popup.RenderContext;

// 裁剪区域发生变化的操作
public final class CropState extends EditState {

    /* 当前裁剪状态相关联的编辑项 */
    ArrayList<EditItem> items;

    /* 裁剪模式 */
    CropMode cropMode;

    /* 手绘路径 */
    Path cropPath;

    public CropState() {
        super();

        items = new ArrayList<EditItem>(10);
        cropMode = EditorUtils.getDefaultCropMode();
        cropPath = new Path();
    }

    @Override
    public final EditState copy() {
        CropState state = new CropState();

        // 复制编辑项
        int size = items.size();
        for (int index = 0; index < size; index++) {
            EditItem item = items.get(index);
            // Each item is copied through EditItem.copy rather than shared by reference, while the
            // mode reference is shared and the path is copied with Path.set.
            state.items.add(item.copy());
        }

        state.cropMode = cropMode;
        state.cropPath.set(cropPath);

        return state;
    }

    @Override
    public final ArrayList getItems() {
        // Returns a new list holding the same item references, so callers can add or remove
        // entries without changing this state, but the items themselves are shared.
        ArrayList<EditItem> list = new ArrayList<EditItem>(items.size());
        list.addAll(items);
        return list;
    }

    @Override
    public final Vector<ItemView> createViews(ItemPainter itemPainter) {
        Vector<ItemView> views = new Vector<ItemView>();
        // A null painter yields an empty vector rather than an exception.
        if (itemPainter == null) {
            return views;
        }

        for (EditItem item : items) {
            ItemView itemView = itemPainter.createView(item);
            views.add(itemView);
        }

        return views;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CropState)) {
            return false;
        }

        CropState another = (CropState) obj;

        /* 裁剪框比较 */
        ArrayList<EditItem> anotherItems = another.getItems();
        Object anotherKeys = CropUtil.getItemKeys(anotherItems);

        ArrayList<EditItem> selfItems = getItems();
        Object selfKeys = CropUtil.getItemKeys(selfItems);

        // Two crop states are equal when CropUtil derives equal keys from their item lists; crop
        // mode and path play no part.
        boolean equals = anotherKeys.equals(selfKeys);
        return equals;
    }

    @Override
    public final boolean isComplete() {
        // 当前编辑项集合完结，则当前编辑动作完结。如果有一个编辑项未完结，
        // 则当前编辑动作未完结。
        int size = items.size();
        // An empty item list counts as complete, because the loop never runs.
        for (int index = 0; index < size; index++) {
            EditItem item = items.get(index);
            if (item.isComplete()) {
                continue;
            }

            return false;
        }

        return true;
    }

    @Override
    public final Bitmap applyTo(Bitmap source, RenderContext context) {
        // 当前状态完结，则不再渲染。
        if (isComplete()) {
            // A complete state, including one with no items, returns the source unchanged; only a
            // state with an unfinished item crops the bitmap.
            return source;
        }

        if ((source == null) || (context == null)) {
            return source;
        }

        /* 按渲染区域执行裁剪 */
        Bitmap result = CropUtil.crop(items, source, context.getTargetBounds());

        return result;
    }

    @Override
    public final void release(EditContext context) {
        // 释放 Bitmap 对象
        transferBitmap(context);

        // 析构编辑项
        int size = items.size();
        // Each item is released here, and then the mode and path are reset, leaving the same
        // default mode and empty path a new CropState starts with.
        for (int index = 0; index < size; index++) {
            EditItem item = items.get(index);
            item.release();
        }

        // 重置为默认裁剪模式
        cropMode = EditorUtils.getDefaultCropMode();

        // 重置手绘裁剪模式路径
        cropPath.reset();
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * Merges an incoming item by key and rejects any item whose tool type is not 4. An unmatched
     * open item is appended, and an unmatched complete item is ignored with false. A matched
     * complete item removes the stored entry, while a matched open item updates the stored entry
     * in place. The incoming item is copied first, so the caller's object is never stored.
     */
    public final boolean mergeItem(EditItem item) {
        // 仅处理工具类型为 4 的编辑项
        if (item.getToolType() != 4) {
            return false;
        }
        EditItem itemNew = item.copy();
        ArrayList<EditItem> srcEdits = this.items;
        EditItem key = itemNew;
        GridSpec gridSpec = EditorUtils.toolState;
        if (srcEdits == null || key == null) {
            return false;
        }
        EditItem existingItem = null;
        for (EditItem oldItem : srcEdits) {
            // The first stored item with the same key is taken; any later duplicates are never
            // examined.
            if (EditorUtils.isSameKey(oldItem, key)) {
                existingItem = oldItem;
                break;
            }
        }
        if (existingItem == null) {
            if (key.isComplete()) {
                return false;
            } else {
                srcEdits.add(key);
            }
        } else {
            if (key.isComplete()) {
                int size = srcEdits.size();
                for (int i = 0; i < size; i++) {
                    EditItem tempItem = srcEdits.get(i);
                    if (EditorUtils.isSameKey(tempItem, existingItem)) {
                        // Returning right after the removal avoids continuing the loop over the
                        // shortened list.
                        srcEdits.remove(i);
                        return true;
                    }
                }
                return true;
            }
            existingItem.update(key);
        }
        return true;
    }

    public final void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public final void setCropPath(Path path) {
        cropPath.set(path);
    }

    public final RectF getCropRect() {
        // Starting from the unit rectangle, each CROP-named BoundsItem applies itself to it in
        // list order; with no such item the full 0..1 rectangle is returned.
        RectF cropRect = new RectF(0F, 0F, 1F, 1F);

        for (EditItem item : items) {
            // The name check ignores case, and items that are not BoundsItem are skipped even when
            // named CROP.
            if (!"CROP".equalsIgnoreCase(item.getName())
                    || !(item instanceof BoundsItem)) {
                continue;
            }

            BoundsItem bounds = (BoundsItem) item;
            bounds.applyCropRect(cropRect);
        }

        return cropRect;
    }
}
