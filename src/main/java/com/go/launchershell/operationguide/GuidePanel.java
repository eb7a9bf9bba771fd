/*
 * Builds a full-screen tinted container whose single child is swapped for each guide step. The
 * create-folder step (5001) leads to the add-icon step (5002) when its button is clicked. A click
 * on step 5002 dispatches 5000, which is the code OperationGuideLayer handles by hiding the guide,
 * with a GuideHolder for this panel.
 */
package com.go.launchershell.operationguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

public class GuidePanel implements View.OnClickListener {
    private RelativeLayout container;
    private RelativeLayout contentLayout;
    private LayoutInflater inflater;
    private Button actionButton;
    /**
     * Stays -1 until a guide is shown; onClick ignores any other value.
     */
    private int step = -1;

    public GuidePanel(Context context) {
        container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(context.getResources().getColor(R.color.operation_guide_cover_color));

        contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        // This empty content layout is only a placeholder until setContent replaces it.
        container.addView(contentLayout);

        inflater = LayoutInflater.from(context);
    }

    public View getView() {
        return container;
    }

    public void showCreateFolderGuide() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.guide_createfolder, null);
        setContent(layout);
        step = 5001;
        container.setPadding(40, 40, 40, 40);
        actionButton = (Button) layout.findViewById(R.id.next);
        // actionButton is replaced at each step, so the check in onClick matches only the current
        // step's button.
        actionButton.setOnClickListener(this);
    }

    public void showAddIconGuide() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.guide_addicon, null);
        setContent(layout);
        step = 5002;
        // Same padding as the folder step except that the bottom is 0.
        container.setPadding(40, 40, 40, 0);
        actionButton = (Button) layout.findViewById(R.id.got_it);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            switch (step) {
                case 5001:
                    showAddIconGuide();
                    break;
                case 5002:
                    // Passes the current step as data and wraps this panel in a GuideHolder as
                    // metadata.
                    LauncherApplication.dispatchEvent(18, this, 5000, step, new Object[]{new GuideHolder(this)});
                    break;
            }
        }
    }

    public void setContent(RelativeLayout content) {
        contentLayout = content;
        // All previous children are removed, so only one guide step is ever shown.
        container.removeAllViews();
        container.addView(contentLayout);
    }
}
