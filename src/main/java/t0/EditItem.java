/*
 * One entry of an edit step: a crop bounds item (tool type 4, name "CROP") or a paint operation
 * (tool type 9). CropState and MosaicState keep copies of their items, merge them by key and
 * compare them with isSame; an item that is not complete is still to be rendered.
 */
package t0;

import java.util.Objects;

public abstract class EditItem {
    private final int toolType;

    private final String name;

    protected EditItem(int toolType, String name) {
        this.toolType = toolType;
        this.name = name;
    }

    /**
     * 复制编辑项。
     *
     * @return 编辑项副本
     */
    public abstract EditItem copy();

    /**
     * 判断编辑项是否完结；未完结的编辑项仍需渲染。
     *
     * @return true，表示已完结
     */
    public boolean isComplete() {
        return false;
    }

    public void release() {
    }

    public final int getToolType() {
        return toolType;
    }

    public final String getName() {
        return name;
    }

    /**
     * Items are the same when they are of one class and tool type and carry the same key.
     */
    public boolean isSame(EditItem other) {
        if (other == null || other.getClass() != getClass() || other.toolType != toolType) {
            return false;
        }
        return Objects.equals(getKey(), other.getKey());
    }

    /**
     * Takes over the content of an item with the same key; the base item holds none.
     */
    public void update(EditItem other) {
    }

    public String getKey() {
        return name;
    }
}
