/*
 * Builds a launcher list of fixed entry points. Each add() pairs a label with a ready-made intent,
 * and the two are kept in parallel lists so that the tapped row's position picks its intent. Some
 * intents carry fixed extras such as order, product or customer ids and names, so that detail and
 * edit screens open with something to show. Fragment screens go through FragmentHostActivity with
 * the argument bundle that the fragment's newInstance builds.
 */
package com.project.buxiaosheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.project.buxiaosheng.View.activity.sales.BillingActivity;
import com.project.buxiaosheng.View.activity.sales.DirectBillingActivity;
import com.project.buxiaosheng.View.activity.sales.ElectronicOrderActivity;
import com.project.buxiaosheng.View.activity.warehouse.ClientDemandActivity;
import com.project.buxiaosheng.View.activity.warehouse.CompeleteOutOrderActivity;
import com.project.buxiaosheng.View.activity.warehouse.DirectStorageActivity;
import com.project.buxiaosheng.View.activity.warehouse.ProcessingReceiptActivity;
import com.project.buxiaosheng.View.activity.warehouse.PurchaseReceiptActivity;
import com.project.buxiaosheng.View.fragment.CustomerOrderApprovalFragment;
import com.project.buxiaosheng.View.activity.salesprogress.EditSalesProgressActivity;
import com.project.buxiaosheng.View.activity.setting.AddProductActivity;
import com.project.buxiaosheng.View.activity.analysis.ProductCustomerColorAnalysisActivity;
import com.project.buxiaosheng.View.fragment.CustomerAnalysisFragment;
import com.project.buxiaosheng.View.fragment.ClientReceiptFragment;
import com.project.buxiaosheng.View.activity.weaving.ReworkReceiptActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the screens that nothing else in the app opens and opens the one tapped.
 */
public class MainActivity extends Activity {
    /**
     * names and screens stay index-aligned because only add() appends, and it writes to both at
     * once; row i of the list opens screens.get(i).
     */
    private final List<String> names = new ArrayList<>();
    private final List<Intent> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add("开单", new Intent(this, BillingActivity.class));
        add("直接开单", new Intent(this, DirectBillingActivity.class));
        add("电子订单", new Intent(this, ElectronicOrderActivity.class));
        add("客户出单-完成列表", new Intent(this, CompeleteOutOrderActivity.class));
        // The fragment is built here only to take its arguments bundle; the host activity then
        // re-creates it by class name with those arguments. Argument 0 opens the pending tab and 1
        // the approved tab, as the labels show.
        add("客户出单审批-待审批", FragmentHostActivity.intent(this, CustomerOrderApprovalFragment.class, CustomerOrderApprovalFragment.newInstance(0).getArguments()));
        add("客户出单审批-已审批", FragmentHostActivity.intent(this, CustomerOrderApprovalFragment.class, CustomerOrderApprovalFragment.newInstance(1).getArguments()));
        add("编辑销售进度", new Intent(this, EditSalesProgressActivity.class).putExtra("orderId", 1).putExtra("drawerId", 1).putExtra("orderNo", "XS20240001"));
        // This fragment gets no arguments, so null goes in as the bundle.
        add("客户分析", FragmentHostActivity.intent(this, CustomerAnalysisFragment.class, null));
        // type 0 comes with customer extras and type 1, below, with colour extras, matching the
        // colour and customer statistics in the two labels.
        add("商品-颜色销售统计", new Intent(this, ProductCustomerColorAnalysisActivity.class).putExtra("type", 0)
                .putExtra("productId", 1).putExtra("productName", "全棉府绸").putExtra("customerId", 1).putExtra("customerName", "华美服饰"));
        add("商品-客户销售统计", new Intent(this, ProductCustomerColorAnalysisActivity.class).putExtra("type", 1)
                .putExtra("productId", 1).putExtra("productName", "全棉府绸").putExtra("colorId", 1).putExtra("colorName", "白色"));
        add("添加产品资料", new Intent(this, AddProductActivity.class));
        // The same screen given id 11 opens under the 修改 (edit) label instead of 添加 (add).
        add("修改产品资料", new Intent(this, AddProductActivity.class).putExtra("id", 11));
        // Argument 0 is customer receipts and 1 is debt adjustment, as their labels read.
        add("客户收款", FragmentHostActivity.intent(this, ClientReceiptFragment.class, ClientReceiptFragment.newInstance(0).getArguments()));
        add("客户欠款调整", FragmentHostActivity.intent(this, ClientReceiptFragment.class, ClientReceiptFragment.newInstance(1).getArguments()));
        // Ids here are longs (1L, and 1L and 2L below) because getLongExtra returns its default
        // for an extra stored as an int.
        add("返修收货单", new Intent(this, ReworkReceiptActivity.class).putExtra("id", 1L));
        add("直接入库", new Intent(this, DirectStorageActivity.class));
        add("客户需求", new Intent(this, ClientDemandActivity.class));
        add("采购收货(采购单1)", new Intent(this, PurchaseReceiptActivity.class).putExtra("id", 1L));
        add("加工收货(加工单2)", new Intent(this, ProcessingReceiptActivity.class).putExtra("id", 2L));
        // The list view is built in code, so the screen needs no layout file.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes straight into screens; this holds because the adapter shows names in
        // the same order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(screens.get(position)));
        setContentView(list);
    }

    /**
     * Keeps names and screens the same length; add entries only through here.
     */
    private void add(String name, Intent intent) {
        names.add(name);
        screens.add(intent);
    }
}
