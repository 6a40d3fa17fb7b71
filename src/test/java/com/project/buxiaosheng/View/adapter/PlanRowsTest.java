/*
 * Checks the planning-detail adapter, which nests a list of factories inside each process row and
 * a list of materials inside each factory row. It also checks the plain fields of the check-price
 * schedule adapter. Rows are parsed from JSON arrays, and nested rows are reached through the row
 * and text helpers imported from InstructionRowsTest.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static com.project.buxiaosheng.View.adapter.InstructionRowsTest.row;
import static com.project.buxiaosheng.View.adapter.InstructionRowsTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.buxiaosheng.Entity.PricingPlanEntity;
import com.project.buxiaosheng.Entity.PricingPlanningEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlanRowsTest {

    @Test
    public void planRowsShowProcessesTheirFactoriesAndTheirMaterials() {
        PlanningDetailAdapter adapter = new PlanningDetailAdapter(Arrays.asList(json("[{procedureSort:0,procedureName:'织造',productName:'坯布',unitName:'米',"
                + "productColorName:'本白',planProduction:'1000',demand:'950',planned:'1000',factoryJson:[{factoryName:'华纺织造厂',wastageRate:'5',"
                + "factoryMaterielJson:[{productName:'棉纱',productColorName:'本白',planned:'520',unitName:'公斤'}]},{factoryName:'二厂',wastageRate:'3'}]}]",
                PricingPlanningEntity.MaterielJsonBean[].class)));
        RowsHost h = new RowsHost(adapter);
        // procedureSort 0 is shown as process number 1, so the label counts from one.
        assertEquals("工序1", h.text(0, R.id.tv_number));
        // The product name is followed by its unit in brackets. The required field below is filled
        // from demand (950), not planned (1000), with the unit after it.
        assertEquals("坯布 (米)", h.text(0, R.id.tv_product_spec));
        assertEquals("950 米", h.text(0, R.id.tv_required));
        RecyclerView factories = h.view(0, R.id.recycler_list);
        // The second factory is labelled by its position counting from one, giving 2.
        View second = row(factories, 1);
        assertEquals("厂商2", text(second, R.id.tv_factory_number));
        View first = row(factories, 0);
        assertEquals("华纺织造厂", text(first, R.id.tv_factory_name));
        // wastageRate 5 is shown with a percent sign.
        assertEquals("5%", text(first, R.id.cet_sample));
        // The first factory's materials sit in its own nested list. Name and colour are joined
        // with a slash, and the planned amount is followed by its unit.
        View material = row(first.findViewById(R.id.recycler_list), 0);
        assertEquals("棉纱/本白", text(material, R.id.tv_material_name));
        assertEquals("520 公斤", text(material, R.id.tv_plan_produced));

        RowsHost plans = new RowsHost(new CheckPriceScheduleAdapter(R.layout.item_check_price_schedule,
                Arrays.asList(json("[{planNo:'JJ2024001',productName:'全棉府绸',colorName:'白色'}]", PricingPlanEntity[].class))));
        assertEquals("JJ2024001", plans.text(0, R.id.tvNumber));
        assertEquals("全棉府绸", plans.text(0, R.id.tvName));
        assertEquals("白色", plans.text(0, R.id.tvColor));
    }
}
