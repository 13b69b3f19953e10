/*
 * Gives the widget host a FolderyRemoteViewsFactory built from the application context and the
 * adapter intent that carries the widget id.
 */
package com.quadanex.folder.buisness.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FolderyWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FolderyRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
