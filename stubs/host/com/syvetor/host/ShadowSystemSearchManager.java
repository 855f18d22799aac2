// Part of the device stand-in (see Device): the system's search service, which reads an activity's
// searchable configuration from the manifest (Robolectric's own answers none, so no search box could
// submit a query).
package com.syvetor.host;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SearchManager.class)
public class ShadowSystemSearchManager {

    /**
     * The searchable of the activity, or of the activity its default_searchable names.
     */
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        try {
            ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
            String target = info.metaData != null ? info.metaData.getString("android.app.default_searchable") : null;
            if (target != null) {
                String className = target.startsWith(".") ? app.getPackageName() + target : target;
                info = packageManager.getActivityInfo(new ComponentName(app.getPackageName(), className), PackageManager.GET_META_DATA);
            }
            return SearchableInfo.getActivityMetaData(app, info, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
