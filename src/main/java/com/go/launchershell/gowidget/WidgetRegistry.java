/*
 * Finds installed packages that expose an activity for the com.go.3dwidget action and keeps one
 * GoWidgetItem per package name, read from that package's own string and drawable resources.
 * scanAll must run first, because the add, update and remove calls return false while the map is
 * null. Each of those calls also mirrors its change into a list the caller supplies.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetRegistry {
    private Context context;
    private HashMap widgets = null;

    public WidgetRegistry(Context cxt)
    {
        context = cxt;
    }

    public boolean updatePackage(String pkg, ArrayList items)
    {
        if(pkg == null || widgets == null)
            return false;
        if(widgets.containsKey(pkg))
        {
            // The old item is dropped from both the map and the caller's list before re-adding, so
            // an upgraded package does not leave a stale entry.
            GoWidgetItem goWidgetItem = (GoWidgetItem)widgets.remove(pkg);
            if(goWidgetItem != null && items != null)
                items.remove(goWidgetItem);
        }
        return addPackage(pkg, items);
    }

    public boolean addPackage(String pkg, ArrayList items)
    {
        if(pkg == null || widgets == null)
            return false;
        Intent intent = new Intent("com.go.3dwidget");
        PackageManager packageManager = context.getPackageManager();
        // Restricting the query to one package means only that package's activities match; only
        // the first match is used.
        intent.setPackage(pkg);
        List list = packageManager.queryIntentActivities(intent, 0);
        int count = list.size();
        if(count > 0)
        {
            ResolveInfo resolveInfo = (ResolveInfo)list.get(0);
            String activityName = resolveInfo.activityInfo.name;
            GoWidgetItem goWidgetItem = new GoWidgetItem(pkg, activityName);
            if(loadWidgetInfo(goWidgetItem, pkg))
            {
                goWidgetItem.selected = true;
                goWidgetItem.enabled = true;
                widgets.put(pkg, goWidgetItem);
                items.add(goWidgetItem);
            }
        }
        // The result reports that a matching activity exists, even when its resources failed to
        // load and nothing was added.
        return count > 0;
    }

    public boolean removePackage(String pkg, ArrayList items)
    {
        if(widgets == null)
            return false;
        // An unknown package, including null, leaves both collections untouched.
        if(!widgets.containsKey(pkg))
            return false;
        GoWidgetItem goWidgetItem = (GoWidgetItem)widgets.remove(pkg);
        if(goWidgetItem != null && items != null)
            items.remove(goWidgetItem);
        return true;
    }

    public void scanAll()
    {
        if(widgets != null)
        {
            widgets.clear();
        }
        else
        {
            HashMap widgetMap = new HashMap();
            widgets = widgetMap;
        }
        Intent intent = new Intent("com.go.3dwidget");
        PackageManager packageManager = context.getPackageManager();
        List list = packageManager.queryIntentActivities(intent, 0);
        int i = 0;
        int j = list.size();
        while(i < j)
        {
            ResolveInfo resolveInfo = (ResolveInfo)list.get(i);
            // Items are keyed by package, so a package declaring two matching activities keeps
            // only the later one.
            String packageName = resolveInfo.activityInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;
            GoWidgetItem goWidgetItem = new GoWidgetItem(packageName, activityName);
            if(loadWidgetInfo(goWidgetItem, packageName))
            {
                goWidgetItem.selected = true;
                goWidgetItem.enabled = true;
                widgets.put(packageName, goWidgetItem);
            }
            i++;
        }
    }

    private boolean loadWidgetInfo(GoWidgetItem goWidgetItem, String pkg)
    {
        if(pkg == null)
            return false;
        try
        {
            Resources resources = getResources(pkg);
            if(resources == null)
                return false;
            int i = resources.getIdentifier("widget_title", "string", pkg);
            if(i != 0)
                goWidgetItem.providerInfo.label = resources.getString(i);
            
            // The icon is indirect: a string resource named widget_icon holds the name of a
            // drawable, which is then resolved to its id.
            int j = resources.getIdentifier("widget_icon", "string", pkg);
            if(j > 0)
            {
                String iconName = resources.getString(j);
                int k = resources.getIdentifier(iconName, "drawable", pkg);
                goWidgetItem.providerInfo.icon = k;
            }
            // A widget is accepted only with a resolved drawable id above zero and a non-null
            // label; getIdentifier yields 0 for a missing name.
            return ((goWidgetItem.providerInfo.icon > 0) && (goWidgetItem.providerInfo.label != null));
        }
        catch(Exception exception)
        {
            // Any failure while reading resources is logged and treated as an invalid widget.
            Log.d("gowidget", (new StringBuilder("parse widget info error, pkg = ")).append(pkg).toString());
            return false;
        }
    }

    public HashMap getWidgets()
    {
        return widgets;
    }

    public Resources getResources(String pkg)
    {
        if(pkg != null)
            try
            {
                // Throws NameNotFoundException when the package is not installed; it is caught, so
                // callers just see null.
                Resources resources = context.getPackageManager().getResourcesForApplication(pkg);
                return resources;
            }
            catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
            }
        return null;
    }
}
