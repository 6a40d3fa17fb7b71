/*
 * Checks the production-material adapter, which converts each row's planned number between the
 * material unit and the order unit and lets the product and colour be picked from popup lists. It
 * posts an EventBus event when a row's planned number changes or a row is deleted. Tests keep the
 * row list in a field so they can read what the adapter writes back into the entities. The test
 * registers itself on EventBus only around the steps whose events it counts.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static com.project.buxiaosheng.View.adapter.InstructionRowsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.ProductionPlanEntity.PlanJsonBean.MaterielJsonBean.MaterielFactoryJsonBean.FactoryMaterielJsonBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductionMaterialRowsTest extends AppTestCase {
    /**
     * Counts plan-number events received while this test is registered on EventBus.
     */
    private int events;

    @Subscriber(tag = "update_production_material_plan_num")
    private void onPlanNum(String s) {
        events++;
    }

    private List<FactoryMaterielJsonBean> rows;

    private RowsHost show(String json, String orderUnit) {
        // Wrapped in an ArrayList because the adapter removes rows from this same list on delete.
        rows = new ArrayList<>(Arrays.asList(json(json, FactoryMaterielJsonBean[].class)));
        return new RowsHost(new ProductionMaterialListAdapter(R.layout.item_production_material, rows, orderUnit));
    }

    /**
     * Content view of the most recent PopupWindow shown in the application, where the product and
     * colour lists appear.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pickInPopup(int position) {
        shadowOf((ListView) popup().findViewById(R.id.lv_list)).performItemClick(position);
    }

    @Test
    public void plannedNumberIsConvertedToTheMaterialUnitAndProductAndColourComeFromTheServer() {
        EventBus.getDefault().register(this);
        RowsHost h = show("[{productId:1,productName:'全棉府绸',productColorName:'白色',unit:'米',planned:'100',plannedBefore:'100'}]", "码");
        FactoryMaterielJsonBean row = rows.get(0);
        assertEquals("投产物料1", h.text(0, R.id.plan_num_text));
        assertEquals(View.VISIBLE, h.view(0, R.id.un_layout).getVisibility());
        assertEquals("1米 = ", h.text(0, R.id.tv_rate_label));
        // Metres against yards use the fixed rate 1.0936, so the rate field is read-only.
        assertEquals("1.0936", h.text(0, R.id.rate_edit));
        assertFalse(h.view(0, R.id.rate_edit).isEnabled());
        assertEquals("码 = ", h.text(0, R.id.unit_left));
        // 100 / 1.0936 = 91.4411 to four decimals. The same value is written back into
        // plannedBefore, and the row is marked as converted.
        assertEquals("91.4411", h.text(0, R.id.textview_total));
        assertTrue(row.isConvers());
        assertEquals("91.4411", row.getPlannedBefore());

        h.<EditText>view(0, R.id.planned_edit).setText("200");
        assertEquals("200", row.getPlanned());
        // Typing 200 stores it as planned and recomputes plannedBefore as 200 / 1.0936 = 182.8822.
        assertEquals("182.8822", row.getPlannedBefore());
        assertTrue(events > 0);
        EventBus.getDefault().unregister(this);

        // Searching for the typed text and picking the first match replaces the product, clears
        // the colour, and takes the picked product's id and unit.
        h.click(0, R.id.product_info);
        ((EditText) popup().findViewById(R.id.et_search)).setText("汗布");
        pickInPopup(0);
        assertEquals("针织汗布", h.text(0, R.id.product_info));
        assertEquals("", h.text(0, R.id.color_info));
        assertEquals(3L, row.getProductId());
        assertEquals("公斤", row.getUnit());
        // For kilos against yards no fixed rate applies, so the rate becomes editable.
        assertTrue(h.view(0, R.id.rate_edit).isEnabled());
        h.<EditText>view(0, R.id.rate_edit).setText("3.2");
        // A typed rate of 3.2 divides the planned 200, giving 62.5.
        assertEquals("62.5", h.text(0, R.id.textview_total));
        // no rate typed: the planned number stays as it is
        h.<EditText>view(0, R.id.rate_edit).setText("");
        assertEquals("200", h.text(0, R.id.textview_total));

        h.click(0, R.id.color_info);
        pickInPopup(1);
        assertEquals("红色", h.text(0, R.id.color_info));
        assertEquals("红色", row.getProductColorName());
    }

    @Test
    public void unconvertibleUnitsHideTheRateAndAProductComesBeforeColourAndOneRowStays() {
        // Row 0's unit 条 has no conversion to the order unit 米, and row 1 already uses the order
        // unit.
        RowsHost h = show("[{productId:0,unit:'条',plannedBefore:'8'},{productId:0,unit:'米',plannedBefore:'5'}]", "米");
        assertEquals(View.GONE, h.view(0, R.id.un_layout).getVisibility());
        assertEquals(View.GONE, h.view(0, R.id.textview_total).getVisibility());
        assertFalse(rows.get(0).isConvers());
        assertEquals("米", h.text(1, R.id.unit_left));
        h.<EditText>view(1, R.id.planned_edit).setText("6");
        assertEquals("6", rows.get(1).getPlanned());
        // Rebinding every row attaches its watchers again, so the event count after one edit shows
        // whether watchers stacked up.
        h.list.getAdapter().notifyDataSetChanged();
        h.layout();
        EventBus.getDefault().register(this);
        h.<EditText>view(1, R.id.planned_edit).setText("7"); // a redrawn row runs its one watcher
        EventBus.getDefault().unregister(this);
        assertEquals(1, events);

        // Picking a colour before any product is refused with a toast.
        h.click(0, R.id.color_info);
        assertEquals("请先选择产品", ShadowToast.getTextOfLatestToast());
        // Deleting row 0 leaves the second row, which is renumbered from one and keeps its planned
        // value of 7.
        h.click(0, R.id.tv_delete_material);
        h.layout();
        assertEquals(1, rows.size());
        assertEquals("投产物料1", h.text(0, R.id.plan_num_text));
        assertEquals("7 7", h.text(0, R.id.planned_edit) + " " + rows.get(0).getPlanned());
        // The last remaining row cannot be deleted: a toast says so and the list keeps its size.
        h.click(0, R.id.tv_delete_material);
        assertEquals("最少需保留一个物料", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.size());
    }

    @Test
    public void deletingARowRecountsThePlan() {
        // Deleting one of two rows posts exactly one plan-number event.
        RowsHost h = show("[{productId:0,unit:'米',plannedBefore:'8'},{productId:0,unit:'米',plannedBefore:'5'}]", "公斤");
        EventBus.getDefault().register(this);
        h.click(0, R.id.tv_delete_material);
        h.layout();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events);
    }
}
