/*
 * Hosts the app drawer: the sliding all-apps view, its preview, the button bar and two page
 * indicators. It keeps its own `items` list, which backs an AppItemAdapter, and mirrors that list
 * into the AppDataManager singleton. setItems rebuilds the adapter over a new list while keeping
 * the view cache and new-app views, and setDragEnabled then pushes the list to the data manager
 * and hands the adapter to the sliding view. Launcher-wide events reach handleEvent, mostly to
 * lock or unlock the sliding view and play pop animations around folders. Adds, resets and removes
 * that arrive while the sliding view's state is nonzero are queued and replayed in order by
 * flushPendingOps.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapter;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.animation.AnimatorFactory;
import com.go.launchershell.appdrawer.animation.AppdrawerAnimator;
import com.go.launchershell.appdrawer.animation.IconPositionAnimator;
import com.go.launchershell.appdrawer.gather.FolderItemListener;
import com.go.launchershell.appdrawer.gather.GatherStateListener;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.folder.FolderAnimations;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.indicator.DotSliderIndicator;
import com.go.launchershell.indicator.SliderIndicator;
import com.go.launchershell.multiselect.MultiSelectManager;
import com.go.launchershell.operationguide.GuidePreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Appdrawer extends GLFrameLayout implements MessageHandler, GatherStateListener, FolderItemListener {
	
	/**
	 * Held weakly and shared with appsView and preview; get() is cast to LauncherHost, so
	 * setLauncher must run before event 6006, event 6020 or a locked addItems call.
	 */
	protected WeakReference activityRef;
	
	public AllAppsSlidingView appsView;
	public AppdrawerPreview preview;
	
	protected DragController dragController;
	protected GLFrameLayout allAppsContainer;
	
	protected AppdrawerButtonLayout buttonLayout;
	protected GLImageView toWorkspaceButton;
	protected GLImageView toPreviewButton;
	protected GLImageView toMoreOptionsButton;
	
	protected SliderIndicator sliderIndicator = null;
    protected DotSliderIndicator dotIndicator = null;
	
	/**
	 * Backs the adapter; setItems and onPageSelected swap in a new list, so any reference to the
	 * previous list goes stale.
	 */
	private List items;
	private AppItemAdapter adapter;
	protected AppDataManager appDataManager;
	
	private boolean pendingRefresh;
	
	/**
	 * Drag handler saved by startDrag and put back by endDrag.
	 */
	private DragScrollCallback dragHandle;
	/**
	 * Set by event 6019 with true; when event 6011 later arrives while it is set, either the
	 * pending refresh animation runs or the icons are restored.
	 */
	private boolean waitingClose;
	/**
	 * Horizontal pixel shift used by animateFolder; it is recomputed on every call, so 40 only
	 * holds before the first one.
	 */
	private int iconInset = 40;
	/**
	 * Set by addToPages and consumed by the next onLayout.
	 */
	private boolean pendingLayout = false;
	protected boolean touchBlocked = false;
	
	/**
	 * Set by event 6016, so the next event 6011 calls setDragEnabled(true) and then clears it.
	 */
	private boolean pendingFolderAnimation = false;
	/**
	 * Parallel lists: pendingOps holds each queued item list, and the same index in pendingOpTypes
	 * holds its kind (0 add, 1 reset, 2 remove); append to and clear both together.
	 */
	private ArrayList pendingOps = new ArrayList();
	private ArrayList pendingOpTypes = new ArrayList();
	
	public Appdrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Registers with the application's event dispatch so that handleEvent is called; the
		// second constructor does the same.
		LauncherApplication.addListener(this);
	}
	
	public Appdrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LauncherApplication.addListener(this);
	}
	
	/**
	 * The same WeakReference goes to both children, which only get it if they exist, so call this
	 * after onFinishInflate.
	 */
	public void setLauncher(LauncherHost launcher) {
		activityRef = new WeakReference(launcher);
		if (appsView != null) {
		    appsView.setLauncherRef(activityRef);
		}
		if (preview != null ) {
		    preview.setLauncherRef(activityRef);
		}
	}

	@Override
	public boolean handleEvent(Object sender, int eventId, int parameter, Object... values) {
		switch (eventId) {
		// The lock set here stays on until event 6011 or 6020 clears it.
		case 6008:
		    appsView.setLocked(true);
			//弹框动画放置folder界面
			if (values != null && values[0] != null && values[0] instanceof FolderViewContainer) {
				animateFolder(true, (FolderViewContainer) values[0]);
			}
			break;
		case 6009:
			if (values != null && values[0] != null && values[0] instanceof FolderViewContainer) {
				animateFolder(false, (FolderViewContainer) values[0]);
			}
			break;
		// Unlocks and applies pending work; if event 6016 was seen first, setDragEnabled(true)
		// resyncs the pages and the data manager.
		case 6011:
		    appsView.clearLastFolder();
		    appsView.setLocked(false);
		    appsView.applyPending();
		    if (pendingFolderAnimation) {
		        setDragEnabled(true);
		        pendingFolderAnimation = false;
		    }
			if (waitingClose) {
			    if (appsView.hasPendingRefresh()) {
			       appsView.runPendingAnimation();    
			    } else {
			        appsView.restoreIcons();
			    }
			}
			break;
		case 6012:
			//展开文件夹后重排文件夹内的item
			if (values != null && values[0] != null && values[0] instanceof FolderViewContainer) {
				FolderViewContainer folderView = (FolderViewContainer)values[0];
				appsView.setOpenFolder(folderView);
				appsView.markPending();
			}
			break;
		// values[0] may hold a UserFolderInfo, values[1] shortcuts to append at position -1, and
		// values[2] (optional) shortcuts to remove; values[1] is dereferenced without a length
		// check.
		case 6014:
			if (values != null) {
				AppDataManager dataManager = AppDataManager.getInstance();
				AppItemAdapter appAdapter = (AppItemAdapter) getScreenAdapter();
				if (values[1] != null) {
					ArrayList pending = (ArrayList) values[1];
					synchronized (items) {	
						for (ShortcutInfo info : (ArrayList<ShortcutInfo>) pending) {
							items.add(info);
							dataManager.addItem(info, -1);
						}
					}
					// Only the add list is emptied after use, so the sender's list comes back
					// empty.
					pending.clear();
				}
				
				if (values.length > 2 && values[2] != null) {
					ArrayList pending = (ArrayList) values[2];
					synchronized (items) {
						for (ShortcutInfo info : (ArrayList<ShortcutInfo>) pending) {
							appAdapter.remove(info);
							// Cached views for these removals are looked up by item id.
							appAdapter.takeCachedView(String.valueOf(info.itemId));
							items.remove(info);
							dataManager.deleteShortcut(info);
						}
					}
				}
				// Pushes the edited list to the data manager and resets the adapter before the
				// screen is chosen.
				setDragEnabled(true);
				
				//保存reorder后的新位置信息
				if(values[0] != null) {
					UserFolderInfo info = (UserFolderInfo) values[0];
					// Example: 4 columns by 5 rows gives a capacity of 20, so folder index 45 is
					// on screen 2, and the view scrolls there if that is not the current screen.
					int capacity = appsView.getCellCol() * appsView.getCellRow();
					int screen = info.index / capacity;
					if (screen != appsView.getCurrentScreen()) {
						appsView.getScreenScroller().setCurrentScreen(screen);
					}
				}
				// Visible icons are hidden once the folder edit has been applied.
				setItemsVisible(appsView.getVisibleViews(), false);
			}
			break;
		case 6006:
			// The menu's new folder: the app picker lists the drawer's apps, none picked yet.
			((LauncherHost) activityRef.get()).showFolderSelect(new ArrayList(), 2, 6006,
					(FolderListener) values[0]);
			break;
		case 6016:
			// No folder is excluded here, because null matches no view in animateFolder.
			pendingFolderAnimation = true;
			animateFolder(true, null);
			break;
		case 6017:
			animateFolder(false, null);
			break;
		case 6019: {
			// true only marks the wait; false clears it and leaves folder mode at once.
			if (values != null && values.length > 0) {
				boolean flag = (Boolean) values[0];
				if (flag) {
					waitingClose = true;
				} else {
					waitingClose = false;
					appsView.exitFolderMode(true);
				}
			}
			break;
		}
		case 6020: {
			//文件关闭文件夹后还原allapp界面
			buttonLayout.clearAnimation();
			setTouchBlocked(false);
			appsView.setFolderClosed(true);
			appsView.setLocked(false);
			((LauncherHost)activityRef.get()).notifyState(1, false, null);
			break;
		}
		case 3029: {
			if (appsView != null)
				appsView.enterGatherMode();
			break;
		}
		case 211: {
			appsView.clearMenuFlag();
			break;
		}
		// This is the last case, so it needs no break.
		case 203: {
			appsView.onResume();
		}
		}

		// Never reports an event as consumed.
		return false;
	}

	/**
	 * With flag true, every non-visible view becomes VISIBLE; with false, only VISIBLE views
	 * become INVISIBLE, so GONE views stay GONE.
	 */
	private void setItemsVisible(ArrayList pending, boolean flag) {
		// 0: visible, 4: invisible
		for (GLView view: (ArrayList<GLView>) pending) {
			if (view.getVisibility() == GLView.VISIBLE && !flag) {
				view.setVisibility(GLView.INVISIBLE);
			} else if (view.getVisibility() != GLView.VISIBLE && flag) {
				view.setVisibility(GLView.VISIBLE);
			}
		}
	}

	/**
	 * All visible views are first made visible so they can animate. Each view except the opened
	 * folder then pops from its window x toward the screen centre by iconInset, and the button bar
	 * moves down by the drawer's height.
	 */
	private void animateFolder(boolean open, FolderViewContainer folderView) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// A display reporting exactly 720x1184 at density 2.0 gets 80 px; any other display gets
		// 30 dp, e.g. 90 px at density 3.0.
		if (metrics.widthPixels == 720 && metrics.heightPixels == 1184
				&& density == 2.0F) {
			iconInset = (int) (40.0F * density);
		} else {
			iconInset = (int) (30.0F * density);
		}
		
		ArrayList ar = appsView.getVisibleViews();
		setItemsVisible(ar, true);
		
		int count = ar.size();
		// Returning here also skips the button bar animation.
		if(count == 0) {
			return;
		}

		int[] startPos = new int[2];
		// Only offset[1] is used: icons travel vertically from their window y to this layout's
		// top.
		int[] offset = {getLeft(), getTop()};
		int screenWidth = getWidth();
		for (int i = 0; i < count; i++) {
			GLView v = (GLView) ar.get(i);
			
			// the opened folder itself is not animated
			if (v instanceof FolderViewContainer && (FolderViewContainer)v == folderView)
				continue;
			
			v.getLocationInWindow(startPos);
			// Example: with a width of 1080 and an inset of 90, an icon at x 100 targets 190 and
			// an icon at x 800 targets 710.
			int targetX = startPos[0] < screenWidth / 2 ? startPos[0] + iconInset : startPos[0] - iconInset;
			FolderAnimations.playFolderPopAnimation(open, v, startPos[0], targetX, startPos[1], offset[1]);
		}
		
		int[] buttonsPos = new int[2];
		buttonLayout.getLocationInWindow(buttonsPos);
		// The bar's x target is 0, and its y end is its current y plus this layout's height.
		FolderAnimations.playFolderPopAnimation(open, buttonLayout, buttonsPos[0], 0.0F, buttonsPos[1], buttonsPos[1] + getHeight());
		
	}

	/**
	 * Returns a fixed id whatever id the view was given.
	 */
	@Override
	public int getId() {
		return 2;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		allAppsContainer = (GLFrameLayout) findViewById(R.id.allAppView);
		
		preview = (AppdrawerPreview) findViewById(R.id.appdrawerPreview);
		
		buttonLayout = (AppdrawerButtonLayout) findViewById(R.id.appdrawer_button);
		
		toWorkspaceButton = (GLImageView) findViewById(R.id.toWorkspace);
		toPreviewButton = (GLImageView) findViewById(R.id.toShowPreview);
		toMoreOptionsButton = (GLImageView) findViewById(R.id.toShowMoreOptions);
		
		sliderIndicator = (SliderIndicator) findViewById(R.id.appdrawer_indicator);
		sliderIndicator.setDrawableResources(R.drawable.indicator_slide_scroll, R.drawable.indicator_slide_scroll_end, 
				R.drawable.indicator_slide_bg);
		
		items = new LinkedList();
		appsView = (AllAppsSlidingView) findViewById(R.id.horizontalView);
		adapter = new AppItemAdapter(getContext(), 0, items, this, appsView);
		appDataManager = AppDataManager.getInstance();
		appsView.setGatherStateListener((GatherStateListener)this);
		appsView.setFolderItemListener((FolderItemListener)this);
		
		sliderIndicator.setListener(appsView);
		
		dotIndicator = (DotSliderIndicator) findViewById(R.id.appdrawer_bottom_indicator);
        dotIndicator.setDrawables(R.drawable.dot_indicator_bg, R.drawable.dot_indicator_left, R.drawable.dot_indicator_right);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag is cleared before animating so that only the first layout after addToPages
        // moves icons from their saved positions.
        if (pendingLayout) {
            pendingLayout = false;
            IconPositionAnimator.getInstance().animateToPositions(appsView.getVisibleViews(), this);
        }
	}
	
	/**
	 * Clears items whenever appsView exists, copies fullAppItems in order only when not locked,
	 * and never rebuilds the adapter.
	 */
	public void updateItems(ArrayList fullAppItems, boolean locked) {
		if (appsView != null) {
			items.clear();
			
			if (!locked) {
				int count = fullAppItems.size();
				for (int i = 0; i < count; i++) {
					ItemInfo info = (ItemInfo) fullAppItems.get(i);
					items.add(info);
				}
			}
		}
	}
	
	/**
	 * There are three modes. add marks the shortcuts and either applies them now (state 0) or
	 * queues them as type 0. setAdapter alone reloads the data manager and refreshes. Neither flag
	 * set appends pending to items without touching the adapter. The slider count is updated in
	 * every mode.
	 */
	public void addItems(ArrayList pending, boolean setAdapter, boolean add) {
		if (add) {
			for (Object o : pending) {
				ShortcutInfo info = (ShortcutInfo) o;
				// Marking happens before the state check, so queued shortcuts are already flagged
				// when flushPendingOps replays them.
				info.hasCustomIcon = true;
			}
			if (appsView.getState() == 0) {
				for (ShortcutInfo info : (ArrayList<ShortcutInfo>) pending) {
					items.add(info);
					appDataManager.addItem(info, -1);
				}
				
				// The data manager's list is rebuilt to mirror items exactly, and its arrangeItems
				// result becomes the new items.
				List dataList = appDataManager.getItems();
				dataList.clear();
				for (ItemInfo item: (List<ItemInfo>) items) {
					dataList.add(item);
				}
				setItems(appDataManager.arrangeItems(pending.size()));
				setDragEnabled(true);
			} else {
				pendingOps.add(pending);
				pendingOpTypes.add(Integer.valueOf(0));
			}
		} else if (setAdapter) {
			appDataManager.loadItems();
			refreshItems();
			if (appsView.isLocked()) {
			    // Needs the launcher's view 6 to be a UserFolderDialog; the item with a matching
			    // itemId is cast to UserFolderInfo and its contents are dispatched with event
			    // 6021.
			    UserFolderInfo folderInfo = ((UserFolderDialog) ((LauncherHost)activityRef.get()).getViewAt(6)).getFolderContainer().getFolderInfo();
			    for (ItemInfo itemInfo : (List<ItemInfo>) items) {
			        if (itemInfo.itemId == folderInfo.itemId) {
			            LauncherApplication.dispatchEvent(6, this, 
			                    6021, 0, new Object[] { ((UserFolderInfo)itemInfo).contents });
			        }
			    }
			    setItemsVisible(appsView.getVisibleViews(), false);
			}
		}
		
		// This runs only when both flags are false; if both are true, only the add path runs.
		if (!setAdapter && !add) {
			int size = pending.size();
			for (int i = 0; i < size; i++) {
				ItemInfo info = (ItemInfo) pending.get(i);
				items.add(info);
			}
		}
		sliderIndicator.setCount(appsView.getPageCount());
	}
	
	/**
	 * The hot list is never read; when queued it only reserves a type 1 slot for flushPendingOps.
	 */
	public void resetItems(ArrayList hot) {
		if(appsView.getState() == 0) {
			appDataManager.loadItems();
			refreshItems();
		} else {
			pendingOps.add(hot);
			pendingOpTypes.add(Integer.valueOf(1));
		}
	}
	
	public void removeItems(ArrayList hot) {
		if (appsView.getState() != 0) {
			pendingOps.add(hot);
			pendingOpTypes.add(Integer.valueOf(2));
		} else {
			removeFromFolders(hot);
		}
   }
	
	/**
	 * For each shortcut, this scans adapter entries by identity and stops at the first match.
	 * Inside a folder, a locked view dispatches event 6002; otherwise the folder is deleted if it
	 * held only this shortcut, or the cached folder view drops it. A top-level match is removed
	 * from the adapter, the view cache (keyed by component name) and the data manager.
	 */
	private void removeFromFolders(ArrayList hot) {
	    int screenCount = adapter.getCount();
        for (ShortcutInfo hotInfo : (ArrayList<ShortcutInfo>) hot) {
            boolean flag = false;
            // The count is re-read on each pass because removals shrink the adapter.
            for (int i = 0; i < adapter.getCount(); i++) {
                ItemInfo parent = (ItemInfo) adapter.getItem(i);
                if (parent instanceof UserFolderInfo) {
                    ArrayList contents = ((UserFolderInfo)parent).contents;
                    // size is taken before iter.remove, so 1 means the folder is now empty.
                    int size = contents.size();
                    Iterator iter = contents.iterator();
                    while (iter.hasNext() ) {
                        ShortcutInfo info = (ShortcutInfo) iter.next();
                        if (info == hotInfo) {
                            iter.remove();
                            flag = true;
                            if (appsView.isLocked()) {
                                LauncherApplication.dispatchEvent(6, this, 
                                        6002, 0, new Object[] { info });
                            } else {
                                if (size == 1) {
                                    adapter.remove(parent);
                                    appDataManager.deleteFolder((UserFolderInfo)parent);
                                    appsView.setAdapter(adapter);
                                    sliderIndicator.setCount(appsView.getPageCount());
                                } else {
                                    FolderViewContainer folderView = (FolderViewContainer) adapter.findCachedView(parent);
                                    folderView.getFolderView().removeShortcut(info);
                                }
                            }
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                } else if (parent instanceof ShortcutInfo) {
                    if (parent == hotInfo) {
                        flag = true;
                        adapter.remove(hotInfo);
                        adapter.takeCachedView(hotInfo.componentName.toString());
                        appDataManager.deleteShortcut(hotInfo);
                        appsView.setAdapter(adapter);
                        sliderIndicator.setCount(appsView.getPageCount());
                    }
                    if (flag) {
                        break;
                    }
                }
            }
        }
	}
	
	public void onItemsChanged(ArrayList added) {
		
	}

	/**
	 * On the first show while the DEFAULT_SORT guide is pending, items are replaced by a
	 * name-ascending list and saved through setDragEnabled(true), then marked shown, so this runs
	 * once.
	 */
	public void onShow() {
		refreshItems();
		sliderIndicator.setCount(appsView.getPageCount());
		  
		if (appsView != null) {
			pendingRefresh = true;
			appsView.setDragEnabled(pendingRefresh);
		}
		if (GuidePreferences.getInstance(getContext()).shouldShow("DEFAULT_SORT")) {
			List listByName = AppDataManager.getInstance().getSortedItems(0, "ASC");

			
			setItems(listByName);
			setDragEnabled(true);
			
			GuidePreferences.getInstance(getContext()).markShown("DEFAULT_SORT");
		}
	}
	
	/**
	 * Copies the data manager's list under its own lock, so later changes to that list do not
	 * reach the drawer's list.
	 */
	private void refreshItems() {
		List currentItems = appDataManager.getItems();
		List copy = new LinkedList();
		synchronized (currentItems) {
			int count = currentItems.size();
			for (int i = 0; i < count; i++) {
				copy.add((ItemInfo) currentItems.get(i));
			}
		}
		setItems(copy);
		appsView.setAdapter(adapter);
	}

	/**
	 * Needs appsView and preview, so call it after inflation.
	 */
	public void setDragController(DragController controller) {
		dragController = controller;
		appsView.setDragController(dragController);
		preview.setDragController(dragController);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While blocked, every event is consumed here and never reaches the children.
		if (touchBlocked) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	public void setIndicatorPage(int page) {
		sliderIndicator.setOffset(page);
	}
	
	public void updateIndicator(int total, int current) {
		sliderIndicator.setScrollOffset(total, current);
	}

	/**
	 * Rotates one entry within items. With direction true it expects left <= right, e.g. A B C D E
	 * with left 1 and right 3 gives A C D B E. With direction false it expects left >= right, e.g.
	 * left 3 and right 1 gives A D B C E.
	 */
	@Override
	public void onGatherRangeChanged(int left, int right, boolean direction) {
		ItemInfo info;
		// move the item at left to right, shifting the items between
		if (direction) {
			info = (ItemInfo) items.get(left);
			for (int i=left; i < right; i++) {
				ItemInfo next = (ItemInfo) items.get(i+1);
				items.set(i, next);
			}
			items.set(right, info);
		} else {
			info = (ItemInfo) items.get(left);
			for (int i=left; i > right; i--) {
				ItemInfo previous = (ItemInfo) items.get(i-1);
				items.set(i, previous);
			}
			items.set(right, info);
		}
		
		appsView.commitDropTarget();
	}
	
	/**
	 * Example: capacity 20 and 41 items give (41 + 19) / 20 = 3 pages, and an empty list still
	 * counts as 1. The cell column and row counts must be nonzero. The adapter is reset whether or
	 * not enabled is true.
	 */
	@Override
	public void setDragEnabled(boolean enabled) {
		int size = items.size();
		int capacity = appsView.getCellCol() * appsView.getCellRow();
		int screenCount = (size + (capacity - 1)) / capacity;
		if (screenCount == 0) {
			screenCount = 1;
		}
		if (appsView.getPageCount() != screenCount && appsView.getIndicatorMode() == 0) {
			sliderIndicator.setCount(screenCount); 
			// Slider mode (0) only: the page is derived from the first visible position.
			int page = appsView.getFirstVisiblePosition() / capacity;
			sliderIndicator.setPosition(page);
		}
		
		if (enabled) {
			appDataManager.replaceItems(items);
		}
		appsView.setAdapter(adapter);
	}

	/**
	 * removed holds indices into items; walking from the last one keeps earlier indices valid
	 * while the list shrinks, as long as they ascend. Only type 1 items release a cached view,
	 * keyed by component name or else by item id, and recycle decides whether it is cleaned up.
	 */
	@Override
	public void onItemsChanged(List removed, boolean recycle) {
		for (int i = removed.size() -1; i >= 0; i--) {
			ItemInfo info = (ItemInfo) items.get((Integer)removed.get(i));
			items.remove(info);
			if (info.itemType == 1) {
				if (((ShortcutInfo)info).componentName != null) {
					GLView v = adapter.takeCachedView(((ShortcutInfo) info).componentName.toString());
					if (v != null && recycle) {
						v.cleanup();
					}
				} else {
					GLView v = adapter.takeCachedView(String.valueOf(info.itemId));
					if (v != null && recycle) {
						v.cleanup();
					}
				}
			}
		}
	}

	/**
	 * Ignores page <= 0 or page >= the adapter count; otherwise the list is rotated so that entry
	 * page comes first, e.g. A B C D E with page 2 gives C D E A B.
	 */
	@Override
	public void onPageSelected(int page) {
		if (page <= 0 || page >= getScreenAdapter().getCount()) {
			return;
		}
		
		List copy = new LinkedList();
		for (int i=page; i<getScreenAdapter().getCount(); i++) {
			copy.add((ItemInfo) items.get(i));
		}
		for (int i=0; i<page; i++) {
			copy.add((ItemInfo) items.get(i));
		}
		// The old list is emptied and the old adapter notified before the swap, and the new
		// adapter reuses the view cache.
		items.clear();
		adapter.notifyDataSetChanged();
		items = copy;
		
		HashMap c = adapter.getViewCache();
		adapter = new AppItemAdapter(getContext(), 0, items, this, appsView, c);
		appsView.setAdapter(adapter);
	}

	/**
	 * Routes drag scrolling to appsView until endDrag restores the saved handler; endDrag assumes
	 * a controller was set.
	 */
	public void startDrag() {
	    if (dragController != null) {
	        dragHandle = dragController.getDragHandler();
	        dragController.setDragHandler((DragScrollCallback)appsView);
	    }
	    if (appsView != null) {
	        appsView.onDragStart();
	    }
	}
	
	public void endDrag() {
		dragController.setDragHandler(dragHandle);
		appsView.onDragEnd();
	}
	
	public void setMultiSelectManager(MultiSelectManager manager) {
		appsView.setMultiSelectManager(manager);
	}
	
	/**
	 * Each of these four callbacks does nothing before inflation sets appDataManager.
	 */
	@Override
	public void onFolderClicked(UserFolderInfo folder) {
		if(appDataManager != null) {
			appDataManager.updateFolder(folder, folder.index);
		}
	}

	@Override
	public void onItemClicked(ItemInfo info) {
		if(appDataManager != null) {
			appDataManager.addItem(info, info.index);
		}
	}

	@Override
	public void onShortcutClicked(ShortcutInfo info) {
		if (appDataManager != null) {
			appDataManager.deleteShortcut(info);
		}
	}
	
	@Override
	public void onFolderLongClicked(UserFolderInfo folder) {
		if (appDataManager != null) {
			appDataManager.deleteFolder(folder);
		}
	}
	
	/**
	 * The three buttons are passed in the order more options, workspace, preview, and nothing
	 * animates when there are no visible views.
	 */
	public void animateButtons(boolean hide, int mode) {
		AppdrawerAnimator animator = AnimatorFactory.getAnimator(1);
		animator.setState(mode);
		ArrayList pending = appsView.getVisibleViews();
		GLImageView[] buttons = {toMoreOptionsButton, toWorkspaceButton, toPreviewButton};
		if (pending != null) {
		    animator.animateIcons(this, hide, pending, buttons);
		}
	}
	
    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }
    
    public void setCurrentPage(int page) {
        appsView.setCurrentPage(page);
    }
    
    public void setScreenOrder(int[] order) {
        appsView.setScreenOrder(order);
    }
    
    public int getItemsPerPage() {
        return appsView.getCellCol() * appsView.getCellRow();
    }
    
    public GLAdapter getScreenAdapter() {
        return appsView.getAdapter();
    }
    
    public int getFirstVisiblePosition() {
        return appsView.getFirstVisiblePosition();
    }
    
    /**
     * The old list is cleared before it is dropped, so passing the current items list would empty
     * it. The new adapter keeps the view cache and new-app views, but the sliding view only gets
     * it when a caller such as refreshItems or setDragEnabled sets it.
     */
    public void setItems(List newItems) {
        if (items != null) {
            items.clear();
        }
        items = newItems;
        HashMap c = adapter.getViewCache();
        List oldNewViews = adapter.getNewAppViews();
        adapter = new AppItemAdapter(getContext(), 0, items, this, appsView, c);
        adapter.setNewAppViews(oldNewViews);
    }

    public void refreshLayout() {
        appsView.clearEffects();
    }
    
    public void setSlidingEnabled(boolean enable) {
        appsView.refreshPages(enable);
    }

    /**
     * Saves old and new positions and relayouts now; the movement itself runs in the next
     * onLayout.
     */
    public void addToPages(ArrayList pending) {
        List newViews = adapter.getViewsFor(pending);
        ArrayList old = appsView.getVisibleViews();
        IconPositionAnimator.getInstance().savePositions(old, newViews);
        appsView.relayoutViews(old);
        
        // animate the icons to their new places on the next layout pass
        pendingLayout = true;
    }
    
    public void relayoutPages() {
        appsView.clearOverlay();
    }
    
    public boolean isSliding() {
        return appsView.isSliding();
    }
    
    public void scrollToStart() {
        appsView.exitFolderMode(true);
    }
    
    public void hideIndicator() {
        if(sliderIndicator != null) {
            sliderIndicator.resetState();
        }
    }
    
    public void showIndicator() {
        if (sliderIndicator != null) {
            sliderIndicator.syncAnchor();
        }
    }

    /**
     * Indicator mode 0 drives the slider; any other mode drives the dot indicator.
     */
    public void updateIndicatorPage(int count, int capacity) {
        if (appsView.getIndicatorMode() == 0) {
            sliderIndicator.setPageIndex(count);
        } else {
            dotIndicator.setScrollPosition(count, capacity);
        }
    }
    
    /**
     * The second argument is used as the dot indicator's position.
     */
    public void updateBottomIndicator(int count, int capacity) {
        dotIndicator.setCount(count);
        dotIndicator.setPosition(capacity);
        dotIndicator.resetAnimations();
    }
    
    /**
     * True while the grid runs a drag, gather or remove step.
     */
    public boolean isAnimating() {
        return appsView.getState() != 0;
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    /**
     * Replays queued work in arrival order: type 0 repeats the immediate add path of addItems
     * without the slider update, type 1 reloads, and type 2 removes. It does not check the sliding
     * view's state itself, and both lists are cleared only after every entry has run.
     */
    public void flushPendingOps() {
        if (pendingOps.size() > 0) {
            // 0: add, 1: reset, 2: remove
            for (int i = 0; i < pendingOps.size(); i++) {
                ArrayList op = (ArrayList) pendingOps.get(i);
                int type = ((Integer)pendingOpTypes.get(i)).intValue();
                if (type == 0) {
                    for (ShortcutInfo info : (ArrayList<ShortcutInfo>) op) {
                        items.add(info);
                        appDataManager.addItem(info, -1);
                    }
                    
                    List dataList = appDataManager.getItems();
                    dataList.clear();
                    for (ItemInfo item: (List<ItemInfo>) items) {
                        dataList.add(item);
                    }
                    setItems(appDataManager.arrangeItems(op.size()));
                    setDragEnabled(true);
                } else if (type == 1) {
                    appDataManager.loadItems();
                    refreshItems();
                } else if (type == 2) {
                    removeFromFolders(op);
                }
            }
            pendingOps.clear();
            pendingOpTypes.clear();
        }
    }
}
