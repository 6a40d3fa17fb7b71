/*
 * Sends the customer demand given by the intent extra "id" out of a warehouse the user picks, for
 * a number the user can edit. The inherited demand request fills tv_demand. Through the showDemand
 * override it also puts the demand's number into the number field as the starting value. The
 * warehouse field opens a popup built from the warehouse list request. Submit checks both inputs
 * before handing the out-bound request to DemandActivity.submit.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.HouseListEntity;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.api.warehouse.StockApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 出库: sends customer demand "id" out of a chosen warehouse, the number first set to the demand.
 */
public class OutBoundActivity extends DemandActivity {
    private TextView tvHouse;
    private EditText etNumber;
    /**
     * Warehouse chosen in the popup; 0 means none has been picked and blocks submit.
     */
    private int houseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_out_bound;
    }

    @Override
    protected void initView() {
        tvHouse = findViewById(R.id.tv_house);
        etNumber = findViewById(R.id.et_number);
        // The views are bound before super.initView starts the demand request, because its reply
        // calls the showDemand override below, which writes into etNumber.
        super.initView();
        tvHouse.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            // The warehouse list request is sent with type 0.
            map.put("type", 0);
            compositeDisposable.add(new WarehouseApi().getWarehouseList(RequestParamsBuilder.getInstance().build(this, map))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<BaseResponse<List<HouseListEntity>>>(this) {
                        @Override
                        public void onSuccess(BaseResponse<List<HouseListEntity>> r) {
                            if (r.getCode() != 200) {
                                showToast(r.getMessage());
                                return;
                            }
                            List<OptionItem> options = new ArrayList<>();
                            // Each warehouse becomes an option showing its name and carrying its
                            // id.
                            for (HouseListEntity house : r.getData()) options.add(new OptionItem(house.getName(), house.getId()));
                            UnitSelectPopup pop = new UnitSelectPopup(mContext, options);
                            pop.setTitleText("选择出库仓");
                            pop.setOnSelectListener(item -> {
                                // Picking only stores the id and label; the demand is not touched
                                // until submit.
                                houseId = item.getValue();
                                tvHouse.setText(item.getText());
                            });
                            pop.showPopup();
                        }
                    }, new ErrorConsumer(this)));
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The checks run warehouse first, then number, so only the first missing input is
            // reported.
            if (houseId == 0) {
                showToast("请选择出库仓");
                return;
            }
            if (isEmpty(etNumber)) {
                showToast("请输入出库数量");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getLongExtra("id", 0));
            map.put("houseId", houseId);
            // The number goes to the server as the typed text, with no parsing here.
            map.put("number", etNumber.getText().toString());
            submit(new StockApi().outBoundClientDemand(RequestParamsBuilder.getInstance().build(this, map)));
        });
    }

    @Override
    protected void showDemand(OutStorageListEntity demand) {
        // Keeps the base summary text, then seeds the editable number with the demand's number,
        // which the user may change before submitting.
        super.showDemand(demand);
        etNumber.setText(demand.getNumber());
    }
}
