/*
 * Edits the cost figures of one rework receipt detail and sends the edited detail back to the
 * caller. initView parses the detail and fills the price, settle number, settle unit and
 * other-cost fields from it. The amount is kept equal to price times settle number as either input
 * changes. Confirm copies every field into the detail and returns it; back leaves with no result
 * data.
 */
package com.project.buxiaosheng.View.activity.weaving;

import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.ReworkReceiptEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 费用信息 of one detail ("entity", JSON): rework price × settle number (default: the number
 * received) in a settle unit (default: the product's, "unitName" and "unitId") gives the item's
 * cost (proAmount); other costs are typed. 确定
 * returns the detail ("entity") with "position" and "childPosition".
 */
public class ReworkCostActivity extends BaseActivity {
    /**
     * Parsed once in initView and changed in place: the unit popup sets its settle unit id, and
     * confirm sets the rest.
     */
    private ReworkReceiptEntity.DetailListBean detail;
    private EditText etPrice, etSettleNumber;
    private TextView tvAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rework_cost;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("费用信息");
        detail = JsonUtils.parseObject(getIntent().getStringExtra("entity"), ReworkReceiptEntity.DetailListBean.class);
        ((TextView) findViewById(R.id.tv_info)).setText(getIntent().getStringExtra("productName") + " " + getIntent().getStringExtra("productColor")
                + "  收货" + detail.getInNumber() + getIntent().getStringExtra("unitName"));
        etPrice = findViewById(R.id.et_price);
        etSettleNumber = findViewById(R.id.et_settle_number);
        tvAmount = findViewById(R.id.tv_amount);
        TextView tvUnit = findViewById(R.id.tv_settle_unit);
        EditText etOther = findViewById(R.id.et_other);
        // One watcher listens on both inputs, so a change to either recomputes the amount from the
        // current text of both at the two decimals passed to DecimalUtil.multiply; for example,
        // price 12.5 with number 4 gives 50 to two places.
        SimpleTextWatcher watcher = new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                tvAmount.setText(DecimalUtil.multiply(etPrice.getText().toString(), etSettleNumber.getText().toString(), 2));
            }
        };
        // The listeners go on before the fields are filled, so the setText calls below already
        // compute the starting amount; in the other order tv_amount would stay blank until the
        // user edits.
        etPrice.addTextChangedListener(watcher);
        etSettleNumber.addTextChangedListener(watcher);
        etPrice.setText(detail.getProPrice());
        // A detail with no settle number yet starts from its received number.
        etSettleNumber.setText(detail.getSettleNumber() != null ? detail.getSettleNumber() : detail.getInNumber());
        // With no settle unit on the detail, its id takes the intent's unitId (0 if absent) to
        // match the fallback label set on the next line.
        if (detail.getSettleUnit() == null) detail.setSettleUnitId(getIntent().getIntExtra("unitId", 0));
        tvUnit.setText(detail.getSettleUnit() != null ? detail.getSettleUnit() : getIntent().getStringExtra("unitName"));
        etOther.setText(detail.getOtherAmount());
        tvUnit.setOnClickListener(v -> compositeDisposable.add(new UnitApi().getUnitList(RequestParamsBuilder.getInstance().build(this, new HashMap<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Options are built straight from the reply data, and each tap requests the
                    // unit list again.
                    List<OptionItem> units = new ArrayList<>();
                    for (int i = 0; i < response.getData().size(); i++)
                        units.add(new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId()));
                    UnitSelectPopup popup = new UnitSelectPopup(this, units);
                    popup.setOnSelectListener(item -> {
                        // Label and id change together, so the unit text written back on confirm
                        // matches the stored id.
                        tvUnit.setText(item.getText());
                        detail.setSettleUnitId(item.getValue());
                    });
                    popup.showPopup();
                }, new ErrorConsumer(this))));
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no detail.
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            // Values are read from the views as text at confirm time, including the computed
            // amount, so the caller receives exactly what is on screen.
            detail.setProPrice(etPrice.getText().toString());
            detail.setSettleNumber(etSettleNumber.getText().toString());
            detail.setSettleUnit(tvUnit.getText().toString());
            detail.setProAmount(tvAmount.getText().toString());
            detail.setOtherAmount(etOther.getText().toString());
            // position and childPosition are echoed back, -1 when absent, so the caller can tell
            // which row the returned detail belongs to.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1))
                    .putExtra("childPosition", getIntent().getIntExtra("childPosition", -1))
                    .putExtra("entity", JsonUtils.toJson(detail)));
            finish();
        });
    }
}
