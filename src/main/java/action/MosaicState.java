/*
 * Records a mosaic step in the edit history, holding at most one edit item plus a mosaic-state
 * object and an applied flag for rendering. replaceItem installs a copy of an item of tool type 9,
 * and mergeFrom appends another open state's operation units to this one. applyTo renders the item
 * through RenderContext. Once the item is complete or absent, applyTo only refreshes the
 * ToolContext and returns the source unchanged. Equality rests only on the single item.
 */
package action;

import android.graphics.Bitmap;

import com.hihonor.screenshot.editor.state.BaseMosaicState;

import java.util.ArrayList;
import java.util.Vector;

import p0.EditContext;
import p0.ToolContext;
import t0.EditItem;
import operation.EditOperation;
import t0.ItemPainter;
import t0.ItemView;
import app.popup.RenderContext;

public final class MosaicState extends EditState
{
  // 当前状态对应的编辑项
  private EditItem item;
  /**
   * Shared by reference with states made by copy; release sets it to null.
   */
  private BaseMosaicState mosaicState;
  /**
   * Forwarded to the item before rendering when that item is an EditOperation.
   */
  private boolean applied;

  
  @Override
  public final EditState copy()
  {
    MosaicState state = new MosaicState();

    // A null item stays null in the copy; otherwise the copy gets its own item from EditItem.copy.
    EditItem temp = item == null ? null : item.copy();
    state.item = temp;

    // 复制相关参数
    state.mosaicState = mosaicState;
    state.applied = applied;

    return state;
  }

  @Override
  public final ArrayList getItems()
  {
    ArrayList<EditItem> list = new ArrayList<EditItem>(10); 

    if(item != null)
    {
      list.add(item);
    }
    
    return list;
  }

  
  @Override
  public final Vector<ItemView> createViews(ItemPainter itemPainter)
  {
    Vector<ItemView> list = new Vector<ItemView>();
    if(itemPainter == null)
    {
      return list; 
    }

    if(item != null)
    {
      ItemView view = itemPainter.createView(item);
      list.add(view);
    }
    
    return list;
  }
  
  /*
   * 每个状态只包含一个编辑项，判定两个状态相等的依据就是编辑项相等。
   */
  @Override
  public final boolean equals(Object obj)
  {
    // A state without an item compares unequal to every object.
    if(item == null)
    {
      return false; 
    }
    
    if(!(obj instanceof MosaicState))
    {
      return false; 
    }
    
    EditItem target = item; 
    MosaicState other = (MosaicState)obj;
    EditItem anotherItem = other.item;

    // 判定编辑项
    boolean ret = target.isSame(anotherItem);
    
    return ret;
  }

  @Override
  public final boolean isComplete()
  {
    // 以编辑项作为当前状态判定依据
    if(item == null)
    {
      // No item means nothing to draw, so the state reports complete.
      return true; 
    }

    boolean ret = item.isComplete();
    return ret;
  }

  @Override
  public final Bitmap applyTo(Bitmap source, RenderContext context)
  {
    if ((source == null) || (context == null))
    {
      return source;
    }

    if(isComplete())
    {
      // 完结状态下，只更新马赛克上下文
      ToolContext toolContext = context.getToolContext();
      if (toolContext != null)
      {
        // Slot 0 of the tool context is updated with its current state, then applied over the
        // target bounds with a null first argument.
        toolContext.updateState(0, toolContext.getState());
        toolContext.apply(null, context.getTargetBounds(), toolContext.getState());
      }

      return source;
    }

    /* 执行绘制操作 */
    EditItem renderingItem = item;

    /* 仅编辑操作类型的编辑项需要设置应用标记 */
    if(renderingItem instanceof EditOperation)
    {
      EditOperation editOperation = (EditOperation)renderingItem;
      // Only EditOperation items carry the flag; other items are rendered without it.
      editOperation.setApplied(applied);
    }

    Bitmap result = context.render(source, renderingItem, mosaicState);
    
    return result;
  }

  @Override
  public final void release(EditContext context)
  {
    // 释放 Bitmap 对象
    transferBitmap(context);
    // Release also clears the mosaic state and applied flag, so a released state renders as not
    // applied.
    mosaicState = null;
    applied = false;

    // 析构编辑项
    if(item == null)
    {
      return; 
    }
    item.release();
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  public final boolean replaceItem(EditItem editItem)
  {
    // 仅接受工具类型为 9 的编辑项
    if((editItem == null) || (editItem.getToolType() != 9))
    {
      return false;
    }

    /* 执行实质性的替换动作 */
    this.item = editItem.copy();
    return true;
  }

  public final void mergeFrom(MosaicState baseState)
  {
    // A null or complete base state contributes nothing.
    if((baseState == null) || baseState.isComplete())
    {
      return;
    }

    EditItem baseItem = baseState.item;
    EditItem targetItem = item;

    EditOperation targetOperation = null;
    if((targetItem != null) && (targetItem instanceof EditOperation))
    {
      targetOperation = (EditOperation)targetItem;
    }

    EditOperation baseOperation = null;
    if((baseItem != null) && (baseItem instanceof EditOperation))
    {
      baseOperation = (EditOperation)baseItem;
    }

    // Both items must be EditOperation instances; otherwise nothing is merged.
    if((targetOperation == null) || (baseOperation == null))
    {
      return;
    }

    // 将参考状态的操作单元，追加到当前操作
    targetOperation.getUnits().addAll(baseOperation.getUnits());
  }

  // 设置马赛克状态
  public final void setMosaicState(BaseMosaicState newState)
  {
    mosaicState = newState;
  }

  public final void setApplied(boolean b)
  {
    applied = b;
  }
}
