package com.project.buxiaosheng.View.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

public class CustomerBillingActivityTest extends AppTestCase {

    private CustomerBillingActivity open(long id) {
        Intent intent = new Intent(context, CustomerBillingActivity.class).putExtra("id", id).putExtra("isUpdate", true);
        CustomerBillingActivity a = Robolectric.buildActivity(CustomerBillingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsOrderBillingEditsPriceAndSaves() {
        CustomerBillingActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View order = row(list, 0);
        assertEquals("2106.3", text(order, R.id.tv_about_total));
        RecyclerView products = order.findViewById(R.id.recycler);
        View first = row(products, 0);
        assertEquals("全棉府绸", text(first, R.id.et_product_name));
        assertEquals("98.5", text(first, R.id.tv_count));

        EditText price = first.findViewById(R.id.et_product_price);
        price.requestFocus();
        price.setText("10");
        assertEquals("1860", text(order, R.id.tv_about_total));

        a.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        List<Map<String, Object>> saved = (List<Map<String, Object>>) server.store.find("orderBilling", "orderId", 1).get("orderList");
        assertEquals("1860", ((Map<?, ?>) saved.get(0)).get("receivablePrice"));
    }
}
