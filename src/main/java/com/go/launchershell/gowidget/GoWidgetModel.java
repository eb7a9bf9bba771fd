/*
 * Holds the launcher's GO widget records in memory and mirrors changes into the widget table
 * through the host provider. onStart reloads the list from the table and the provider specs from
 * the config. addWidget and removeWidget change the list and the table together. The getters
 * search the lists linearly. Every list access except the reload in onStart goes through the
 * inherited lock. Temporary ids come from a shared counter that onStart pushes below every loaded
 * id.
 */
package com.go.launchershell.gowidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.go.data.settings.GoWidgetTable;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;

import java.util.ArrayList;

/**
 * Keeps an in-memory widget list in step with GoWidgetTable through the host provider. Reads and
 * changes of the list are guarded by lock.
 */
public class GoWidgetModel
  extends ModelBase
  implements GoWidgetRepository
{
  private static String TAG = "GoWidgetModel";
  private Context context;
  /**
   * Specs loaded by GoWidgetConfigLoader in onStart; this is null before onStart runs, and the
   * provider lookups return null until then.
   */
  private ArrayList providerList = null;
  /**
   * Holds GoWidgetBaseInfo entries. addWidget refuses an id already present, while onStart adds
   * rows as they come from the table.
   */
  private ArrayList widgetList = new ArrayList();
  /**
   * Temporary ids count down from -101, so they stay negative and apart from positive widget ids.
   * For example, the first call returns -101 and the next returns -102.
   */
  int tempIdCounter = -101;

  public GoWidgetModel(Context paramContext, LauncherProvider paramLauncherProvider)
  {
    super(paramLauncherProvider);
    this.context = paramContext;
  }

  @Override
  public ArrayList getWidgetList()
  {
    synchronized (lock)
    {
      // The live list itself is returned, not a copy, so callers iterate and change it outside the
      // lock.
      return this.widgetList;
    }
  }

  @Override
  public GoWidgetBaseInfo getWidgetById(int paramInt)
  {
    GoWidgetBaseInfo localGoWidgetBaseInfo;
    synchronized (lock)
    {
      // Linear search by widgetId; the first match is returned.
      int i = this.widgetList.size();
      int j = 0;
      while (j < i)
      {
        localGoWidgetBaseInfo = (GoWidgetBaseInfo)this.widgetList.get(j);
        if (localGoWidgetBaseInfo.widgetId == paramInt)
          return localGoWidgetBaseInfo;
        j++;
      }
    }
    // Not in the list yet: fetch it from the application and keep it without writing it to the table
    localGoWidgetBaseInfo = LauncherApplication.getModel().getWidgetInfo(paramInt);
    // The search above ran outside the lock, so this id may have been added in the meantime. In
    // that case addWidget skips it and the loaded object is still returned. A null result is
    // returned as is and is not added.
    addWidget(localGoWidgetBaseInfo, false);
    return localGoWidgetBaseInfo;
  }

  @Override
  public int generateTempId()
  {
    synchronized (lock)
    {
      int i = this.tempIdCounter;
      this.tempIdCounter = (i - 1);
      return i;
    }
  }

  @Override
  public void releaseTempId(int paramInt)
  {
    synchronized (lock)
    {
      // This only ever lowers the counter, so later temp ids fall below paramInt. For example,
      // with the counter at -101, releasing -150 sets it to -151, while releasing 5 changes
      // nothing.
      if (paramInt <= this.tempIdCounter)
        this.tempIdCounter = (paramInt - 1);
      return;
    }
  }

  @Override
  public GoWidgetBaseInfo removeWidget(int paramInt)
  {
    GoWidgetBaseInfo localGoWidgetBaseInfo = null;
    synchronized (lock)
    {
      int i = 0;
      while (i < this.widgetList.size())
      {
        if (((GoWidgetBaseInfo)this.widgetList.get(i)).widgetId == paramInt)
        {
          localGoWidgetBaseInfo = (GoWidgetBaseInfo)this.widgetList.remove(i);
          // The index is not advanced because the next element has shifted into slot i. Every
          // entry with this id is removed, and the last one removed is returned.
          continue;
        }
        i++;
      }
    }
    // The row is deleted after the lock is released, and only when the id was found in the list.
    if (localGoWidgetBaseInfo != null)
    {
      String str = "widgetId=" + String.valueOf(paramInt);
      // Deletes every table row whose widgetId column equals paramInt.
      this.host.delete(GoWidgetTable.CONTENT_URI, str, null);
    }
    return localGoWidgetBaseInfo;
  }

  @Override
  public boolean addWidget(GoWidgetBaseInfo paramGoWidgetBaseInfo, boolean paramBoolean)
  {
    synchronized (lock)
    {
      // A null info or an id already in the list returns false and touches neither the table nor
      // the list.
      if ((paramGoWidgetBaseInfo != null) && (!hasWidgetId(paramGoWidgetBaseInfo.widgetId)))
      {
        // With paramBoolean false the entry lives in memory only, which is how getWidgetById keeps
        // widgets fetched from the application model.
        if (paramBoolean)
        {
          ContentValues localContentValues = new ContentValues();
          paramGoWidgetBaseInfo.writeObject(localContentValues, GoWidgetTable.TABLE_NAME);
          // The row is inserted before the list entry, both under the lock.
          this.host.insert(GoWidgetTable.CONTENT_URI, localContentValues);
        }
        this.widgetList.add(paramGoWidgetBaseInfo);
        return true;
      }
      return false;
    }
  }

  @Override
  public void updateWidget(GoWidgetBaseInfo paramGoWidgetBaseInfo)
  {
    // Only the table row is rewritten; the in-memory list is not touched and the lock is not
    // taken.
    ContentValues localContentValues = new ContentValues();
    paramGoWidgetBaseInfo.writeObject(localContentValues, GoWidgetTable.TABLE_NAME);
    String str = "widgetId=" + String.valueOf(paramGoWidgetBaseInfo.widgetId);
    // Rows are matched by widgetId alone, so every row with this id receives the same values.
    this.host.update(GoWidgetTable.CONTENT_URI, localContentValues, str, null);
  }

  @Override
  public GoWidgetSpec getProviderById(int paramInt)
  {
    synchronized (lock)
    {
      // Returns the first spec with this id, or null when none matches or the config is not
      // loaded.
      if (this.providerList != null)
      {
        int i = this.providerList.size();
        for (int j = 0; j < i; j++)
        {
          GoWidgetSpec localGoWidgetSpec = (GoWidgetSpec)this.providerList.get(j);
          if (localGoWidgetSpec.id == paramInt)
            return localGoWidgetSpec;
        }
      }
      return null;
    }
  }

  @Override
  public GoWidgetSpec getProviderByPackage(String paramString)
  {
    synchronized (lock)
    {
      if (this.providerList != null)
      {
        int i = this.providerList.size();
        for (int j = 0; j < i; j++)
        {
          GoWidgetSpec localGoWidgetSpec = (GoWidgetSpec)this.providerList.get(j);
          // Each spec's packageName must be non-null here, or equals throws. A null argument
          // matches nothing.
          if (localGoWidgetSpec.packageName.equals(paramString))
            return localGoWidgetSpec;
        }
      }
      return null;
    }
  }

  public String getWidgetLabel(GoWidgetBaseInfo paramGoWidgetBaseInfo)
  {
    String str = null;
    if (paramGoWidgetBaseInfo != null)
    {
      // Only specId 1 takes its label from the matching provider's package name. Any other specId,
      // or a missing provider, falls back to info.label.
      if (paramGoWidgetBaseInfo.specId == 1)
      {
        synchronized (lock)
        {
          if (this.providerList != null)
          {
            int j = this.providerList.size();
            for (int k = 0; k < j; k++)
            {
              GoWidgetSpec localGoWidgetSpec = (GoWidgetSpec)this.providerList.get(k);
              if (localGoWidgetSpec.id == paramGoWidgetBaseInfo.specId)
                return localGoWidgetSpec.packageName;
            }
          }
        }
      }
      str = paramGoWidgetBaseInfo.label;
    }
    return str;
  }

  private boolean hasWidgetId(int paramInt)
  {
    // addWidget calls this while already holding the lock; the nested synchronized re-enters the
    // same monitor.
    synchronized (lock)
    {
      int i = this.widgetList.size();
      int j = 0;
      while (j < i)
      {
        if (((GoWidgetBaseInfo)this.widgetList.get(j)).widgetId == paramInt)
          return true;
        j++;
      }
      return false;
    }
  }

  @Override
  public boolean hasLabel(String paramString)
  {
    synchronized (lock)
    {
      // Each stored widget's resolved label is compared, so a specId 1 widget matches on its
      // provider's package name rather than on its own label.
      int i = this.widgetList.size();
      int j = 0;
      while (j < i)
      {
        // getWidgetLabel takes the same lock again; Java monitors are reentrant, so this does not
        // block.
        String str = getWidgetLabel((GoWidgetBaseInfo)this.widgetList.get(j));
        if ((str != null) && (str.equals(paramString)))
          return true;
        j++;
      }
      return false;
    }
  }

  @Override
  public void onStart()
  {
    // The list is cleared and reloaded here without taking the lock. Once stopped is set, the loop
    // ends and the rows read so far are kept.
    this.widgetList.clear();
    Cursor localCursor = this.host.query(GoWidgetTable.CONTENT_URI, null, null, null, null);
    try
    {
      // A null cursor skips the loop and leaves the list empty, while the providers are still
      // loaded below.
      while ((localCursor != null) && (localCursor.moveToNext()) && (!this.stopped))
      {
        GoWidgetBaseInfo localGoWidgetBaseInfo = new GoWidgetBaseInfo();
        localGoWidgetBaseInfo.readObject(localCursor, GoWidgetTable.TABLE_NAME);
        // This pushes the temp counter below every loaded id, so new temp ids cannot repeat a
        // stored negative id.
        releaseTempId(localGoWidgetBaseInfo.widgetId);
        Log.i("gowidget", "id = " + localGoWidgetBaseInfo.widgetId);
        this.widgetList.add(localGoWidgetBaseInfo);
      }
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    // providerList becomes null if the config fails to parse, and the provider lookups then return
    // null.
    this.providerList = GoWidgetConfigLoader.loadGoWidgets(this.context);
  }

  @Override
  public void onStop()
  {
  }
}
