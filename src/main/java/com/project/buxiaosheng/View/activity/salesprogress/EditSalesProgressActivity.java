/*
 * Screen for adding a progress entry to a sales order: the user picks one progress tag, types a
 * remark, attaches up to five images, may pick a deliverer and may turn on the drawer switch, then
 * submits. initView starts the tag list load and, when an orderNo was passed, the existing
 * progress load; both answers meet in MessageHandler, which selects the saved tag once both have
 * arrived. On submit, uploadPendingImages compresses and uploads local images. Each finished
 * upload goes back through the handler, and the last one triggers saveSalesProgress, which posts
 * everything together. imagePaths, uploadedUrls and saleButtons are shared by the adapters, the
 * handler and the network callbacks.
 */
package com.project.buxiaosheng.View.activity.salesprogress;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.SaleOrderButtonListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.activity.setting.OrganizationActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.adapter.SaleOrderButtonAdapter;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.network.saleorder.SaleOrderApi;
import com.project.buxiaosheng.utils.ImageFileUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

public class EditSalesProgressActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_tab)
    RecyclerView rvTab;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.switch_btn)
    ImageView switchBtn;
    @BindView(R.id.tv_delivery)
    TextView tvDelivery;

    /**
     * Tags from the server plus one trailing entry with id 0 that opens the add-tag screen; the
     * item click handler keeps at most one entry selected.
     */
    private List<SaleOrderButtonListEntity> saleButtons = new ArrayList<>();
    private SaleOrderButtonAdapter tagAdapter;
    private ImagesUploadAdapter imagesAdapter;
    private MessageHandler handler = new MessageHandler();
    /**
     * Backs the image grid: local file paths, server URLs once uploaded, and an empty-string
     * placeholder that stays last and opens the picker; at most five images are kept.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * URLs to send as imgs, rebuilt on each submit; when its size reaches the expected count, the
     * save is triggered.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Index of the placeholder that was clicked, where onActivityResult inserts the new image.
     */
    private int pos = -1;
    /**
     * 0 means no deliverer, and the field is then left out of the save request.
     */
    private int delivererId = 0;
    private String orderNo = "";
    /**
     * Sent with the save only while switchBtn is selected.
     */
    private int drawerId = 0;
    private int orderId = 0;

    /**
     * Runs on the main thread because it is created during activity construction. what 2 reports
     * one finished upload: obj is the URL, arg1 the expected total and arg2 the slot in
     * imagePaths. what 1 is the join of the tag list (arg2 = 1) and the saved progress (arg1 = 1,
     * obj = button id).
     */
    private class MessageHandler extends Handler {
        /**
         * These flags go from 0 to 1 and are never reset, so a later tag reload re-enters the
         * selection block with buttonId null; that only refreshes the list.
         */
        private int progressLoaded = 0;
        private int tagsLoaded = 0;
        /** The progress's button id, kept until the tag list is there to select it in. */
        private Object buttonId;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (msg.obj != null) {
                    uploadedUrls.add((String) msg.obj);
                    // Swapping the local path for its URL means a resubmit counts this image as
                    // already uploaded instead of sending it again.
                    imagePaths.set(msg.arg2, (String) msg.obj);
                    // Example: one existing URL and two new files give arg1 = 3; uploadedUrls
                    // holds 1 after classification, and the second upload brings it to 3, which
                    // triggers the save.
                    if (uploadedUrls.size() == msg.arg1) {
                        // 全部图片上传完成后提交
                        saveSalesProgress();
                    }
                }
            }
            if (msg.what == 1) {
                // 标签列表与进度详情都加载完成后，选中当前进度的标签
                if (progressLoaded == 0){
                    // Messages that carry 0 leave an already set flag untouched, so either load
                    // may arrive first.
                    progressLoaded = msg.arg1;
                }
                if (tagsLoaded == 0){
                    tagsLoaded = msg.arg2;
                }
                if (msg.obj != null) {
                    buttonId = msg.obj;
                }
                // Selection changes only once both flags are 1 and the progress's button id has
                // come, whichever load came last; it is used once.
                if (progressLoaded == 1 && tagsLoaded == 1) {
                    for (int i = 0; i < saleButtons.size(); i++) {
                        if (buttonId != null) {
                            saleButtons.get(i).setSelect(saleButtons.get(i).getId() == (int) buttonId);
                        }
                    }
                    buttonId = null;
                    tagAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageFileUtils.CAMERA && resultCode == RESULT_OK) {
            // The photo path is resolved from the path ImageFileUtils recorded when it opened the
            // camera.
            File file = new File(ImageFileUtils.getPhotoPath(this, ImageFileUtils.mCurrentPhotoPath));
            imagePaths.add(pos, file.getAbsolutePath());
            // The placeholder is always last, so reaching 6 entries means five images plus the
            // placeholder, and the placeholder is dropped. Example: 4 images + "" → insert at 4 →
            // 6 entries → remove "" → no add slot left.
            if (imagePaths.size() == 6) {
                imagePaths.remove(imagePaths.size()-1);
            }
            imagesAdapter.notifyDataSetChanged();
        }
        if (requestCode == ImageFileUtils.ALBUM && resultCode == RESULT_OK) {
            File file = new File(ImageFileUtils.getPathFromUri(this, data.getData()));
            imagePaths.add(pos, file.getAbsolutePath());
            if (imagePaths.size() == 6) {
                imagePaths.remove(imagePaths.size()-1);
            }
            imagesAdapter.notifyDataSetChanged();
        }
        // Result of the deliverer picker opened from tvDelivery.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            tvDelivery.setText(data.getStringExtra("name"));
            delivererId = data.getIntExtra("id", 0);
        }
        // A tag was added or edited, so the list is reloaded; this also drops the current
        // selection.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            loadSaleButtons();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sales_progress;
    }

    @Override
    protected void initView() {
        // Replaced by the value in the saved progress if loadSalesProgress succeeds.
        orderId = getIntent().getIntExtra("orderId", 0);
        tvTitle.setText("编辑进度");
        rvTab.setNestedScrollingEnabled(false);
        tagAdapter = new SaleOrderButtonAdapter(saleButtons);
        tagAdapter.bindToRecyclerView(rvTab);
        tagAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Entries with a real id toggle selection and clear all others, so clicking the
            // selected tag deselects it and the save will then refuse; the id-0 entry opens the
            // add-tag screen.
            if (saleButtons.get(position).getId() != 0) {
                for (int i = 0; i < saleButtons.size(); i++) {
                    if (position == i) {
                        saleButtons.get(i).setSelect(!saleButtons.get(i).isSelect());
                    } else {
                        saleButtons.get(i).setSelect(false);
                    }
                }
                tagAdapter.notifyDataSetChanged();
            } else {
                openActivityForResult(new Intent(this, AddSalesOrderTagActivity.class), 1002);
            }
        });
        tagAdapter.setOnClickListener(new SaleOrderButtonAdapter.OnTagActionListener() {
            @Override
            public void onDelete(int id) {
                ConfirmPopup popup = new ConfirmPopup(EditSalesProgressActivity.this);
                popup.setTitleText("确定删除标签？");
                popup.setContent("标签删除后，使用当前标签的销售单将会丢失标签状态");
                popup.setOnCancelListener(popup::dismiss);
                popup.setCancelText("保留标签");
                popup.setCancelTextColor(ContextCompat.getColor(EditSalesProgressActivity.this, R.color.colorTheme));
                popup.setConfirmText("确定删除");
                popup.setConfirmTextColor(ContextCompat.getColor(EditSalesProgressActivity.this, R.color.colorRed));
                popup.setOnConfirmListener(() -> {
                    deleteTag(id);
                });
                popup.show();
            }

            @Override
            public void onEdit(int id, String name, String color) {
                openActivityForResult(new Intent(EditSalesProgressActivity.this, AddSalesOrderTagActivity.class).putExtra("id",id).putExtra("tagName",name).putExtra("color", color), 1002);
            }
        });
        // Guarantees the grid always starts with the add slot.
        if (imagePaths.size() == 0) {
            imagePaths.add("");
        }
        imagesAdapter = new ImagesUploadAdapter(imagePaths);
        imagesAdapter.bindToRecyclerView(rvImg);
        imagesAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (imagePaths.get(position).equals("")) {
                ImagePickPopup imagePickPopup = new ImagePickPopup(EditSalesProgressActivity.this);
                imagePickPopup.setOnPickListener(type -> {
                    if (type == 1) {
                        ImageFileUtils.openCamera(EditSalesProgressActivity.this);
                    } else if (type == 2) {
                        ImageFileUtils.openAlbum(EditSalesProgressActivity.this);
                    }
                    imagePickPopup.dismiss();
                });
                // Stored before the picker opens so the result is inserted where the placeholder
                // was clicked.
                pos = position;
                imagePickPopup.show();
            } else {
                Intent intent = new Intent(EditSalesProgressActivity.this, PhotoActivity.class);
                // The full list goes to the viewer, including the trailing placeholder if present.
                intent.putStringArrayListExtra("urls", imagePaths);
                intent.putExtra("position", position);
                openActivity(intent);
            }
        });

        // The selected state of this button is what decides whether drawerId is sent.
        switchBtn.setOnClickListener(v -> switchBtn.setSelected(!switchBtn.isSelected()));
        drawerId = getIntent().getIntExtra("drawerId",0);
        orderNo = getIntent().getStringExtra("orderNo");
        // After orderNo is read: a tag list answered at once must still signal its half of the join.
        loadSaleButtons();
        if (!TextUtils.isEmpty(orderNo)){
            loadSalesProgress();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_delivery, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.tv_delivery:
                openActivityForResult(new Intent(EditSalesProgressActivity.this, OrganizationActivity.class).putExtra("isSelect", true), 1001);
                break;
            case R.id.tv_submit:
                uploadPendingImages();
                break;
        }
    }

    private void uploadPendingImages(){
        // A submit refused after its uploads leaves their URLs here; they are counted again below.
        uploadedUrls.clear();
        List<String> toUploadPaths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).equals("")) {
                if (!imagePaths.get(i).matches("^http.*$") && !imagePaths.get(i).matches("^https.*$")) {
                    toUploadPaths.add(imagePaths.get(i));
                }
            }
            if (imagePaths.get(i).matches("^http.*$") || imagePaths.get(i).matches("^https.*$")) {
                uploadedUrls.add(imagePaths.get(i));
            }
        }
        // Total number of URLs the save will wait for, used as the handler's completion count.
        int length = uploadedUrls.size() + toUploadPaths.size();
        if (toUploadPaths.size() == 0) {
            saveSalesProgress();
        } else {
            // 先压缩本地图片，再逐张上传
            compositeDisposable.add(Flowable.just(toUploadPaths)
                    .subscribeOn(Schedulers.io())
                    .map(s -> {
                        // Compression runs on the io scheduler; compressed file i is paired with
                        // toUploadPaths[i] to find its slot in imagePaths.
                        Luban.Builder builder = Luban.with(this);
                        builder.load(toUploadPaths);
                        return builder.get();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(subscription -> showLoading())
                    .subscribe(files -> {
                        for (int i = 0; i < files.size(); i++) {
                            // indexOf finds the first matching entry, so the URL replaces that
                            // slot in imagePaths.
                            uploadImage(files.get(i), length, imagePaths.indexOf(toUploadPaths.get(i)));
                        }
                    }, throwable -> {
                        // If compression fails, no upload starts and nothing is saved.
                        dismissLoading();
                        showToast("上传失败");
                    }));
        }
    }

    /**
     * 保存进度
     */
    private void saveSalesProgress() {
        // Takes the id of the last selected tag; the click handler allows only one.
        int id = 0;
        for (int i = 0; i < saleButtons.size(); i++) {
            if (saleButtons.get(i).isSelect()){
                id = saleButtons.get(i).getId();
            }
        }
        if (id == 0){
            // The loading indicator may still be showing from the image uploads, so it is closed
            // here.
            dismissLoading();
            showToast("请选择进度标签");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("saleButtonId", id);
        params.put("orderId", orderId);
        if (!TextUtils.isEmpty(etRemark.getText().toString())) {
            params.put("remark", etRemark.getText().toString());
        }
        // Joins the URLs with commas and trims the final one, e.g. ["a", "b"] → "a,b"; with no
        // URLs the imgs key is left out.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uploadedUrls.size(); i++) {
            sb.append(uploadedUrls.get(i));
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            params.put("imgs", sb.toString());
        }
        if (delivererId != 0) {
            params.put("delivererId", delivererId);
        }
        if (switchBtn.isSelected()){
            params.put("drawerId",drawerId);
        }
        Map body = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(new SaleOrderApi().addSaleProgress(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        showToast("新增进度成功");
                        // RESULT_OK lets the calling screen know a progress entry was added.
                        setResult(RESULT_OK);
                        finishPage();
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("新增进度失败");
                }));
    }

    /**
     * 上传图片
     *
     * @param file 文件
     */
    private void uploadImage(File file, int count, int index) {
        // count is the total URLs expected and index is the place in imagePaths of this file's source.
        // Both travel to the handler in arg1 and arg2.
        HashMap<String, Object> params = new HashMap<>();
        // The upload sends no extra fields beyond what RequestParamsBuilder adds.
        Map body = RequestParamsBuilder.getInstance().build(this, params);
        // The compressed file is sent as raw bytes in the multipart field named "file".
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        compositeDisposable.add(new FileUploadApi().uploadFile(body, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        // Success is routed through the handler so that counting and the final
                        // save happen on one thread.
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = baseResponse.getData().getPath();
                        message.arg1 = count;
                        message.arg2 = index;
                        handler.sendMessage(message);
                    } else {
                        // A failed upload sends no message, so the count is never reached and
                        // nothing is saved until the user submits again.
                        dismissLoading();
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("上传失败");
                }));
    }

    private void loadSaleButtons(){
        Map body = RequestParamsBuilder.getInstance().build(this, null);
        compositeDisposable.add(new SaleOrderApi().getSaleButtonList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        // 加载数据
                        saleButtons.clear();
                        saleButtons.addAll(baseResponse.getData());
                        // Appends the add-tag entry unless the list already ends with one.
                        // Example: an empty response becomes ["新增标签"] with id 0.
                        if (saleButtons.size() == 0 || saleButtons.get(saleButtons.size() - 1).getId() != 0) {
                            SaleOrderButtonListEntity entity = new SaleOrderButtonListEntity();
                            entity.setId(0);
                            entity.setName("新增标签");
                            saleButtons.add(entity);
                        }

                        tagAdapter.notifyDataSetChanged();
                        // Only an edit that has a saved progress needs the join; arg2 = 1 marks
                        // the tag half.
                        if (!TextUtils.isEmpty(orderNo)){
                            Message message = new Message();
                            message.arg2 = 1;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("获取进度按钮失败");
                }));
    }

    /**
     * 删除标签
     * @param id 标签id
     */
    private void deleteTag(int id){
        HashMap<String, Object> params = new HashMap<>();
        params.put("id",id);
        Map body = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(new SaleOrderApi().deleteSaleButton(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        showToast("删除标签成功");
                        // Reloading replaces the list, so the deleted tag disappears from the
                        // grid.
                        loadSaleButtons();
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("删除标签失败");
                }));
    }

    /**
     * 加载数据
     */
    private void loadSalesProgress() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Map body = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(new SaleOrderApi().getSaleProgress(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(baseResponse -> {
                    if (baseResponse.getCode() == 200) {
                        // These replace the intent's drawerId and orderId, so the save uses the
                        // values stored with the progress.
                        drawerId = baseResponse.getData().getOrderSaleLog().getDrawerId();
                        orderId = baseResponse.getData().getOrderSaleLog().getOrderId();
                        // A notice value above 0 turns the drawer switch on.
                        switchBtn.setSelected(baseResponse.getData().getOrderSaleLog().getNotice() > 0);
                        // This message carries no flag or id; it only re-runs the join check with
                        // the state the handler already holds.
                        handler.sendEmptyMessage(1);
                        delivererId = baseResponse.getData().getOrderSaleLog().getDelivererId();
                        tvDelivery.setText(baseResponse.getData().getOrderSaleLog().getDelivererName());
                        if (!TextUtils.isEmpty(orderNo)){
                            Message message = new Message();
                            // The saved button id goes with arg1 = 1, which marks the progress
                            // half of the join.
                            message.obj = baseResponse.getData().getOrderSaleLog().getSaleButtonId();
                            message.arg1 = 1;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("获取进度失败");
                }));
    }
}
