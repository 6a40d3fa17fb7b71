/*
 * Drives four order and customer list adapters through RowsHost under Robolectric and checks the
 * text, visibility and callbacks of their bound rows. Each test parses row entities from inline
 * JSON with RowsHost.json and hands them to an adapter. RowsHost lays the list out, and the test
 * then reads views by row position and view id. The shipped-order test also records which listener
 * methods fire, and in what order, when row buttons are clicked.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.project.buxiaosheng.Entity.CustomerArrearListEntity;
import com.project.buxiaosheng.Entity.CustomerConversionRateDetailEntity;
import com.project.buxiaosheng.Entity.ShippedListEntity;
import com.project.buxiaosheng.Entity.SimpleNotOutDetailEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRowsTest {

    @Test
    public void arrearRowKeepsFirstEightDigitsOfRepayment() {
        RowsHost h = new RowsHost(new CustomArrearAdapter(R.layout.item_custom_arrear, Collections.singletonList(json(
                "{customerName:'华纺',arrear:'1200.456',repayment:2019031512,salesmanName:'李四'}",
                CustomerArrearListEntity.ItemListBean.class))));
        assertEquals("华纺", h.text(0, R.id.tv_name));
        // The arrear string 1200.456 is shown rounded to two decimals, giving 1200.46.
        assertEquals("1200.46", h.text(0, R.id.tv_owe));
        // The repayment number 2019031512 keeps only its first eight digits, split 4-2-2 with
        // dashes, so the trailing 12 is dropped.
        assertEquals("2019-03-15", h.text(0, R.id.tv_data));
        assertEquals("李四", h.text(0, R.id.tv_salesman));
    }

    @Test
    public void conversionRowAppendsPercent() {
        RowsHost h = new RowsHost(new CustomerConversionDetailAdapter(R.layout.item_customer_conversion_detail,
                Collections.singletonList(json("{customerName:'华纺',sheetCloth:8,bigGoods:2,rate:'12.5'}",
                        CustomerConversionRateDetailEntity.class))));
        assertEquals("8", h.text(0, R.id.tv_sheet_cloth));
        assertEquals("2", h.text(0, R.id.tv_big_goods));
        // The rate string 12.5 is shown unchanged, with a percent sign appended.
        assertEquals("12.5%", h.text(0, R.id.tv_rate));
    }

    @Test
    public void shippedRowsShowStateAndReportTheirButtons() {
        // Row 0 is electronic (electronicOrder 1) and carries importId 5 and customerId 3. Row 1
        // has electronicOrder 0 and no importId, and the assertions below show how that changes
        // which views each row shows.
        CustomerOutOrderAdapter adapter = new CustomerOutOrderAdapter(R.layout.item_customer_out_order, Arrays.asList(
                json("{id:7,orderNo:'CK01',drawerName:'张三丰大侠',customerId:3,customerName:'华纺',productName:'棉布',"
                        + "number:'10.04',importId:5,electronicOrder:1,payStatus:0,printHouseCount:2}", ShippedListEntity.class),
                json("{id:8,orderNo:'CK02',drawerName:'李四',customerName:'锦绣',electronicOrder:0,printSaleCount:1}",
                        ShippedListEntity.class)));
        // Each listener method appends a line naming itself and its arguments, so the final
        // assertion checks both which callbacks ran and their order.
        List<String> calls = new ArrayList<>();
        adapter.setOnButtonClickListener(new CustomerOutOrderAdapter.OnButtonClickListener() {
            public void onOutOrderClick(long orderId, int layoutPosition) {
                calls.add("out " + orderId + " " + layoutPosition);
            }

            public void onDistributionDetail(long importId, long customerId, String customerName, long outOrderId, String outOrderNo) {
                calls.add("detail " + importId + " " + customerId + " " + customerName + " " + outOrderId + " " + outOrderNo);
            }

            public void onCancelDistribution(long importId) {
                calls.add("cancel " + importId);
            }
        });
        RowsHost h = new RowsHost(adapter);
        // The drawer name is cut to its first three characters.
        assertEquals("张三丰", h.text(0, R.id.tv_name));
        // The quantity 10.04 is shown as 10.
        assertEquals("10", h.text(0, R.id.tv_total));
        // With electronicOrder 1 and payStatus 0, row 0 shows a status label and hides its
        // arrears-order button.
        assertEquals("电子码单-待收款", h.text(0, R.id.tv_arrears_status));
        assertEquals(View.GONE, h.view(0, R.id.tv_arrears_order).getVisibility());
        // printSaleCount is absent, so the sale part reads as not printed, while printHouseCount 2
        // is shown as the number.
        assertEquals("销售打印：未打印    仓库打印：2", h.text(0, R.id.tv_print));
        // The non-electronic row hides the status, detail and cancel views.
        assertEquals(View.GONE, h.view(1, R.id.tv_arrears_status).getVisibility());
        assertEquals(View.GONE, h.view(1, R.id.tv_info).getVisibility());
        assertEquals(View.GONE, h.view(1, R.id.tv_cancel).getVisibility());
        // The detail click passes row 0's importId, customerId, customerName, id and orderNo, and
        // cancel passes only importId. The arrears-order click on row 1 passes that row's id 8 and
        // its layout position 1.
        h.click(0, R.id.tv_info);
        h.click(0, R.id.tv_cancel);
        h.click(1, R.id.tv_arrears_order);
        assertEquals(Arrays.asList("detail 5 3 华纺 7 CK01", "cancel 5", "out 8 1"), calls);
    }

    @Test
    public void unitPriceColumnFollowsTheListFlag() {
        List<SimpleNotOutDetailEntity.ItemListBean> rows = Collections.singletonList(json(
                "{productName:'棉布',productColorName:'红',number:'3',price:'9.45',unitName:'米'}",
                SimpleNotOutDetailEntity.ItemListBean.class));
        // The boolean constructor argument decides whether the unit-price column is visible for
        // the same rows.
        RowsHost shown = new RowsHost(new CustomerProductAdapter(R.layout.item_customer_product, rows, true));
        assertEquals(View.VISIBLE, shown.view(0, R.id.tv_unit_price).getVisibility());
        // The price 9.45 is shown with one decimal, as 9.5.
        assertEquals("9.5", shown.text(0, R.id.tv_unit_price));
        assertEquals("米", shown.text(0, R.id.tv_unit));
        RowsHost hidden = new RowsHost(new CustomerProductAdapter(R.layout.item_customer_product, rows, false));
        assertEquals(View.GONE, hidden.view(0, R.id.tv_unit_price).getVisibility());
    }
}
