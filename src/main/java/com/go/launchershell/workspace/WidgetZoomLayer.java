/*
 * Lets the user move or resize one workspace widget inside a framed overlay. startZoom reads the
 * widget's pixel bounds from its CellLayout params and adds corner handles, an OK button and a
 * view that draws the widget, then scales the layer in. Each touch down is hit-tested to pick a
 * drag mode. Drags change cellX, cellY, targetWidth and targetHeight, clamped to the workspace
 * content bounds and to a quarter of their size. applyLayout then repositions the overlay and may
 * push the values to the widget. commitChanges stores the final bounds in the widget's info record
 * and restores the widget; dismiss takes the overlay apart.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;
import com.go.framework.LauncherProvider;
import com.go.framework.WorkspaceDataHandler;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.R;
import com.go.utils.DisplayUtils;
import com.go.utils.MiscUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 编辑桌面小部件的大小
 */
public class WidgetZoomLayer extends GLFrameLayout implements GLOnClickListener {

	/**
	 * Each constructor builds the children and then the pixel sizes; the handles and OK button get
	 * layout params here but are only added as children by startZoom.
	 */
	public WidgetZoomLayer(Context context) {
		super(context);
		initViews(context);
		initSizes(context);
	}

	public WidgetZoomLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		initSizes(context);
	}

	public WidgetZoomLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
		initSizes(context);
	}

	/**
	 * 初始化子视图
	 */
	private void initViews(Context context) {
		backgroundImage = new GLImageView(context);
		backgroundImage.setBackgroundResource(R.drawable.resize_bg);

		topLeftButton = new GLImageView(context);
		topLeftButton.setImageResource(R.drawable.resize_button1);

		bottomRightButton = new GLImageView(context);
		bottomRightButton.setImageResource(R.drawable.resize_button1);

		okButton = new GLImageView(context);
		okButton.setImageResource(R.drawable.resize_ok);

		// The background is added first, so it is child 0 and the view added by setPosition in
		// startZoom becomes child 1, the index drawChildren treats specially.
		LayoutParams params = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
		addView(backgroundImage, params);

		params = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
		topLeftButton.setLayoutParams(params);

		params = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
		bottomRightButton.setLayoutParams(params);

		params = new LayoutParams(new FrameLayout.LayoutParams(0, 0));
		okButton.setLayoutParams(params);

		okButton.setOnClickListener(this);
	}

	/**
	 * 初始化尺寸
	 */
	private void initSizes(Context context) {
		handleSize = DisplayUtils.dpToPx(50.0F);
		okButtonSize = DisplayUtils.dpToPx(50.0F);
		handleMargin = DisplayUtils.dpToPx(10.0F);

		// The slop is a tenth of the handle size, so with a 100 px handle the touch area grows by
		// 10 px on each side.
		hitSlop = MiscUtils.roundFloat(0.1f * handleSize);
		// readTotalMemoryMb returns 0 when the read fails, so a failed read also counts as low
		// memory.
		lowMemory = readTotalMemoryMb() < 300;
	}
	
	/**
	 * Content bounds of the launcher's child at index 1; every move and resize is clamped to this
	 * rectangle.
	 */
	private Rect workspaceRect = new Rect();

	public void startZoom(GLView targetView) {
		workspaceRect = ((Workspace) LauncherApplication.getInstance().getLauncherView()
				.getViewAt(1)).getContentBounds();
		
		// The frame cannot shrink below a quarter of the workspace, e.g. 180 px on a 720 px wide
		// workspace.
		minWidth = (workspaceRect.right - workspaceRect.left) / 4;
		minHeight = (workspaceRect.bottom - workspaceRect.top) / 4;
		
		this.targetView = targetView;
		// Half the widget's touch slop; applyLayout(2) ignores resize steps smaller than this.
		this.touchSlop = targetView.getTouchSlop() / 2;

		CellLayout.LayoutParams params = (CellLayout.LayoutParams) this.targetView
				.getLayoutParams();
		this.cellX = params.pixelX;
		this.cellY = params.pixelY;
		this.targetWidth = params.width;
		this.targetHeight = params.height;

		zoomView = new WidgetZoomView(this, targetView, this.getContext());
		// Adds the proxy view to this layer as child 1 with the widget's current size at the
		// stored pixel position.
		zoomView.setPosition(this.cellX, this.cellY);

		this.addView(topLeftButton);
		this.addView(bottomRightButton);
		this.addView(okButton);
		// Mode 0 only places the background, handles and OK button; it leaves the widget and the
		// proxy view alone.
		applyLayout(0);

		playOpenAnimation();
	}

	private void playOpenAnimation() {
		// Both the open and close animations scale around the widget's centre in absolute
		// coordinates.
		ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.ABSOLUTE, targetView.getLeft() + targetView.getWidth() / 2, 
				ScaleAnimation.ABSOLUTE, targetView.getTop() + targetView.getHeight() / 2);
		anim.setDuration(300);
		anim.setInterpolator(InterpolatorFactory.getInterpolator(1));
		anim.setAnimationListener(new ZoomLayerShowListener(this));
		this.startAnimation(anim);
	}

	private void playCloseAnimation() {
		ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.ABSOLUTE, targetView.getLeft() + targetView.getWidth() / 2, 
				ScaleAnimation.ABSOLUTE, targetView.getTop() + targetView.getHeight() / 2);
		anim.setDuration(300);
		anim.setAnimationListener(new ZoomLayerHideListener(this));
		this.startAnimation(anim);
	}

	/**
	 * Clears targetView and committed so the next startZoom starts fresh; the background stays as
	 * a child, while the handles, button and proxy view are removed.
	 */
	final void dismiss() {
		targetView = null;
		committed = false;

		this.setVisibility(GONE);
		backgroundImage.setVisibility(INVISIBLE);
		topLeftButton.setVisibility(INVISIBLE);
		bottomRightButton.setVisibility(INVISIBLE);
		okButton.setVisibility(INVISIBLE);

		this.removeView(topLeftButton);
		this.removeView(bottomRightButton);
		this.removeView(okButton);

		zoomView.detach();
	}

	/**
	 * 绘制子视图
	 */
	private void drawChildren(GlCanvas canvas) {
		// Used while busy or committed: every child but index 1 is drawn normally, then child 1 is
		// drawn with an identity matrix translated to cellX, cellY.
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			if (i != 1) {
				drawChild(canvas, getChildAt(i), this.getDrawingTime());
			}
		}

		canvas.save();
		if (childCount > 0 && getChildAt(1) != null) {
			canvas.loadIdentity();
			canvas.translateFlipY(cellX, cellY);
			getChildAt(1).draw(canvas);
		}

		canvas.restore();
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		if (busy || committed) {
			drawChildren(canvas);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Children with this class's LayoutParams are placed at posX and posY with their own width
		// and height; any other child fills the layer. Each laid-out child is set VISIBLE.
		super.onLayout(changed, left, top, right, bottom);
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			if (lp instanceof LayoutParams) {
				LayoutParams flp = (LayoutParams) lp;
				int childLeft = flp.posX;
				int childTop = flp.posY;
				child.layout(childLeft, childTop, childLeft + flp.width,
						childTop + flp.height);
			} else
				child.layout(0, 0, right - left, bottom - top);

			child.setVisibility(GLView.VISIBLE);
		}
	}

	/**
	 * func is 0 for the first layout, 1 for a move and 2 for a resize.
	 */
	private void applyLayout(int func) {
		LayoutParams zoomParams = (LayoutParams) this.zoomView
				.getLayoutParams();

		// A resize that leaves every edge within touchSlop of the proxy view's last bounds is
		// skipped, so small steps add up until one reaches the slop. E.g. with touchSlop 8, a 5 px
		// width change does nothing. Low-memory devices still apply it when a release is pending.
		if (func == 2 && Math.abs(cellX - zoomParams.posX) < touchSlop
				&& Math.abs(cellY - zoomParams.posY) < touchSlop
				&& Math.abs(targetWidth - zoomParams.width) < touchSlop
				&& Math.abs(targetHeight - zoomParams.height) < touchSlop) {
			if (lowMemory && pendingRelayout) {
				// a pending relayout on low-memory devices is still applied
			} else
				return;
		}

		LayoutParams bgParams = (LayoutParams) this.backgroundImage
				.getLayoutParams();
		bgParams.width = targetWidth;
		bgParams.height = targetHeight;
		bgParams.posX = cellX;
		bgParams.posY = cellY;

		LayoutParams btnParams = (LayoutParams) this.topLeftButton
				.getLayoutParams();
		// Each handle is centred on its frame corner and pulled inward by handleMargin: cellX 100,
		// handleSize 100, margin 20 gives posX 70.
		btnParams.posX = cellX - handleSize / 2 + handleMargin;
		btnParams.posY = cellY - handleSize / 2 + handleMargin;
		btnParams.width = handleSize;
		btnParams.height = handleSize;

		btnParams = (LayoutParams) this.bottomRightButton.getLayoutParams();
		btnParams.posX = cellX + targetWidth - handleSize / 2 - handleMargin;
		btnParams.posY = cellY + targetHeight - handleSize / 2 - handleMargin;
		btnParams.width = handleSize;
		btnParams.height = handleSize;

		btnParams = (LayoutParams) this.okButton.getLayoutParams();
		// The OK button sits on the top-right corner the same way.
		btnParams.posX = cellX + targetWidth - okButtonSize / 2 - handleMargin;
		btnParams.posY = cellY - okButtonSize / 2 + handleMargin;
		btnParams.width = okButtonSize;
		btnParams.height = okButtonSize;

		// A resize writes the new bounds into the widget's CellLayout params and turns off
		// automatic position and size there.
		if (func == 2) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) targetView
					.getLayoutParams();
			lp.width = targetWidth;
			lp.height = targetHeight;
			lp.pixelX = cellX;
			lp.pixelY = cellY;

			lp.autoPosition = false;
			lp.autoSize = false;

			// Normal devices relayout the widget and proxy on every applied step; low-memory ones
			// only when pendingRelayout is set by a release, so during a drag only the overlay
			// moves.
			if (!lowMemory) {
				targetView.requestLayout();
				zoomView.updateBounds(cellX, cellY, targetWidth, targetHeight);
			} else if (pendingRelayout) {
				targetView.requestLayout();
				zoomView.updateBounds(cellX, cellY, targetWidth, targetHeight);
				pendingRelayout = false;
			}
		} else if (func == 1) {
			if (pendingRelayout) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) targetView
						.getLayoutParams();
				lp.pixelX = cellX;
				lp.pixelY = cellY;

				lp.autoPosition = false;
				lp.autoSize = false;
				targetView.requestLayout();
				pendingRelayout = false;
			}

			zoomView.updateBounds(cellX, cellY, targetWidth, targetHeight);
		}

		this.requestLayout();
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are ignored once committed, and every event is consumed.
		if (!this.committed) {
			if (busy) {
				// A touch that arrives while busy is remembered so the first event afterwards is
				// rewritten to ACTION_DOWN and hit-tested.
				pendingTouchDown = true;
			} else {
				if (pendingTouchDown) {
					event.setAction(MotionEvent.ACTION_DOWN);
					pendingTouchDown = false;
				}

				int action = event.getAction();
				float touchX = event.getX();
				float touchY = event.getY();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (this.targetView.isVisible()) {
						targetView.setVisibility(GLView.INVISIBLE);
					}

					this.lastTouchX = touchX;
					this.lastTouchY = touchY;
					this.hitTest(MiscUtils.roundFloat(touchX),
							MiscUtils.roundFloat(touchY));

					// A touch outside both handles and the frame commits and closes.
					if (dragMode == 0) {
						this.setVisibility(INVISIBLE);
						commitChanges();
						playCloseAnimation();
					}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Set before the final dragBy so the release step also writes the widget's
					// layout params.
					pendingRelayout = true;

					this.dragBy(event, touchX - lastTouchX, touchY - lastTouchY);
					dragMode = 0;
					lastTouchX = -1;
					lastTouchY = -1;
					break;

				case MotionEvent.ACTION_MOVE:
					float dx = touchX - lastTouchX;
					float dy = touchY - lastTouchY;

					lastTouchX = touchX;
					lastTouchY = touchY;

					dragBy(event, dx, dy);
					break;
				}
			}
		}

		return true;
	}
	
	/**
	 * The handles are tested first, each grown by hitSlop, so an overlap goes to the top-left
	 * handle; the frame gets no slop. Mode 0 means nothing was hit.
	 */
	private void hitTest(int x, int y) {
		Rect rect = new Rect();
		this.topLeftButton.getGlobalVisibleRect(rect);
		rect.set(rect.left - hitSlop, rect.top - hitSlop, rect.right
				+ hitSlop, rect.bottom + hitSlop);
		if (rect.contains(x, y)) {
			dragMode = 1;
			return;
		}

		this.bottomRightButton.getGlobalVisibleRect(rect);
		rect.set(rect.left - hitSlop, rect.top - hitSlop, rect.right
				+ hitSlop, rect.bottom + hitSlop);
		if (rect.contains(x, y)) {
			dragMode = 2;
			return;
		}

		this.backgroundImage.getGlobalVisibleRect(rect);
		if (rect.contains(x, y)) {
			dragMode = 3;
			return;
		}

		dragMode = 0;
		return;
	}

	private void dragBy(MotionEvent event, float dx, float dy) {
		if (dragMode == 0)
			return;
		else if (dragMode == 1 || dragMode == 2) {
			resizeBy(MiscUtils.roundFloat(dx), MiscUtils.roundFloat(dy));
			applyLayout(2);
		} else if (dragMode == 3) {
			this.moveBy(MiscUtils.roundFloat(dx), MiscUtils.roundFloat(dy));
			applyLayout(1);
		}
	}

	/**
	 * Mode 1 drags the top-left corner and keeps the bottom-right fixed. A shrink stops at the
	 * minimum size, and a growth stops at the workspace's left or top edge. E.g. width 300,
	 * minWidth 180 and dx 150 clamp to 120, giving width 180 and cellX up by 120.
	 */
	private void resizeBy(int dx, int dy) {
		if (dragMode == 1) {
			if (dx > 0)
				dx = Math.min(dx, targetWidth - minWidth);
			else
				dx = -(Math.min(Math.abs(dx), cellX - this.workspaceRect.left));

			if (dy > 0)
				dy = Math.min(dy, targetHeight - minHeight);
			else
				dy = -(Math.min(Math.abs(dy), cellY - this.workspaceRect.top));

			targetWidth -= dx;
			targetHeight -= dy;
			cellX += dx;
			cellY += dy;
		} else if (dragMode == 2) {
			if (dx > 0)
				dx = Math.min(dx, this.workspaceRect.right - cellX - targetWidth);
			else
				dx = -(Math.min(Math.abs(dx), targetWidth - minWidth));

			if (dy > 0)
				dy = Math.min(dy, this.workspaceRect.bottom - cellY - targetHeight);
			else
				dy = -(Math.min(Math.abs(dy), targetHeight - minHeight));

			targetWidth += dx;
			targetHeight += dy;
		}
	}

	/**
	 * Moves the whole frame without resizing it, keeping it inside workspaceRect. E.g. with right
	 * edge 720, cellX 500 and width 200, dx 50 clamps to 20.
	 */
	private void moveBy(int dx, int dy) {
		if (dx > 0)
			dx = Math.min(dx, this.workspaceRect.right - cellX - targetWidth);
		else
			dx = -(Math.min(Math.abs(dx), cellX - this.workspaceRect.left));

		if (dy > 0)
			dy = Math.min(dy, this.workspaceRect.bottom - cellY - targetHeight);
		else
			dy = -(Math.min(Math.abs(dy), cellY - this.workspaceRect.top));

		this.cellX += dx;
		this.cellY += dy;
	}

	private void commitChanges() {
		// Set first so later touches, clicks and close calls are ignored.
		committed = true;

		if (targetView != null) {
			LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) targetView.getTag();

			if (info != null) {
				info.left = cellX;
				info.top = cellY;
				info.width = targetWidth;
				info.height = targetHeight;

				LauncherProvider app = LauncherApplication.getModel();

				if (app != null && info != null) {
					WorkspaceDataHandler dh = app.getWorkspaceLoader();
					if (dh != null) {
						// Persists the new bounds through the workspace data handler.
						dh.updateItem(info);
					}
				}
			}
		}

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) this.targetView
				.getLayoutParams();
		lp.width = targetWidth;
		lp.height = targetHeight;
		lp.pixelX = cellX;
		lp.pixelY = cellY;

		targetView.requestLayout();
		targetView.setVisibility(GLView.VISIBLE);
	}

	public boolean close() {
		if (!this.busy && !this.committed) {
			this.setVisibility(INVISIBLE);
			commitChanges();
			playCloseAnimation();
		}
		
		return true;
	}

	@Override
	public void onClick(GLView v) {
		if (!busy && !committed && v == this.okButton) {
			this.setVisibility(INVISIBLE);
			commitChanges();
			playCloseAnimation();
		}
	}

	/**
	 * Takes the second whitespace-separated field of the first /proc/meminfo line as kB and
	 * divides by 1024; a value of 2048000 gives 2000.
	 */
	private long readTotalMemoryMb() {
		long result = 0;

		try {
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream, 8192);
			String memline = in.readLine();
			String[] segments = memline.split("\\s+");
			result = Integer.valueOf(segments[1]).intValue() / 1024;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike close, this does not check busy or committed; without animation it tears the overlay
	 * down at once.
	 */
	public boolean finish(boolean animation) {
		if (animation) {
			this.setVisibility(INVISIBLE);
			commitChanges();
			playCloseAnimation();
		} else {
			this.setVisibility(INVISIBLE);
			commitChanges();
			dismiss();
		}

		return false;
	}

	GLView targetView;
	private WidgetZoomView zoomView;
	private GLImageView okButton;
	private GLImageView topLeftButton;
	private GLImageView bottomRightButton;
	private GLImageView backgroundImage;
	private float lastTouchX;
	private float lastTouchY;

	private int hitSlop;
	/**
	 * 0 none, 1 top-left handle, 2 bottom-right handle, 3 moving the frame.
	 */
	private int dragMode;
	private int targetWidth;
	private int targetHeight;
	/**
	 * Pixel position of the frame's top-left corner, matching the widget's pixelX and pixelY.
	 */
	private int cellX;
	private int cellY;
	private int minWidth;
	private int minHeight;
	private int handleSize;
	private int okButtonSize;
	private int touchSlop;
	private int handleMargin;

	/**
	 * busy blocks touch handling, clicks and close; committed is set by commitChanges and cleared
	 * by dismiss.
	 */
	boolean busy = false;
	boolean committed = false;
	private boolean pendingTouchDown = false;
	private boolean lowMemory = false;
	/**
	 * Set on every touch release and cleared once applyLayout has relaid out the widget.
	 */
	private boolean pendingRelayout = false;

	/**
	 * posX and posY are absolute pixel offsets that onLayout uses in place of gravity.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public int posX = 0;
		public int posY = 0;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
