/*
 * Runs the app drawer's deferred steps, one stage per message code, for dragging, gathering
 * multi-selected icons, removing an item and shifting its neighbours, and restoring state. Every
 * case reads and writes the owning sliding view's fields directly (state, currentIndex,
 * cellPositions, multiSelectManager, appdrawerCallback), so the stages share that view's state
 * instead of keeping their own. Several stages chain by posting further codes: 1200 posts 200
 * after 100 ms, 400 may post 700, 1000 posts 900 after 250 ms, 1300 posts 1700, and 100 may post
 * 1400. Animation listeners made in 400, 500 and 700 are given this handler so they can continue
 * the sequence. Codes 900, 1100 and 1300 unblock touch on the drawer callback when one is set, and
 * 900 and 1300 also return state to 0.
 */
package com.go.launchershell.appdrawer;

import android.os.Handler;
import android.os.Message;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.multiselect.MultiGatherView;

import java.util.ArrayList;

class AllAppsHandler extends Handler {
  /**
   * The sliding view whose fields every case reads and changes.
   */
  final AllAppsSlidingView owner;

  AllAppsHandler(AllAppsSlidingView allAppsSlidingView) {
    owner = allAppsSlidingView;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    // Starts dragging the gather view passed in msg.obj. When no drag starts, mode 0 drops the
    // selection at once, while other modes post 1400 so that, 100 ms later, the selection is
    // cleared and empty folders are removed.
    case 100: {
      owner.pendingDrop = false;
      MultiGatherView singleView = (MultiGatherView) msg.obj;
      if (owner.mode == 1) {
        // Must come before startDrag, which receives dragOffsets.
        owner.dragOffsets[3] = 2;
      }
      boolean startPopuped;
      if (!owner.skipDrop) {
        startPopuped = owner.dragController.startDrag(singleView,
            owner, (ShortcutInfo) singleView.getTag(), 0,
            owner.dragOffsets);
      }
      else {
        // skipDrop is a one-shot flag: it suppresses a single drag and is reset here.
        owner.skipDrop = false;
        startPopuped = false;
      }
      if (!startPopuped) {
        if (owner.mode == 0) {
          owner.removeSelection(singleView);
        }
        else {
          this.sendEmptyMessageDelayed(1400, 100);
        }
      }
      // The dragging flag is cleared whether or not startDrag succeeded.
      if (owner.dragController.isDragging()) {
        owner.dragController.setDragging(false);
      }
      break;
    }
    case 200: {
      // Walks the selected views from last to first and stops at the first one that is not the
      // anchor, so one message inserts at most one view into the adapter, at currentIndex + 1.
      ArrayList ten = owner.multiSelectManager.getViews();
      GLView ziren = owner.multiSelectManager.getAnchorView();
      if (ten != null && ten.size() > 0 && ziren != null) {
        int removedCount = ten.size() - 1;

        AppItemAdapter adapter = (AppItemAdapter) owner.getAdapter();
        int firstIndex = owner.getFirstVisibleIndex();
        for (int i = ten.size() - 1; i >= 0; i--) {
          GLView v = (GLView) ten.get(i);
          if (v != ziren && v != null) {
            int[] vPos = new int[2];
            int columnRow = owner.columns * owner.rows;
            // Picks the cell for the stack. If currentIndex + 1 is visible, or still lies inside
            // the page (first + columns*rows), the cached cell position is used, modulo the page
            // size. Otherwise the stack goes one icon width right of the current cell. Example: a
            // 4x5 page gives 20 cells; with first 0, last 19 and currentIndex 19, index 20 fails
            // both tests, so x = cell 19's x + width.
            if (owner.currentIndex + 1 <= owner.getLastVisibleIndex()) {
              vPos = (int[]) owner.cellPositions.get((owner.currentIndex + 1)
                  % columnRow);
            }
            else if (owner.currentIndex + 1 < owner.columns * owner.rows
                + firstIndex) {
              vPos = (int[]) owner.cellPositions.get((owner.currentIndex + 1)
                  % columnRow);
            }
            else {
              // place it right after the last cell
              int[] lastPos = (int[]) owner.cellPositions.get(owner.currentIndex
                  % columnRow);
              vPos[0] = lastPos[0] + v.getWidth();
              vPos[1] = lastPos[1];
            }
            owner.multiSelectManager.updateTranslation(vPos[0], vPos[1],
                owner.gatherCount);
            owner.animateShiftIcons(msg.arg1, msg.arg2);

            ShortcutInfo info = (ShortcutInfo) v.getTag();
            // Caching under the component name lets AppItemAdapter.getView reuse this exact view
            // instead of inflating a new one.
            adapter.insert(info, owner.currentIndex + 1);
            adapter.cacheView(info.componentName.toString(), v);
            owner.removeFromPopupLayout(false);
            break;
          }
          // When only the anchor is left, the stack moves onto the current cell itself. This index
          // is relative to the first visible index rather than taken modulo the page size.
          if (ten.size() == 1) {
            int[] vPos = (int[]) owner.cellPositions
                .get(owner.currentIndex - firstIndex);
            owner.multiSelectManager.updateTranslation(vPos[0], vPos[1],
                owner.gatherCount);
          }
        }
      }
      else {
        // With no selected views or no anchor there is nothing to place, so the view returns to
        // state 0.
        owner.state = 0;
      }
      break;
    }
    // Pops in the last arg1 visible cells with one shared 200 ms scale from zero about their
    // centres. It then aims the multi-select manager at the current cell, adding currentPage *
    // width so the offset spans the whole strip of pages; e.g. page 2, width 720, cell x 40 gives
    // 1480.
    case 300: {
      int lastVisibleIndex = owner.getLastVisibleIndex();
      int count = msg.arg1;
      ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      animation.setDuration(200);
      animation.setFillAfter(true);
      for (int i = count - 1; i >= 0; i--) {
        GLView child = owner.getViewAt(lastVisibleIndex - i);
        child.setVisibility(GLView.VISIBLE);
        child.clearAnimation();
        child.startAnimation(animation);
      }
      if (owner.multiSelectManager != null) {
        int[] pos = (int[]) owner.cellPositions.get(owner.currentIndex
            % (owner.columns * owner.rows));
        owner.multiSelectManager.setOffset(
            pos[0] + owner.currentPage * owner.getWidth(), pos[1]);
      }
      break;
    }
    // Removes the item at currentIndex and discards its cached view. Shortcuts are keyed by
    // component name and folders by item id, matching AppItemAdapter.findCachedView. The type-6
    // gather item is handed to removeGatherItem, and the shifting below is skipped.
    case 400: {
      AppItemAdapter adapter = (AppItemAdapter) owner.getAdapter();
      ItemInfo removedItem = (ItemInfo) adapter.getItem(owner.currentIndex);
      if (removedItem instanceof ShortcutInfo) {
        ShortcutInfo shortcut = (ShortcutInfo) removedItem;
        if (shortcut.itemType == 6) {
          owner.removeGatherItem();
          break;
        }
        adapter.remove(shortcut);
        GLView cachedView = adapter.takeCachedView(shortcut.componentName.toString());
        if (cachedView != null) {
          cachedView.cleanup();
        }
      }
      else if (removedItem instanceof UserFolderInfo) {
        UserFolderInfo folder = (UserFolderInfo) removedItem;
        adapter.remove(folder);
        GLView cachedView = adapter.takeCachedView(String.valueOf(folder.itemId));
        if (cachedView != null) {
          cachedView.cleanup();
        }
      }
      int first = owner.getFirstVisibleIndex();
      int last = owner.getLastVisibleIndex();
      int current = owner.currentIndex;
      // endIndex is last + 1 when the page has room after its last visible cell, otherwise last.
      // startCount is the number of cells from current up to endIndex. Example: 20-cell page,
      // first 0, last 12, current 5 gives endIndex 13 and startCount 8.
      int endIndex = last < owner.columns * owner.rows + first - 1 ? last + 1 : last;
      int startCount = endIndex - current;
      // An off-page removal is clamped into the visible range, so shifting starts at its edge.
      if (owner.currentIndex > last) {
        startCount = endIndex - last;
        current = last;
      }
      else if (owner.currentIndex < first) {
        startCount = endIndex - (first - 1);
        current = first;
      }
      // When currentIndex is now past the adapter's end (the removed item was last), tempCount is
      // 0 and nothing animates.
      int tempCount = Math.abs(owner.currentIndex > owner.getAdapter().getCount() - 1 ? 0
          : startCount);
      owner.scrollDirection = 0;
      // True only after the clamp to first; the view there then slides one width to the left.
      if (current > owner.currentIndex) {
        // Effect for current view
        GLView currentView = owner.getViewAt(current);
        TranslateAnimation newAppAnimation = new TranslateAnimation(0,
            0 - currentView.getWidth(), 0, 0);
        newAppAnimation.setDuration(200);
        newAppAnimation.setFillAfter(true);
        currentView.clearAnimation();
        currentView.startAnimation(newAppAnimation);
        newAppAnimation.setAnimationListener(new CounterAnimationListener(
            this, tempCount));
      }
      // Each view from current to endIndex - 1 is translated by its cell minus the next cell, one
      // cell step backwards. startX and startY roll forward so each step uses the next pair of
      // consecutive cells, and every animation carries a counter listener with tempCount.
      if (tempCount > 0) {
        int[] start = (int[]) owner.cellPositions.get(current - first);
        int startX = start[0];
        int startY = start[1];
        // Effect for others
        while (current <= endIndex - 1) {
          GLView animView = owner.getViewAt(current);
          int[] nextStart = (int[]) owner.cellPositions.get(current + 1 - first);
          int endX = nextStart[0];
          int endY = nextStart[1];
          TranslateAnimation animation1 = new TranslateAnimation(0, startX
              - endX, 0, startY - endY);
          animation1.setDuration(200);
          animation1.setFillAfter(true);
          animView.clearAnimation();
          animView.startAnimation(animation1);
          animation1.setAnimationListener(new FolderCounterAnimationListener(
              this, tempCount));
          current++;
          startY = endY;
          startX = endX;
        }
      }
      // No animation was started, so state and touch are restored right here, provided a drawer
      // callback exists.
      if (tempCount <= 0) {
        // No animation, reset state!
        if (owner.appdrawerCallback != null) {
          owner.state = 0;
          owner.appdrawerCallback.setTouchBlocked(false);
        }
        break;
      }
      // On a full page the last cell is hidden, and 700 scales it back in after 100 ms.
      if (last == owner.columns * owner.rows + first - 1) {
        owner.getViewAt(last).setVisibility(GLView.INVISIBLE);
        Message m = owner.handler.obtainMessage(700);
        owner.handler.sendMessageDelayed(m, 100);
      }
      break;
    }
    // Scales the current cell in from zero and hands the view to a reset listener when the
    // animation ends.
    case 500: {
      GLView resetView = owner.getViewAt(owner.currentIndex);
      resetView.setVisibility(GLView.VISIBLE);
      ScaleAnimation a = new ScaleAnimation(0f, 1f, 0f, 1f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      a.setDuration(200);
      a.setFillAfter(true);
      resetView.clearAnimation();
      resetView.startAnimation(a);
      a.setAnimationListener(new ResetAnimationMessageListener(this,
          resetView));
      break;
    }
    // Acts only in state 6 on a model icon. It starts the owner's open animation and records the
    // icon origin as the inner child's left plus the cell x, less 6 density-scaled pixels, with
    // the touch point taken from arg1/arg2.
    case 600:
      if (owner.state == 6) {
        GLView view = owner.getViewAt(owner.targetIndex);
        if (view instanceof GLModelIconView) {
          owner.isDocking = true;
          Animation ani = owner.getOpenAnimation();
          owner.startAnimation(ani);
          int[] pos = (int[]) owner.cellPositions.get(owner.targetIndex
              % (owner.rows * owner.columns));
          GLView dockView = ((GLModelIconView) view).getChildAt(0);
          owner.iconX = dockView.getLeft() + pos[0] - (int) (6 * owner.density);
          owner.iconY = pos[1];
          owner.effectHelper.setTouchX(msg.arg1);
          owner.effectHelper.setTouchY(msg.arg2);
        }
      }
      break;
    // Scales the last visible cell back in; the listener receives both the view and the animation.
    case 700: {
      int lastVisibleIndex = owner.getLastVisibleIndex();
      GLView v = owner.getViewAt(lastVisibleIndex);
      v.setVisibility(GLView.VISIBLE);
      Animation aniamtion2 = new ScaleAnimation(0f, 1f, 0f, 1f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      aniamtion2.setDuration(200);
      aniamtion2.setFillAfter(true);
      v.clearAnimation();
      v.startAnimation(aniamtion2);
      aniamtion2.setAnimationListener(new RestartAnimationListener(this,
          v, aniamtion2));
      break;
    }
    // Lays out the gathered icons with argument 20, then resets the multi-select views.
    case 800:
      owner.layoutGatheredIcons(20);
      if (owner.multiSelectManager != null) {
        owner.multiSelectManager.resetViews();
      }
      break;
    // Final cleanup stage; the multi-select manager is cleaned only in mode 0.
    case 900:
      if (owner.floatingView != null) {
        owner.floatingView.cleanup();
      }
      if (owner.multiSelectManager != null && owner.mode == 0) {
        owner.multiSelectManager.cleanup();
      }
      owner.state = 0;
      if (owner.appdrawerCallback != null) {
        owner.appdrawerCallback.setTouchBlocked(false);
      }
      break;
    case 1000: {
      ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      scaleAnimation.setDuration(200);
      scaleAnimation.setFillAfter(true);
      // Only visible cells are animated; the 250 ms delay below lets the 200 ms scale finish
      // before 900 cleans up.
      if (owner.currentIndex <= owner.getLastVisibleIndex()) {
        GLView currentView = owner.getViewAt(owner.currentIndex);
        currentView.setVisibility(GLView.VISIBLE);
        currentView.clearAnimation();
        currentView.startAnimation(scaleAnimation);
      }
      owner.handler.sendEmptyMessageDelayed(900, 250);
      break;
    }
    case 1100:
      if (owner.appdrawerCallback != null) {
        owner.appdrawerCallback.setTouchBlocked(false);
      }
      break;
    // Gathers the selection at the position of the view passed in msg.obj and stores its child
    // count as gatherCount, which stage 200 uses. arg1 currentIndex + 1 and arg2 1 reach
    // animateShiftIcons through stage 200.
    case 1200: {
      MultiGatherView gathered = (MultiGatherView) msg.obj;
      int childCount = gathered.getChildCount();
      owner.multiSelectManager.setOffset(gathered.getLeft(), gathered.getTop());
      owner.multiSelectManager.gather();
      owner.multiSelectManager.setPosition(msg.arg1);
      owner.gatherCount = childCount;
      Message m = owner.handler.obtainMessage(200);
      m.arg1 = owner.currentIndex + 1;
      m.arg2 = 1;
      owner.handler.sendMessageDelayed(m, 100);
      break;
    }
    case 1300:
      owner.gatherView = null;
      owner.state = 0;
      if (owner.appdrawerCallback != null) {
        owner.appdrawerCallback.setTouchBlocked(false);
        // 1700 is posted only when a drawer callback exists.
        sendEmptyMessageDelayed(1700, 250);
      }
      break;
    // Clears the selection, then falls through to 1500's removal of empty folders.
    case 1400:
      owner.clearSelection();
      // falls through
    case 1500:
      owner.removeEmptyFolder();
      break;
    case 1600:
      owner.removeSelection(owner.gatherView);
      break;
    // Flushes pending operations on the Appdrawer held as child 2 of the launcher host.
    case 1700:
      ((Appdrawer) ((LauncherHost) owner.launcherRef
          .get()).getViewAt(2))
          .flushPendingOps();
      break;
    default:
      break;
    }
    // Runs after every case, including unknown codes.
    super.handleMessage(msg);
  }
}
