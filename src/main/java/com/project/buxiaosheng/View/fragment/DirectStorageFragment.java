/*
 * Builds a direct storage entry: product rows starting with one blank row, a chosen warehouse,
 * running totals, and a submit that sends all rows as JSON. Product choices for rows and for their
 * cloths both go through pickProduct, which loads the product list and hands the picked entity to
 * a callback. Colours are picked per cloth with ColorSelectPop. Codes return through
 * onActivityResult, and updateTotal reruns on the update_total event and after a product change.
 * submit needs a warehouse and a product on every row before it calls StockApi.
 */
package com.project.buxiaosheng.View.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseFragment;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.AddCodeEntity;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity;
import com.project.buxiaosheng.Entity.FunProductListEntity;
import com.project.buxiaosheng.Entity.HouseListEntity;
import com.project.buxiaosheng.Entity.ProcessDibuEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.warehouse.AddCodeActivity;
import com.project.buxiaosheng.View.adapter.DirectStorageAdapter;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.api.warehouse.StockApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The product rows of a direct storage into the chosen warehouse, their totals, and 提交. Codes come
 * back from AddCodeActivity: request 1 adds them to a row, request 2 replaces the one tapped.
 */
public class DirectStorageFragment extends BaseFragment {
    /**
     * Owned here and passed to the adapter, so edits from either side change the same rows.
     */
    private final List<DirectStorageProductEntity> rows = new ArrayList<>();
    private DirectStorageAdapter adapter;
    private TextView tvHouse, tvTotal;
    /**
     * Stays 0 until a warehouse is picked; submit refuses to send while it is 0.
     */
    private int houseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_direct_storage;
    }

    @Override
    protected void initView() {
        tvHouse = getView().findViewById(R.id.tv_house);
        tvTotal = getView().findViewById(R.id.tv_total);
        RecyclerView rv = getView().findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with one blank row so there is a row to fill at once.
        rows.add(new DirectStorageProductEntity());
        // The adapter receives this fragment and the type from the arguments, so the arguments
        // must be set before initView runs.
        adapter = new DirectStorageAdapter(R.layout.item_direct_storage, rows, getView(), getArguments().getInt("type"), this);
        adapter.bindToRecyclerView(rv);
        adapter.setOnProductClick(position -> pickProduct(product -> {
            // The row is looked up by the tapped position only when the pick returns.
            DirectStorageProductEntity row = rows.get(position);
            row.setProductId(product.getId());
            row.setProduct(product.getName());
            row.setUnitName(product.getUnitName());
            row.setStorageType(product.getStorageType());
            row.setProductColorId(0);
            row.setProductColor(null);
            // The picked product starts without the codes, count and amounts of the row's earlier product.
            row.setItemList(null);
            row.setEditList(null);
            row.setBackupList(null);
            row.setHouseNum(null);
            row.setSettlementNum(null);
            row.setReceivableAmount(null);
            adapter.notifyItemChanged(position);
            updateTotal("");
        }));
        // Only the row index is sent; the codes come back to onActivityResult under request 1.
        adapter.setOnCodeAdd(position -> startActivityForResult(new Intent(mContext, AddCodeActivity.class).putExtra("index", position), 1));
        adapter.setOnClothSelect(new DirectStorageAdapter.ClothSelectListener() {
            @Override
            public void onClothSelected(int position, int clothPosition) {
                ProcessDibuEntity cloth = rows.get(position).getCloths().get(clothPosition);
                // Colours are listed per cloth product, and id 0 means no base cloth yet, so the
                // tap only shows a toast.
                if (cloth.getProductId() == 0) {
                    showToast("请先选择底布");
                    return;
                }
                ColorSelectPop pop = new ColorSelectPop(mContext, cloth.getProductId());
                pop.setOnColorSelectListener(color -> {
                    cloth.setProductColorId(color.getId());
                    cloth.setProductColorName(color.getName());
                    adapter.notifyItemChanged(position);
                });
                pop.showAtLocation(getView(), Gravity.END, 0, 0);
            }

            @Override
            public void onClothUnselected(int position, int clothPosition) {
                // A new cloth product resets the cloth's colour to 0 and null, since colours
                // belong to a product.
                pickProduct(product -> {
                    ProcessDibuEntity cloth = rows.get(position).getCloths().get(clothPosition);
                    cloth.setProductId(product.getId());
                    cloth.setProductName(product.getName());
                    cloth.setProductColorId(0);
                    cloth.setProductColorName(null);
                    adapter.notifyItemChanged(position);
                });
            }
        });
        tvHouse.setOnClickListener(v -> pickHouse());
        getView().findViewById(R.id.tv_add).setOnClickListener(v -> {
            rows.add(new DirectStorageProductEntity());
            adapter.notifyDataSetChanged();
        });
        getView().findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        updateTotal("");
    }

    /**
     * Gives the chosen warehouse id, 0 while none is picked, to code holding this fragment.
     */
    public int getHouseId() {
        return houseId;
    }

    private interface ProductPicked {
        void onPicked(FunProductListEntity product);
    }

    /**
     * Loads the product list and shows the names. Each option's value is its index in the
     * response, so picking the second name passes response.getData().get(1) to the callback. On a
     * non-200 code only the message is shown.
     */
    private void pickProduct(ProductPicked picked) {
        compositeDisposable.add(new UnitApi().searchProducts(RequestParamsBuilder.getInstance().build(mContext, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<FunProductListEntity>>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<List<FunProductListEntity>> response) {
                        if (response.getCode() != 200) {
                            showToast(response.getMessage());
                            return;
                        }
                        List<OptionItem> options = new ArrayList<>();
                        for (int i = 0; i < response.getData().size(); i++) options.add(new OptionItem(response.getData().get(i).getName(), i));
                        UnitSelectPopup pop = new UnitSelectPopup(mContext, options);
                        pop.setTitleText("选择产品");
                        pop.setOnSelectListener(item -> picked.onPicked(response.getData().get(item.getValue())));
                        pop.showPopup();
                    }
                }, new ErrorConsumer(mContext)));
    }

    private void pickHouse() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 0);
        compositeDisposable.add(new WarehouseApi().getWarehouseList(RequestParamsBuilder.getInstance().build(mContext, map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<HouseListEntity>>>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse<List<HouseListEntity>> response) {
                        if (response.getCode() != 200) {
                            showToast(response.getMessage());
                            return;
                        }
                        List<OptionItem> options = new ArrayList<>();
                        // Options carry warehouse ids, so a pick stores the id in houseId and
                        // shows its name in tvHouse.
                        for (HouseListEntity house : response.getData()) options.add(new OptionItem(house.getName(), house.getId()));
                        UnitSelectPopup pop = new UnitSelectPopup(mContext, options);
                        pop.setTitleText("选择入库仓");
                        pop.setOnSelectListener(item -> {
                            houseId = item.getValue();
                            tvHouse.setText(item.getText());
                        });
                        pop.showPopup();
                    }
                }, new ErrorConsumer(mContext)));
    }

    /**
     * Runs on the update_total event and directly after setup and product changes; the string
     * argument is ignored.
     */
    @Subscriber(tag = "update_total")
    private void updateTotal(String s) {
        // Sums each row's house number and receivable amount as decimal text from 0; for example,
        // rows with 10 and 5.5 give 15.5. The number is then formatted with 1 and the amount with
        // 2 as scale arguments.
        String number = "0", amount = "0";
        for (DirectStorageProductEntity row : rows) {
            number = DecimalUtil.add(number, row.getHouseNum());
            amount = DecimalUtil.add(amount, row.getReceivableAmount());
        }
        tvTotal.setText("入库数量：" + DecimalUtil.format(1, number) + "  应付金额：" + DecimalUtil.format(2, amount));
    }

    private void submit() {
        if (houseId == 0) {
            showToast("请先选择入库仓");
            return;
        }
        // Every row must have a product; an unpicked one stops the submit with a toast before any
        // request.
        for (DirectStorageProductEntity row : rows) {
            if (row.getProductId() == 0) {
                showToast("请选择产品");
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        // All rows, including their code lists, are serialised into one JSON string.
        map.put("productJson", JsonUtils.toJson(rows));
        showLoading();
        compositeDisposable.add(new StockApi().addDirectStorage(RequestParamsBuilder.getInstance().build(mContext, map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(mContext) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The server message is shown in every case; only code 200 closes the
                        // activity.
                        showToast(response.getMessage());
                        if (response.getCode() == 200) getActivity().finish();
                    }
                }, new ErrorConsumer(mContext)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data is taken; any other result leaves the rows as they are.
        if (resultCode != 1 || data == null) return;
        List<AddCodeEntity> codes = JsonUtils.parseList(data.getStringExtra("lists"), AddCodeEntity.class);
        int index = data.getIntExtra("index", -1);
        // An index outside the rows, or the -1 default when none came back, drops the result.
        if (index < 0 || index >= rows.size()) return;
        DirectStorageProductEntity row = rows.get(index);
        // Request 1 appends each returned code to both itemList and editList, creating them if
        // null. item() is called twice so the two lists get separate objects.
        if (requestCode == 1) {
            if (row.getItemList() == null) row.setItemList(new ArrayList<>());
            if (row.getEditList() == null) row.setEditList(new ArrayList<>());
            for (AddCodeEntity code : codes) {
                row.getItemList().add(item(code));
                row.getEditList().add(item(code));
            }
        } else if (requestCode == 2 && !codes.isEmpty()) {
            DirectStorageProductEntity.ItemListBean item = row.getItemList().get(data.getIntExtra("position", 0));
            item.setValue(codes.get(0).getValue());
            item.setPinNumber(codes.get(0).getPinNumber());
        }
        // The whole list is rebound, not only the row at index.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each returned code becomes one piece: total is fixed at 1, and the value and pin number are
     * copied.
     */
    private static DirectStorageProductEntity.ItemListBean item(AddCodeEntity code) {
        DirectStorageProductEntity.ItemListBean item = new DirectStorageProductEntity.ItemListBean();
        item.setValue(code.getValue());
        item.setPinNumber(code.getPinNumber());
        item.setTotal(1);
        return item;
    }
}
