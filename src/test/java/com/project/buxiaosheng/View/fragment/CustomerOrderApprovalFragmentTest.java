/*
 * Checks the customer order approval list opened with status 0 (pending) and status 1 (decided).
 * It covers paging, the agree and refuse confirm dialogs, what the server stores for each
 * decision, and the sale detail that a row opens. Each opened host is recorded and destroyed after
 * the test. The row helpers read the list field that the latest open() sets, so they act on the
 * screen opened last. A server refusal is produced by marking an approval decided in the store
 * while the screen still shows it as pending.
 */
package com.project.buxiaosheng.View.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.FragmentHostActivity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.finance.ReconciliationSaleDetailActivity;
import com.project.buxiaosheng.View.activity.sales.CustomerBillingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;

public class CustomerOrderApprovalFragmentTest extends AppTestCase {
    /**
     * Every controller built in this test, destroyed in close().
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The approval list of the screen opened last.
     */
    private RecyclerView list;

    @After
    public void close() {
        for (ActivityController<?> c : opened) c.destroy(); // off the EventBus
    }

    private Activity open(int status) {
        // The arguments come from newInstance(status), so the fragment is built as the app would
        // build it for that status.
        ActivityController<FragmentHostActivity> c = Robolectric.buildActivity(FragmentHostActivity.class, FragmentHostActivity.intent(context,
                CustomerOrderApprovalFragment.class, CustomerOrderApprovalFragment.newInstance(status).getArguments())).setup();
        opened.add(c);
        Activity a = c.get();
        list = a.findViewById(R.id.rv_approval);
        idle();
        return a;
    }

    private void idle() {
        ShadowLooper.idleMainLooper();
        // measure(0, 0) passes unspecified specs. The tall layout that follows then binds each
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000); // tall enough to bind every row, so the last one asks for more
        // The second idle delivers the next page, which was requested when the last row was bound.
        ShadowLooper.idleMainLooper();
    }

    private String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void click(int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private Map<String, Object> approval(int orderId) {
        return server.store.find("orderApproval", "orderId", orderId);
    }

    @Test
    public void pendingListPagesUntilAnEmptyPage() {
        for (int i = 0; i < 14; i++) {
            // Adds 14 more pending approvals for company 1, with order ids 100 to 113.
            server.store.save("orderApproval", Server.map("orderId", 100 + i, "orderNo", "XS" + i, "subType", 1, "status", 0, "companyId", 1));
        }
        // With the fixture's own 2 pending approvals there are 16 rows, more than one page.
        open(0);
        assertEquals(16, list.getAdapter().getItemCount()); // 15, then 1, then an empty page ends it
        // The fixture's rows come first, and order 4's approval is a revoke request.
        assertEquals("XS20260004", text(0, R.id.tv_order_no));
        assertEquals("撤销申请", text(0, R.id.tv_type));
        assertEquals("修改申请", text(1, R.id.tv_type));
        assertEquals("备注：改数量", text(1, R.id.tv_remark));
    }

    @Test
    public void agreeAsksThenRevokesAndTheDecidedListShowsIt() {
        open(0);
        approval(4).put("status", 1); // decided elsewhere meanwhile: the server's refusal is shown
        click(0, R.id.tv_agree);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The toast shows the server's message, and the approval is not decided.
        assertEquals("没有待审批的申请", ShadowToast.getTextOfLatestToast());
        approval(4).put("status", 0);
        click(0, R.id.tv_agree);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否同意客户出单撤销审批？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("已同意撤销", ShadowToast.getTextOfLatestToast());
        // Agreeing stores verifyType "1", and an agreed revoke leaves order 4 at approvalStatus 4.
        assertEquals("1", String.valueOf(approval(4).get("verifyType")));
        assertEquals(4, ((Number) server.store.find("outOrder", "id", 4).get("approvalStatus")).intValue());
        idle();
        assertEquals(1, list.getAdapter().getItemCount()); // "update_approval" refreshed the pending list

        // The decided list now holds the newly agreed revoke on top, ahead of the fixture's
        // decided approval.
        open(1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("XS20260004", text(0, R.id.tv_order_no));
        assertEquals("已同意", text(0, R.id.tv_result));
    }

    @Test
    public void agreedModifyOpensTheOrdersBilling() {
        open(0);
        click(1, R.id.tv_agree);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // An agreed modify leaves order 5 at approvalStatus 3. The billing screen, opened for
        // update on that order, then lists its one line.
        assertEquals(3, ((Number) server.store.find("outOrder", "id", 5).get("approvalStatus")).intValue());
        Intent billing = new Intent(context, CustomerBillingActivity.class).putExtra("id", 5L).putExtra("isUpdate", true);
        CustomerBillingActivity bill = Robolectric.buildActivity(CustomerBillingActivity.class, billing).setup().get();
        assertEquals(1, ((RecyclerView) bill.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        bill.findViewById(R.id.btn_save).performClick();  // the agreed modify is used up
        // Saving the updated bill puts the order back at approvalStatus 0.
        assertEquals(0, ((Number) server.store.find("outOrder", "id", 5).get("approvalStatus")).intValue());
    }

    @Test
    public void refuseSendsModifyRefusalAndCancelSendsNothing() {
        open(0);
        click(1, R.id.tv_refuse);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否拒绝客户出单修改审批？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_cancel).performClick();
        // Cancel closes the dialog without sending anything, so the approval stays pending at
        // status 0.
        assertFalse(confirm.isShowing());
        assertEquals(0, ((Number) approval(5).get("status")).intValue());

        approval(5).put("status", 1); // decided elsewhere meanwhile: the server's refusal is shown
        click(1, R.id.tv_refuse);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("没有待审批的申请", ShadowToast.getTextOfLatestToast());
        approval(5).put("status", 0);
        click(1, R.id.tv_refuse);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("已拒绝修改", ShadowToast.getTextOfLatestToast());
        // Refusing stores verifyType "0" and leaves order 5 at approvalStatus 2.
        assertEquals("0", String.valueOf(approval(5).get("verifyType")));
        assertEquals(2, ((Number) server.store.find("outOrder", "id", 5).get("approvalStatus")).intValue());
    }

    @Test
    public void emptyListShowsPlaceholderAndRowOpensSaleDetail() {
        Activity a = open(1);
        // Tapping a decided row opens the sale detail. The order number goes as the string id and
        // the order detail id as a long.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ReconciliationSaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("XS20260002", detail.getStringExtra("id"));
        assertEquals(102L, detail.getLongExtra("orderDetailId", 0));

        // With no approvals stored, the adapter's only child is the 暂无审批 placeholder text.
        server.store.table("orderApproval").clear();
        open(1);
        assertEquals("暂无审批", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
