/*
 * Turns MenuItem entries from GLSettingMenu's list into grid cells, setting each cell's title and
 * icon. A new glmenu_item cell is inflated only when no recycled view is given.
 */
package com.go.launchershell.pref.glmenu;

import android.content.Context;
import android.view.View;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.R;
import com.go.launchershell.pref.menu.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends GLArrayAdapter {
    private GLLayoutInflater inflater;

    public MenuAdapter(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        inflater = GLLayoutInflater.from(context);
    }

    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent) {
        // A null item yields a null view rather than an empty cell.
        MenuItem item = (MenuItem) getItem(position);
        if (item == null) {
            return null;
        } else {
            GLViewGroup view = null;
            // A recycled view is reused as it is, with only its text, icon and separator updated;
            // a new one is inflated without a parent.
            if (convertView == null) {
                view = (GLViewGroup) inflater.inflate(R.layout.glmenu_item, null);
            } else {
                view = (GLViewGroup) convertView;
            }
            GLImageView goIcon = (GLImageView) view.findViewById(R.id.item_line);
            // 这两个item不显示分隔线
            if (position == 3 || position == 7) {
                goIcon.setVisibility(View.INVISIBLE);
            }
            GLTextViewWrapper name = (GLTextViewWrapper) view.findViewById(R.id.item_text);
            name.setText(item.title);

            GLImageView image = (GLImageView) view.findViewById(R.id.item_image);
            image.setImageResource(item.icon);

            return view;
        }
    }
}
