/*
 * Shows a grid of eight setting entries inside MenuContainer and handles taps on them. initItems
 * builds the items that MenuAdapter renders. onItemClick first checks that the container is open
 * and idle and the dock is not busy. It then either starts an activity directly or plays a
 * zoom-and-dim set, whose MenuAnimationListener acts on selectedIndex when the set ends. The fade
 * and dim animations write the alpha field, which draw applies; MenuContainer reuses
 * getShowAnimation and getHideAnimation inside its own open and close sets.
 */
package com.go.launchershell.pref.glmenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.gl.render.GlCanvas;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.OnItemClickListener;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.ShareConfig;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.pref.MainSettingActivity;
import com.go.launchershell.pref.menu.MenuItem;
import com.go.utils.PathConstants;

import java.io.File;
import java.util.ArrayList;

public class GLSettingMenu extends GLLinearLayout implements OnItemClickListener {
    private GLGridView gridView;
    private MenuAdapter adapter;
    private ArrayList items;
    private AnimationSet animationSet;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Current opacity from 0 to 255, written each frame by the fade and dim animations and reset
     * to 0 by MenuAnimationListener; draw multiplies it into the canvas.
     */
    int alpha = 0;
    /**
     * Position of the last accepted tap, read by MenuAnimationListener when the zoom set ends to
     * choose the follow-up action.
     */
    int selectedIndex;
    private MenuItemListener listener;

    public GLSettingMenu(Context context) {
        this(context, null);
    }

