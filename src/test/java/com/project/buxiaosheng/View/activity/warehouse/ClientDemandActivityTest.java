/*
 * Tests the client-demand list end to end against the in-memory `server` store inherited from
 * AppTestCase. Each row action starts a child screen for a result, and the test builds that child
 * from the started intent and submits it. It then checks the store and feeds the child's result
 * code back to the list by hand so the list reloads. Row, text and option-picking helpers come
 * from DirectStorageActivityTest. The second test covers the validation toasts of the assign and
 * out-bound screens, and an attempt to assign a demand that is already assigned.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import static com.project.buxiaosheng.View.activity.warehouse.DirectStorageActivityTest.pick;
import static com.project.buxiaosheng.View.activity.warehouse.DirectStorageActivityTest.row;
import static com.project.buxiaosheng.View.activity.warehouse.DirectStorageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ClientDemandActivityTest extends AppTestCase {
    /**
     * Only the first test builds this, so demand() and rows() can be called only after that test
     * has set it.
     */
    private ClientDemandActivity list;

    private View demand(int position) {
        // The shared row helper runs the main looper and lays out the whole window before it looks
        // up the view holder, so the row is bound before it is read.
        return row(list.findViewById(R.id.rv_list), position);
    }

    private int rows() {
        // This counts adapter items rather than laid-out children, so rows that are off screen
        // still count.
        return ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    /** Taps the row's action and opens the screen it asks for with its request code. */
    private ShadowActivity.IntentForResult act(int position, int id, int request) {
        demand(position).findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The request code tells the list which child answered: in these tests 2 is the assign
        // screen and 1 is the out-bound screen.
        assertEquals(request, started.requestCode);
        return started;
    }

    @Test
    public void demandsAreAssignedAndSentOutAndTheListReloads() {
        list = Robolectric.buildActivity(ClientDemandActivity.class).setup().get();
        // The seeded store holds two open demands, and the second already has a purchaser shown in
        // tv_portrait.
        assertEquals(2, rows());
        assertEquals("全棉府绸 白色", text(demand(0), R.id.tv_product_name));
        assertEquals("需求量：200", text(demand(0), R.id.tv_count));
        assertEquals("客户：华美服饰", text(demand(0), R.id.tv_customer));
        assertEquals("李主管", text(demand(1), R.id.tv_portrait));
        // An assigned demand hides its assign action.
        assertEquals(View.GONE, demand(1).findViewById(R.id.tv_mass).getVisibility());

        ShadowActivity.IntentForResult assign = act(0, R.id.tv_mass, 2);
        AssignedActivity a = Robolectric.buildActivity(AssignedActivity.class, assign.intent).setup().get();
        a.findViewById(R.id.tv_member).performClick();
        pick("李主管");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("分配成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.find("demand", "id", 1).get("buyStatus"));
        // The picked member is stored as the string "2", and buyStatus becomes 1.
        assertEquals("2", server.store.find("demand", "id", 1).get("memberId"));
        // Robolectric does not return results on its own, so the child's result code is handed to
        // the list, which reloads and now hides row 0's assign action.
        shadowOf(list).receiveResult(assign.intent, shadowOf(a).getResultCode(), null);
        assertEquals(View.GONE, demand(0).findViewById(R.id.tv_mass).getVisibility());

        ShadowActivity.IntentForResult out = act(0, R.id.tv_outbound, 1);
        OutBoundActivity o = Robolectric.buildActivity(OutBoundActivity.class, out.intent).setup().get();
        // The out-bound screen pre-fills the demand's quantity of 200, and the test lowers it to
        // 150 below.
        assertEquals("200", text(o.getWindow().getDecorView(), R.id.et_number));
        o.findViewById(R.id.tv_house).performClick();
        pick("面料仓");
        ((EditText) o.findViewById(R.id.et_number)).setText("150");
        o.findViewById(R.id.btn_submit).performClick();
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        assertEquals("150", server.store.find("outBound", "demandId", 1).get("number"));
        assertEquals("2", server.store.find("outBound", "demandId", 1).get("houseId"));
        shadowOf(list).receiveResult(out.intent, shadowOf(o).getResultCode(), null);
        // The demand that was sent out leaves the list, so the other demand moves up to row 0.
        assertEquals(1, rows());
        assertEquals("针织汗布 灰色", text(demand(0), R.id.tv_product_name));
    }

    @Test
    public void actionsNeedTheirChoicesAndAValidNumber() {
        // One intent for demand 1 is reused for both child screens.
        Intent intent = new Intent().putExtra("id", 1L);
        AssignedActivity a = Robolectric.buildActivity(AssignedActivity.class, intent).setup().get();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择采购员", ShadowToast.getTextOfLatestToast());

        OutBoundActivity o = Robolectric.buildActivity(OutBoundActivity.class, intent).setup().get();
        o.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择出库仓", ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.tv_house).performClick();
        pick("成品仓");
        ((EditText) o.findViewById(R.id.et_number)).setText("");
        o.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入出库数量", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.et_number)).setText("0");
        o.findViewById(R.id.btn_submit).performClick();
        assertEquals("出库数量有误", ShadowToast.getTextOfLatestToast());
        // After all three refusals the screen still reports cancelled, and no out-bound record
        // exists.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(o).getResultCode());
        assertNull(server.store.find("outBound", "demandId", 1));

        // Demand 2 is the one already assigned in the seed, so the server refuses a second
        // assignment.
        Intent assigned = new Intent().putExtra("id", 2L);
        a = Robolectric.buildActivity(AssignedActivity.class, assigned).setup().get();
        a.findViewById(R.id.tv_member).performClick();
        pick("张经理");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("该需求已分配", ShadowToast.getTextOfLatestToast());
    }
}
