/*
 * On a widget's layout event, removes itself as the layout listener so it acts once. It then
 * starts the stored animation with a listener that shows the widget at the end. The view must be a
 * GLWidgetView.
 */
package com.go.launchershell.workspace;

import com.go.component.GLViewCallback;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLWidgetView;

class WidgetAnimationStarter implements GLViewCallback {
	final Workspace owner;
	private final Animation animation;

	WidgetAnimationStarter(Workspace owner, Animation animation) {
		this.owner = owner;
		this.animation = animation;
	}

	@Override
	public void onGLViewEvent(GLView view) {
		GLWidgetView widgetView = (GLWidgetView) view;
		widgetView.setLayoutListener(null);
		animation.setAnimationListener(new WidgetVisibleListener(this, widgetView));
		widgetView.startAnimation(animation);
	}
}
