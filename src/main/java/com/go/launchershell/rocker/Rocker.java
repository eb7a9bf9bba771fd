/*
 * An overlay control around one workspace icon that lets the user drag the icon to a new grid spot
 * or turn it. It holds a 200 dp disc and border centred on the icon, which it draws between them.
 * Touches inside the icon's box move the whole control; touches outside turn it, with angles taken
 * from the touch point around the disc centre. Turning updates the icon's angle live, feeds rim
 * points to a gesture handler and stores the angle on release. A drag snaps to the workspace grid
 * and bounces there. Static flags shared by all rockers block input and dismissal while a move
 * animation runs.
 */
package com.go.launchershell.rocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.GlResourceManager;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.workspace.CellLayout;
import com.go.launchershell.workspace.RotationGestureHandler;
import com.go.launchershell.workspace.Workspace;
import com.go.launchershell.workspace.TextMetrics;
import com.go.launchershell.workspace.WorkspaceListener;
import com.go.utils.DisplayUtils;
import com.go.utils.MiscUtils;

public class Rocker extends GLFrameLayout implements WorkspaceListener {

	GLView iconView;
	final int rockerWidth = DisplayUtils.dpToPx(200);
	final int rockerHeight = DisplayUtils.dpToPx(200);
	/**
	 * Icon centre in container pixels. snapToCell updates this same array in place, so whoever
	 * passed it in sees the change.
	 */
	private int[] center;
	private float initialAngle = 0;
	private float startAngle = 0;
	/**
	 * Committed turn of the disc in degrees; angleDelta adds the turn in progress.
	 */
	private float rotation = 0;
	/**
	 * Point on the disc rim at the handle's current angle. It is sent to the gesture handler in
	 * place of the raw touch.
	 */
	private float[] handlePoint = new float[2];
	private float touchStartAngle = 0;
	private float angleDelta = 0;
	private float lastAngleDelta = 0;
	/**
	 * Set when a touch comes while busy; the next touch after that is handled as a fresh
	 * ACTION_DOWN.
	 */
	private boolean pendingCancel = false;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private float dragStartX = 0;
	private float dragStartY = 0;
	private RotationGestureHandler gestureHandler;
	private RockerContainer container;
	private Context context;

	public Rocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	/**
	 * Only this constructor sets the icon, centre, container and gesture handler. The XML
	 * constructor leaves them null, so setup returns early.
	 */
	public Rocker(Context context, GLView view, int[] center, RockerContainer container) {
		super(context);
		this.center = center;
		this.iconView = view;
		this.container = container;
		this.gestureHandler = new RotationGestureHandler(context, this);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;
		if (iconView == null || center == null) {
			return;
		}
		initialAngle = MiscUtils.normalizeAngle(((GLModelIconView) iconView).getRotationAngle());
		startAngle = initialAngle;
		rotation = initialAngle;
		// Treats child 0 as inset equally on both sides; for example, width 120 with the child at
		// left 10 gives an icon width of 100.
		iconWidth = iconView.getWidth() - ((GLModelIconView) iconView).getChildAt(0).getLeft() * 2;
		iconHeight = iconView.getHeight() - ((GLModelIconView) iconView).getChildAt(0).getTop() * 2;

		// 添加圆背景
		GLImageView chassis = new GLImageView(this.context);
		// The same params size both the chassis and the border. The chassis is child 0, which
		// dispatchDraw rotates, and the border is child 1.
		GLRelativeLayout.LayoutParams chLp = new GLRelativeLayout.LayoutParams(0, 0);
		chLp.width = rockerWidth;
		chLp.height = rockerHeight;
		chassis.setBackgroundResource(R.drawable.rotate_icon_chassis);
		addView(chassis, chLp);

		// 添加Border
		GLImageView border = new GLImageView(this.context);
		border.setBackgroundResource(R.drawable.rotate_icon_border);
		addView(border, chLp);

		FrameLayout.LayoutParams originalLp = new FrameLayout.LayoutParams(0, 0);
		RockerContainer.LayoutParams lp = new RockerContainer.LayoutParams(originalLp);
		lp.width = rockerWidth;
		lp.height = rockerHeight;
		// Places the rocker's centre on the icon centre; for example, centre x 300 with a 400 px
		// rocker gives offsetX 100. RockerContainer.onLayout reads these offsets.
		lp.offsetX = (center[0] - rockerWidth / 2);
		lp.offsetY = (center[1] - rockerHeight / 2);
		setLayoutParams(lp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = this.getChildCount();
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			GLView child = this.getChildAt(i);
			if (child == null) {
				break;
			}
			// Every child fills the whole rocker square.
			child.layout(0, 0, rockerWidth, rockerHeight);
		}
	}

