/*
 * Keeps the edit history as an undo stack and a redo stack of EditState objects and uses the
 * EditContext to recycle and copy their snapshot bitmaps. push adds a state and discards every
 * redo state. undo moves the top state to the redo stack after giving up its bitmap, and redo
 * moves it back. After undo and redo, the crop mode, brush path and crop rectangle in
 * EditorUtils are reset from the CropStates left on the undo stack, and the listener is
 * notified. Most methods synchronize on the manager, so their stack changes do not interleave.
 */
package action;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;

import java.util.AbstractCollection;
import java.util.Stack;

import p0.EditContext;

@SuppressLint("AvoidMax/Min")
public final class HistoryManager
{
  /* 编辑上下文环境，用以内存的分配和回收 */
  private final EditContext target;

  /* 撤销栈和重做栈 */
  private final Stack<EditState> undoStack = new Stack<EditState>();
  private final Stack<EditState> redoStack = new Stack<EditState>();

  /* 状态改变的接口函数注册器 */
  private final StateListener listener;

  /**
   * 构造函数。
   *
   * @param target
   *         编辑上下文环境，用以内存的分配和回收
   */
  public HistoryManager(EditContext target, StateListener listener)
  {
    this.listener = listener;
    this.target = target;
  }

  /* 通知状态改变 */
  private void notifyListener()
  {
    if(listener == null)
    {
      return; 
    }

    boolean canUndo = !undoStack.empty();
    boolean canRedo = !redoStack.empty();
    
    // hasNonCropEdit becomes true at the first undo-stack state that is not a CropState; an empty
    // stack reports false.
    boolean hasNonCropEdit = false;
    for(EditState state : undoStack)
    {
      if(state instanceof CropState)
      {
        continue; 
      }
      
      hasNonCropEdit = true;
      break;
    }
    
    listener.onStateChanged(canUndo, canRedo, hasNonCropEdit);
  }

  /**
   * 清理工作。 清除所有的操作历史数据。
   */
  public synchronized void clear()
  {
    for (EditState state : undoStack)
    {
      // Every state is released before the stacks are emptied so their bitmaps go back to the
      // context; the listener is not notified here.
      state.release(target);
    }

    for (EditState state : redoStack)
    {
      state.release(target);
    }

    undoStack.clear();
    redoStack.clear();
  }

  /**
   * 获得撤销操作栈的历史基准状态的数量。
   *
   * @return 撤销操作栈的历史基准状态的数量
   */
  public synchronized int undoCount()
  {
    return undoStack.size();
  }

  /**
   * 获得裁剪区域。
   *
   * @return 裁剪区域；null，表示没有裁剪区域
   */
  public RectF getBounds()
  {
    AbstractCollection<EditState> states = undoStack;
    if(states == null)
    {
      return null; 
    }

    RectF bounds = null;
    for(EditState state : states)
    {
      if (!(state instanceof CropState))
      {
        continue;
      }

      if(bounds == null)
      {
        bounds = new RectF(((CropState)state).getCropRect());
        continue;
      }

      // Each later CropState overwrites the rectangle, so the result is the crop rect of the
      // topmost CropState, or null when the undo stack holds none.
      bounds.set(((CropState)state).getCropRect());
    }
    return bounds;
  }

  /**
   * 获得当前的 Bitmap 对象。 当前 Bitmap 对象，由当前状态的 Bitmap 对象构成。
   *
   * @return 当前 Bitmap 对象
   */
  public synchronized Bitmap getCurrentBitmap()
  {
    // 没有记录，返回null，让自己的调用者拥有选择权．
    if(undoStack.size() == 0)
    {
      // An empty stack gives null; otherwise the top state's snapshot is returned, which is null
      // if it was transferred or never set.
      return null;
    }

    EditState currentState = undoStack.peek();
    Bitmap bitmap = currentState.getBitmap();

    return bitmap;
  }

  /**
   * 获得撤销操作栈的快照数据。
   *
   * @return 撤销操作栈的快照数据
   */
  public synchronized Stack<EditState> snapshot()
  {
    Stack<EditState> snapshot = new Stack<EditState>();
    for(EditState state : undoStack)
    {
      // Each state is copied, so the returned stack shares no state objects with the undo stack;
      // the copy methods shown do not carry the snapshot bitmap over.
      snapshot.push(state.copy());
    }

    return snapshot;
  }

  /**
   * 获得重做操作栈的历史基准状态的数量。
   *
   * @return 重做操作栈的历史基准状态的数量
   */
  public synchronized int redoCount()
  {
    return redoStack.size();
  }

  /**
   * 添加新的基准状态。 添加新的基准状态后，将清空重做操作栈中的所有基准状态。
   *
   * @param state
   *         基准状态
   */
  public synchronized void push(EditState state)
  {
    for(EditState redoState : redoStack)
    {
      // Redo states are released, returning their bitmaps, since a new edit makes them
      // unreachable.
      redoState.release(target);
    }
    redoStack.clear();
    undoStack.push(state);

    notifyListener();
  }

