/*
 * Checks the out-storage row adapter, which shows stock per warehouse, switches every row between
 * units and converts the entered numbers. It also keeps a total in a TextView it is handed and
 * reports deletes. Several simpler stock and shelf adapters are checked as well. outRows builds
 * the warehouse rows from JSON into the shared houses list, so the entities the adapter writes
 * back can be read directly. Setting rate before calling outRows decides the rate the adapter
 * receives.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.Entity.HouseListEntity;
import com.project.buxiaosheng.Entity.HouseProductListEntity;
import com.project.buxiaosheng.Entity.OutStorageSelectEntity;
import com.project.buxiaosheng.Entity.ProductHouseListEntity;
import com.project.buxiaosheng.Entity.ShelvesListEntity;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity.NumberJsonEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockRowsTest {
    /**
     * Positions reported by delete callbacks, or shelf ids reported by put-away clicks, in the
     * order received.
     */
    private final List<Integer> calls = new ArrayList<>();
    /**
     * Grows with each outRows call within a test, so a second host built in the same test also
     * shows the earlier rows.
     */
    private final List<OutStorageSelectEntity> houses = new ArrayList<>();
    /**
     * Total view handed to the adapter; it shows the sum of the rows' numbers in the chosen unit.
     */
    private TextView tvNum;
    private String rate = "";

    /**
     * Row i gets labelNumber and number 10 - 5i, so two rows hold 10 and 5. Every row has stock
     * 120 and total 2, all in the given unit.
     */
    private RowsHost outRows(int rows, int type, int rateType, String unit) {
        for (int i = 0; i < rows; i++) {
            houses.add(json("{houseName:'仓" + i + "',stock:'120',total:2,unitName:'" + unit + "',unitBefore:'" + unit + "',labelNumber:'"
                    + (10 - i * 5) + "',number:'" + (10 - i * 5) + "'}", OutStorageSelectEntity.class));
        }
        tvNum = new TextView(RuntimeEnvironment.getApplication());
        OutStorageChildAdapter adapter = new OutStorageChildAdapter(R.layout.item_out_storage_child, houses, type, tvNum, rateType, rate);
        adapter.setOnDelete(calls::add);
        return new RowsHost(adapter);
    }

    private static void edit(RowsHost h, int position, int id, String text) {
        h.<EditText>view(position, id).setText(text);
    }

    @Test
    public void outStorageUnitSwitchConvertsEveryRowAndEditsKeepTheTotal() {
        RowsHost h = outRows(2, 0, 0, "米");
        assertEquals("仓0", h.text(0, R.id.tv_house_name));
        assertEquals("120", h.text(0, R.id.tv_surplus));
        h.click(0, R.id.tv_select);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // From metres the dialog offers a single other unit.
        assertEquals(1, options.getCount());
        options.performItemClick(null, 0, 0);
        h.layout();
        assertEquals("码", h.text(1, R.id.tv_select));
        // Every row converts. Row 0 shows 10 × 1.0936 = 10.936 as 10.9, and row 1 stores 5 ×
        // 1.0936 = 5.468 as its label number. The total 10.936 + 5.468 = 16.404 shows as 16.4.
        assertEquals("10.9", h.text(0, R.id.edit_num));
        assertEquals("5.468", houses.get(1).getLabelNumber());
        assertEquals("16.4", tvNum.getText().toString());

        edit(h, 0, R.id.edit_num, "20");
        // The typed 20 becomes the label number, while number is kept in metres as 20 / 1.0936 =
        // 18.2882. The total becomes 20 + 5.468 = 25.468, shown as 25.5.
        assertEquals("20", houses.get(0).getLabelNumber());
        assertEquals("18.2882", houses.get(0).getNumber());
        assertEquals("25.5", tvNum.getText().toString());
    }

    @Test
    public void outStorageKilosDivideMetresByTheRateAndMetresComeBack() {
        // Set before outRows so the adapter is built with rate 2 together with rateType 1.
        rate = "2";
        RowsHost h = outRows(2, 0, 1, "米");
        h.click(0, R.id.tv_select);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        h.layout();
        // Kilos are metres divided by the rate: 10 / 2 = 5 and 5 / 2 = 2.5, so the total is 7.5.
        assertEquals("公斤 5 7.5", h.text(1, R.id.tv_select) + " " + h.text(0, R.id.edit_num) + " " + tvNum.getText());
        edit(h, 1, R.id.edit_num, "4");
        // The 4 typed on row 1 in kilos is stored as 4 × 2 = 8 metres.
        assertEquals("8", houses.get(1).getNumber());
        h.click(0, R.id.tv_select);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        h.layout();
        // Switching back to metres shows the stored metres again, 10 and 8.
        assertEquals("米 10 8", h.text(1, R.id.tv_select) + " " + h.text(0, R.id.edit_num) + " " + h.text(1, R.id.edit_num));
    }

    @Test
    public void outStorageMetresTypedForYardStockAreStoredInYards() {
        RowsHost h = outRows(1, 0, 0, "码");
        h.click(0, R.id.tv_select);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        h.layout();
        // From yards the dialog's option is metres, and 10 yards show as 9.144 metres, rounded to
        // 9.1.
        assertEquals("米 9.1", h.text(0, R.id.tv_select) + " " + h.text(0, R.id.edit_num));
        edit(h, 0, R.id.edit_num, "9.1");
        // The 9.1 metres typed are stored in the stock's yards: 9.1 / 0.9144 = 9.9519.
        assertEquals("9.9519", houses.get(0).getNumber());
    }

    @Test
    public void outStorageRowsScrolledBackKeepTheirEdits() {
        // Sixty rows make view holders be recycled on the way to the end and back. Each edit below
        // must therefore reach the entity of the row now bound.
        RowsHost h = outRows(60, 0, 0, "米");
        h.list.scrollToPosition(59);
        h.layout();
        h.list.scrollToPosition(0);
        h.layout();
        for (int i = 0; i < 6; i++) {
            edit(h, i, R.id.edit_num, "7");
            assertEquals("7", houses.get(i).getNumber());
        }
    }

    @Test
    public void outStorageEmptyPiecesKeepTheCountAndDeleteIsReported() {
        RowsHost h = outRows(2, 0, 0, "公斤");
        // Emptying the piece count after typing 3 leaves the stored total at 3.
        edit(h, 0, R.id.edit_order, "3");
        edit(h, 0, R.id.edit_order, "");
        assertEquals(3, houses.get(0).getTotal());
        // An emptied number is stored as empty and adds nothing, so the total is row 0's 10 alone.
        edit(h, 1, R.id.edit_num, "");
        assertEquals("", houses.get(1).getNumber());
        assertEquals("10", tvNum.getText().toString());
        // For kilos no conversion value is set, so asking for another unit only shows a toast.
        h.click(1, R.id.tv_select);
        assertEquals("当前产品并没有设置量化值", ShadowToast.getTextOfLatestToast());
        h.click(1, R.id.tv_delete);
        assertEquals(Arrays.asList(1), calls);
        // With type 1 the piece count cannot be edited. This host reuses houses, which now holds
        // three rows, and checks row 0.
        assertFalse(outRows(1, 1, 0, "米").view(0, R.id.edit_order).isEnabled());
    }

    /**
     * Drags from x 900 to x 100 at the same height, a leftward swipe. An opened row has a positive
     * horizontal scroll.
     */
    private static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    @Test
    public void openingOneOutStorageRowClosesTheOtherInAScrolledList() {
        // Both swiped rows are reached only after scrolling, and opening row 58 must close row 57.
        RowsHost h = outRows(60, 0, 0, "米");
        h.list.scrollToPosition(59);
        h.layout();
        swipe(h.list.findViewHolderForAdapterPosition(57).itemView);
        swipe(h.list.findViewHolderForAdapterPosition(58).itemView);
        assertEquals(0, h.list.findViewHolderForAdapterPosition(57).itemView.getScrollX());
        assertTrue(h.list.findViewHolderForAdapterPosition(58).itemView.getScrollX() > 0);
    }

    @Test
    public void putAwayReportsTheShelfAndMarksIt() {
        // Shelf 8 starts selected and shelf 7 does not.
        List<ShelvesListEntity> shelves = new ArrayList<>(Arrays.asList(json("{id:7,name:'A-01'}", ShelvesListEntity.class),
                json("{id:8,name:'A-02',select:true}", ShelvesListEntity.class)));
        PartitionSelectAdapter adapter = new PartitionSelectAdapter(shelves);
        adapter.setOnButtonClickListener(calls::add);
        RowsHost h = new RowsHost(adapter);
        assertEquals(View.GONE, h.view(0, R.id.view_select).getVisibility());
        assertEquals(View.VISIBLE, h.view(1, R.id.view_select).getVisibility());
        assertEquals(0xFFFFFFFF, h.<TextView>view(1, R.id.tv_name).getCurrentTextColor());
        // Put-away reports shelf 7's id. After rebinding, that row shows as selected and its
        // button background is 0xFF1E88E5.
        h.click(0, R.id.tv_put_away);
        assertEquals(Arrays.asList(7), calls);
        adapter.notifyDataSetChanged();
        h.layout();
        assertEquals(View.VISIBLE, h.view(0, R.id.view_select).getVisibility());
        assertEquals(0xFF1E88E5, ((ColorDrawable) h.view(0, R.id.tv_put_away).getBackground()).getColor());
    }

    @Test
    public void valueDetailsColourTheDifference() {
        RowsHost h = new RowsHost(new ValDetailsChildValAdapter(R.layout.item_val_details_child_val, Arrays.asList(
                json("{deliveryValue:'10.50',value:'10.50',pinNumber:'P1',differNum:0}", NumberJsonEntity.class),
                json("{deliveryValue:'10',value:'12.5',differNum:2.5}", NumberJsonEntity.class),
                json("{deliveryValue:'10',value:'9',differNum:-1}", NumberJsonEntity.class))));
        // The delivery value 10.50 shows without its trailing zero.
        assertEquals("10.5", h.text(0, R.id.number_text));
        assertEquals("P1", h.text(0, R.id.val_details_num_tv));
        assertEquals("2.5", h.text(1, R.id.val_details_differ_tv));
        // The difference colour follows the sign of differNum: 0xFF303743 for zero, 0xFFFD3640 for
        // 2.5 and 0xFF2E7D32 for -1.
        assertEquals(0xFF303743, h.<TextView>view(0, R.id.val_details_differ_tv).getCurrentTextColor());
        assertEquals(0xFFFD3640, h.<TextView>view(1, R.id.val_details_differ_tv).getCurrentTextColor());
        assertEquals(0xFF2E7D32, h.<TextView>view(2, R.id.val_details_differ_tv).getCurrentTextColor());
    }

    @Test
    public void houseAndProductRowsShowTheirValues() {
        RowsHost h = new RowsHost(new OutStorageItemAdapter(R.layout.item_out_storage_house, Arrays.asList(
                json("{houseName:'成品仓',select:true}", ProductHouseListEntity.class), json("{houseName:'面料仓'}", ProductHouseListEntity.class))));
        assertEquals("面料仓", h.text(1, R.id.tv_house_name));
        // select drives the selected state of the mark, and the last row hides its divider line.
        assertTrue(h.view(0, R.id.iv_is_select).isSelected());
        assertFalse(h.view(1, R.id.iv_is_select).isSelected());
        assertEquals(View.GONE, h.view(1, R.id.view_line).getVisibility());

        h = new RowsHost(new SelectHouseProductAdapter(R.layout.item_select_house_product, Arrays.asList(
                json("{productName:'全棉府绸',total:12,number:'35.5',unitName:'米'}", HouseProductListEntity.class))));
        // The product row's four views show name, piece count, number and unit as given.
        assertEquals("全棉府绸 12 35.5 米", h.text(0, R.id.tv_product_type) + " " + h.text(0, R.id.tv_count) + " "
                + h.text(0, R.id.tv_select_number) + " " + h.text(0, R.id.tv_unit));

        h = new RowsHost(new WareHouseAdapter(R.layout.item_ware_house, Arrays.asList(json("{id:1,name:'坯布仓'}", HouseListEntity.class))));
        assertEquals("坯布仓", h.text(0, R.id.name_text));
    }
}
