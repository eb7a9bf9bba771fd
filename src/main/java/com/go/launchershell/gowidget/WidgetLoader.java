/*
 * Keeps a flat list of installed widget items built from WidgetRegistry's package-keyed map. The
 * list is filled lazily on the first getWidgets call. After that it is edited in place by the
 * package add, update and remove calls.
 */
package com.go.launchershell.gowidget;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WidgetLoader {
    private ArrayList selected;
    private ArrayList removed;
    private WidgetRegistry registry;
    private ArrayList widgets;
    private boolean needsLoad;
    private String query;

    public WidgetLoader(Context context)
    {
        query = "";
        needsLoad = true;
        registry = new WidgetRegistry(context);
        ArrayList widgetList = new ArrayList();
        widgets = widgetList;
        ArrayList selectedList = new ArrayList();
        selected = selectedList;
        ArrayList removedList = new ArrayList();
        removed = removedList;
    }

    public ArrayList getWidgets()
    {
        if(widgets != null)
        {
            if(needsLoad)
            {
                // Cleared before refresh so later calls return the same list without rescanning.
                needsLoad = false;
                refresh();
            }
            return widgets;
        } else
        {
            return null;
        }
    }

    public void refresh()
    {
        if(widgets != null)
        {
            widgets.clear();
            registry.scanAll();
            HashMap widgetMap = registry.getWidgets();
            Map.Entry entry;
            // Each loop step reads the next entry, then adds its value, so the list holds one item
            // per package.
            for(Iterator iterator = widgetMap.entrySet().iterator(); iterator.hasNext(); widgets.add((GoWidgetItem)entry.getValue()))
                entry = (Map.Entry)iterator.next();

        }
    }

    public boolean updatePackage(String packageName)
    {
        // Until the first refresh the registry map is null, so these package calls return false.
        return registry.updatePackage(packageName, widgets);
    }

    public boolean addPackage(String packageName)
    {
        return registry.addPackage(packageName, widgets);
    }

    public boolean removePackage(String packageName)
    {
        return registry.removePackage(packageName, widgets);
    }
}
