/*
 * Robolectric tests for production instruction rows. InstructionProductionAdapter shows a product
 * with nested materials and warehouses and a feed mode choice. InstructionProductAdapter and
 * SelectDeductMaterialHouseAdapter show warehouse rows whose unit can be switched, converting
 * every row, with typed numbers written back in the material's unit. EventBus subscribers and
 * adapter listeners all append to calls; the bus registration is tied to each test by the Before
 * and After methods. The package-level helpers pick, row and text also serve other test classes.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.buxiaosheng.Entity.AppointCollectMaterialEntity.ProductionMaterialsBean.HouseJsonBean;
import com.project.buxiaosheng.Entity.AppointInitEntity.ProJsonBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstructionRowsTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Two warehouse rows in 米 with numbers 10 and 20. The first also has houseValue 500.26 and
     * total 3. kilosAndBack swaps 米 for another unit in this text.
     */
    private static final String HOUSES = "[{houseName:'坯布仓',stock:'500',houseValue:'500.26',total:3,unitName:'米',number:'10',numberBefore:'10'},"
            + "{houseName:'面料仓',stock:'80',houseValue:'80',total:1,unitName:'米',number:'20',numberBefore:'20'}]";

    @Subscriber(tag = "update_instruction_product_status")
    private void onStatus(String s) {
        calls.add("status");
    }

    @Subscriber(tag = "update_select_deduct_material_data")
    private void onDeduct(String s) {
        calls.add("deduct");
    }

    @Before
    public void listen() {
        // The default EventBus keeps registered objects, so each test instance registers here and
        // unregisters after, and its calls only see its own posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The unit and feed mode choices open a dialog, so this clicks the given entry in the lv_list
     * of the most recent dialog.
     */
    static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        shadowOf(list).performItemClick(position);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T> List<T> list(String json, Class<T[]> type) {
        // Copied into an ArrayList so adapters that remove rows can change the list; Arrays.asList
        // alone is fixed-size.
        return new ArrayList<>(Arrays.asList(json(json, type)));
    }

    @Test
    public void productRowShowsItsMaterialsAndAFeedModeChangeClearsTheirWarehouses() {
        List<ProJsonBean> products = list("[{productName:'全棉府绸',productColorName:'白色',demand:'100.25',completed:'40',unCompleted:'60.25',"
                + "requirement:'加急',unit:'码',materielJson:[{productName:'坯布',productColorName:'本白',unitName:'米',houseJson:" + HOUSES + "}]}]", ProJsonBean[].class);
        InstructionProductionAdapter adapter = new InstructionProductionAdapter(R.layout.item_instruction_production, products);
        adapter.setOnAddMaterialListener(p -> calls.add("material " + p));
        adapter.setOnAddProductListener((p, m) -> calls.add("house " + p + " " + m));
        RowsHost h = new RowsHost(adapter);
        assertEquals("全棉府绸/白色", h.text(0, R.id.instructionProductNameTV));
        // unCompleted 60.25 is shown to one decimal place as 60.3.
        assertEquals("60.3", h.text(0, R.id.unCutTV));
        View material = row(h.view(0, R.id.materialRV), 0);
        // The material label carries its 1-based index: the first material reads 物料1, followed by
        // its name and colour.
        assertEquals("物料1：坯布/本白", text(material, R.id.tv_material_name));
        assertEquals("坯布仓", text(row(material.findViewById(R.id.rv_house), 0), R.id.nameTV));
        // The add-house button reports product 0 and material 0, and the add-material row reports
        // product 0; the list checks both and their order.
        material.findViewById(R.id.tv_add_house).performClick();
        h.click(0, R.id.addMaterialRL);
        assertEquals(Arrays.asList("house 0 0", "material 0"), calls);

        // Choosing the second feed mode is expected to set feedType 1, empty the material's
        // warehouse list and hide its add-house button; layout rebinds the rows before the button
        // is read.
        h.click(0, R.id.placeOrderModeTV);
        pick(1);
        h.layout();
        assertEquals(1, products.get(0).getFeedType());
        assertTrue(products.get(0).getMaterielJson().get(0).getHouseJson().isEmpty());
        assertEquals(View.GONE, row(h.view(0, R.id.materialRV), 0).findViewById(R.id.tv_add_house).getVisibility());
    }

    @Test
    public void aUnitChangeConvertsEveryWarehouseRowAndTypedNumbersGoBackToTheMaterialUnit() {
        List<ProJsonBean.MaterielJsonBean.HouseJsonBean> houses = list(HOUSES, ProJsonBean.MaterielJsonBean.HouseJsonBean[].class);
        // In kilosAndBack the second argument is the rate type, the third the rate text and the
        // last the material unit; here no rate is set and the unit is 米.
        InstructionProductAdapter adapter = new InstructionProductAdapter(R.layout.item_instruction_product, houses, 0, "", 0, "米");
        adapter.setOnDelete(p -> calls.add("delete " + p));
        RowsHost h = new RowsHost(adapter);
        // The price field shows the row's total, 3, and stays editable.
        assertEquals("3", h.text(0, R.id.priceET));
        assertTrue(h.view(0, R.id.priceET).isEnabled());

        h.click(0, R.id.unitTV);
        // Choosing 码 on row 0 converts every row, not only the tapped one. Row 1's 20 米 shows as
        // 21.872 and row 0's stored number becomes 10.936, that is 10 × 1.0936.
        pick(0);
        h.layout();
        assertEquals("码", h.text(1, R.id.unitTV));
        assertEquals("21.872", h.text(1, R.id.numberET));
        assertEquals("10.936", houses.get(0).getNumber());

        // Typed numbers are converted back to 米 for numberBefore: 54.68 / 1.0936 = 50.
        h.<EditText>view(1, R.id.numberET).setText("54.68");
        assertEquals("50", houses.get(1).getNumberBefore());
        h.<EditText>view(1, R.id.numberET).setText("");
        // Editing the number also posts the status event checked next.
        assertEquals("0", houses.get(1).getNumberBefore()); // emptied: 0, as the field typed
        assertTrue(calls.contains("status"));
        h.click(1, R.id.deleteBtn);
        assertTrue(calls.contains("delete 1"));
    }

    @Test
    public void deductRowsShowHouseAndStockConvertTogetherAndReportEdits() {
        List<HouseJsonBean> houses = list(HOUSES, HouseJsonBean[].class);
        // With these arguments the inventory field is expected to be disabled; the converted value
        // shows rounded, 500.26 as 500.3.
        SelectDeductMaterialHouseAdapter adapter = new SelectDeductMaterialHouseAdapter(R.layout.item_select_deduct_material_house, houses, 0, "", 1, "米");
        adapter.setOnConversionListener(unit -> calls.add("unit " + unit));
        adapter.setOnDataUpdateListener(() -> calls.add("update"));
        adapter.setOnDelete(p -> calls.add("delete " + p));
        RowsHost h = new RowsHost(adapter);
        assertEquals("坯布仓", h.text(0, R.id.tv_house_name));
        assertEquals("500.3", h.text(0, R.id.tv_deposit_warehouse_number));
        assertFalse(h.view(0, R.id.et_deduction_inventory_number).isEnabled());

        // Cleared so the subList check starts at the unit change instead of earlier posts.
        calls.clear();
        h.click(0, R.id.tv_material_unit);
        pick(0);
        h.layout();
        assertEquals("码", h.text(1, R.id.tv_material_unit));
        assertEquals("21.872", houses.get(1).getNumber());
        // The conversion listener receives the new unit before the deduct event is posted.
        assertEquals(Arrays.asList("unit 码", "deduct"), calls.subList(0, 2));
        h.<EditText>view(0, R.id.et_deduction_scale).setText("109.36");
        // Same back-conversion as the warehouse rows: 109.36 码 / 1.0936 = 100 米.
        assertEquals("100", houses.get(0).getNumberBefore());
        h.<EditText>view(0, R.id.et_deduction_scale).setText("");
        assertTrue(calls.contains("update"));
        h.click(1, R.id.tv_deleteView);
        assertTrue(calls.contains("delete 1"));

        // 公斤 with no rate type has nothing to convert to
        List<HouseJsonBean> kilos = list("[{houseName:'纱仓',unitName:'公斤',number:'5'}]", HouseJsonBean[].class);
        // A 公斤 material with rate type 0 has no conversion, so tapping the unit shows the toast
        // checked below instead of a list.
        new RowsHost(new SelectDeductMaterialHouseAdapter(R.layout.item_select_deduct_material_house, kilos, 0, "", 0, "公斤"))
                .click(0, R.id.tv_material_unit);
        assertEquals("当前产品并没有设置量化值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductShowsItsOwnFeedMode() {
        RowsHost h = new RowsHost(new InstructionProductionAdapter(R.layout.item_instruction_production,
                list("[{productName:'全棉府绸',feedType:1,materielJson:[]},{productName:'涤纶雪纺',materielJson:[]}]", ProJsonBean[].class)));
        // feedType 1 reads 产后倒冲, and a product without feedType reads 现在投料.
        assertEquals("产后倒冲 现在投料", h.text(0, R.id.placeOrderModeTV) + " " + h.text(1, R.id.placeOrderModeTV));
    }

    /** Rows of 10 and 20 unit at a rate of 2 a 公斤: 公斤 shows 5, 15 公斤 typed is 30, unit again shows 10 and 30. */
    private static void kilosAndBack(String unit, boolean deduct) {
        String json = HOUSES.replace("米", unit);
        // Rate type 1 goes with 米 and 2 with 码; the same helper checks both adapters, switching
        // the unit and number view ids.
        int rateType = unit.equals("米") ? 1 : 2, unitId = deduct ? R.id.tv_material_unit : R.id.unitTV, numberId = deduct ? R.id.et_deduction_scale : R.id.numberET;
        RowsHost h = new RowsHost(deduct
                ? new SelectDeductMaterialHouseAdapter(R.layout.item_select_deduct_material_house, list(json, HouseJsonBean[].class), rateType, "2", 0, unit)
                : new InstructionProductAdapter(R.layout.item_instruction_product, list(json, ProJsonBean.MaterielJsonBean.HouseJsonBean[].class), rateType, "2", 0, unit));
        h.click(0, unitId);
        pick(0);
        h.layout();
        assertEquals("公斤 5", h.text(1, unitId) + " " + h.text(0, numberId));
        h.<EditText>view(1, numberId).setText("15");
        // The same first entry is now expected to lead back to the row's own unit, which the
        // assertion after the layout checks.
        h.click(0, unitId);
        pick(0);
        h.layout();
        assertEquals(unit + " 10 30", h.text(1, unitId) + " " + h.text(0, numberId) + " " + h.text(1, numberId));
    }

    @Test
    public void kilosDivideMetresOrYardsByTheRateAndTheUnitAgainRestoresThem() {
        // Covers both units against both adapters, since each adapter converts separately.
        kilosAndBack("米", false);
        kilosAndBack("码", false);
        kilosAndBack("米", true);
        kilosAndBack("码", true);
    }

    @Test
    public void redrawnRowsKeepTheirNumbersAndRunOneWatcherPerEdit() {
        // Values with more decimals than the rows show: rebinding must leave the stored number as
        // it was, not rounded.
        String json = "[{houseName:'坯布仓',unitName:'米',number:'48.55',numberBefore:'48.55'}]";
        List<HouseJsonBean> deduct = list(json, HouseJsonBean[].class);
        SelectDeductMaterialHouseAdapter d = new SelectDeductMaterialHouseAdapter(R.layout.item_select_deduct_material_house, deduct, 0, "", 0, "米");
        d.setOnDataUpdateListener(() -> calls.add("update"));
        RowsHost h = new RowsHost(d);
        // Rebinds every row; a rebind that added a second text watcher would make the single edit
        // below report twice.
        d.notifyDataSetChanged();
        h.layout();
        assertEquals("48.55", deduct.get(0).getNumber());
        h.<EditText>view(0, R.id.et_deduction_scale).setText("30");

        List<ProJsonBean.MaterielJsonBean.HouseJsonBean> houses = list(json.replace("48.55", "10.12345"), ProJsonBean.MaterielJsonBean.HouseJsonBean[].class);
        InstructionProductAdapter p = new InstructionProductAdapter(R.layout.item_instruction_product, houses, 0, "", 0, "米");
        h = new RowsHost(p);
        p.notifyDataSetChanged();
        h.layout();
        assertEquals("10.12345", houses.get(0).getNumber());
        h.<EditText>view(0, R.id.numberET).setText("30");
        // Exactly one update and one status, in edit order, proves each edit ran a single watcher.
        assertEquals(Arrays.asList("update", "status"), calls);
    }

    /**
     * Down at x 900, move and up at x 100: an 800-pixel drag to the left at one time and height.
     */
    private static void swipeOpen(View row) { // a slide from right to left
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    @Test
    public void openingOneRowClosesTheOtherInAScrolledList() {
        StringBuilder many = new StringBuilder("[");
        // Forty-five rows so the list must scroll; after scrolling to 44, rows 42 and 43 are on
        // screen.
        for (int i = 0; i < 45; i++) many.append(i > 0 ? "," : "").append("{houseName:'仓").append(i).append("',unitName:'米'}");
        String json = many.append("]").toString();
        // Both warehouse adapters must close the first open row when a second one opens.
        for (BaseQuickAdapter<?, ?> adapter : Arrays.<BaseQuickAdapter<?, ?>>asList(
                new InstructionProductAdapter(R.layout.item_instruction_product, list(json, ProJsonBean.MaterielJsonBean.HouseJsonBean[].class), 0, "", 0, "米"),
                new SelectDeductMaterialHouseAdapter(R.layout.item_select_deduct_material_house, list(json, HouseJsonBean[].class), 0, "", 0, "米"))) {
            RowsHost h = new RowsHost(adapter);
            h.list.scrollToPosition(44);
            h.layout();
            swipeOpen(row(h.list, 42));
            swipeOpen(row(h.list, 43));
            assertEquals(0, row(h.list, 42).getScrollX());
            assertTrue(row(h.list, 43).getScrollX() > 0);
        }
    }
}
