/*
 * A full-screen layer hosts a GuidePanel and registers with LauncherApplication when it is built.
 * handleEvent fills the panel for 5001 or 5002 and posts a show message; 5000 posts a hide.
 * Visibility changes go through GuideHandler, so they run on the looper of the thread that built
 * the layer. On hide, the recorded argument and command are dispatched back and the record is
 * reset.
 */
package com.go.launchershell.operationguide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;

public class OperationGuideLayer extends RelativeLayout implements MessageHandler {

    private GuidePanel guideView;
    private int lastCode = -1;
    private int lastArg;
    /**
     * The field initializer runs before the constructor body, so the handler exists before the
     * layer is registered as a listener.
     */
    private Handler handler = new GuideHandler(this);

    public OperationGuideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
        LauncherApplication.addListener(this);
    }

    final void show() {
        setVisibility(View.VISIBLE);
    }

    final void hide() {
        // Uses the recorded argument as the first value and the recorded command as the code.
        LauncherApplication.dispatchEvent(lastArg, this, lastCode, 0, new Object[0]);
        setVisibility(View.GONE);
        lastCode = -1;
        lastArg = -1;
    }

    private void setupView() {
        guideView = new GuidePanel(getContext());
        addView(guideView.getView());
    }

    @Override
    public boolean handleEvent(Object sender, int command, int data, Object... metadata) {
        // 5000 is not recorded, so closing keeps the code and data of the event that opened the
        // guide.
        if (command != 5000) {
            lastArg = data;
            lastCode = command;
        }

        switch (command) {
            case 5000:
                handler.sendEmptyMessage(1);
                break;
            case 5001:
                guideView.showCreateFolderGuide();
                Message showMsg = handler.obtainMessage(0);
                handler.sendMessage(showMsg);
                break;
            case 5002:
                guideView.showAddIconGuide();
                Message showMsg2 = handler.obtainMessage(0);
                handler.sendMessage(showMsg2);
                break;
        }
        // Returns false for every command, including the ones it handled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallow all touch events when guide is visible
        return true;
    }

    @Override
    public int getId() {
        // 18 is also the first value GuidePanel passes to dispatchEvent.
        return 18;
    }

    /**
     * Dismiss the operation guide.
     *
     * @return false always
     */
    public boolean dismiss() {
        hide();
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dismissOnFocusChange(boolean hasFocus) {
        // Hides whether focus was gained or lost.
        hide();
        return false;
    }
}
