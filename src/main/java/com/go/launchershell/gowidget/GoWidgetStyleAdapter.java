/*
 * Supplies a 16-cell style-choice grid of ImageViews, each showing the drawable id stored at its
 * position in iconIds. highlightGrid turns cells green in that array, reading it as four cells per
 * row, and getView shows whatever id each position holds when the view is built.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.go.launchershell.R;

class GoWidgetStyleAdapter extends BaseAdapter
{
	final ScreenEditGoWidgetDetailScan owner;
  private Context context;
  private Integer[] iconIds = { 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray), 
	  Integer.valueOf(R.drawable.widgetchoosestyle_gray) };

  public GoWidgetStyleAdapter(ScreenEditGoWidgetDetailScan currentScan, Context paramContext)
  {
	  super();
	  owner = currentScan;
	  this.context = paramContext;
  }

  /**
   * Greens every cell whose column (i % 4) is below paramInt2 and whose row is below paramInt1,
   * stopping at the first cell past the last green row. For (2, 3), cells 0, 1, 2, 4, 5 and 6 turn
   * green and the loop stops at 8. Arguments above 4 change nothing, as does a paramInt2 of 0;
   * cells greened earlier are never set back to gray.
   */
  public void highlightGrid(int paramInt1, int paramInt2)
  {
    if ((paramInt1 > 4) || (paramInt2 > 4))
      return;
    int i = 0;
    while (true)
    {
      if (i >= this.iconIds.length)
        return;
      if (i % 4 < paramInt2)
      {
        if (i >= paramInt1 * 4)
          return;
        this.iconIds[i] = Integer.valueOf(R.drawable.widgetchoosestyle_green);
      }
      i++;
    }
  }

  @Override
  public int getCount()
  {
    return this.iconIds.length;
  }

  @Override
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ImageView localImageView = null;
    // A recycled view is reused as is and only its image is replaced, so every cell view must be
    // an ImageView.
    if (paramView == null)
    {
      localImageView = new ImageView(this.context);
      localImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
          AbsListView.LayoutParams.WRAP_CONTENT));
    }
    else
    {
      localImageView = (ImageView)paramView;
    }
    localImageView.setImageResource(iconIds[paramInt]);
    return localImageView;
  }
}
