/*
 * Two lists side by side: departments from the organization API, and the members of the last
 * tapped department. Tapping a department copies its member list into the shared members list and
 * redraws the member view. Tapping a member returns it only when the screen was opened in select
 * mode; otherwise the tap does nothing.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.content.Intent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.DepartmentListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.DepartmentAdapter;
import com.project.buxiaosheng.net.setting.OrganizationApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The company's departments; a tapped department shows its members. Opened with isSelect, a tapped
 * member is returned (extras id, name) with RESULT_OK.
 */
public class OrganizationActivity extends BaseActivity {
    private final List<DepartmentListEntity> departments = new ArrayList<>();
    /**
     * Shared with memberAdapter and refilled in place on each department tap.
     */
    private final List<DepartmentListEntity.MemberListBean> members = new ArrayList<>();
    private BaseQuickAdapter<DepartmentListEntity.MemberListBean, BaseViewHolder> memberAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("组织架构");
        findViewById(R.id.iv_back).setOnClickListener(v -> finishPage());
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(R.layout.item_department, departments);
        departmentAdapter.bindToRecyclerView(findViewById(R.id.rv_department));
        // This listener is set before memberAdapter is assigned, but it reads that field only when
        // tapped, after initView has assigned it.
        departmentAdapter.setOnItemClickListener((adapter, view, position) -> {
            ((TextView) findViewById(R.id.tv_members)).setText(departments.get(position).getName() + "成员");
            members.clear();
            // A department with a null member list leaves the member view empty instead of
            // failing.
            if (departments.get(position).getMemberList() != null) members.addAll(departments.get(position).getMemberList());
            memberAdapter.notifyDataSetChanged();
        });
        // Members reuse the department row layout.
        memberAdapter = new BaseQuickAdapter<DepartmentListEntity.MemberListBean, BaseViewHolder>(R.layout.item_department, members) {
            @Override
            protected void convert(BaseViewHolder helper, DepartmentListEntity.MemberListBean item) {
                // The cover shows the first character of the name, next to the full name.
                helper.setText(R.id.tv_cover, item.getName().substring(0, 1)).setText(R.id.tv_name, item.getName());
            }
        };
        memberAdapter.bindToRecyclerView(findViewById(R.id.rv_member));
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (getIntent().getBooleanExtra("isSelect", false)) {
                // The member's id and name go back in the extras id and name.
                setResult(RESULT_OK, new Intent().putExtra("id", members.get(position).getId()).putExtra("name", members.get(position).getName()));
                finishPage();
            }
        });
        // The department list is requested with null passed to RequestParamsBuilder as the extra
        // parameters.
        compositeDisposable.add(new OrganizationApi().getDepartmentList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        // Departments are appended, not replaced; they are loaded once here in
                        // initView.
                        departments.addAll(baseResponse.getData());
                        departmentAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-200 code both lists stay empty and the server message is shown.
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> showToast("获取部门失败")));
    }
}
