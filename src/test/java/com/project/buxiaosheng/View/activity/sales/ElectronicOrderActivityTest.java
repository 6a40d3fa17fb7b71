/*
 * Drives the electronic order screen with the direct-billing test's helper object. The test bills
 * one product, checks the title and the first row's receivable price, saves, and reads the stored
 * order back from the test server. It then opens the first row's label-count popup, taps delete,
 * and expects that row's nested product list to be empty.
 */
package com.project.buxiaosheng.View.activity.sales;

import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.popup;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.row;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ElectronicOrderActivityTest extends AppTestCase {
    @Test
    public void placesAnOrderAndItsLabelPopDeletesProducts() {
        DirectBillingActivityTest screen = new DirectBillingActivityTest();
        // The helper's products field is set to this screen's product list id before
        // billOneProduct runs.
        screen.products = R.id.recyclerView_productList;
        screen.billOneProduct(ElectronicOrderActivity.class, R.id.ll_addItem);
        DirectBillingActivity a = screen.a;
        assertEquals("电子订单", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("1231.3", text(row(screen.layout(), 0), R.id.text_ReceivablePrice));
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // The saved electronicOrder record is found by customerId 1, and its receivablePrice must
        // equal the shown text "1231.3".
        assertEquals("1231.3", server.store.find("electronicOrder", "customerId", 1).get("receivablePrice"));

        row(screen.layout(), 0).findViewById(R.id.text_labelNumber).performClick();
        assertEquals("修改标签数量", text(popup(), R.id.tv_title));
        popup().findViewById(R.id.tv_delete).performClick();
        // After the popup's delete, the nested product list inside row 0 has an adapter count of
        // 0.
        assertEquals(0, ((RecyclerView) row(screen.layout(), 0).findViewById(R.id.recyclerView_productList)).getAdapter().getItemCount());
        screen.close();
    }
}
