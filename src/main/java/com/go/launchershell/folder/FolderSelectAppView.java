/*
 * Shows a panel for picking a folder's apps: showApps takes every item from the FolderListener,
 * sorts them by title, puts the given shortcuts first without duplicates, and hands the result to
 * a paged grid whose page count drives the dot indicator. The listener set by showApps is used by
 * drawing, clicks, back presses and the first layout after showApps, so onDraw must not run before
 * showApps has set it. Clicks and back presses are ignored while an AnimationSet is attached.
 * onFinishInflate finds and wires the child views once inflation is done.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.go.data.ShortcutInfo;
import com.go.gl.animation.AnimationSet;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.R;
import com.go.launchershell.dock.DockMoveListener;
import com.go.launchershell.dock.DockSliderGridView;
import com.go.launchershell.indicator.DotSliderIndicator;
import com.go.utils.SortHelper;

import java.util.ArrayList;

/**
 * 文件夹选择应用程序View
 * 
 *
 */
public class FolderSelectAppView extends GLLinearLayout implements GLOnClickListener, DockMoveListener {
	
	/**
	 * Holds the full sorted item list from the listener; showApps and clearGridViews both empty
	 * it.
	 */
	private final ArrayList appList = new ArrayList();
	private GLBaseAdapter appAdapter;
	private DockSliderGridView gridView;

	private FolderListener listener;
	private final Rect bounds = new Rect();
	private FolderBgLayout folderBgLayout;
	private AnimationSet animationSet;
	//文件夹按钮
	private GLTextViewWrapper okButton;
	//文件夹取消按钮
	private GLTextViewWrapper cancelButton;
	//文件夹标题区域
	private GLTextViewWrapper selectNameView;
	//指示器
	private DotSliderIndicator indicator;
	/**
	 * These defaults stay until setGridPadding replaces them; this class only stores and returns
	 * them.
	 */
	private int gridPaddingX = 6;
	private int gridPaddingY = 6006;
	/**
	 * Both are assigned only by adjustForScreen on one exact display and otherwise stay 0.
	 */
	private int outerSpacing;
	private int innerSpacing;
	
	/**
	 * Set by showApps so that only the next onLayout pass is reported to the listener.
	 */
	private boolean awaitingLayout = false;
	/**
	 * Content alpha from 0 to 255; at 255 onDraw skips changing the canvas alpha.
	 */
	private int alpha = 255;

	public FolderSelectAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void showApps(ArrayList shortcuts, FolderListener listener) {
		this.listener = listener;
		appList.clear();
		awaitingLayout = true;
		// The full list comes from the listener, not from the shortcuts argument, which only marks
		// the chosen items.
		appList.addAll(this.listener.getItems());
		Log.i("FolderSelectApp", "all app count : " + appList.size());
		//每次总先排序
		SortHelper.sortByStringMethod(appList, "getTitleCharacter", null, null, "ASC");
		gridView.clearData();
		appAdapter = new FolderIconAdapter(this.getContext(), 0, mergeSelected(appList, shortcuts), shortcuts);
		gridView.setAdapter(appAdapter);
		gridView.setSelectedItems(shortcuts);
		indicator.resetAnimations();
		indicator.setCount(gridView.getScreenCount());
		indicator.setPosition(gridView.getCurrentScreen());
		// Each call starts again with a transparent background and fully opaque content.
		getBackground().setAlpha(0);
		setContentAlpha(255);
	}
	
	public void setGridPadding(int x, int y) {
		gridPaddingX = x;
		gridPaddingY = y;
	}
	
	/**
	 * 重置状态
	 */
	public void reset() {
		gridView.resetState();
	}
	
	public void clearSelection() {
		if (gridView.getSelectedItems() != null) {
			gridView.getSelectedItems().clear();
		}
	}
	
	/**
	 * 将已有和未选择的应用程序集合整合到一起并去重复
	 */
	private ArrayList mergeSelected(final ArrayList all, final ArrayList shortcuts) {
		// For example, with all = [A, B, C, D] and shortcuts = [C, A], old becomes [C, A], newList
		// becomes [B, D], and the result is [C, A, B, D]. A shortcut missing from all is still
		// kept, and it removes nothing.
		final ArrayList result = new ArrayList();
		final ArrayList old = new ArrayList();
		ArrayList newList = new ArrayList();
		newList.addAll(all);
		if (shortcuts != null) {
			final int size = shortcuts.size();
			Log.i("FolderSelectApp", "select count : " + size);
			for (int i = 0; i < size; i++) {
				old.add((ShortcutInfo) shortcuts.get(i));
				removeDuplicate(newList, (ShortcutInfo) shortcuts.get(i));
			}
		}else {
			old.clear();
		}
		result.addAll(old);
		result.addAll(newList);
		Log.i("FolderSelectApp", "result count : " + result.size());
		return result;
	}
	
