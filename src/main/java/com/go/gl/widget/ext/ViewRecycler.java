package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

import java.util.ArrayList;

/**
 * The GridView's Recycler will store views that can be reused to improve
 * performance when showing a large number of Views. Views are stored in
 * {@link #singleTypeViews} when we only have 1 viewTypeCount or in an
 * array of lists accessed by view type when we have multiple.
 */
public class ViewRecycler {
	private RecycleListener recycleListener;

	/**
	 * The recycler used when there is only one view type. Views are pushed
	 * into it by {@link #addScrapView(GLView)}.
	 */
	private ArrayList singleTypeViews;

	/**
	 * The recycler lists accessed by view type.
	 */
	private ArrayList[] typedViews;

	/**
	 * setViewTypeCount must run before addScrapView or getScrapView, since the lists are null
	 * until then.
	 */
	private int viewTypeCount;

	private GLView[] emptyViews;

	final GLSlideGridView grid;

	protected ViewRecycler(GLSlideGridView grid) {
		this.grid = grid;
		emptyViews = new GLView[0];
	}

	/**
	 * Sets the number of different types of views being recycled by this ViewRecycler
	 * to count. This can be more than one if the Adapter returns more than
	 * one viewType (typically the case if the adapter returns views of
	 * different layout types).
	 *
	 * It is recommended that this method be called before any views are
	 * added to the stack, otherwise all currently stored views will be
	 * discarded.
	 *
	 * @param count the number of view types requested.
	 */
	public void setViewTypeCount(int count) {
		// Fresh lists replace the old ones, and singleTypeViews is the same list as typedViews[0],
		// so both paths share storage for type 0.
		if (count < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		//noinspection unchecked
		ArrayList[] scrapViews = new ArrayList[count];
		for (int i = 0; i < count; i++) {
			scrapViews[i] = new ArrayList();
		}
		viewTypeCount = count;
		singleTypeViews = scrapViews[0];
		typedViews = scrapViews;
	}

	/**
	 * Makes sure that the type is a value that can be kept by this
	 * recycler.
	 *
	 * @param type the type of the view.
	 *
	 * @return true if this type is usable by this ViewRecycler.
	 */
	public boolean isValidType(int type) {
		// Only negatives are rejected here; callers must still keep types below viewTypeCount.
		return type >= 0;
	}

	/**
	 * Clear the content of the ViewRecycler.
	 */
	void clear() {
		// scrapCount is read once and each step removes the current last element, for example
		// indices 2, 1, 0 for three views; every view is removed as detached from the grid.
		if (this.viewTypeCount == 1) {
			final ArrayList scrap = this.singleTypeViews;
			final int scrapCount = scrap.size();
			for (int j = 0; j < scrapCount; j++) {
				this.grid.removeDetachedView((GLView) scrap.remove(scrapCount - 1 - j),false);
			}
		} else {
			final int typeCount = this.viewTypeCount;
			for (int i = 0; i < typeCount; i++) {
				final ArrayList scrap = this.typedViews[i];
				final int scrapCount = scrap.size();
				for (int j = 0; j < scrapCount; j++) {
					this.grid.removeDetachedView((GLView) scrap.remove(scrapCount - 1 - j),false);
				}
			}
		}
	}

	/**
	 * Takes a recycled view fit for the view type of the specified position.
	 *
	 * @param position The position to display
	 *
	 * @return A recycled view, or null if none is available
	 */
	GLView getScrapView(int position) {
		// Pops the most recently added view. The adapter is consulted only when several types
		// exist, and a type outside the lists gives null.
		if (viewTypeCount == 1) {
			final ArrayList scrap = singleTypeViews;
			final int size = scrap.size();
			return size > 0 ? (GLView) scrap.remove(size - 1) : null;
		} else {
			int whichScrap = grid.adapter.getItemViewType(position);
			if (whichScrap >= 0 && whichScrap < typedViews.length) {
				final ArrayList scrap = typedViews[whichScrap];
				final int size = scrap.size();
				if (size > 0) {
					return (GLView) scrap.remove(size - 1);
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Put a view into the ScapViews list. These views are unordered.
	 *
	 * @param scrap The view to add
	 */
	public void addScrapView(GLView scrap) {
		// A layout params object of another class makes this cast throw; a missing one or a
		// negative type drops the view rather than storing it.
		GridLayoutParams lp = (GridLayoutParams) scrap.getLayoutParams();
		if (lp == null) {
			// Can't recycle, but we don't know where it's coming from
			return;
		}

		final int viewType = lp.viewType;
		if (!isValidType(viewType)) {
			// Can't recycle, or we don't know where it's coming from
			return;
		}

		if (viewTypeCount == 1) {
			singleTypeViews.add(scrap);
		} else {
			// viewType must be below viewTypeCount, as only negatives are filtered out above.
			typedViews[viewType].add(scrap);
		}

		// The listener hears only about views that were actually stored.
		if (this.recycleListener != null) {
			this.recycleListener.onViewRecycled(scrap);
		}
	}
}