	@Override
	protected void dispatchDraw(GlCanvas gl) {
		final int count = this.getChildCount();
		// Kept so the outer alpha can be restored after the per-child changes.
		int alpha = gl.getAlpha();

		for (int i = 0; i < count; i++) {
			// The icon is drawn just before child 1, so it sits above the chassis and below the
			// border, at full alpha and centred in the rocker.
			if (i == 1) {
				if (iconView != null) {
					gl.save();
					gl.setAlpha(0xff);
					gl.translateFlipY((rockerWidth - iconView.getWidth()) / 2,
							(rockerHeight - iconView.getHeight()) / 2);
					iconView.draw(gl);
					gl.restore();
				}
			}

			gl.save();
			// Children draw at 40% of the current alpha while dragging and 80% otherwise.
			if (touchMode == 1) {
				gl.setAlpha((int) (gl.getAlpha() * 0.4));
			} else {
				gl.setAlpha((int) (gl.getAlpha() * 0.8));
			}
			final GLView child = this.getChildAt(i);
			if (child.isVisible() || child.getAnimation() != null) {

				// Only the chassis turns, about the rocker centre, by the committed plus
				// in-progress angle.
				if (i == 0) {
					gl.translateFlipY(rockerWidth / 2, rockerHeight / 2);
					gl.rotateZ(rotation + angleDelta);
					gl.translateFlipY(-rockerWidth / 2, -rockerHeight / 2);
				}

				this.drawChild(gl, this.getChildAt(i), getDrawingTime());
			}
			gl.restore();
		}
		gl.setAlpha(alpha);
		if (gestureHandler != null) {
			gestureHandler.drawGesture(gl);
		}
	}

	/**
	 * Returns the angle in radians of a point seen from the rocker centre, folded by quadrant
	 * because atan alone covers only half a turn. On screen the value grows clockwise: right is
	 * near 0, below is π/2, left is π and above is 3π/2. For example, a point 10 px right and 10
	 * px below gives atan(1) = π/4, and one 10 px left and 10 px above gives π/4 + π.
	 */
	private float angleOf(float x, float y) {
		float tangent = (rockerHeight / 2 - y) / (rockerWidth / 2 - x);
		float angle = (float) Math.atan(tangent);
		if (x < rockerWidth / 2 && y >= rockerHeight / 2) {
			angle += 3.1415925f;
		} else if (x <= rockerWidth / 2 && y < rockerHeight / 2) {
			angle += 3.1415925f;
		} else if (x > rockerWidth / 2 && y <= rockerHeight / 2) {
			angle += 6.283185f;
		}
		return angle;
	}

	/**
	 * Does nothing while any rocker is busy. Otherwise it stores the icon's place and turn in
	 * launcher.db, free of the cells, and hides and empties both this rocker and its container.
	 */
	public void dismiss() {
		if (!isBusy()) {
			ItemInfo info = (ItemInfo) iconView.getTag();
			LauncherApplication.getModel().getWorkspaceLoader().moveItem(info, info.index, -1, -1,
					info.spanX, info.spanY);
			setVisibility(View.GONE);
			removeAllViewsInLayout();
			container.setVisibility(View.GONE);
			container.removeAllViewsInLayout();
		}

	}

