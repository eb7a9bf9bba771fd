/*
 * Test activity that stacks several GL test views in a ScribbleView root: a 3D model icon state
 * layout, a nine-patch test layout, a layout with a blinking icon, an AppIconTestView and a
 * ShapeView. It then builds a plain Android LinearLayout with an image and a clickable TextView
 * and places it in the GLViewWrapper with id view_wrapper, mixing standard views into the GL tree.
 * CacheManager is registered with the GL resource manager before any of these layouts are
 * inflated.
 */
package com.go.test;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.cache.CacheManager;
import com.go.gl.GLActivity;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.render.GlResourceManager;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.R;

public class GoLauncher3DTestActivity extends GLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLContentView contentView = new GLContentView(this, false);
		contentView.attachLayout(new FrameLayout(this));
		setSurfaceView(contentView, true);

		ScribbleView sv = new ScribbleView(this);
		setContentGlView(sv);
		GLLayoutInflater inflater = GLLayoutInflater.from(this);

		GlResourceManager.getInstance().register(CacheManager.getInstance());
		GLViewGroup lowTestView = (GLViewGroup) inflater.inflate(
				R.layout.model_icon_state, null);
		lowTestView.setBackgroundColor(Color.WHITE);
		GLModel3DMultiView gl3DMultiView = (GLModel3DMultiView) lowTestView.findViewById(R.id.multmodel);
		// Index 0 selects the first model of the multi-model view.
		gl3DMultiView.setSelectedIndex(0);

		//icon
		Resources res = this.getResources();
		Drawable drawable = res.getDrawable(R.drawable.icon);

		
		// This string is the key passed along with the icon bitmap to setIconBitmap.
		String md5 = "coddd";
		GLModel3DView gl3DView = (GLModel3DView)lowTestView.findViewById(R.id.model);
		// The cast requires R.drawable.icon to load as a BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		gl3DView.setIconBitmap(md5, ((BitmapDrawable)drawable).getBitmap());
		
		// Child 1 of model_icon_state must be a GLTextViewWrapper. The label style is applied
		// before its color and text are set.
		GLTextViewWrapper gLView = (GLTextViewWrapper) lowTestView.getChildAt(1);
		gLView.applyDefaultStyle();
		gLView.setTextColor(Color.WHITE);
		gLView.setText("go launcher ex");
		sv.addView(lowTestView);
		sv.addView(inflater.inflate(R.layout.test_ninepatch, null));

		GLView bgView = inflater.inflate(R.layout.test, null);
		sv.addView(bgView);

		GLView iconView = (GLView) bgView.findViewById(R.id.iconview);
		// Alpha goes from 0 to 1 over 2000 ms, and reverse repeat fades it back over the next 2000
		// ms, so one full blink takes 4000 ms.
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(2000);
		// 无限重复，往返播放
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iconView.setHasPixelOverlayed(false);
		iconView.setAnimation(animation);

		sv.addView(new AppIconTestView(this));
		sv.addView(new ShapeView(this));

		TextView textView = new TextView(this);
		textView.setTextSize(20.0f);
		textView.setTextColor(Color.WHITE);
		textView.setText("View wrapper click me");
		// The click listener is given this activity.
		textView.setOnClickListener(new WrapperClickListener(this));

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.icon);

		LinearLayout l = new LinearLayout(this);
		l.addView(imageView);
		// The text view fills the row's width and wraps its height, while the image view uses the
		// layout's default params.
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		l.addView(textView, new ViewGroup.LayoutParams(w, h));

		// The cast requires the view with id view_wrapper to be a GLViewWrapper. setView gets the
		// plain layout and null as its second argument.
		GLViewWrapper wrapper = (GLViewWrapper) findGLViewById(R.id.view_wrapper);
		wrapper.setView(l, null);
	}
}
