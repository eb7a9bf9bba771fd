/*
 * Builds GL views for drawer items and reuses them through a string-keyed cache. Shortcuts with a
 * component name are keyed by its string, other shortcuts and folders by item id, and the gather
 * item by one fixed key. getView consults findCachedView first, rebinding a reused view's tag (and
 * a folder's contents) when the item object changed, and builds a view only on a miss, storing it
 * in the cache. The cache can be shared by passing it to the second constructor, and
 * takeCachedView and cacheView let the drawer's handler move views out and in as items are removed
 * or inserted. Items of other types with no cached view yield null.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.gather.FolderGatherAnimator;
import com.go.launchershell.appdrawer.gather.GatherCallback;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppItemAdapter extends GLArrayAdapter {
  private Context context;
  private ViewReadyCallback callbacks;

  private GLLayoutInflater inflater;
  /**
   * Maps a key string to a GLView; the caller may supply it so several adapters share one cache.
   */
  private HashMap viewCache;
  /**
   * Created lazily; stays null until the first new-app effect is applied.
   */
  private List newAppViews;

  public AppItemAdapter(Context context, int textViewResourceId, List objects,
      GatherCallback callback, ViewReadyCallback readyCallback) {
    // Starts with a fresh, empty cache.
    this(context, textViewResourceId, objects, callback, readyCallback, new HashMap());
  }

  public AppItemAdapter(Context context, int textViewResourceId, List objects,
      GatherCallback callback, ViewReadyCallback readyCallback,
      HashMap cache) {
    super(context, textViewResourceId, objects);
    this.context = context;
    inflater = GLLayoutInflater.from(context);
    this.viewCache = cache;
    callbacks = readyCallback;
  }

  @Override
  public GLView getView(int position, GLView convertView, GLViewGroup parent) {
    GLView view = null;
    ItemInfo item = (ItemInfo) getItem(position);
    // find a cached view first
    view = findCachedView(item);
    if (view != null) {
      ItemInfo gItemInfo = (ItemInfo) view.getTag();
      // An identity check: rebinding happens only when a different item object arrives under the
      // same key, as after the data is reloaded.
      if (gItemInfo != item) {
        view.setTag(item);
        if (item.itemType == 2) {
          ((FolderViewContainer) view).setItems(((UserFolderInfo) item).contents);
        }
      }
      if (item.itemType == 6) {
        return (MultiGatherView) view;
      }
      else if (item.itemType == 2) {
        return (FolderViewContainer) view;
      }
      return (GLLinearLayout) view;
    }
    if (item.itemType == 1) {
      GLLinearLayout icon = (GLLinearLayout) inflater.inflate(
          R.layout.model_icon_state, null);

      final GLModel3DMultiView multiView = (GLModel3DMultiView) icon
          .findViewById(R.id.multmodel);
      multiView.setListener(new ItemOpenClickListener(item));

      final GLModel3DView iconView = (GLModel3DView) icon
          .findViewById(R.id.model);
      iconView.setIconAlpha(1);

      // The key chosen here must match findCachedView, or the view would never be found again and
      // would be rebuilt on each call.
      if (((ShortcutInfo) item).componentName != null) {
        iconView.setShortcut((ShortcutInfo) item);
        viewCache.put(((ShortcutInfo) item).componentName
            .toString(), icon);
      }
      else {
        iconView.setIconBitmap(String.valueOf(item.itemId),
            ((ShortcutInfo) item).getIcon());
        viewCache.put(String.valueOf(item.itemId), icon);
      }

      GLTextViewWrapper textView = (GLTextViewWrapper) icon
          .findViewById(R.id.app_name);
      textView.setText(((ShortcutInfo) item).title);

      icon.setTag(item);
      ShortcutInfo appItem = (ShortcutInfo) item;
      // hasCustomIcon works as a one-shot trigger; clearing it means a rebuilt view does not
      // replay the effect.
      if (appItem.hasCustomIcon) {
        // apply new app effect
        NewAppEffect effect = new NewAppEffect(
            multiView.getContext());

        multiView.addView(effect);
        multiView.setAppEffect(effect);
        if (newAppViews == null) {
          newAppViews = new ArrayList();
        }
        newAppViews.add(multiView);
        effect.startEffect(icon, callbacks);
        // clear the flag once the effect is applied
        appItem.hasCustomIcon = false;
      }
      view = icon;
    }
    else if (item.itemType == 2) {
      FolderViewContainer folderView = new FolderViewContainer(context,
          0, (UserFolderInfo) item);
      folderView.setCurrentScreen(1);
      folderView.setTag(item);
      folderView.setFolderViewListener(new FolderGatherAnimator(getContext(),
          folderView));
      folderView.setTitle((CharSequence) item.title);
      viewCache.put(String.valueOf(item.itemId), folderView);
      view = folderView;
    }
    return view;
  }

  public GLView takeCachedView(String key) {
    // Removal both returns the view and forgets it, so a later getView for that key builds a new
    // one. Returns null when there is no cache.
    return viewCache != null ? (GLView) viewCache.remove(key) : null;
  }

  public void cacheView(String key, GLView view) {
    viewCache.put(key, view);
  }

  public HashMap getViewCache() {
    return viewCache;
  }

  public List getNewAppViews() {
    return newAppViews;
  }

  public void setNewAppViews(List views) {
    newAppViews = views;
  }

  /**
   * Returns a list in the same order and length as components, holding null for any name with no
   * cached view.
   */
  public List getViewsFor(ArrayList components) {
    ArrayList views = new ArrayList();
    for (String name : (ArrayList<String>) components) {
      views.add((GLView) viewCache.get(name));
    }
    return views;
  }

  public GLView findCachedView(ItemInfo item) {
    GLView view = null;
    if (item instanceof ShortcutInfo) {
      if (item.itemType == 1) {
        view = ((ShortcutInfo) item).componentName != null ? (GLView) viewCache
            .get(((ShortcutInfo) item).componentName.toString())
            : (GLView) viewCache.get(String.valueOf(item.itemId));
      }
      else if (item.itemType == 6) {
        // The gather item always sits under one fixed key, so at most one gather view is cached.
        view = (GLView) viewCache.get("gatherviewname");
      }
    }
    else if (item instanceof UserFolderInfo) {
      view = (GLView) viewCache.get(String.valueOf(item.itemId));
    }
    return view;
  }
}
