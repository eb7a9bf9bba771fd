/*
 * Drives a group selection of launcher items: the selected views are spread out from an anchor and
 * later gathered back into a pile. Spreading and gathering both place a floating MultiSelectView
 * copy of each item on the template layer and animate it. The geometry and the add-to-pile calls
 * come from the active container, which is the most recently added container that is visible and
 * active in the host. Every started animation set is stored in animationViews with its copy, and
 * pendingCount counts the endings still expected. When the last one ends, onAnimationEnd removes
 * the copies, resets state and notifies the listener. The state moves from SPREADING in showGroup,
 * to SPREAD in createGatherView, to GATHERING in gather, and back to SPREAD once the animations
 * finish.
 */
package com.go.launchershell.multiselect;

import android.content.Context;
import android.view.View;

import com.go.data.ItemInfo;
import com.go.gl.Cleanable;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.animations.TranslateValueAnimation;
import com.go.launchershell.appdrawer.AllAppsSlidingView;
import com.go.launchershell.templateLayer.TemplateLayer;
import com.go.launchershell.workspace.CellLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MultiSelectManager implements AnimationCallback, Cleanable {
	/**
	 * A weak reference does not keep the host alive; isContainerUsable copes with it having been
	 * cleared.
	 */
	private WeakReference hostRef;
	private Context context;

	ArrayList views;
	ArrayList pendingViews;
	/**
	 * Maps each started AnimationSet to the floating copy it animates, so the animation callbacks
	 * can find the copy and its original view.
	 */
	private HashMap animationViews;

	private GLView anchorView;
	MultiGatherView gatherView;
	/**
	 * Top-left of the gathered pile in layer coordinates; placeItem and animateFromTouch offset
	 * from it by 8 px per pile slot.
	 */
	int originX;
	int originY;
	private int offsetX;
	private int offsetY;
	private int cellSpacing;
	/**
	 * Multiplied by cellSpacing to shift items horizontally in containers whose position is 2; it
	 * stays -1 until setPosition, showGroupAt or showGroupAnimated sets it.
	 */
	private int position = -1;

	MultiSelectListener listener;

	/**
	 * Offset of the anchor's model inside its cell, added to each item's cell position when the
	 * gather target is computed.
	 */
	private int baseLeft = 0;
	private int baseTop = 0;

	private float tiltAngle = 0.0f;

	int state = SPREAD_STATE;

	final static int SPREAD_STATE = 0;
	final static int SPREADING_STATE = 1;
	final static int GATHERING_STATE = 2;
	final static int GATHERED_STATE = 3;

	/**
	 * Number of animation endings still expected; reaching zero or less in onAnimationEnd triggers
	 * the final teardown.
	 */
	int pendingCount;
	boolean hasSelection;
	private boolean dismissing = false;
	private boolean running;

	/**
	 * Sorts views by descending drawIndex.
	 */
	public Comparator comparator = new ItemOrderComparator(this);

	private int anchorItemIndex;

	TemplateLayer templateLayer;

	private ArrayList containers;

	public MultiSelectManager(final LauncherHost host) {
		hostRef = new WeakReference(host);
		context = host.getAppContext();

		views = new ArrayList();
	    pendingViews = new ArrayList();
	    animationViews = new HashMap();
	    containers = new ArrayList();
		pendingCount = 0;
		cellSpacing = LauncherActivity.sCellSize;
		hasSelection = false;
		running = false;
	}

	public void setTemplateLayer(TemplateLayer layer) {
		templateLayer = layer;
	}

	public TemplateLayer getTemplateLayer() {
		return templateLayer;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Sorts the selection, then moves the chosen view to the front so that index 0 is always the
	 * anchor.
	 */
	public void showGroup(GLView selected) {
		state = SPREADING_STATE;
		anchorView = selected;
		Collections.sort(views, comparator);
		views.remove(selected);
		views.add(0,  selected);

		if(views == null || views.size() <= 0) {
			return;
		}

		GLView model = selected.findViewById(R.id.multmodel);
		hasSelection = true;
		// The pile shows at most three layers: seven views give 3, two views give 2.
		int spreadIndex = views.size() > 3 ? 3 : views.size();

		int modelLeft = 0;
		int modelTop = 0;

		// The pile is 8 px wider and taller per layer; a 60 px model with 3 layers gives 76 px. If
		// that exceeds the cell, a fixed 4 px inset is used, otherwise the pile is centred in the
		// cell.
		int animWidth = model.getWidth() + (spreadIndex - 1) * 8;
		int animHeight = model.getHeight() + (spreadIndex - 1) * 8;

		if(animWidth > selected.getWidth()) {
			modelLeft = 4;
		} else {
			modelLeft = (selected.getWidth() - animWidth) / 2;
		}

		if(animHeight > selected.getHeight()) {
			modelTop = 4;
		} else {
			modelTop = (selected.getHeight() - animHeight) / 2;
		}

		modelLeft += selected.getLeft();

		originX = modelLeft;
		originY = selected.getTop();

		// In a container at position 2 the pile keeps the model's own top; elsewhere it is centred
		// vertically in the cell.
		if(getActiveContainer().getPosition() == 2) {
			originY = selected.getTop() + model.getTop();
		} else {
			originY = selected.getTop() + modelTop;
		}

		anchorItemIndex = ((ItemInfo)selected.getTag()).index;

		baseLeft = model.getLeft();
		baseTop = model.getTop();
		pendingCount = 0;

		templateLayer.prepareAnimation();

		int count = views.size();
		// Iterating backwards makes the anchor at index 0 the last copy added to the template
		// layer.
		for(int i = count - 1; i >= 0; i--) {
			GLView gLView = (GLView)views.get(i);
			animateSpreadItem(gLView, spreadIndex, i);
		}
	}

	public GLView getAnchorView() {
		return anchorView;
	}

	public void setAnchorView(GLView gLView) {
		anchorView = gLView;
	}

	public ArrayList getViews() {
		return views;
	}

	public void setViews(ArrayList views) {
		this.views = views;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public void setGatherView(GLView gatherView) {
		if(gatherView instanceof MultiGatherView) {
			this.gatherView = (MultiGatherView)gatherView;
		}
	}

	public MultiGatherView getGatherView() {
		return gatherView;
	}

	public void showGroupAt(GLView selected, int pos) {
		position = pos;
		showGroup(selected);
	}

	/**
	 * Same origin computation as showGroup, but the views are not re-sorted and no copy is made
	 * for the anchor, because animateSpreadItemAnimated skips it.
	 */
	public void showGroupAnimated(GLView selected, int pos, boolean animated) {
		position = pos;
		state = SPREADING_STATE;
		anchorView = selected;

		views.remove(selected);
		views.add(0,  selected);

		if(views == null || views.size() <= 0) {
			return;
		}

		GLView model = selected.findViewById(R.id.multmodel);
		hasSelection = true;
		int spreadIndex = views.size() > 3 ? 3 : views.size();

		int modelLeft = 0;
		int modelTop = 0;

		int animWidth = model.getWidth() + (spreadIndex - 1) * 8;
		int animHeight = model.getHeight() + (spreadIndex - 1) * 8;

		if(animWidth > selected.getWidth()) {
			modelLeft = 4;
		} else {
			modelLeft = (selected.getWidth() - animWidth) / 2;
		}

		if(animHeight > selected.getHeight()) {
			modelTop = 4;
		} else {
			modelTop = (selected.getHeight() - animHeight) / 2;
		}

		modelLeft += selected.getLeft();

		originX = modelLeft;
		originY = selected.getTop();

		if(getActiveContainer().getPosition() == 2) {
			originY = selected.getTop() + model.getTop();
		} else {
			originY = selected.getTop() + modelTop;
		}

		anchorItemIndex = ((ItemInfo)selected.getTag()).index;

		baseLeft = model.getLeft();
		baseTop = model.getTop();
		pendingCount = 0;

		final MultiSelectContainer container = getActiveContainer();
		templateLayer.prepareAnimation();

		int count = views.size();
		for(int i = count - 1; i >= 0; i--) {
			GLView gLView = (GLView)views.get(i);
			animateSpreadItemAnimated(gLView, spreadIndex, i, animated);
		}
	}

	public void setLayerVisible(boolean visible) {
		templateLayer.setContentVisible(visible);
	}

	public void setRotation(float rotate) {
		tiltAngle = rotate;
	}

	/**
	 * Shows a floating copy of the item's model at the item's on-screen spot and hands it an
	 * ItemShakeStarter, which the copy calls each time it is laid out.
	 */
	private void animateSpreadItem(GLView item, int spreadIndex, int index) {
		MultiSelectContainer container = getActiveContainer();
		GLView model = item.findViewById(R.id.multmodel);
		final MultiSelectView selectView = new MultiSelectView(templateLayer, context, item, 0, 0, model.getWidth(), model.getHeight());

		int offsetX = 0;
		int itemInterval = 0;
        // At position 2 every copy shifts by -position * cellSpacing (position 2 with an 80 px
        // cell gives -160). At position 1 the shift is the item's index distance from the anchor,
        // so index 5 against anchor 3 gives 2 * 80 = 160. Other positions apply no shift.
        if(container.getPosition() == 2) {
        	itemInterval = - this.position * this.cellSpacing;
        	offsetX = itemInterval;
        } else if(container.getPosition() == 1) {
        	offsetX = (((ItemInfo)item.getTag()).index - ((ItemInfo)anchorView.getTag()).index) * this.cellSpacing;
        }

		ItemShakeStarter starter = new ItemShakeStarter(MultiSelectManager.this, index, itemInterval, spreadIndex, item, model);
		selectView.setListener(starter);

		selectView.showAt(offsetX + item.getLeft() + model.getLeft(), item.getTop() + model.getTop(), this.tiltAngle);
	}

	/**
	 * Like animateSpreadItem, but the anchor gets no copy and the copy is handed an
	 * ItemTranslateStarter instead.
	 */
	private void animateSpreadItemAnimated(GLView item, int spreadIndex, int index, boolean animated) {
		if(item == anchorView) {
			return;
		}

		final MultiSelectContainer container = getActiveContainer();
		GLView model = item.findViewById(R.id.multmodel);
		final MultiSelectView selectView = new MultiSelectView(templateLayer, context, item, 0, 0, model.getWidth(), model.getHeight());

		int offsetX = 0;
		int itemInterval = 0;
        if(container.getPosition() == 2) {
        	itemInterval = - this.position * this.cellSpacing;
        	offsetX = itemInterval;
        } else if(container.getPosition() == 1) {
        	offsetX = (((ItemInfo)item.getTag()).index - ((ItemInfo)anchorView.getTag()).index) * this.cellSpacing;
        }

		ItemTranslateStarter starter = new ItemTranslateStarter(MultiSelectManager.this, index, itemInterval, spreadIndex);
		selectView.setListener(starter);

		selectView.showAt(offsetX + item.getLeft() + model.getLeft(), item.getTop() + model.getTop(), this.tiltAngle);
	}

	/**
	 * Builds a new pile view that shares the current tilt and lives on the template layer. The
	 * active container fills it; only the layout callback depends on whether the container reports
	 * position 1.
	 */
	final void createGatherView() {
		MultiSelectContainer container = getActiveContainer();
		gatherView = new MultiGatherView(context);
		gatherView.setTiltAngle(tiltAngle);
		gatherView.setParentLayout(templateLayer);
		if(getActiveContainer().getPosition() == 1) {
			gatherView.setListener(new HotseatGatherCallback(this));
			container.addItemsToGather(views, anchorView, gatherView);
		} else {
			gatherView.setListener(new DefaultGatherCallback(this));
			container.addItemsToGather(views, anchorView, gatherView);
		}
		state = SPREAD_STATE;
	}

	/**
	 * Starts the gather: one copy per selected view is placed in its pile slot, and pendingCount
	 * is set to the size of the views list so that onAnimationEnd knows when all have finished.
	 */
	public void gather() {
		int spreadIndex = 3;
		running = true;
		state = GATHERING_STATE;
		// For a pile whose tag has itemType 7, the base offset is re-read from the anchor's model
		// before targets are computed; gatherView must carry an ItemInfo tag here.
		if(gatherView != null && ((ItemInfo)gatherView.getTag()).itemType == 7) {
			saveOrigin();
		}
		if(views.size() <= 3) {
			spreadIndex = views.size();
		}
		pendingCount = views.size();
		templateLayer.prepareAnimation();

		for(int i = views.size() - 1; i >= 0; i--) {
			GLView gLView = (GLView)views.get(i);
			if(gLView != null) {
				placeItem(gLView, spreadIndex, i);
			}
		}
	}

	public void gather(boolean dismissing) {
		this.dismissing = dismissing;
		gather();
	}

	/**
	 * Animates a copy of a tapped view from its pile slot toward pos over 250 ms. Only containers
	 * at position 2 get a non-zero translation; in others the copy is shown without being placed
	 * and the translation stays (0, 0).
	 */
	public void animateFromTouch(GLView clickedView, final int[] pos, int spreadIndex, int index) {
		state = GATHERED_STATE;
		// Indices above 3 are treated as slot 2.
		if(index > 3) {
			index = 2;
		}

		int startX = 0;
		int startY = 0;

		MultiSelectView startView = new MultiSelectView(templateLayer, context, clickedView, 0, 0, clickedView.getWidth(), clickedView.getHeight());
		GLView model = startView.getAnchorView().findViewById(R.id.multmodel);

		if(getActiveContainer().getPosition() == 2) {
			int offset = this.position * this.cellSpacing;
			// With 3 layers, slot 0 sits 16 px below the origin and slot 2 sits on it, matching
			// the pile order in MultiGatherView.
			final int itemHeight = (spreadIndex -1 - index) * 8;
			int startLeft = this.originX + this.offsetX - offset + index * 8;
			int startTop = this.originY + this.offsetY + itemHeight;
			startView.showAt(startLeft, startTop, this.tiltAngle);
			startX = offset + pos[0] + model.getLeft() - this.originX - index * 8;
			startY = pos[1] + model.getTop() - this.originY - itemHeight;
		}

		AnimationSet set = new AnimationSet(true);
		{
			Animation animation = new TranslateAnimation(0, startX, 0, startY);
			animation.setInterpolator(InterpolatorFactory.getInterpolator(0));
			set.addAnimation(animation);
			set.setDuration(250);
			set.setFillAfter(true);
			set.setAnimationListener(this);
		}

		if(clickedView == anchorView) {
			getActiveContainer().addToGather(clickedView, gatherView, false);
		}

		// The set is registered before it starts so that both animation callbacks can find the
		// copy.
		animationViews.put(set, startView);
		startView.startAnimation(set);
	}

	/**
	 * Puts a copy of the view in its pile slot: slot i is i * 8 px right of originX and
	 * (spreadIndex - 1 - i) * 8 px below originY. At position 2 the copy is animated immediately.
	 * At position 1 a RemoveItemCallback is attached with the item's index distance from the
	 * anchor times cellSpacing, and runs once the copy is laid out.
	 */
	private void placeItem(GLView clickedView, int spreadIndex, int index) {
		if(index > 3) {
			index = 2;
		}
		GLView model = clickedView.findViewById(R.id.multmodel);
		MultiSelectView startView = new MultiSelectView(templateLayer, context, clickedView, 0, 0, model.getWidth(),
				model.getHeight());

		final MultiSelectContainer container = getActiveContainer();
		if (container.getPosition() == 2) {
			int offset = -this.position * this.cellSpacing;
			final int itemWidth = offset + index * 8;
			final int itemHeight = (spreadIndex - 1 - index) * 8;
			startView.showAt(this.originX + itemWidth, this.originY + itemHeight, this.tiltAngle);

			animateToGather(clickedView, startView, offset);
		} else if (container.getPosition() == 1) {
			final int realWidth = (((ItemInfo) clickedView.getTag()).index - anchorItemIndex)
					* this.cellSpacing;
			final RemoveItemCallback listener = new RemoveItemCallback(this, startView,
					clickedView, realWidth);
			final int itemWidth = index * 8;
			final int itemHeight = (spreadIndex - 1 - index) * 8;
			startView.setListener(listener);
			startView.showAt(this.originX + itemWidth, this.originY + itemHeight, this.tiltAngle);
		}
	}

	/**
	 * Flies a copy from its current template position back to the item's cell while rotating it to
	 * the item's stored angle, over 500 ms. fillAfter keeps the final transform until the copy is
	 * removed.
	 */
	void animateToGather(GLView item, MultiSelectView startView, int offset) {
		AnimationSet set = null;
		Animation animation3 = null;

		final MultiSelectContainer container = getActiveContainer();
		GLView model = item.findViewById(R.id.multmodel);

		int realLeft = 0;
		int realTop = 0;

		// The target is the item's cell position plus the model's base offset, minus where the
		// copy now sits. The anchor at position 2 is the exception, and there the container must
		// be an AllAppsSlidingView.
		if (item != anchorView || container.getPosition() != 2) {
			realLeft = item.getLeft() + baseLeft + offset - startView.getTemplateParams().x;
			realTop = item.getTop() + baseTop - startView.getTemplateParams().y;
		} else {
			AllAppsSlidingView slidingView = (AllAppsSlidingView) container;
			if (slidingView.getMode() == 0) {
				// In mode 0 the anchor's target is the model offset relative to the first child of
				// the pile.
				realLeft = model.getLeft() - gatherView.getChildAt(0).getLeft();
				realTop = model.getTop() - gatherView.getChildAt(0).getTop();

			} else {
				int tmpLeft = item.getLeft() + offset - startView.getTemplateParams().x;
				realLeft = tmpLeft + model.getLeft();
				int tmpTop = item.getTop() - startView.getTemplateParams().y;
				realTop = tmpTop + model.getTop();
			}
		}

		final float relativePivotX = 0.5f;
		// The pivot is the item's vertical centre expressed as a fraction of the model; for an
		// item 100 px high, a model top of 10 and a model height of 60 this is (50 - 10) / 60 ≈
		// 0.67.
		final float relativePivotY = (item.getHeight() / 2.0f - model.getTop())
				/ (float) model.getHeight();
		final float angle = ((ItemInfo) item.getTag()).angle;

		set = new AnimationSet(true);
		Animation animation = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF,
				relativePivotX, Animation.RELATIVE_TO_SELF, relativePivotY);
		Animation animation2 = new TranslateAnimation(0, realLeft, 0, realTop);

		// When dismissing a tilted pile, an extra 3D rotation by -tiltAngle is added.
		if(dismissing && tiltAngle != 0) {
			animation3 = new Rotate3DAnimation(0, -tiltAngle, 0,
	    			-startView.getHeight(), 0, 1.0f, 0, 0);
			set.addAnimation(animation3);
		}
		set.addAnimation(animation);
		set.addAnimation(animation2);
		set.setInterpolator(InterpolatorFactory.getInterpolator(5, 0));
		int delay = 0;
		if(position > 0) {
			delay = position * 500;
		}
		set.setDuration(500);
		set.setFillAfter(true);
		set.setAnimationListener(this);

		// Only the anchor is put into the pile here, carrying the dismissing flag through to the
		// container.
		if(item == anchorView) {
			container.addToGather(item, gatherView, dismissing);
		}
		animationViews.put(set, startView);
		startView.startAnimation(set);
	}

	/**
	 * Skips the per-item flight: the active container adds every selected view straight into the
	 * given target.
	 */
	public void gatherInto(GLView gather) {
		state = GATHERED_STATE;
		templateLayer.prepareAnimation();

		final MultiSelectContainer container = getActiveContainer();
		container.addItems(views, gather);
	}

	public void removeView(GLView gLView) {
		if(views == null || gLView == null) {
			return;
		}
		views.remove(gLView);
	}

	public void addView(GLView gLView) {
		if(views == null || gLView == null) {
			return;
		}
		views.add(gLView);
	}

	public void clearViews() {
		if(views == null) {
			return;
		}
		views.clear();
	}

	/**
	 * Compares views by identity, not equals, and returns on the first match.
	 */
	public boolean containsView(GLView gLView) {
		if(views != null) {
			Iterator iterator = views.iterator();
			do {
				if (!iterator.hasNext()) return false;
			} while (gLView != (GLView)iterator.next());
			return true;
		}

		return false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only starts of registered sets are reported, with the original view rather than the
		// copy.
		if(listener != null && animationViews.get(animation) != null) {
			listener.onItemRemoved(((MultiSelectView)animationViews.get(animation)).getAnchorView());
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// For each tracked set the listener receives the original view and the current state.
		// Outside a dismissal, the original also leaves the selection.
		if(animationViews.get(animation) != null) {
			if(listener != null) {
	        	listener.onItemSelected(((MultiSelectView)animationViews.get(animation)).getAnchorView(), state);
			}

			MultiSelectContainer container = getActiveContainer();

			if(!dismissing) {
				views.remove(((MultiSelectView)animationViews.get(animation)).getAnchorView());
			}

			if(getActiveContainer().getPosition() == 2 && state == GATHERED_STATE) {
				((MultiSelectView)animationViews.get(animation)).removeFromParent();
			}
		}

		// Every ending decrements the counter, including endings of sets not found in the map.
		pendingCount--;
		if(pendingCount <= 0) {
			// After a gather, all copies still on the layer are removed together.
			if(state == GATHERING_STATE) {
				Set keys = animationViews.keySet();
				Iterator iterator = keys.iterator();

				while(iterator.hasNext()) {
					Animation animation2 = (Animation)iterator.next();
					MultiSelectView selectView = (MultiSelectView)animationViews.get(animation2);
					selectView.removeFromParent();
				}
			}

			// A dismissal keeps the selection lists and references, and only resets state and the
			// flag.
			if(!dismissing) {
				cleanup();
			}
			state = SPREAD_STATE;
			dismissing = false;

			if(listener != null) {
				listener.onCleared();
				// The template layer's animation is finished only when a listener is set.
				templateLayer.finishAnimation();
			}
			running = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void setListener(MultiSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears each item model's selected index, puts the anchor back into the pile, and makes every
	 * view visible again.
	 */
	public void resetViews() {
		for(int i = 0; i < views.size(); i++) {
			GLView gLView = (GLView)views.get(i);
			if(gLView != null) {
				GLModel3DMultiView model = (GLModel3DMultiView)gLView.findViewById(R.id.multmodel);
				model.setSelectedIndex(-1);

				if(gLView == anchorView) {
					final MultiSelectContainer container = getActiveContainer();
					container.addToGather(gLView, gatherView, false);
				}

				gLView.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean hasSelection() {
		return hasSelection;
	}

	public boolean isRunning() {
		return running;
	}

	public void setPendingCount(int count) {
		pendingCount = count;
	}

	public boolean isDragging() {
		return false;
	}

	/**
	 * A null or one-item selection counts as single.
	 */
	public boolean isSingle() {
		return views == null|| views.size() < 2;
	}

	public void saveOrigin() {
		GLView model = anchorView.findViewById(R.id.multmodel);
		baseLeft = model.getLeft();
		baseTop = model.getTop();
	}

	/**
	 * Redirects every pending TranslateValueAnimation to the new point and moves the pile origin;
	 * index 2 with an 80 px cell and left 10 gives originX 170.
	 */
	public void updateTranslation(int left, int top, int index) {
		int size = this.pendingViews.size();
		for(int i = size - 1; i >= 0; i--) {
			Animation animation = ((MultiSelectView)this.pendingViews.get(i)).getAnimation();
			if(animation != null && animation instanceof TranslateValueAnimation) {
				((TranslateValueAnimation)animation).retarget(left, top);
			}
		}

		originX = index * cellSpacing + left;
		originY = top;

		return;
	}

	public int getViewCount() {
		if(views == null) {
			return 0;
		}

		return views.size();
	}

	/**
	 * Empties the selection, animation map and pending list, and drops the pile and anchor
	 * references; the registered containers are kept.
	 */
	@Override
	public void cleanup() {
		if(views != null) {
			views.clear();
		}

		if(animationViews != null) {
			animationViews.clear();
		}

		if(pendingViews != null) {
			pendingViews.clear();
		}

		gatherView = null;
		anchorView = null;
		hasSelection = false;
		running = false;
	}

	/**
	 * The given position also becomes the container's layer id.
	 */
	public void addContainer(MultiSelectContainer container, int position) {
		container.setLayerId(position);
		containers.add(container);
	}

	/**
	 * Searches from the most recently added container. Callers use the result without a null
	 * check, so at least one usable container must be registered.
	 */
	final MultiSelectContainer getActiveContainer() {
		ArrayList containers = this.containers;
        for (int i = containers.size() - 1; i >= 0; i--) {
            MultiSelectContainer container = (MultiSelectContainer) containers.get(i);
            if (isContainerUsable(container)) {
                return container;
            }
        }
        return null;
	}

	/**
	 * A container is usable when it is visible and, while the host still exists, the host reports
	 * its position as active; once the host has been collected, visibility alone decides.
	 */
	private boolean isContainerUsable(MultiSelectContainer container) {
		boolean isVisible = container.getVisibility() == View.VISIBLE;

        LauncherHost host = (LauncherHost) hostRef.get();
        if (isVisible && host != null) {
            return host.isContainerActive(container.getPosition());
        } else {
            return isVisible;
        }
	}

	/**
	 * The anchor must be a view group laid out with CellLayout params. The origin is its cell
	 * pixel position plus its first child's left and its last child's top.
	 */
	public void captureOrigin(GLView anchor) {
		int left = 0;
		int top = 0;

		GLViewGroup model = (GLViewGroup) anchor;

		CellLayout.LayoutParams anchorParams = (CellLayout.LayoutParams)anchor.getLayoutParams();
		left = anchorParams.pixelX;
		top = anchorParams.pixelY;

		left += model.getChildAt(0).getLeft();
		top += model.getChildAt(model.getChildCount() - 1).getTop();
		originX = left;
		originY = top;
		anchorItemIndex = ((ItemInfo)anchor.getTag()).index;
	}

	/**
	 * Takes the left of child 0 and the top of the last child of the pile, which in
	 * MultiGatherView are the leftmost and highest children. gatherView must exist and have
	 * children.
	 */
	public void setOriginOffset(int offsetX, int offsetY) {
		int left = 0;
		int top = 0;

		left += gatherView.getChildAt(0).getLeft() + offsetX;
		top += gatherView.getChildAt(gatherView.getChildCount() - 1).getTop() + offsetY;

		originX = left;
		originY = top;
	}
}
