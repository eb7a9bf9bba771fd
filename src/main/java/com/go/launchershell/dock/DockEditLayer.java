/*
 * Hosts the dock edit panel's pages in one frame, registered in a SparseArray under keys 0 to 5:
 * add buttons for apps, folders and shortcuts (0), widget choices (1), wallpaper choosers (2), a
 * coming-soon text page (3), and the GO widget (4) and GO wallpaper (5) grids, which are built on
 * first use. The pages other than the current one are kept GONE. showPage slides the current page
 * out, and onAnimationEnd then shows the page at currentIndex and slides it in. A press goes
 * through onClick, which locks touches and hooks the icon's end listener; onFinished then acts on
 * the stored id or tag and unlocks. The slide animations exist only after the first onSizeChanged,
 * so animated switches need a layout first.
 */
package com.go.launchershell.dock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.FinishListener;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.preview.Preview;
import com.go.launchershell.wallpaper.WallpaperChooserItem;
import com.go.launchershell.wallpaper.WallpaperEntry;
import com.go.utils.BitmapUtils;
import com.go.utils.DisplayUtils;
import com.go.utils.ElapsedTimer;
import com.go.utils.ToastHelper;

import java.util.ArrayList;

public class DockEditLayer extends GLFrameLayout implements AnimationCallback, GLOnClickListener, FinishListener {
    /**
     * Page shown by showPage(-1); set to 2 when the GO wallpaper grid opens and to 1 when the GO
     * widget grid opens, so that call returns to the page that opened them.
     */
    private int pendingIndex;
    private GLLinearLayout comingSoonPage;
    private DockEditTabListener listener;
    private int dockOffset;
    /**
     * Drawable resource id of the pressed button, as set in createDockButton; wallpaper buttons
     * are told apart by their tag instead.
     */
    private int clickedViewId;
    private DockLinearLayout dockAddPage;
    private WidgetLayout widgetPage;
    private GLLinearLayout wallpaperPage;
    private ShowGoWallpaperLayout wallpaperLayout;
    private ShowGowidgetLayout gowidgetLayout;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
	/**
	 * True from the start of a page slide until slideInAnimation ends. Meanwhile presses are ignored
	 * and drawing is clipped.
	 */
	private boolean animating = false;
	private GLViewGroup currentPage;
	/**
	 * Can run ahead of currentPage: an animated showPage sets it at once, while currentPage stays
	 * the outgoing page until slideOutAnimation ends.
	 */
	private int currentIndex;
    private GLLayoutInflater inflater;

    // 页种类（从0开始）
    private SparseArray pages;

    public DockEditLayer(Context context) {
        super(context, null);

        // Must be set before initViews, whose buttons are all inflated with it.
        inflater = GLLayoutInflater.from(mContext);
        // Eight slots; initViews fills keys 0 to 3, and the GO grids add 4 and 5 when first
        // opened.
        pages = new SparseArray(8);
        
        Log.d("startup", "DockEditLayer.initView0:" + ElapsedTimer.elapsedMillis());
        initViews();
        Log.d("startup", "DockEditLayer1.initView1:" + ElapsedTimer.elapsedMillis());
	}
	