    public GLSettingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems(context);
        // Items must exist before this line because the adapter is handed the same list.
        adapter = new MenuAdapter(context, 0, items);
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    /**
     * Builds items from two parallel arrays whose order fixes the positions that onItemClick,
     * MenuAdapter and MenuAnimationListener switch on, so reordering means updating all three.
     */
    private void initItems(Context context) {
        items = new ArrayList();
        int[] icons = new int[]{R.drawable.setting_add, R.drawable.setting_wallpaper, R.drawable.setting_widget,
                R.drawable.setting_feedback, R.drawable.setting_screenedit, R.drawable.setting_launcher,
                R.drawable.setting_system, R.drawable.setting_update};
        Resources res = context.getResources();
        String[] titles = new String[]{res.getString(R.string.setting_addwidget), res.getString(R.string.setting_wallpaper),
                res.getString(R.string.setting_3dwidget), res.getString(R.string.setting_feedback),
                res.getString(R.string.setting_screeneditor), res.getString(R.string.setting_desksetting),
                res.getString(R.string.setting_syssetting),
                res.getString(R.string.setting_update)};

        // The count comes from icons, so titles needs at least as many entries; both hold eight.
        int count = icons.length;
        for (int i = 0; i < count; i++) {
            MenuItem item = new MenuItem();
            item.icon = icons[i];
            item.title = titles[i];
            items.add(item);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after inflation so the grid child exists; the adapter was already built in the
        // constructor.
        gridView = (GLGridView) findViewById(R.id.menu_gridview);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
        // Stays false for entries that leave no animation to play, so the container is hidden at
        // once further down.
        boolean needScale = false;
        LauncherApplication app = LauncherApplication.getInstance();
        LauncherHost host = app.getLauncherView();
        // Without a launcher view the tap is ignored.
        if (host != null) {
            // Both views are fetched by index from the host and cast, so a different view at these
            // indexes would throw ClassCastException.
            MenuContainer container = (MenuContainer) host.getViewAt(14);
            Dock dock = (Dock) host.getViewAt(5);
            // A tap is accepted only while the menu is fully open, no open or close animation runs
            // and the dock is idle, so a quick second tap cannot start another action.
            if (container.isOpened() && !container.isAnimating() && !dock.isDockBusy()) {
                // Clears opened without playing the close animation, because the zoom set or the
                // immediate hide below replaces it; later taps then fail the check above.
                container.markClosed();
                selectedIndex = position;

                switch (position) {
                    // Positions 0 to 4 only play the zoom-and-dim set; the real action runs in
                    // MenuAnimationListener.onAnimationEnd, keyed on selectedIndex.
                    case 0: {
                        needScale = true;
                        startAnimation(createShowAnimation(container));
                        break;
                    }

                    case 1: {
                        needScale = true;
                        startAnimation(createShowAnimation(container));
                        break;
                    }

                    case 2: {
                        needScale = true;
                        startAnimation(createShowAnimation(container));
                        break;
                    }

                    case 3: {
                        needScale = true;
                        startAnimation(createShowAnimation(container));
                        break;
                    }

                    case 4: {
                        needScale = true;
                        startAnimation(createShowAnimation(container));
                        break;
                    }

                    case 5: {
                        // Opens the app's own settings screen and locks the container; if starting
                        // fails, the error is only logged and the container stays unlocked.
                        try {
                            Intent intent = new Intent(getContext(), MainSettingActivity.class);
                            getContext().startActivity(intent);
                            container.setLocked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 6: {
                        try {
                            // Opens the system settings screen as a new task; failure is handled
                            // as in the case above.
                            Intent in = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getContext().startActivity(in);
                            container.setLocked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 7: {
                        // Locks and hides the container at once, then hands off through
                        // dispatchEvent; needScale is set even though no animation starts.
                        container.setLocked(true);
                        needScale = true;
                        container.setVisibility(View.GONE);
                        LauncherApplication.dispatchEvent(0, getContext(), 209, 0, new Object[]{null});
                        break;
                    }

                    default:
                        break;
                }

                // Reached for positions 5, 6 and any unknown position, where nothing will hide the
                // container later, so it is hidden here.
                if (needScale == false) {
                    container.setVisibility(View.GONE);
                }

                // The listener hears about every accepted tap, after its action has been started.
                if (listener != null) {
                    listener.onItemSelected(position);
                }

                LauncherApplication.dispatchEvent(5, null, 2009, 0, null);
            }
        }
    }

    /**
     * Created once and reused; MenuContainer adds this same instance to its open set.
     * getHideAnimation works the same way for the close set.
     */
    public Animation getShowAnimation() {
        if (showAnimation == null) {
            showAnimation = new FadeInAnimation(this);
            showAnimation.setDuration(500);
        }
        return showAnimation;
    }

    public Animation getHideAnimation() {
        if (hideAnimation == null) {
            hideAnimation = new FadeOutAnimation(this);
            hideAnimation.setDuration(500);
        }
        return hideAnimation;
    }

    /**
     * Built on the first tap and cached, so a container passed on later calls is ignored. The set
     * scales the menu threefold about a point at half its width and 85% of its height, dims it and
     * fades the container background, all over 200 ms.
     */
    private Animation createShowAnimation(MenuContainer container) {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            ScaleAnimation scale1 = new ScaleAnimation(1.0f, 3, 1.0f, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.85f);
            DimAnimation dim = new DimAnimation(this);
            animationSet.addAnimation(scale1);
            animationSet.addAnimation(dim);
            // This is the same fade-out instance MenuContainer uses for closing, and fetching it
            // also sets the container alpha to 204.
            animationSet.addAnimation(container.getBackgroundAnimation());
            animationSet.setDuration(200);
            // This listener decides what happens after the zoom, using selectedIndex.
            animationSet.setAnimationListener(new MenuAnimationListener(this, container));
        }

        return animationSet;
    }

    @Override
    public void draw(GlCanvas canvas) {
        // Saves the canvas alpha so the multiply below affects only this subtree and is undone
        // after drawing.
        int oldAlpha = canvas.getAlpha();
        // At 255 the multiply would change nothing, so it is skipped.
        if (alpha != 255) {
            canvas.multiplyAlpha(alpha);
        }
        // Face culling is off while the children draw, so the menu still renders when a 3D
        // rotation turns its back toward the viewer; it is switched on again afterwards.
        canvas.setCullFace(false);
        super.draw(canvas);
        canvas.setCullFace(true);
        canvas.setAlpha(oldAlpha);
    }

    /**
     * Called through ShareRunnable after item 2's zoom ends; it builds a plain-text ACTION_SEND
     * with subject and text from resources, wrapped in a chooser.
     */
    final void shareApp() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_title)); //分享的主题
        String content = getContext().getString(R.string.share_content_first);
        intent.putExtra(Intent.EXTRA_TEXT, content); //分享的内容
        // The image file is attached only when ShareConfig is enabled.
        if (ShareConfig.isEnabled()) {
            String path = PathConstants.externalPath + "/NextLauncher" + "/share/firstShare.png";
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))); //分享的内容
        }
        intent = Intent.createChooser(intent, getContext().getString(R.string.choose_share_way));
        // If no activity can take the chooser, the exception is caught and a short toast is shown
        // instead.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
