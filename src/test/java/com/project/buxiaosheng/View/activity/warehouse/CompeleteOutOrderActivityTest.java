/*
 * Tests the completed out-order list: paging through load-more, keyword search, date and print
 * filters, row taps that open the detail or billing screens, reloads after a result or an EventBus
 * "update_list" post, and the approval popup. Each test gets a fresh activity from open() and
 * destroys it in close(). Every read goes through idle(), which runs the looper and lays out the
 * RecyclerView twice. That double pass binds all loaded rows and lets the last row trigger the
 * next page. Tests change records through order() before a reload to prove the list fetched again.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.finance.ReconciliationSaleDetailActivity;
import com.project.buxiaosheng.View.activity.sales.CustomerBillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CompeleteOutOrderActivityTest extends AppTestCase {
    /**
     * The controller is kept so close() can destroy this same activity after each test.
     */
    private ActivityController<CompeleteOutOrderActivity> controller;
    private Activity a;
    private RecyclerView list;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(CompeleteOutOrderActivity.class).setup();
        a = controller.get();
        list = a.findViewById(R.id.rv_list);
        // The first page and the load-more it triggers both settle here, so every test starts from
        // the full 18 rows.
        idle();
    }

    @After
    public void close() {
        controller.destroy(); // off the EventBus
    }

    private void idle() {
        for (int i = 0; i < 2; i++) { // the second pass binds the rows a load-more brought
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 40000); // tall enough to bind every row, so the last one asks for more
        }
    }

    /** A tap on the screen's bar; its clicks are debounced until the looper runs. */
    private void tap(int id) {
        // The looper runs first so the debounce left by an earlier tap has expired and this click
        // is accepted.
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
    }

    private int rows() {
        idle();
        return list.getAdapter().getItemCount();
    }

    private View row(int position, int id) {
        idle();
        // findViewHolderForAdapterPosition returns null for a position that is not bound; idle()
        // binds every row first.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Passing 0 as the id returns the whole row, which is used for row taps.
        return id == 0 ? item : item.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private void search(String keyword) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(keyword);
        // The reload is triggered by the editor's search action, not by the text change itself.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static PopupWindow popup() {
        // Robolectric records popups on the application's shadow, so the latest one is the one the
        // last tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Map<String, Object> order(int id) {
        // The returned map is the live record, so a put() here changes what the next load serves.
        return server.store.find("outOrder", "id", id);
    }

    @Test
    public void pagesSearchesAndEmptyKeywordListsAll() {
        assertEquals(18, rows()); // 15, then a short page of 3 ends it
        assertEquals("XS20260001", text(0, R.id.tv_order_no));
        assertEquals("销售打印：1    仓库打印：未打印", text(0, R.id.tv_print));
        assertEquals("修改已通过", text(1, R.id.tv_status));

        search("华纺");
        assertEquals(3, rows());
        assertEquals("华纺布业", text(2, R.id.tv_customer_name));
        search("无此客户");
        // With no match the adapter still holds one placeholder row, so the count is 1, not 0.
        assertEquals(1, rows());
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());
        search("");
        assertEquals(18, rows());
    }

    @Test
    public void aRefusedPageIsAskedForAgainByTheNextLoadMore() {
        search("");   // page 1 again
        list.measure(0, 0);
        list.layout(0, 0, 1080, 40000);   // its last row asks for page 2 ...
        Map<String, Object> user = server.store.find("user", "id", 1);
        // A blank token makes the server refuse the page-2 request; put returns the old token so
        // it can be restored.
        Object token = user.put("token", "");   // ... which is refused
        ShadowLooper.idleMainLooper();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        user.put("token", token);
        // Rebinding runs the last row again, which asks for page 2 once more; 18 rows shows the
        // refused page was retried rather than skipped.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(18, rows());
    }

    @Test
    public void dateAndPrintFiltersNarrowTheList() {
        // Only order 1 is moved to today's date, so the "today" filter must leave exactly that
        // order.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        order(1).put("createTime", today + " 08:00");
        tap(R.id.iv_search);
        ((ViewGroup) popup().getContentView().findViewById(R.id.ll_dates)).getChildAt(1).performClick(); // 今天
        assertEquals(today, ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(1, rows());
        assertEquals("XS20260001", text(0, R.id.tv_order_no));

        tap(R.id.iv_search);
        ((ViewGroup) popup().getContentView().findViewById(R.id.ll_dates)).getChildAt(6).performClick(); // 自定义
        // The looper runs so the range popup replaces the date popup before it is read as the
        // latest popup.
        ShadowLooper.idleMainLooper();
        View range = popup().getContentView();
        ((DatePicker) range.findViewById(R.id.dp_start)).updateDate(2026, 10, 1);
        ((DatePicker) range.findViewById(R.id.dp_end)).updateDate(2026, 10, 10);
        range.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2026-11-01 至 2026-11-10", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(2, rows()); // orders 2 and 3

        tap(R.id.iv_search);
        ((ViewGroup) popup().getContentView().findViewById(R.id.ll_dates)).getChildAt(0).performClick(); // 全部
        tap(R.id.iv_filter);
        RadioGroup options = popup().getContentView().findViewById(R.id.rg_options);
        options.getChildAt(4).performClick(); // 销售已打印
        // Choosing an option closes the filter popup and reloads the list.
        assertFalse(popup().isShowing());
        assertEquals(9, rows());
        for (int i = 0; i < 9; i++) assertFalse(text(i, R.id.tv_print).startsWith("销售打印：未打印"));
    }

    @Test
    public void rowsOpenDetailOrBillingAndReloads() {
        // A plain row tap starts the detail screen, passing the order number as the string "id"
        // along with the numeric orderId and orderDetailId.
        row(0, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ReconciliationSaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("XS20260001", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("orderId", 0));
        assertEquals(101L, detail.getLongExtra("orderDetailId", 0));
        TextView shown = Robolectric.buildActivity(ReconciliationSaleDetailActivity.class, detail).setup().get().findViewById(R.id.tv_detail);
        assertTrue(shown.getText().toString().startsWith("单号：XS20260001\n客户：锦绣纺织"));
        row(2, 0).performClick();
        assertFalse(shadowOf(a).getNextStartedActivity().hasExtra("orderDetailId")); // order 3 has none

        row(1, 0).performClick(); // approval status 3
        // A row with approval status 3 opens billing for a result instead, with the order id and
        // isUpdate set.
        ShadowActivity.IntentForResult billing = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomerBillingActivity.class.getName(), billing.intent.getComponent().getClassName());
        assertEquals(2L, billing.intent.getLongExtra("id", 0));
        assertTrue(billing.intent.getBooleanExtra("isUpdate", false));
        // The record is renamed before the result arrives, so the new name appearing proves that
        // RESULT_OK made the list reload.
        order(2).put("customerName", "恒丰新名");
        shadowOf(a).receiveResult(billing.intent, Activity.RESULT_OK, null);
        assertEquals("恒丰新名", text(1, R.id.tv_customer_name));

        order(1).put("customerName", "锦绣新名");
        // The activity listens for the "update_list" tag; close() unregisters it, so a later test
        // never receives this post.
        EventBus.getDefault().post("", "update_list");
        assertEquals("锦绣新名", text(0, R.id.tv_customer_name));
    }

    @Test
    public void operatorPicksApproverAndTheServerRecordsTheRequest() {
        // The table size is taken first, to prove refused requests add nothing.
        int before = server.store.table("orderApproval").size();
        row(0, R.id.tv_modify).performClick();
        View pop = popup().getContentView();
        pop.findViewById(R.id.tv_confirm).performClick(); // no approver picked
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the popup open so the user can still pick an approver.
        assertTrue(popup().isShowing());
        assertEquals(before, server.store.table("orderApproval").size());

        ((RadioGroup) pop.findViewById(R.id.rg_approvers)).getChildAt(1).performClick(); // 李主管
        ((EditText) pop.findViewById(R.id.et_remark)).setText("数量开错");
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals("已成功提交修改审批", ShadowToast.getTextOfLatestToast());
        Map<String, Object> asked = server.store.find("orderApproval", "orderId", 1);
        // The approver is stored as the string "2", and the modify action records subType "1".
        assertEquals("2", asked.get("approverId"));
        assertEquals("1", asked.get("subType"));
        assertEquals("数量开错", asked.get("approvalRemark"));
        // The row's status changes to pending once the request is accepted.
        assertEquals("审批中", text(0, R.id.tv_status));

        row(0, R.id.tv_revoke).performClick(); // a second request while one is pending
        pop = popup().getContentView();
        ((RadioGroup) pop.findViewById(R.id.rg_approvers)).getChildAt(0).performClick();
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals("该订单已有审批中的申请", ShadowToast.getTextOfLatestToast());
        // Only the first request was recorded, because the server refuses a second one while one
        // is pending.
        assertEquals(before + 1, server.store.table("orderApproval").size());
    }
}
