/*
 * Reorders a folder's apps on the order screen using raw touch events. The test presses on the
 * third row, holds for a second, moves up over the rows above and releases. It then checks the
 * labels on screen, the stored order values and a freshly started order screen. setUp installs
 * apps labelled A, B and C, and the test stores them in that order.
 */
package com.quadanex.folder;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quadanex.folder.buisness.MainActivity;
import com.quadanex.folder.buisness.OrderAppsActivity;
import com.quadanex.folder.domain.AppDomain;
import com.quadanex.folder.domain.FolderDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quadanex.folder.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A folder's apps are reordered by dragging, and the order is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAppsTest {

    @Before
    public void setUp() throws Exception {
        reset();
        installLauncherApp("com.example.a", "A", Color.RED);
        installLauncherApp("com.example.b", "B", Color.GREEN);
        installLauncherApp("com.example.c", "C", Color.BLUE);
    }

    /**
     * Sends one event to the view at a point 10 px right of the given row's left edge and halfway
     * down the row, so the list maps the event to that row. The event is recycled after dispatch.
     */
    private static void touch(View view, int action, View over) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, over.getLeft() + 10, over.getTop() + over.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragCAboveAStoresTheNewOrder() {
        FolderDomain folder = storeFolder("Work", "com.example.a", "com.example.b", "com.example.c");
        MainActivity launcher = startLauncher();
        OrderAppsActivity order = openFirstFolder(launcher, R.id.orderButton, OrderAppsActivity.class);
        assertEquals(List.of("A", "B", "C"), shownLabels((ListView) order.findViewById(R.id.orderListView)));

        ListView list = (ListView) order.findViewById(R.id.orderListView);
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2));
        // Advancing the main looper by a second makes the press count as held before any move
        // arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moving over row 1 and then row 0 carries C up one place at a time, ending above A.
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0));
        idle();

        assertEquals(List.of("C", "A", "B"), shownLabels((ListView) order.findViewById(R.id.orderListView)));
        ArrayList<AppDomain> apps = storedApps(folder.id);
        assertEquals("com.example.c", apps.get(0).packageName);
        // After the drop the stored orders are renumbered from 0: C is 0, A is 1 and B is 2.
        assertEquals(List.of(0, 1, 2), List.of(apps.get(0).order, apps.get(1).order, apps.get(2).order));
        assertEquals("com.example.a", apps.get(1).packageName);

        // A new activity built from the folder id alone must show the same order, so the order is
        // read back from storage.
        Intent again = new Intent(context(), OrderAppsActivity.class).putExtra(OrderAppsActivity.PARAM_IDFOLDER, folder.id);
        OrderAppsActivity reopened = Robolectric.buildActivity(OrderAppsActivity.class, again).setup().get();
        idle();
        assertEquals(List.of("C", "A", "B"), shownLabels((ListView) reopened.findViewById(R.id.orderListView)));
    }
}
