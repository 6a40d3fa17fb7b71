/*
 * Lets the user pick a purchaser and assign to that member the customer demand whose id came in
 * the intent extra "id". DemandActivity's initView loads and shows the demand first. The member
 * field then opens a popup filled from the approver list request. The submit button hands the
 * assign request to DemandActivity.submit, which finishes with RESULT_OK on a 200 reply.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ApproverListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.warehouse.StockApi;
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
 * 分配: gives customer demand "id" to a purchaser picked from the company's members.
 */
public class AssignedActivity extends DemandActivity {
    private TextView tvMember;
    /**
     * Member id chosen in the popup; 0, the int default, means nothing has been picked yet and
     * blocks submit.
     */
    private int memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assigned;
    }

    @Override
    protected void initView() {
        // Runs the parent's demand request so tv_demand gets filled; this class does not override
        // showDemand, so no field here has to be bound before this call.
        super.initView();
        tvMember = findViewById(R.id.tv_member);
        // Each tap sends a new member-list request, so the popup shows the list as the server
        // returns it at that moment.
        tvMember.setOnClickListener(v -> compositeDisposable.add(new ApproverApi().getApproverList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<ApproverListEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<ApproverListEntity>> r) {
                        // A non-200 reply only shows its message; no popup opens and any earlier
                        // choice stays.
                        if (r.getCode() != 200) {
                            showToast(r.getMessage());
                            return;
                        }
                        List<OptionItem> options = new ArrayList<>();
                        for (ApproverListEntity member : r.getData()) options.add(new OptionItem(member.getMemberName(), member.getId()));
                        UnitSelectPopup pop = new UnitSelectPopup(mContext, options);
                        pop.setTitleText("选择采购员");
                        pop.setOnSelectListener(item -> {
                            // Picking only updates memberId and the label; nothing is sent to the
                            // server until submit.
                            memberId = item.getValue();
                            tvMember.setText(item.getText());
                        });
                        pop.showPopup();
                    }
                }, new ErrorConsumer(this))));
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (memberId == 0) {
                showToast("请选择采购员");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // The demand id falls back to 0 when the extra is absent.
            map.put("id", getIntent().getLongExtra("id", 0));
            map.put("memberId", memberId);
            submit(new StockApi().assignClientDemand(RequestParamsBuilder.getInstance().build(this, map)));
        });
    }
}
