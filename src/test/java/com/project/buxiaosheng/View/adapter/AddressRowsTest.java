/*
 * Checks DeliveryAddressAdapter rows hosted in RowsHost: their text, the default badge and the
 * swipe menu. show builds rows with ids 100 + i, marks only row 0 as default, and records each
 * edit, delete and item callback in calls, in order. touch sends down, move and up, so a drop in x
 * swipes a row open and an unchanged x is a tap.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.project.buxiaosheng.Entity.DeliveryAddressEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressRowsTest {
    private final List<String> calls = new ArrayList<>();

    private RowsHost show(int rows) {
        List<DeliveryAddressEntity> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            list.add(json("{id:" + (100 + i) + ",address:'路" + i + "号',name:'王五',phone:'138',defaultType:" + (i == 0 ? 1 : 0) + "}",
                    DeliveryAddressEntity.class));
        }
        DeliveryAddressAdapter adapter = new DeliveryAddressAdapter(list);
        adapter.setOnDeleteClickListener(id -> calls.add("delete " + id));
        adapter.setOnEditClickListener(id -> calls.add("edit " + id));
        adapter.setOnItemClickListener(position -> calls.add("item " + position));
        return new RowsHost(adapter);
    }

    private static void touch(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; only x changes, and y stays at 10.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static View row(RowsHost h, int position) {
        return h.list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowShowsAddressAndReportsMenuAndTap() {
        RowsHost h = show(2);
        assertEquals("路0号", h.text(0, R.id.tv_address));
        assertEquals("王五 138", h.text(0, R.id.tv_people_info));
        assertEquals(View.VISIBLE, h.view(0, R.id.tv_default).getVisibility());
        assertEquals(View.GONE, h.view(1, R.id.tv_default).getVisibility());

        // Swiping row 1 from 900 to 100 scrolls it sideways to show its edit and delete buttons.
        touch(row(h, 1), 900, 100);
        assertTrue(row(h, 1).getScrollX() > 0);
        h.click(1, R.id.tv_edit);
        h.click(1, R.id.tv_delete);
        // Tapping a menu button scrolls the row closed again.
        assertEquals(0, row(h, 1).getScrollX());
        touch(row(h, 0), 50, 50);
        // Menu callbacks report row 1's id 101, while the tap reports position 0.
        assertEquals(Arrays.asList("edit 101", "delete 101", "item 0"), calls);
    }

    @Test
    public void openingOneRowClosesTheOtherInAScrolledList() {
        RowsHost h = show(60);
        // Scrolling to the end means rows 57 and 58 are bound after recycling, so this checks that
        // opening one row still closes the other there.
        h.list.scrollToPosition(59);
        h.layout();
        touch(row(h, 57), 900, 100);
        touch(row(h, 58), 900, 100);
        assertEquals(0, row(h, 57).getScrollX());
        assertTrue(row(h, 58).getScrollX() > 0);
    }
}