	/**
	 * dispatchDraw also reads this to choose the chassis and border alpha.
	 */
	int touchMode = 0; // 0 (nop), 1 (move), 2 (rotate)

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isBusy()) {
			// While busy every event is swallowed and remembered, so the gesture restarts cleanly
			// once the flags clear.
			pendingCancel = true;
		} else {

			if (pendingCancel) {
				// Rewriting the action makes the first event after a busy spell, whatever it was,
				// start a new gesture.
				event.setAction(MotionEvent.ACTION_DOWN);
				pendingCancel = false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Hit test against the icon box around the rocker centre; for example, with a 100
				// px icon, a touch within 50 px of centre on both axes starts a move.
				if (Math.abs(event.getX() - rockerWidth / 2) <= iconWidth / 2
						&& Math.abs(event.getY() - rockerHeight / 2) <= iconHeight / 2) {
					touchMode = 1;
					dragStartX = event.getX();
					dragStartY = event.getY();
				} else {
					touchMode = 2;
					startRotation(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 2) {
					updateRotation(event);
				} else if (touchMode == 1) {
					int dx = (int) (event.getX() - dragStartX);
					int dy = (int) (event.getY() - dragStartY);
					// Event coordinates are local to the rocker, which moves with each offset.
					// Shifting by the gap to the down point therefore keeps that point under the
					// finger without the shift adding up.
					this.offsetLeftAndRight(dx);
					this.offsetTopAndBottom(dy);
					this.invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchMode == 2) {
					updateRotation(event);
					// Applies the final point before committing, so the lift position counts.
					commitRotation(event);
				} else if (touchMode == 1) {
					snapToCell(event);
				}
				touchMode = 0;
				break;
			}
		}
		return true;
	}

	private void startRotation(MotionEvent event) {
		// Takes the icon's present angle as the base and records the touch angle. It then sends
		// the gesture handler a rim point at the committed rotation instead of the touch. The -90
		// puts rotation 0 at the top of the rim: x stays at centre and y becomes 0.
		startAngle = MiscUtils.normalizeAngle(((GLModelIconView) iconView).getRotationAngle());
		touchStartAngle = angleOf(event.getX(), event.getY());
		lastAngleDelta = 0;
		handlePoint[0] = rockerWidth / 2 + rockerWidth / 2 * (float) Math.cos((rotation - 90) / 180 * 3.1415925f);
		handlePoint[1] = rockerHeight / 2 + rockerHeight / 2 * (float) Math.sin((rotation - 90) / 180 * 3.1415925f);
		event.setLocation(handlePoint[0], handlePoint[1]);
		gestureHandler.dispatchTouch(event);
	}

	private void updateRotation(MotionEvent event) {

		// angleOf returns radians, so the difference is converted to degrees; for example, π/2 to
		// π gives 90.
		angleDelta = (angleOf(event.getX(), event.getY()) - touchStartAngle) * 180 / 3.1415925f;
		((GLModelIconView) iconView).setRotationAngle(MiscUtils.normalizeAngle((startAngle + angleDelta) % 360));
		// Step since the previous move, folded into -180 to 180 below, so crossing the seam counts
		// as a small step; for example, a raw -348 becomes 12.
		float relativeAngleDelta = (angleDelta - lastAngleDelta) % 360;
		// 存在0度角跳变
		if (relativeAngleDelta > 180) {
			relativeAngleDelta -= 360;
		} else if (relativeAngleDelta < -180) {
			relativeAngleDelta += 360;
		}
		// Steps of 5 degrees or more are filled with rim points every 5 degrees from the previous
		// handle, so a fast swipe gives a continuous trail. For example, a 17 degree step sends
		// points at 0, 5, 10 and 15 degrees past the old position.
		if (Math.abs(relativeAngleDelta) >= 5) {
			int sign = relativeAngleDelta < 0 ? -5 : 5;
			// 这里是为了应对touch的移动跨度过大时，过滤坐标点
			for (int step = 0; step * 5 <= Math.abs(relativeAngleDelta); step++) {
				handlePoint[0] = rockerWidth / 2 + rockerWidth / 2 * (float) Math.cos(((rotation + lastAngleDelta + sign * step) - 90) / 180
						* 3.1415925f);
				handlePoint[1] = rockerHeight / 2 + rockerHeight / 2
						* (float) Math.sin(((rotation + lastAngleDelta + sign * step) - 90) / 180 * 3.1415925f);
				event.setLocation(handlePoint[0], handlePoint[1]);
				gestureHandler.dispatchTouch(event);
				this.invalidate();
			}
		}
		handlePoint[0] = rockerWidth / 2 + rockerWidth / 2 * (float) Math.cos((rotation + angleDelta - 90) / 180 * 3.1415925f);
		handlePoint[1] = rockerHeight / 2 + rockerHeight / 2 * (float) Math.sin((rotation + angleDelta - 90) / 180 * 3.1415925f);
		event.setLocation(handlePoint[0], handlePoint[1]);
		gestureHandler.dispatchTouch(event);
		this.invalidate();
		lastAngleDelta = angleDelta;
	}

	private void commitRotation(MotionEvent event) {
		((ItemInfo) iconView.getTag()).angle = MiscUtils.normalizeAngle((startAngle + angleDelta) % 360);
		rotation = (rotation + angleDelta) % 360;
		angleDelta = 0;
		lastAngleDelta = 0;
		pendingCancel = false;
	}

	/**
	 * Snap the icon to the grid position nearest to where the rocker was
	 * dragged, animating the rocker there if the position changed.
	 */
	private void snapToCell(MotionEvent event) {
		// How far the rocker centre has moved from the icon centre; for example, left 150 with a
		// 400 px rocker and centre x 300 gives dx 50.
		int dx = getLeft() + rockerWidth / 2 - center[0];
		int dy = getTop() + rockerHeight / 2 - center[1];

		final ItemInfo info = (ItemInfo) iconView.getTag();
		// Proposed icon position: its stored left and top shifted by that drag. pos receives the
		// snapped left and top.
		int x = info.left + dx;
		int y = info.top + dy;

		final Workspace workspace = (Workspace) LauncherApplication.getInstance().getLauncherView().getViewAt(1);
		int[] pos = TextMetrics.computeSnapPosition(x, y, iconView.getWidth(), iconView.getHeight(),
				workspace.getGridMetrics());
		info.left = pos[0];
		info.top = pos[1];

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) iconView.getLayoutParams();
		lp.pixelX = pos[0];
		lp.pixelY = pos[1];
		lp.autoPosition = false;
		
		// The icon jumps to the snapped spot at once; only the rocker animates.
		iconView.offsetLeftAndRight(pos[0] - iconView.getLeft());
		iconView.offsetTopAndBottom(pos[1] - iconView.getTop());

		// If snapping changed nothing, the rocker just fades back. Otherwise it bounces by the
		// leftover gap; for example, x 212 snapped to 200 moves it -12 px.
		if (x == pos[0] && y == pos[1]) {
			fadeInAfterMove();
		} else {
			animateOffset(this, pos[0] - x, pos[1] - y);
		}

		// The centre now follows the snapped icon, so the next drag is measured from there.
		center[0] = pos[0] + iconView.getWidth() / 2;
		center[1] = pos[1] + iconView.getHeight() / 2;
	}

	/**
	 * Fill-after holds the rocker at the target until RockerMoveListener clears the animation and
	 * makes the offset real. That listener also sets moveAnimating, which blocks all rockers while
	 * the move runs.
	 */
	private void animateOffset(GLView bubble, int dx, int dy) {
		TranslateAnimation translate = new TranslateAnimation(0, dx, 0, dy);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setInterpolator(new BounceInterpolator());
		bubble.startAnimation(translate);

		translate.setAnimationListener(new RockerMoveListener(this, bubble, dx, dy));
	}

	void fadeInAfterMove() {
		// Starts at half alpha, so after a move the rocker dips and returns to full.
		final AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new FadeInListener(this));
		setHasPixelOverlayed(false);
		startAnimation(fadeIn);
	}

	public void fadeIn() {
		final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(200);
		fadeIn.setAnimationListener(new FadeInListener(this));
		setHasPixelOverlayed(false);
		startAnimation(fadeIn);
	}

	public void fadeOut() {
		// Ignored while busy, so a rocker in the middle of a move is not faded.
		if (!isBusy()) {
			final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(200);
			fadeOut.setAnimationListener(new FadeOutListener(this));

			startAnimation(fadeOut);
		}
	}

	public void finishPlacement() {
		if (!isBusy()) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) iconView.getLayoutParams();
			// Centres the icon in the rocker's current box, as setup does in reverse; for example,
			// left 100, a 400 px rocker and a 120 px icon give pixelX 240.
			lp.pixelX = getLeft() + (rockerWidth - iconView.getWidth()) / 2;
			lp.pixelY = getTop() + (rockerHeight - iconView.getHeight()) / 2;
			final ItemInfo info = (ItemInfo) iconView.getTag();
			info.left = lp.pixelX;
			info.top = lp.pixelY;
			lp.autoPosition = false;
			iconView.requestLayout();
			iconView.setVisibility(View.VISIBLE);
			dismiss();
		}
	}

	/**
	 * Static, so one rocker's move blocks every rocker and RockerContainer as well.
	 */
	static boolean moveAnimating = false;
	static boolean locked = false;

	public static boolean isBusy() {
		return moveAnimating || locked;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The gesture handler is registered with the GL resource manager only while this view is
		// attached; each attach registers it and each detach unregisters it.
		if (gestureHandler != null) {
			GlResourceManager.getInstance().unregister(gestureHandler);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (gestureHandler != null) {
			GlResourceManager.getInstance().register(gestureHandler);
		}
	}
}
