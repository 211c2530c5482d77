/*
 * Callback through which the edit history reports, after each change, whether undo and redo are
 * possible and whether any non-crop edit exists.
 */
package action;

public interface StateListener
{
  /**
   * 状态发生改变的接口函数。 执行重做操作后，可以使用该接口函数来检查按钮的状态。
   *
   * @param canUndo
   *         取值为 true，表示当前状态允许执行撤销操作；否则，表示不允许执行撤销操作
   * @param canRedo
   *         取值为 true，表示当前状态允许执行重做操作；否则，表示不允许执行重做操作
   * @param hasNonCropEdit
   *         取值为 true，表示当前的编辑动作中，有裁剪以外的编辑动作；否则，表示当前编辑动作中，
   *         没有裁剪以外的编辑动作
   */
  public abstract void onStateChanged(boolean canUndo, boolean canRedo, boolean hasNonCropEdit);
}
