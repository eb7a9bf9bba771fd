/*
 * Turns the shared AppList's items into list rows, each showing a ShortcutInfo title and icon in
 * an app_list_item layout. The row count is read under the list's lock, because AppListLoader
 * replaces items while holding the same lock.
 */
package com.go.launchershell.pref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.launchershell.R;

class AppListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    final AppList list;
    
    public AppListAdapter(AppList list, Context ctx) {
        
        super();
        
        this.list = list;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // Reading under list.lock keeps the count consistent with a loader swapping items in; a
        // null list counts as zero rows, so the list shows nothing before loading ends.
        synchronized(this.list.lock){
            if (this.list.items != null)
                return this.list.items.size();
            else
                return 0;
        }
    }


    @Override
    public Object getItem(int i) {
        if((this.list.items == null) || (this.list.items.size()== 0) || (i >= this.list.items.size())){
             return null;
        }
        return this.list.items.get(i);
    }


    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }


    @Override
    public View getView(int i, View view, ViewGroup parent) {
        int max = this.list.items.size() - 1;
        LinearLayout layout;
        if (i < 0 || i > max) {
            return null;
        } else {
            // A recycled row is refilled in place; only a null view inflates a new layout, which
            // avoids inflating on each scroll.
            if (view == null) {
                LayoutInflater li = this.inflater;
                int id = R.layout.app_list_item;
                layout = (LinearLayout)li.inflate(id, null);
            } else {
                layout = (LinearLayout)view;
            }

            TextView t = (TextView)layout.findViewById(R.id.appName);
            ImageView img = (ImageView)layout.findViewById(R.id.appImage);
            ShortcutInfo info = (ShortcutInfo)this.list.items.get(i);
            t.setText(info.title);

            img.setImageBitmap(info.getIcon());
            
            return layout;
        }

    }
    
}