  /**
   * 重做一步操作。
   */
  public synchronized void redo()
  {
    {
      if (redoStack.empty())
      {
        return;
      }

      EditState state = redoStack.pop();

      // Redoing a crop step puts back the crop mode and brush path recorded in that state.
      if (state instanceof CropState)
      {
          //恢复该状态的裁剪模式
        EditorUtils.setCropMode(((CropState) state).cropMode);
        EditorUtils.setBrushPath(((CropState) state).cropPath);
      }

      undoStack.push(state);

      notifyListener();
        //获取整个图片裁剪区域
        RectF cropRect = getBounds();
        //根据裁剪区域更新
        if (cropRect != null && EditorUtils.isFullRect(cropRect)) {
            // The global crop rect takes the topmost CropState rectangle when isFullRect accepts
            // it; otherwise it is set to all zeros.
            EditorUtils.setCropRectFrom(cropRect);
        } else {
            EditorUtils.setCropRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
    }
  }

  /**
   * Both sync methods only send the current stack state to the listener again.
   */
  public void syncState()
  {
    notifyListener();
  }

  public void syncStateAgain()
  {
    notifyListener(); 
  }

  /**
   * 撤销一步操作。
   */
  public synchronized void undo()
  {
    {
      if (undoStack.empty())
      {
        return;
      }

      EditState state = undoStack.pop();
      // An undone state gives up its bitmap before moving to the redo stack, so a later redo
      // brings it back with no snapshot.
      state.transferBitmap(target);
      redoStack.push(state);

      if (state instanceof CropState)
      {
        //这里获取之前的裁切模式，恢复之前裁剪模式
        CropMode cropMode = EditorUtils.getDefaultCropMode();
        Path cropPath = new Path();
        // Iteration runs bottom to top, so the last CropState still on the undo stack wins; with
        // none, the default mode and an empty path are used.
        for(EditState elementState : undoStack)
        {
          if (elementState instanceof CropState)
          {
            cropMode = ((CropState) elementState).cropMode;
            cropPath = ((CropState) elementState).cropPath;
          }
        }
        EditorUtils.setCropMode(cropMode);
        EditorUtils.setBrushPath(cropPath);

      }

      if(!undoStack.empty())
      {
        EditState last = undoStack.get(undoStack.size() - 1);
        // This check runs even when the undone state was not a CropState, so a FREE-mode crop on
        // top always gets its brush path restored.
        if((last instanceof CropState) && (((CropState)last).cropMode == CropMode.FREE))
        {
          EditorUtils.setBrushPath(((CropState)last).cropPath);
        }
      }

      notifyListener();

        //获取整个图片裁剪区域
        RectF cropRect = getBounds();
        //根据裁剪区域更新
        if (cropRect != null && EditorUtils.isFullRect(cropRect)) {
            // Same rule as in redo: a rectangle that isFullRect rejects, or no CropState at all,
            // resets the crop rect to zeros.
            EditorUtils.setCropRectFrom(cropRect);
        } else {
            EditorUtils.setCropRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
    }
  }

  /**
   * 恢复数据。 在快照状态与撤销栈共同存在的部分中，找到最后一个相等且带有 Bitmap 的状态，
   * 将其 Bitmap 复制给快照状态。
   *
   * @param editState
   *         快照状态的持有者
   * @return 是否更新了快照状态
   */
  public synchronized boolean restoreFrom(app.popup.EditState editState)
  {
    {
        Stack<EditState> targetStack = editState.getStateStack();
      // 仅比较共同存在的部分
      int sameLevel = -1;
      // Only indices present in both stacks are compared, with level 0 being the bottom of each
      // stack.
      int minLevel = Math.min(targetStack.size(), undoStack.size());
      for (int level = 0; level < minLevel; level++)
      {
        EditState targetState = targetStack.get(level);
        if (!targetState.equals(undoStack.get(level)))
        {
          continue;
        }

        EditState stackState = undoStack.get(level);
        if (stackState.getBitmap() == null)
        {
          continue;
        }

        // Later matches overwrite earlier ones, so sameLevel ends at the highest index where the
        // states are equal and the undo-stack state has a bitmap. For example, with equal states
        // at 0 and 2 but no bitmap at 2, sameLevel is 0.
        sameLevel = level;
      }

      boolean replaced = sameLevel != -1;
      if(replaced)
      {
        // 释放快照状态原有的 Bitmap，再复制撤销栈中的 Bitmap
        targetStack.get(sameLevel).transferBitmap(target);
        // The snapshot state's old bitmap goes back to the context first, then it receives the
        // result of copyBitmap on the undo state's bitmap.
        targetStack.get(sameLevel).setBitmap(target.copyBitmap(undoStack.get(sameLevel).getBitmap()));
      }

      return replaced;
    }
  }

  public void notifyHasChanges()
  {
    if(listener == null)
    {
      return; 
    }
    
    // Unlike notifyListener, this always reports undo and redo as unavailable and only computes
    // hasNonCropEdit from the undo stack.
    boolean canUndo = false;
    
    boolean hasNonCropEdit = false;
    for(EditState state : undoStack)
    {
      if(state instanceof CropState)
      {
        continue; 
      }
      
      hasNonCropEdit = true;
      break;
    }
    
    listener.onStateChanged(canUndo, false, hasNonCropEdit);
  }
}
