package com.quadanex.folder.buisness;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.folder.dataaccess.AppDataAccess;
import com.quadanex.folder.domain.AppDomain;

import java.util.ArrayList;

/**
 * A list of a folder's apps whose rows can be dragged: a long press picks a row up, moving over
 * another row puts it there, and releasing it stores the new order.
 */
public class DynamicListView extends ListView {

    private ArrayList<AppDomain> appList;
    private int draggedPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                draggedPosition = position;
                markDraggedRow();
                return true;
            }
        });
    }

    /**
     * The list that the adapter shows; rows are moved in it.
     */
    public void setAppList(ArrayList<AppDomain> appList) {
        this.appList = appList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != draggedPosition) {
                    appList.add(position, appList.remove(draggedPosition));
                    draggedPosition = position;
                    ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
                    markDraggedRow();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                markDraggedRow();
                storeOrder();
                break;
        }
        return true;
    }

    /**
     * The row being dragged is drawn faded.
     */
    private void markDraggedRow() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == draggedPosition ? 0.5f : 1f);
        }
    }

    /**
     * Each app's order becomes its position in the list.
     */
    private void storeOrder() {
        AppDataAccess appDataAccess = new AppDataAccess(getContext());
        for (int i = 0; i < appList.size(); i++) {
            AppDomain appDomain = appList.get(i);
            appDomain.order = i;
            appDataAccess.updateItem(appDomain);
        }
    }
}