	private void removeDuplicate(ArrayList list, ShortcutInfo item) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			// Intent.filterEquals compares action, data, type, component and categories but not
			// extras, so two shortcuts that differ only in extras count as the same app.
			if (((ShortcutInfo) list.get(i)).launchIntent.filterEquals(item.launchIntent)) {
				// Only the first match is removed, and the break is needed because size was read
				// before the removal shifted the indices.
				list.remove(i);
				break;
			}
		}
	}
	
	private void updateBounds() {
		int x = getLeft();
		int y = getTop();
		bounds.set(x, y, x + getWidth(), y + getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		//showApps之后的首次布局通知监听者
		if (awaitingLayout) {
			// The listener sees only the first layout after showApps; later passes are not
			// forwarded.
			listener.onLayout(changed, left, top, right, bottom);
			awaitingLayout = false;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBounds();
	}
	
	public void setTitle(String title) {
		selectNameView.setText(title);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setClipChildren(false);
		NinePatchDrawable d = (NinePatchDrawable) getResources().getDrawable(R.drawable.dialog_bg);
		setBackgroundDrawable(new NinePatchRenderer(d));
		getBackground().setAlpha(0);
		adjustForScreen();
		gridView = (DockSliderGridView) findViewById(R.id.grid);
		folderBgLayout = (FolderBgLayout) findViewById(R.id.folder_show);
		NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.folder_box_bg);
		NinePatchRenderer newDrawable = new NinePatchRenderer(ninePatchDrawable);
		folderBgLayout.setBackgroundDrawable(newDrawable);
		
		gridView.setOnItemClickListener(gridView);
		gridView.setOnItemLongClickListener(gridView);
		gridView.setMoveListener(this);
		
		/*
		 * 设置按钮和文本监听
		 */
		okButton = (GLTextViewWrapper) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		cancelButton = (GLTextViewWrapper) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		selectNameView = (GLTextViewWrapper) findViewById(R.id.folder_select_name);

		setOnClickListener(this);
		
		indicator = (DotSliderIndicator) findViewById(R.id.folder_select_app_indicator);
		indicator.setDrawables(R.drawable.dot_indicator_bg, R.drawable.dot_indicator_left, R.drawable.dot_indicator_right);
	}
	
	@Override
	protected void onDraw(GlCanvas canvas) {
		// The overlay is drawn before the alpha is applied, and listener.draw after it is
		// restored, so neither is faded by setContentAlpha.
		listener.drawOverlay(canvas);
		// The canvas alpha is saved so the fade from setContentAlpha covers only this view's own
		// drawing.
		final int oldAlpha = canvas.getAlpha();
		if (alpha != 255) {
			canvas.multiplyAlpha(alpha);
		}
		super.onDraw(canvas);
		if (alpha != 255) {
			canvas.setAlpha(oldAlpha);
		}
		listener.draw(canvas);
	}
	
	/**
	 * 设置透明度
	 */
	public void setContentAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	private void adjustForScreen() {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Only an exact 720x1184 display at density 2.0 gets these spacings.
		if (metrics.widthPixels == 720 && metrics.heightPixels == 1184 && density == 2.0f) {
			outerSpacing = 60;
			innerSpacing = 20;
		}
	}
	
	@Override
	public void onClick(GLView v) {
		if (animationSet == null) {
			// The ok button, the cancel button and the panel itself all report here with the
			// clicked view, and the listener tells them apart.
			listener.onViewAdded(v);
		}
	}
	
	public boolean onBackPressed() {
		if (animationSet == null) {
			// This returns false whether or not the listener was told.
			listener.onDismissed();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so that nothing passes through to the views behind the panel.
		return true;
	}
	
	public void clearGridViews() {
		int childcount = gridView.getChildCount();
		for (int i = 0; i < childcount; i++) {
			// Each child is cleaned up before removal; removeAllViewsInLayout then drops them
			// without asking for a new layout.
			gridView.getChildAt(i).cleanup();
		}
		gridView.removeAllViewsInLayout();
		appList.clear();
	}
	
	public void setAnimationSet(AnimationSet set) {
		// Passing null enables clicks and back presses again.
		animationSet = set;
	}
	
	/**
	 * @return folderBgLayout
	 */
	public FolderBgLayout getFolderBgLayout() {
		return folderBgLayout;
	}
	
	/**
	 * @return gridview
	 */
	public DockSliderGridView getGridView() {
		return gridView;
	}

	public int getGridPaddingX() {
		return gridPaddingX;
	}

	public int getGridPaddingY() {
		return gridPaddingY;
	}
	
	@Override
	public void onItemMoved(int page, int total) {
		if (indicator != null) {
			// The grid calls this through DockMoveListener, and the indicator follows its scroll
			// position.
			indicator.setScrollPosition(page, total);
		}
	}

	public boolean dismiss(boolean cancelToolbar) {
		// The flag is passed straight to the listener, and the method returns true in every case.
		listener.setEditing(cancelToolbar);
		return true;
	}
}
