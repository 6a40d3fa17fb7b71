/*
 * Binds department rows: tv_cover shows a short badge of the department name and tv_name shows the
 * full name.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DepartmentListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class DepartmentAdapter extends BaseQuickAdapter<DepartmentListEntity,BaseViewHolder> {


    public DepartmentAdapter(int layoutResId, @Nullable List<DepartmentListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentListEntity item) {
        String departmentName = item.getName();
        // For example, a five-character name gives a three-character badge, while names of three
        // or fewer characters appear whole. A null name would throw.
        if(departmentName.length() > 3){
            helper.setText(R.id.tv_cover, departmentName.substring(0, 3));
        }else{
            helper.setText(R.id.tv_cover, departmentName);
        }
        helper.setText(R.id.tv_name, departmentName);
    }
}