	/**
	 * Builds no pages; only the single-argument constructor calls initViews.
	 */
	public DockEditLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * The listener receives onIndexChanged(10) when the GO widgets open and 11 when the GO
     * wallpapers open; it may stay null, because every call checks for it.
     */
    public void setListener(DockEditTabListener listener) {
    	this.listener = listener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The animations are built once, from the first size only, and later resizes keep the
        // first travel distance. Until then slideOutAnimation and slideInAnimation are null.
        if(firstLayout) {
        	firstLayout = false;
        } else {
        	 return;
        }
        
        // The travel is the height plus 10, so a fully moved page lies wholly below the bottom
        // edge; with a height of 400, pages travel 410.
        h += 10;
        // slideOutAnimation moves the outgoing page from 0 to h; slideInAnimation brings the
        // incoming page from h back to 0.
        slideOutAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, h);
        // Both animations report to this object, and onAnimationEnd tells them apart by identity.
        slideOutAnimation.setDuration(300L);
        slideOutAnimation.setAnimationListener(this);
        slideInAnimation = new TranslateAnimation(0.0F, 0.0F, h, 0.0F);
        slideInAnimation.setDuration(300L);
        slideInAnimation.setAnimationListener(this);
    }
    
    boolean firstLayout = true;
    
    public void showPage(int page, boolean animate) {
        // -1 means go back: after the GO wallpaper grid (page 5), showPage(-1) returns to page 2.
        if(page == -1) {
        	page = pendingIndex;
        }

        ensurePage(page);
        // Asking for the current page does nothing, so repeated calls don't restart a slide.
        if (currentIndex != page) {
        	currentIndex = page;
        	// The target key must have an entry in pages, because it is fetched and shown right
        	// away.
        	if (!animate) {
        		// switch page without animation
        		currentPage.setVisibility(View.GONE);
        		GLView next = (GLView) pages.get(currentIndex);
        		next.setVisibility(View.VISIBLE);
        		currentPage = (GLViewGroup) next;
        	} else {
	    		// pages switch with animation
	    		currentPage.startAnimation(slideOutAnimation);
	    		// Blocks onClick and clips drawing until slideInAnimation ends.
	    		animating = true;
        	}
        }
    }
    
    /**
     * Unlike showPage, this swaps at once, even to the current page, and slides the new page in
     * with slideInAnimation. An index with no page leaves everything as it is.
     */
    public void switchPage(int page) {
    	
    	ensurePage(page);

        GLView next = (GLView) pages.get(page);
        if (next != null) {
        	currentPage.setVisibility(View.GONE);
        	currentIndex = page;
    		next.setVisibility(View.VISIBLE);
    		currentPage = (GLViewGroup) next;
    		currentPage.startAnimation(slideInAnimation);
    		animating = true;
        }
    }
    
    private void initViews() {
    	
    	// Fill-parent params; onLayout in any case gives each visible page the layer's whole area.
    	ViewGroup.LayoutParams lpa = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    	// 添加按钮
        dockAddPage = new DockLinearLayout(mContext);
        dockAddPage.setColumnCount(4);

        // 添加小部件
        widgetPage = new WidgetLayout(mContext);
        widgetPage.setColumnCount(4);

        // 壁纸选择
        wallpaperPage = new DockLinearLayout(mContext);
        ((DockLinearLayout) wallpaperPage).setColumnCount(4);

        // 即将推出的页面
        comingSoonPage = new GLLinearLayout(mContext);
        comingSoonPage.setOrientation(GLLinearLayout.HORIZONTAL);

        // Child order matches the keys put into pages below.
        addView(dockAddPage, lpa);
        addView(widgetPage, lpa);
        addView(wallpaperPage, lpa);
        addView(comingSoonPage, lpa);

        pages.put(0, dockAddPage);
        pages.put(1, widgetPage);
        pages.put(2, wallpaperPage);
        pages.put(3, comingSoonPage);
        
        // The add-button page starts visible as page 0, and every other page is hidden.
        currentPage = dockAddPage;
        currentIndex = 0;
        widgetPage.setVisibility(View.GONE);
        wallpaperPage.setVisibility(View.GONE);
        comingSoonPage.setVisibility(View.GONE);

        // 添加按钮
        addDockButtons();

        // 添加小部件按钮
        addWidgetButtons();

        // 添加壁纸按钮
        addWallpaperButtons();

        // 添加即将推出的页面
        addComingSoonPage();
        
    }

    /**
     * Each button's id is its icon drawable id, which onFinished switches on.
     */
    private void addDockButtons() {

    	// 添加应用
    	GLModelIconView child = createDockButton(R.drawable.dock_add_app, R.string.dock_edit_add);
    	dockAddPage.addView(child);
    	
    	// 添加文件夹
    	child = createDockButton(R.drawable.dock_add_folder, R.string.dock_edit_folder);
    	dockAddPage.addView(child);
    	
    	// 添加快捷方式
    	child = createDockButton(R.drawable.dock_add_shortcut, R.string.dock_edit_shortcut);
    	dockAddPage.addView(child);
    }

    private void addWidgetButtons() {

    	// 添加系统小部件
    	GLModelIconView child = createDockButton(R.drawable.dock_add_sys_widget, R.string.dock_edit_syswidget);
    	widgetPage.addView(child);

    	// The launcher's GO widgets, each with its detail (page 4).
    	widgetPage.addView(createDockButton(R.drawable.dock_add_gowidget, R.string.dock_edit_gowdiget));
    	
    	// Runs after the two fixed buttons are added, so they come before whatever loadWidgets
    	// adds.
    	widgetPage.loadWidgets();
    }

    /**
     * The GO widget packages changed: the widget page lists their styles again.
     */
    public void reloadWidgets() {
        // Cleared first; otherwise the two fixed buttons would be added a second time.
        widgetPage.removeAllViews();
        addWidgetButtons();
        // The GO widget grid exists only after it has been opened; until then there is nothing to
        // refresh, and it loads fresh on first open.
        if (gowidgetLayout != null) {
            gowidgetLayout.removeAllViews();
            gowidgetLayout.loadWidgets();
        }
    }

    private void addWallpaperButtons() {

    	// 壁纸选择器列表
    	ArrayList res = ((ArrayList)LauncherApplication.getInstance().getWallpaperController().getChooserItems());
    	
        for(Object aRes : res) {
        	wallpaperPage.addView(createWallpaperButton((WallpaperChooserItem) aRes));
        }
    }

    private void addComingSoonPage() {
    	
		GLTextViewWrapper textView = new GLTextViewWrapper(mContext);
    	String str = getResources().getString(R.string.coming_soon);
    	textView.setText(str);
    	textView.setTextSize(35.0F);
    	
    	LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lpa.setMargins(5, 0, 0, 0);	// left, top, right, bottom
    	
    	comingSoonPage.addView(textView, lpa);
    }
    
    private GLModelIconView createDockButton(int iconId, int txtId) {

    	// 加载图标布局
    	GLModelIconView child = (GLModelIconView) inflater.inflate(R.layout.model_icon, null);

    	// 设置图标
    	GLModel3DView icon = (GLModel3DView) child.getChildAt(0);
    	icon.setIconAlpha(1);
    	String sigId = String.valueOf(iconId);
    	// Bitmaps are cached under the drawable id as text, so one drawable is converted only
    	// once, and rebuilt buttons reuse it, for example after reloadWidgets.
    	Bitmap b = LauncherApplication.getDockState().getBitmap(sigId);
    	if (b == null) {
        	b = BitmapUtils.toBitmap(mContext.getResources().getDrawable(iconId), mContext);
        	LauncherApplication.getDockState().putBitmap(sigId, b);
        }
    	icon.setIconBitmap(sigId, b);
    	
    	// 设置图标标题
    	GLTextViewWrapper title = (GLTextViewWrapper) child.getChildAt(1);
    	title.setSingleLine();
    	title.setTextSize(11.0F);
    	title.setMaxWidth(DisplayUtils.dpToPx(78.0F));
    	String str = getResources().getString(txtId);
    	title.setText(str);
        
    	// 设置编号，并添加监听事件
        child.setId(iconId);
        child.setOnClickListener(this);
        
    	return child;
    }
    
    private GLModelIconView createWallpaperButton(WallpaperChooserItem item) {
    	
    	// 加载图标布局
    	GLModelIconView child = (GLModelIconView) inflater.inflate(R.layout.model_icon, null);
    	
    	// 设置图标
    	GLModel3DView icon = (GLModel3DView) child.getChildAt(0);
    	icon.setIconAlpha(1);
    	// The cache key is "package/activity"; package a.b with activity a.b.Set gives
    	// "a.b/a.b.Set".
    	String sigId = new StringBuilder(String.valueOf(item.packageName)).append("/").append(item.activityName).toString();
    	Bitmap b = LauncherApplication.getDockState().getBitmap(sigId);
    	if (b == null) {
        	b = BitmapUtils.toBitmap(item.icon, mContext);
        	LauncherApplication.getDockState().putBitmap(sigId, b);
        }
    	icon.setIconBitmap(sigId, b);
    	
    	// 设置图标标题
    	GLTextViewWrapper title = (GLTextViewWrapper) child.getChildAt(1);
    	title.setSingleLine();
    	title.setTextSize(11.0F);
    	title.setMaxWidth(DisplayUtils.dpToPx(78.0F));
    	title.setText(item.label);
        
    	// 设置标签，并添加监听事件
        child.setTag(item);
        child.setOnClickListener(this);
    	return child;
    }
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		for (int cur = 0; cur < count; cur++) {
			GLView child = getChildAt(cur);
			// GONE pages are skipped, so they get their bounds at the first layout after they are
			// shown.
			if (child.isVisible()) { 
				child.layout(0, 0, right - left, bottom - top);		
			}
		}
	}
	
    /**
     * Ignored while pages slide, while another press is still running, or while the preview is
     * showing; DockSettings.touchLocked serves as the busy flag. The icon's end listener later calls
     * onFinished, which clears the flag.
     */
    @Override
    public void onClick(GLView v) {
    	if (animating) {
    		return;
    	}
    	if (DockSettings.touchLocked) {
    		return;
    	}
		Preview s = (Preview) LauncherApplication.getInstance().getLauncherView().getViewAt(3);
		if (s.isShowing()) {
			return;
		}
    	// Until onFinished runs, every other press on this layer is ignored.
    	DockSettings.touchLocked = true;
    	
    	// Nothing acts on the press itself; the button must hold a GLModel3DView with id model,
    	// whose end effect calls onFinished.
    	GLModel3DView icon = (GLModel3DView) v.findViewById(R.id.model);
    	icon.setEndListener(this);
    	// Kept for onFinished; while the lock is held, no other press can overwrite them.
    	clickedViewId = v.getId();
    	clickedView = v;
    }
    
    private GLView clickedView; 
    
    private void showWallpaperLayout() {
        // Built on the first open from the controller's thumbnails, added hidden under key 5;
        // later opens reuse it without loading thumbnails again.
        if(wallpaperLayout == null) {
        	wallpaperLayout = new ShowGoWallpaperLayout(mContext);
        	wallpaperLayout.setColumnCount(4);
        	addView(wallpaperLayout);
        	pages.put(5, wallpaperLayout);
        	ArrayList res = ((ArrayList)LauncherApplication.getInstance().getWallpaperController().getThumbnails());
        	for (Object wallpaper : res) {
        		WallpaperEntry entry = (WallpaperEntry) wallpaper;
        		GLModelIconView e = wallpaperLayout.createIcon(entry);
        		wallpaperLayout.addView(e);
        	}
        	wallpaperLayout.setVisibility(View.GONE); 
        }
        
        // show wallpaper editing layer with animation
        pendingIndex = 2;
        showPage(5, true);
    }
    
    /**
     * The page of the launcher's GO widgets (key 4) is built on first use, like the GO wallpaper
     * grid; leaving it returns to the widget page.
     */
    private void showGowidgetLayout() {
        if (gowidgetLayout == null) {
            gowidgetLayout = new ShowGowidgetLayout(mContext);
            gowidgetLayout.setColumnCount(4);
            addView(gowidgetLayout);
            pages.put(4, gowidgetLayout);
            gowidgetLayout.loadWidgets();
            gowidgetLayout.setVisibility(View.GONE);
        }
        pendingIndex = 1;
        showPage(4, true);
    }

    public void setDockOffset(int h) {
    	dockOffset = h;
    }

    public int getDockOffset() {
    	return dockOffset;
    }

    @Override
    protected void dispatchDraw(GlCanvas c) {
    	// 动画期间裁剪到自身区域
    	if (animating) {
	    	// While a page moves below, drawing is kept inside the layer's own rectangle.
	    	c.clipToCoords(getLeft(), getTop(), getWidth(), getHeight());
    	}
    	super.dispatchDraw(c);
    }

