/*
 * Exercises the popup that lists product groups, or labels, on the add product screen. It reuses
 * AddProductActivityTest's helpers to open the screen, click and idle. In group mode it adds a
 * typed group and deletes a long-pressed one after the confirm dialog, and refuses while the group
 * still has products. In label mode the popup is built directly on a list the test owns. Each
 * confirmed delete removes the label on the server and from that same list, also when the answers
 * arrive late.
 */
package com.project.buxiaosheng.View.pop;

import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.click;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.idle;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.setting.AddProductActivity;
import com.project.buxiaosheng.View.activity.setting.AddProductActivityTest;
import com.project.buxiaosheng.model.FilterItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupPopupTest extends AppTestCase {

    /**
     * Opens a new add product screen with AddProductActivityTest's opener.
     */
    private AddProductActivity host() {
        return AddProductActivityTest.open(AddProductActivity.class, new Intent(context, AddProductActivity.class));
    }

    /**
     * Long-pressing a row opens a confirm dialog, and confirming it sends the delete.
     */
    private static void longPressAndConfirm(RecyclerView list, int position) {
        row(list, position).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    @Test
    public void addsTypedGroupAndDeletesLongPressedOne() {
        AddProductActivity a = host();
        click(a, R.id.ll_select_group);
        // The group selector shows the popup that AddProductActivityTest.popup() returns.
        GroupPopup popup = (GroupPopup) AddProductActivityTest.popup();
        RecyclerView list = (RecyclerView) popup.findView(R.id.groupRecyclerView);
        assertEquals("选择分组", ((TextView) popup.findView(R.id.textTitle)).getText().toString());
        assertEquals(300 * a.getResources().getDisplayMetrics().density, popup.getContentView().getWidth(), 1);  // popup_group's width
        // The fixture holds four groups.
        assertEquals(4, list.getAdapter().getItemCount());

        ((EditText) popup.findView(R.id.inputEdit)).setText("家纺");
        click(popup.findView(R.id.buttonConfirm));
        // The typed name is saved on the server, and the list gains a row at once.
        assertNotNull(server.store.find("group", "name", "家纺"));
        assertEquals(5, list.getAdapter().getItemCount());

        longPressAndConfirm(list, 0);  // 梭织 still has products
        assertEquals("该分组下还有产品，无法删除", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getItemCount());
        // Deleting the third row, 色织, moves 辅料 up into position 2.
        longPressAndConfirm(list, 2);
        assertNull(server.store.find("group", "name", "色织"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("辅料", ((TextView) row(list, 2).findViewById(R.id.item_select_item_text)).getText().toString());
    }

    @Test
    public void labelModeDeletesLabelOnServer() {
        AddProductActivity a = host();
        // A mutable list, because the popup removes deleted labels from it.
        List<FilterItem> labels = new ArrayList<>(Arrays.asList(new FilterItem(1, "爆款", false), new FilterItem(2, "新品", false)));
        // Mode 2 shows labels, with the title 选择标签.
        GroupPopup popup = new GroupPopup(a, labels, 2);
        popup.showAtLocation(a.findViewById(R.id.root_view), android.view.Gravity.END);
        idle();
        assertEquals("选择标签", ((TextView) popup.findView(R.id.textTitle)).getText().toString());
        longPressAndConfirm((RecyclerView) popup.findView(R.id.groupRecyclerView), 1);
        assertNull(server.store.find("label", "id", 2));
        // The list passed in shrinks too, so the caller sees the delete.
        assertEquals(1, labels.size());
    }

    @Test
    public void twoDeletesAnsweredLateTakeOffTheirOwnLabels() {
        AddProductActivity a = host();
        List<FilterItem> labels = new ArrayList<>(Arrays.asList(new FilterItem(1, "爆款", false), new FilterItem(2, "新品", false), new FilterItem(9, "特价", false)));
        GroupPopup popup = new GroupPopup(a, labels, 2);
        popup.showAtLocation(a.findViewById(R.id.root_view), android.view.Gravity.END);
        idle();
        TestScheduler io = new TestScheduler();
        // Delete answers wait on a TestScheduler, so both long-presses are sent before either
        // answer arrives.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        longPressAndConfirm((RecyclerView) popup.findView(R.id.groupRecyclerView), 0);
        longPressAndConfirm((RecyclerView) popup.findView(R.id.groupRecyclerView), 1);
        io.triggerActions();
        assertEquals(1, labels.size());
        // 特价 is left, so each late answer took off the label it was sent for. Going by the tapped
        // positions, 0 and then 1, would have left 新品.
        assertEquals("特价", labels.get(0).getName());
    }
}
