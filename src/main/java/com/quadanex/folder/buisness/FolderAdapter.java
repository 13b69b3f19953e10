package com.quadanex.folder.buisness;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadanex.folder.R;
import com.quadanex.folder.buisness.widget.FolderyAdapter;
import com.quadanex.folder.domain.FolderDomain;

import java.util.ArrayList;

/**
 * Folder rows of the launcher screen, drawn as the widget's folder picker draws them; but a tap
 * opens an app, a long press removes it, and the Options and Order buttons show.
 */
public class FolderAdapter extends FolderyAdapter {

    public FolderAdapter(Context context, Activity activity, ListView listView, ArrayList<FolderDomain> folders) {
        super(context, activity, listView, AppWidgetManager.INVALID_APPWIDGET_ID, folders);
    }

    @Override
    protected Boolean isSelectMode() {
        return false;
    }

    @Override
    protected void selectAndFinishWidget(Integer idFolder) {
        // There is no widget to link a folder to here.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final FolderDomain folderDomain = getItem(position);

        convertView.findViewById(R.id.buttonsLinearLayout).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.optionsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForFolder(OptionsActivity.class, folderDomain);
            }
        });
        convertView.findViewById(R.id.orderButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForFolder(OrderAppsActivity.class, folderDomain);
            }
        });
        return convertView;
    }

    /**
     * The launcher screen reloads when the started screen returns.
     */
    private void startForFolder(Class<? extends Activity> activityClass, FolderDomain folderDomain) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(OptionsActivity.PARAM_IDFOLDER, folderDomain.id);
        activity.startActivityForResult(intent, 1);
    }
}