//>>>> implements AnimationCallback
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// End of the outgoing slide: hide the old page, then show the page at currentIndex and
		// start its incoming slide.
		if (animation == slideOutAnimation) {
			currentPage.setVisibility(View.GONE);
			GLView next = (GLView) pages.get(currentIndex);
			if (next != null) {
	    		next.setVisibility(View.VISIBLE);
	    		next.startAnimation(slideInAnimation);
	    		currentPage = (GLViewGroup) next;
			}
		} else {
			// Only slideOutAnimation and slideInAnimation report here, so any other end is the incoming
			// slide finishing.
			animating = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

//<<<< end of implements AnimationCallback

	@Override
	public void onFinished() {
		// Sent first, for every finished press, whatever the button was.
		LauncherApplication.dispatchEvent(3, null, 4009, 0, new Object[] {
				null
		});

		GLView view = clickedView;
		
		// Cleared only in the default branch, meaning the button carries no known drawable id; the
		// wallpaper handling below then runs.
		boolean triggered = true;
		switch (clickedViewId) {
		case R.drawable.dock_add_app:
            // With no model loaded, nothing happens, and the lock is still released below.
            if (LauncherApplication.getInstance().getModel() != null) {
        		FolderEditController controller = FolderEditController.getInstance();
        		int[] pos = new int[2];
        		view.getLocationInWindow(pos);
        		// Origin is the button's center in window coordinates, with y also shifted by the
        		// parent's top offset; a button at (100, 500) sized 80x90 with offset 20 gives
        		// (140, 565).
        		pos[1] += ((DockLinearLayout) view.getGLParent()).getTopOffset() + view.getHeight() / 2;
        		pos[0] += view.getWidth() / 2;
        		controller.setOrigin(pos);
        		// Mode 0 here and 1 for folders; the two branches differ otherwise only in message
        		// code, 1004 against 6006.
        		controller.setMode(0);
        		LauncherApplication.getInstance().getLauncherView().sendMessage(null, 
                		5, 1004, controller);
            }
			break;
		case R.drawable.dock_add_folder:
            if(LauncherApplication.getInstance().getModel() != null) {
        		FolderEditController controller = FolderEditController.getInstance();
        		int[] pos = new int[2];
        		view.getLocationInWindow(pos);
        		pos[1] += ((DockLinearLayout) view.getGLParent()).getTopOffset() + view.getHeight() / 2;
        		pos[0] += view.getWidth() / 2;
        		controller.setOrigin(pos);
        		controller.setMode(1);
                LauncherApplication.getInstance().getLauncherView().sendMessage(null,
                		5, 6006, controller);
            }
			break;
		case R.drawable.dock_add_shortcut:
            ToastHelper.showTipOnce(R.string.tips_widget_loading);
            LauncherApplication.dispatchEvent(0, this, 2002,
                    0, new Object[] {
                            null
                    });
			break;
		case R.drawable.dock_add_gowidget:
			showGowidgetLayout();
			if (listener != null) {
				listener.onIndexChanged(10);
			}
			break;
		case R.drawable.dock_add_sys_widget:
            ToastHelper.showTipOnce(R.string.tips_widget_loading);
            LauncherApplication.dispatchEvent(0, this, 2003,
                    0, new Object[] {
                            null
                    });
			break;
		default:
			triggered = false;
			break;
		}
        // Released after every branch and before the wallpaper step, so a failed activity start
        // cannot keep touches locked.
        DockSettings.touchLocked = false;
        
		if (!triggered) {
			// 那一定是壁纸
			Object tag = view.getTag();
            // A button with an unknown id and no WallpaperChooserItem tag does nothing.
            if(tag != null && tag instanceof WallpaperChooserItem) {
            	
                // 是Go壁纸
                WallpaperChooserItem item = (WallpaperChooserItem)tag;
                // Items from this app's own package open the in-layer GO wallpaper grid; any other
                // item starts its own activity with SET_WALLPAPER.
                if("com.go.launchershell".equals(item.packageName)) {
                	this.showWallpaperLayout();
                	if (listener != null) {
                    	listener.onIndexChanged(11);
                	}
                } else {
                	// 其他壁纸
	            	Intent intent = new Intent();
	            	intent.setComponent(new ComponentName(item.packageName, item.activityName));
	            	intent.setAction("android.intent.action.SET_WALLPAPER");
	
	            	// A failure to start is swallowed, and the press simply has no effect.
	            	try {
	                	this.mContext.startActivity(intent);
	            	}
	            	catch(Exception e) {
	            	}
                }
            }
		}
	}

    /**
     * Rebuilds page 1, 2 or 3 only when its field is null, reusing the add page's layout params,
     * hidden, registered and filled; keys 0, 4 and 5 and existing pages are left untouched.
     */
    private void ensurePage(int page) {
        ViewGroup.LayoutParams lpa = dockAddPage.getLayoutParams();
        //  小部件布局
        if (page == 1 && widgetPage == null) {
            widgetPage = new WidgetLayout(mContext);
            widgetPage.setColumnCount(4);
            addView(widgetPage, lpa);
            widgetPage.setVisibility(View.GONE);
            pages.put(1, widgetPage);
            addWidgetButtons();
        } else
        // 壁纸
        if (page == 2 && wallpaperPage == null) {
            wallpaperPage = new DockLinearLayout(mContext);
            ((DockLinearLayout) wallpaperPage).setColumnCount(4);
            addView(wallpaperPage, lpa);
            wallpaperPage.setVisibility(View.GONE);
            pages.put(2, wallpaperPage);
            addWallpaperButtons();
        } else
        // 即将推出的页面
        if (page == 3 && comingSoonPage == null) {
            comingSoonPage = new GLLinearLayout(mContext);
            comingSoonPage.setOrientation(GLLinearLayout.HORIZONTAL);
            addView(comingSoonPage, lpa);
            comingSoonPage.setVisibility(View.GONE);
            pages.put(3, comingSoonPage);
            addComingSoonPage();
        }
    }
}
