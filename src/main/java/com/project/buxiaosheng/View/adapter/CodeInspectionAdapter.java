/*
 * Edits the flaws recorded in a quality inspection, one card per flaw with its name, remark, a
 * nested list of flaw details and a strip of images. Each bind builds a new
 * CodeInspectionInfoAdapter over the flaw's detail list and an ImagesUploadAdapter over its image
 * list, so the nested adapters work on the entity's own lists. Choosing a flaw from SelectFlawsPop
 * stores its name and id and posts "update_flaws" on the event bus. Adding an image is left to the
 * host through OnImageAddListener, and tapping an existing image opens PhotoActivity.
 */
package com.project.buxiaosheng.View.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.QualityInspectionInfoEntity.BatchJsonBean.ValueJsonBean.FlawJsonBean;
import com.project.buxiaosheng.Entity.QualityInspectionInfoEntity.BatchJsonBean.ValueJsonBean.FlawJsonBean.FlawDetailJsonBean;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.pop.SelectFlawsPop;
import com.project.buxiaosheng.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CodeInspectionAdapter extends BaseQuickAdapter<FlawJsonBean, BaseViewHolder> {
    private OnImageAddListener onImageAddListener;

    public void setOnImageAddListener(OnImageAddListener onImageAddListener) {
        this.onImageAddListener = onImageAddListener;
    }

    public CodeInspectionAdapter(@Nullable List<FlawJsonBean> data) {
        super(R.layout.item_code_inspection_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlawJsonBean item) {
        RecyclerView material = helper.getView(R.id.RecyclerMaterial);
        RecyclerView img = helper.getView(R.id.RecyclerImg);
        helper.setText(R.id.tvChoose, item.getFlawName());
        helper.setText(R.id.etMark, item.getRemark());
        material.setNestedScrollingEnabled(false);
        // A null detail list is replaced by an empty one stored on the entity, so tvAdd can append
        // to it and the nested adapter edits that same list.
        if (item.getFlawDetailJson() == null) {
            item.setFlawDetailJson(new ArrayList<>());
        }
        CodeInspectionInfoAdapter adapter = new CodeInspectionInfoAdapter(item.getFlawDetailJson());
        adapter.bindToRecyclerView(material);
        helper.getView(R.id.tvAdd).setOnClickListener(v -> {
            // Appends a blank detail row, then refreshes the nested list and the outer list.
            item.getFlawDetailJson().add(new FlawDetailJsonBean());
            adapter.notifyDataSetChanged();
            notifyDataSetChanged();
        });
        helper.getView(R.id.ivDelete).setOnClickListener(v -> {
            // Removes the flaw at the card's current position from this adapter's data.
            remove(helper.getLayoutPosition());
        });
        helper.getView(R.id.ll_choose).setOnClickListener(v -> {
            SelectFlawsPop pop = new SelectFlawsPop(mContext);
            pop.setOnClickListener(entity -> {
                item.setFlawName(entity.getName());
                item.setFlawId(entity.getId());
                helper.setText(R.id.tvChoose, item.getFlawName());
                notifyDataSetChanged();
                // The message carries an empty string, so only the "update_flaws" tag signals the
                // change.
                EventBus.getDefault().post("", "update_flaws");
            });
            pop.show(helper.getView(R.id.ll_choose), Gravity.END);
        });
        if (item.getImgs() == null) {
            item.setImgs(new ArrayList<>());
        }
        // The image list always gets at least one entry, so the strip has something to tap even
        // before any image exists.
        if (item.getImgs().size() == 0) {
            item.getImgs().add("");
        }
        ImagesUploadAdapter upload = new ImagesUploadAdapter(item.getImgs());
        upload.bindToRecyclerView(img);
        upload.setOnItemClickListener((adapter1, view, position) -> {
            // an empty entry is the "add image" placeholder
            if (item.getImgs().get(position).equals("")) {
                if (onImageAddListener != null) {
                    // Passes the flaw's position and the tapped image index, so the host can put
                    // the picked image into the right flaw's list.
                    onImageAddListener.onImageAdd(helper.getLayoutPosition(), position);
                }
                return;
            }
            Intent intent = new Intent(mContext, PhotoActivity.class);
            // The whole image list is sent, including any "" entry, together with the tapped
            // index.
            intent.putStringArrayListExtra("urls", item.getImgs());
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        });
        EditText mark = helper.getView(R.id.etMark);
        mark.setVerticalScrollBarEnabled(true);
        mark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every change, including the setText during binding, writes the remark to the
                // entry at the card's current position.
                mData.get(helper.getLayoutPosition()).setRemark(s.toString());
            }
        });
    }

    public interface OnImageAddListener {
        /**
         * parentPosition is the flaw's index in this adapter; position is the index within that
         * flaw's image list.
         */
        void onImageAdd(int parentPosition, int position);
    }
}
