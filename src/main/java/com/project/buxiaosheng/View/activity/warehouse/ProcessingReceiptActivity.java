/*
 * Runs the processing-receipt screen in two modes chosen by the isApproval extra. Without it,
 * loadHandleDetail fills the factory details and one product row per colour, and confirming runs
 * validateInput, chooseApprover, uploadImages and then submitNewPurchase. With it, loadOrderDetail
 * and then loadProcessItems restore a saved order, and confirming runs uploadImages,
 * modifyPurchase and then submitReceipt. The documentaries list is shared with
 * ProcessingReceiptAdapter, and imagePaths is shared with the image adapter of the current mode
 * and with UploadHandler, which swaps local paths for uploaded URLs and submits once the count of
 * remote paths reaches the expected total. Amount fields recompute the arrears label through text
 * watchers, while event-bus subscribers rebuild the payable amount and the quantity totals from
 * the product rows.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.AddCodeEntity;
import com.project.buxiaosheng.Entity.AddHouseListEntity;
import com.project.buxiaosheng.Entity.BuyDetailEntity;
import com.project.buxiaosheng.Entity.HandleDetailEntity;
import com.project.buxiaosheng.Entity.NewDocumentaryEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.adapter.ProcessingReceiptAdapter;
import com.project.buxiaosheng.View.adapter.ShowImageAdapter;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.payment.PaymentApi;
import com.project.buxiaosheng.api.purchase.PurchaseApi;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import top.zibin.luban.Luban;

public class ProcessingReceiptActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_pay)
    TextView etPay;
    @BindView(R.id.et_pay_real)
    EditText etPayReal;
    @BindView(R.id.et_trim_price)
    EditText etTrimPrice;
    @BindView(R.id.tv_arears)
    TextView tvArears;
    @BindView(R.id.et_process_num)
    EditText etProcessNum;
    @BindView(R.id.tv_process_name)
    TextView tvProcessName;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_receipt_type)
    TextView tvReceiptType;
    @BindView(R.id.tv_ware_house)
    TextView tvWareHouse;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_expend)
    ImageView ivExpend;
    @BindView(R.id.tv_expend)
    TextView tvExpend;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.ll_selectType)
    LinearLayout llSelectType;
    @BindView(R.id.ll_storage)
    LinearLayout llStorage;
    @BindView(R.id.ll_content)
    View mRootView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.ll_expend)
    View llExpend;
    @BindView(R.id.ll_view_expend)
    View llViewExpend;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_count_num)
    TextView tvCountNum;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.ll_attention)
    LinearLayout llAttention;
    @BindView(R.id.ll_imgs)
    View llImgs;
    @BindView(R.id.rv_imgs_top)
    RecyclerView rvImgsTop;

    private ProcessingReceiptAdapter receiptAdapter;
    /**
     * One entry per product row. The same list instance is handed to receiptAdapter in initView,
     * so the loaders change it in place and then notify the adapter rather than replacing it.
     * submitReceipt reads the storage type of entry 0, so that path expects at least one row.
     */
    private List<NewDocumentaryEntity> documentaries = new ArrayList<>();
    private List<OptionItem> payTypes = new ArrayList<>();
    /**
     * Selected payment account id, where 0 means none is chosen. validateInput, modifyPurchase and
     * submitNewPurchase reject 0 whenever the real payment is above zero, and the real-payment
     * watcher resets it to 0 when the amount drops to zero or below.
     */
    private int bankId = 0;
    private List<OptionItem> warehouses = new ArrayList<>();
    private List<OptionItem> units = new ArrayList<>();
    /**
     * Selected warehouse id, taken from the ll_storage popup or from the saved order. A value of 0
     * stops validateInput, chooseApprover and modifyPurchase.
     */
    private int houseId = 0;
    private int factoryId = 0;
    /**
     * Read from the id extra. It is sent as buyId when loading the handle detail or submitting a
     * new order, and as buyOrderId when loading, updating or stocking a saved order.
     */
    private long buyOrderId = 0;
    private int approvalId = 0;
    private boolean isApproval = false;
    /**
     * Set only from the saved order in approval mode; submitReceipt refuses to send while it is
     * still 0.
     */
    private long purchaserId = 0;
    /**
     * Response kept by loadOrderDetail. submitReceipt reads the order number from it, and it shows
     * a failure and closes the screen when this is null.
     */
    private BuyDetailEntity buyDetail;
    private ShowImageAdapter showImageAdapter;//顶部图片展示adapter
    private ImagesUploadAdapter createImagesAdapter, editImagesAdapter;

    private ImagePickPopup imagePickPopup;
    /**
     * Index of the placeholder slot that opened the picker; the camera or album result is inserted
     * at this index.
     */
    private int clickedImagePosition = -1;
    /**
     * Slots for the bottom image grid: local file paths, remote URLs and an empty-string
     * placeholder that opens the picker. The list is passed as-is to whichever ImagesUploadAdapter
     * is in use and to PhotoActivity, and UploadHandler rewrites it in place as uploads finish.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Remote URLs gathered for the current submission. uploadImages clears it and seeds it with
     * entries that are already remote, and both submit methods join it with commas into the imgs
     * parameter.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    private UploadHandler uploadHandler = new UploadHandler();
    /**
     * Reference images from the handle detail, shown through showImageAdapter in the top grid.
     */
    private List<String> topImagePaths = new ArrayList<>();

    /**
     * Chosen in chooseApprover and passed to submitNewPurchase once every upload has finished.
     */
    private int approverId = 0;
    /**
     * 0 while the create-mode adapter is bound to imagePaths, 1 in approval mode. onActivityResult
     * uses it to choose which adapter to notify after adding a picture.
     */
    private int imageMode = 0;

    @Override
    protected int getLayoutId() {
        // Sets useEventBus before the layout id is returned. The @Subscriber methods in this class
        // receive update_total and the documentary count events only while the activity is
        // registered with the event bus.
        useEventBus = true;
        return R.layout.activity_processing_receipt;
    }

    @Override
    protected void initView() {
        // The intent extras choose the record and the mode; isApproval is also passed to the row
        // adapter below.
        buyOrderId = getIntent().getLongExtra("id", 0);
        approvalId = getIntent().getIntExtra("approvalId", 0);
        isApproval = getIntent().getBooleanExtra("isApproval", false);
        tvTitle.setText("加工收货");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setNestedScrollingEnabled(false);
        // The adapter receives the documentaries list itself along with mRootView. Every later
        // change to documentaries in this class is followed by notifyDataSetChanged.
        receiptAdapter = new ProcessingReceiptAdapter(R.layout.item_doc_add_layout_new, documentaries, mRootView, isApproval);
        receiptAdapter.bindToRecyclerView(rvList);

        // Both image grids use five columns, which matches the five-image cap enforced in
        // onActivityResult and loadOrderDetail.
        rvImgs.setLayoutManager(new GridLayoutManager(this, 5));
        rvImgsTop.setLayoutManager(new GridLayoutManager(this, 5));
        showImageAdapter = new ShowImageAdapter(topImagePaths);
        showImageAdapter.bindToRecyclerView(rvImgsTop);

        // Create mode loads the factory's handle detail and starts the grid with one placeholder
        // slot. The click listener uses imagePickPopup, which is only built at the end of
        // initView. This works because the lambda reads the field at click time, after initView
        // has returned.
        if (!isApproval) {
            loadHandleDetail();
            if (imagePaths.size() == 0) {
                imagePaths.add("");
            }
            createImagesAdapter = new ImagesUploadAdapter(R.layout.item_add_doc, imagePaths);
            createImagesAdapter.bindToRecyclerView(rvImgs);
            createImagesAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (!imagePickPopup.isShowing()) {
                    // An empty entry is the add slot: its index is remembered and the picker opens
                    // in create mode. Any real entry opens PhotoActivity on the whole list,
                    // starting at that position.
                    if (imagePaths.get(position).equals("")) {
                        clickedImagePosition = position;
                        imageMode = 0;
                        imagePickPopup.show();
                    } else {
                        Intent intent = new Intent(ProcessingReceiptActivity.this, PhotoActivity.class);
                        intent.putStringArrayListExtra("urls", imagePaths);
                        intent.putExtra("position", position);
                        openActivity(intent);
                    }
                }
            });
        } else {
            // Approval mode hides the attention box and the top reference images. The saved order
            // fills imagePaths later, and loadOrderDetail appends the placeholder instead of this
            // method.
            llAttention.setVisibility(View.GONE);
            loadOrderDetail();
            rvImgsTop.setVisibility(View.GONE);
            editImagesAdapter = new ImagesUploadAdapter(R.layout.item_add_doc, imagePaths);
            editImagesAdapter.bindToRecyclerView(rvImgs);
            editImagesAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (!imagePickPopup.isShowing()) {
                    if (imagePaths.get(position).equals("")) {
                        clickedImagePosition = position;
                        imageMode = 1;
                        imagePickPopup.show();
                    } else {
                        Intent intent = new Intent(ProcessingReceiptActivity.this, PhotoActivity.class);
                        intent.putStringArrayListExtra("urls", imagePaths);
                        intent.putExtra("position", position);
                        openActivity(intent);
                    }
                }
            });
        }
        // These three loaders run independently and only append to payTypes, warehouses and units,
        // which the popups and getUnits read. Running them a second time would add every option
        // again, because nothing clears the lists.
        loadPayTypes();
        loadWarehouses();
        loadUnits();
        /**
         * 应付金额监听
         */
        etPay.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any change to the payable, paid or trim amount recomputes the arrears label,
                // including changes made through setText in loadOrderDetail and update.
                refreshArrears();
            }
        });
        /**
         * 实付金额监听
         */
        etPayReal.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshArrears();
                // When the real payment is cleared or falls to zero or below, the chosen payment
                // account is discarded. loadOrderDetail sets the paid amount before it assigns the
                // bank name and bankId, so a saved account survives this reset.
                if (DecimalUtil.toDouble(s.toString()) <= 0) {//实付金额不大于0
                    //重置收款方式
                    bankId = 0;
                    tvReceiptType.setText("");
                }
            }
        });
        /**
         * 抹零金额监听
         */
        etTrimPrice.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshArrears();
            }
        });

        // Built last in initView; both grid click listeners check isShowing on it before acting.
        // The picked image comes back through onActivityResult under ImageFileUtils.CAMERA or
        // ImageFileUtils.ALBUM.
        imagePickPopup = new ImagePickPopup(this);
        imagePickPopup.setOnPickListener(type -> {
            switch (type) {
                case 1://拍照
                    ImageFileUtils.openCamera(this);
                    break;
                case 2://相册
                    ImageFileUtils.openAlbum(this);
                    break;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_comfirm, R.id.ll_selectType, R.id.ll_storage, R.id.ll_expend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.ll_expend:
                // Toggles the extension panel and switches the label and icon between the expanded
                // and the folded state.
                if (llViewExpend.getVisibility() == View.VISIBLE) {
                    llViewExpend.setVisibility(View.GONE);
                    tvExpend.setText("扩展信息");
                    ivExpend.setImageResource(R.mipmap.icon_look_more);
                } else {
                    llViewExpend.setVisibility(View.VISIBLE);
                    tvExpend.setText("隐藏信息");
                    ivExpend.setImageResource(R.mipmap.icon_fold);
                }
                break;
            case R.id.ll_selectType:
                // A payment account can be picked only once the real payment parses above zero,
                // which is the same condition validateInput applies before it requires bankId.
                if (TextUtils.isEmpty(etPayReal.getText().toString()) || DecimalUtil.toDouble(etPayReal.getText().toString()) <= 0) {
                    showToast("实付金额不为空或大于0才可选择付款方式");
                    break;
                }
                // The chosen option's value becomes bankId and its text is shown; a null selection
                // leaves both unchanged.
                UnitSelectPopup payPopup = new UnitSelectPopup(mContext, payTypes);
                payPopup.showPopup();
                payPopup.setOnSelectListener(option -> {
                    if (option != null) {
                        tvReceiptType.setText(option.getText());
                        bankId = option.getValue();
                    }
                });
                break;
            case R.id.ll_storage:
                // Offers the warehouses that loadWarehouses fetched; a null selection keeps the
                // previous houseId and label.
                UnitSelectPopup popup = new UnitSelectPopup(mContext, warehouses);
                popup.showPopup();
                popup.setOnSelectListener(option -> {
                    if (option != null) {
                        tvWareHouse.setText(option.getText());
                        houseId = option.getValue();
                    }
                });
                break;
            case R.id.tv_comfirm:
                ConfirmPopup confirmPopup = new ConfirmPopup(this);
                confirmPopup.setContent("确认填写信息是否正确？");
                // Approval mode goes straight to uploading images, after which modifyPurchase
                // runs. Create mode validates first and asks for an approver before anything is
                // uploaded.
                confirmPopup.setOnConfirmListener(() -> {
                    if (isApproval) {
                        uploadImages();
                    } else {
                        validateInput();
                    }
                });
                confirmPopup.setOnCancelListener(confirmPopup::dismiss);
                confirmPopup.show();
                break;
        }
    }

    /**
     * 验证数据是否合法
     */
    private void validateInput() {
        // Each product row needs at least one detail code and a settlement unit. The first failing
        // row is reported by its 1-based position, so the third row produces 请输入第3个产品细码信息.
        for (int i = 0; i < documentaries.size(); i++) {
            if (documentaries.get(i).getItemList() == null) {
                showToast("请输入第" + (i + 1) + "个产品细码信息");
                return;
            }
            if (documentaries.get(i).getItemList().size() == 0) {
                showToast("请输入第" + (i + 1) + "个产品细码信息");
                return;
            }
            if (documentaries.get(i).getUnitId() == 0) {
                showToast("请选择第" + (i + 1) + "个产品结算单位");
                return;
            }
        }
        //判断付款方式
        if (!TextUtils.isEmpty(etPayReal.getText().toString()) && DecimalUtil.toDouble(etPayReal.getText().toString()) > 0) {
            // A positive real payment needs a payment account, while an empty or non-positive
            // amount needs none.
            if (bankId == 0) {
                showToast("请选择付款方式");
                return;
            }
        }
        //判断仓库
        if (houseId == 0) {
            showToast("请选择入库仓");
            return;
        }

        // The flow continues to the approver list, and from there to image upload, only when every
        // check above has passed.
        chooseApprover();
    }

    /**
     * Saves the edited order in approval mode and, on success, continues with submitReceipt. It
     * runs after all images are remote, so if one of its checks returns early the uploaded URLs
     * are already stored in imagePaths, and pressing confirm again sends no file twice.
     */
    private void modifyPurchase() {
        if (houseId == 0) {
            showToast("请选择入库仓");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // realpayPrice carries the typed text only when it parses above zero, and a bankId must
        // then be chosen. An empty or non-positive amount is sent as 0 with no bankId.
        if (!isEmpty(etPayReal)) {
            if (DecimalUtil.toDouble(etPayReal.getText().toString()) > 0) {
                params.put("realpayPrice", etPayReal.getText().toString());
                if (bankId == 0) {
                    showToast("请选择付款方式");
                    return;
                } else {
                    params.put("bankId", bankId);
                }
            } else {
                params.put("realpayPrice", 0);
            }
        } else {
            params.put("realpayPrice", 0);
        }
        // Empty arrears, trim and payable fields are sent as 0; otherwise their text is sent
        // unchanged.
        params.put("arrearsPrice", TextUtils.isEmpty(tvArears.getText().toString()) ? 0 : tvArears.getText().toString());
        params.put("trimPrice", TextUtils.isEmpty(etTrimPrice.getText().toString()) ? 0 : etTrimPrice.getText().toString());
        params.put("buyOrderId", buyOrderId);
        params.put("copewithPrice", TextUtils.isEmpty(etPay.getText().toString()) ? 0 : etPay.getText().toString());
        if (!isEmpty(etProcessNum)) {
            params.put("factoryNo", etProcessNum.getText().toString());
        }
        params.put("houseId", houseId);
        if (!isEmpty(etRemark)) {
            params.put("remark", etRemark.getText().toString());
        }

        // Joins uploadedPaths with commas, so two URLs a and b become a,b. With no images the imgs
        // key is left out.
        StringBuilder builder = new StringBuilder();
        int total = uploadedPaths.size();
        for (int i = 0; i < total; i++) {
            builder.append(uploadedPaths.get(i));
            if (i != uploadedPaths.size() - 1) {
                builder.append(",");
            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            params.put("imgs", builder.toString());
        }
        // A row whose unit id is 0 or -1 has no settlement unit, and this stops the update before
        // any request is made.
        for (int i = 0; i < documentaries.size(); i++) {
            if (documentaries.get(i).getUnitId() == 0 || documentaries.get(i).getUnitId() == -1) {
                showToast("请选择结算单位");
                return;
            }
        }
        // Every row in documentaries is serialised, including rows that have no detail codes.
        params.put("productItems", JsonUtils.toJson(documentaries));
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new PurchaseApi().updateBuyOrder(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(
                                respData -> {
                                    // Only a 200 response continues to warehouse entry, and
                                    // submitReceipt then reuses the amounts still shown on screen.
                                    if (respData.getCode() == 200) {
                                        showToast("修改成功");
                                        submitReceipt();
                                    } else {
                                        showToast(respData.getMessage());
                                    }
                                },
                                throwable -> {
                                    // The error branch closes the loading dialog itself, because
                                    // doOnComplete does not run when the stream ends in an error.
                                    dismissLoading();
                                    showToast("修改采购单失败");
                                }
                        )
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns new detail codes for the row at index. Each code becomes two separate
        // beans with total 1: one is appended to itemList and the other to editList, so both lists
        // grow together. The lists are created when the row has none yet, and the adapter is
        // refreshed even when index is -1.
        if (requestCode == 1 && resultCode == 1) {
            String productInfoJson = data.getStringExtra("lists");
            //解析出所有的细码信息
            List<AddCodeEntity> codeList = JsonUtils.parseList(productInfoJson, AddCodeEntity.class);
            int index = data.getIntExtra("index", -1);
            if (index != -1) {
                List<NewDocumentaryEntity.ItemListBean> itemLists;
                List<NewDocumentaryEntity.ItemListBean> editLists;
                if (documentaries.get(index).getItemList() != null) {
                    itemLists = documentaries.get(index).getItemList();
                    editLists = documentaries.get(index).getEditList();
                } else {
                    itemLists = new ArrayList<>();
                    editLists = new ArrayList<>();
                    documentaries.get(index).setItemList(itemLists);
                    documentaries.get(index).setEditList(editLists);
                }
                for (int j = 0; j < codeList.size(); j++) {
                    NewDocumentaryEntity.ItemListBean item = new NewDocumentaryEntity.ItemListBean();
                    NewDocumentaryEntity.ItemListBean editItem = new NewDocumentaryEntity.ItemListBean();
                    item.setTotal(1);
                    editItem.setTotal(1);
                    item.setValue(codeList.get(j).getValue());
                    item.setPinNumber(codeList.get(j).getPinNumber());
                    editItem.setValue(codeList.get(j).getValue());
                    editItem.setPinNumber(codeList.get(j).getPinNumber());
                    itemLists.add(item);
                    editLists.add(editItem);
                }
            }
            receiptAdapter.notifyDataSetChanged();
        }
        // Request 2 edits one existing code, the one at position in row index, rather than
        // appending new codes.
        if (requestCode == 2 && resultCode == 1) {
            String productInfoJson = data.getStringExtra("lists");
            //解析出所有的细码信息
            List<AddCodeEntity> codeList = JsonUtils.parseList(productInfoJson, AddCodeEntity.class);
            // Only the first returned code is used, in editList, whose rows the adapter shares with
            // itemList. An empty result changes nothing.
            if (codeList.size() > 0) {
                int position = data.getIntExtra("position", -1);
                int index = data.getIntExtra("index", -1);
                documentaries.get(index).getEditList().get(position).setValue(codeList.get(0).getValue());
                documentaries.get(index).getEditList().get(position).setPinNumber(codeList.get(0).getPinNumber());
                receiptAdapter.notifyDataSetChanged();

            }
        }
        // A photo from the camera is inserted at the clicked placeholder, which moves the
        // placeholder one slot to the right. Five images is the cap: four images plus the
        // placeholder make five entries, the insert makes six, and the last entry is removed, so
        // no add slot remains.
        if (requestCode == ImageFileUtils.CAMERA && resultCode == RESULT_OK) {
            File file = new File(ImageFileUtils.getPhotoPath(this, ImageFileUtils.mCurrentPhotoPath));
            imagePickPopup.dismiss();
            imagePaths.add(clickedImagePosition, file.getAbsolutePath());
            if (imagePaths.size() == 6) {
                imagePaths.remove(imagePaths.size() - 1);
            }
            // imageMode chooses the adapter that is bound to imagePaths in the current mode.
            if (imageMode == 0) {
                createImagesAdapter.notifyDataSetChanged();
            } else {
                editImagesAdapter.notifyDataSetChanged();
            }
        }
        // Uses the same insertion and five-image cap as the camera branch, with the file path
        // resolved from the picked Uri.
        if (requestCode == ImageFileUtils.ALBUM && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            File file = new File(ImageFileUtils.getPathFromUri(this, selectedImage));
            imagePickPopup.dismiss();
            imagePaths.add(clickedImagePosition, file.getAbsolutePath());
            if (imagePaths.size() == 6) {
                imagePaths.remove(imagePaths.size() - 1);
            }
            if (imageMode == 0) {
                createImagesAdapter.notifyDataSetChanged();
            } else {
                editImagesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加工详情
     */
    private void loadHandleDetail() {
        // Create mode only. It fills the factory and contact fields, keeps factoryId for
        // submitNewPurchase, and turns each colour in the response's item list into its own
        // product row.
        HashMap<String, Object> params = new HashMap<>();
        params.put("buyId", buyOrderId);
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);

        compositeDisposable.add(
                new PurchaseApi().getHandleDetail(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        tvAddress.setText(response.getData().getAddress());
                                        tvContact.setText(response.getData().getContactName());
                                        tvPhone.setText(response.getData().getMobile());
                                        tvProcessName.setText(response.getData().getFactoryName());
                                        factoryId = response.getData().getFactoryId();
                                        // An empty remark is shown as 无.
                                        tvAttention.setText(TextUtils.isEmpty(response.getData().getRemark()) ? "无" : response.getData().getRemark());
                                        // The comma-separated imgs string feeds the top grid, so
                                        // a,b gives two thumbnails. With no imgs the top grid is
                                        // hidden.
                                        if (!TextUtils.isEmpty(response.getData().getImgs())) {
                                            String[] items = response.getData().getImgs().split(",");
                                            topImagePaths.addAll(Arrays.asList(items));
                                            if (topImagePaths.size() != 0) {
                                                showImageAdapter.notifyDataSetChanged();
                                            } else {
                                                rvImgsTop.setVisibility(View.GONE);
                                            }
                                        } else {
                                            rvImgsTop.setVisibility(View.GONE);
                                        }
                                        if (response.getData().getItemList() != null) {
                                            for (int i = 0; i < response.getData().getItemList().size(); i++) {
                                                HandleDetailEntity.ItemListBean item = response.getData().getItemList().get(i);
                                                // Each row combines the product-level name, id, unit
                                                // and storage type with this colour's id, name and
                                                // number. Only buyProductId and bottomList are set
                                                // beyond the constructor; detail codes are appended
                                                // later through onActivityResult.
                                                NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().getProductName(),
                                                        response.getData().getProductId(), item.getProductColorId(),
                                                        item.getProductColorName(), response.getData().getUnitName(),
                                                        item.getNumber(), response.getData().getStorageType());
                                                entity.setBuyProductId(response.getData().getBuyProductId());
                                                entity.setBottomList(item.getBottomList());
                                                documentaries.add(entity);
                                            }
                                            receiptAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取数据失败");
                                })
        );
    }

    /**
     * 订单详情
     */
    private void loadOrderDetail() {
        // Approval mode only. It restores the saved order's amounts, names and ids, and keeps the
        // response in buyDetail for submitReceipt. It then calls loadProcessItems, so product rows
        // load only after the order itself has loaded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("buyOrderId", buyOrderId);
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);

        compositeDisposable.add(
                new PurchaseApi().getBuyOrderDetail(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        buyDetail = response.getData();
                                        // These setText calls fire the amount watchers. tvArears
                                        // is set from the server below, but etTrimPrice is set
                                        // later and its watcher recomputes the label, so the value
                                        // left on screen is the one refreshArrears computes.
                                        etPay.setText(response.getData().getCopewithPrice());
                                        etPayReal.setText(response.getData().getRealpayPrice());
                                        tvArears.setText(response.getData().getArrearsPrice());
                                        tvReceiptType.setText(response.getData().getBankName());
                                        etRemark.setText(response.getData().getRemark());
                                        tvWareHouse.setText(response.getData().getHouseName());
                                        etProcessNum.setText(response.getData().getFactoryNo());
                                        tvProcessName.setText(response.getData().getFactoryName());
                                        tvContact.setText(response.getData().getContactName());
                                        tvPhone.setText(response.getData().getTel());
                                        tvAddress.setText(response.getData().getAddress());
                                        factoryId = response.getData().getFactoryId();
                                        bankId = response.getData().getBankId();
                                        houseId = response.getData().getHouseId();
                                        purchaserId = response.getData().getPurchaserId();
                                        etTrimPrice.setText(response.getData().getTrimPrice());
                                        // Saved images are appended as remote URLs. A placeholder
                                        // is added only while there are fewer than five images, so
                                        // a full set offers no add slot.
                                        if (!TextUtils.isEmpty(response.getData().getImgs())) {
                                            String[] items = response.getData().getImgs().split(",");
                                            imagePaths.addAll(Arrays.asList(items));
                                            editImagesAdapter.notifyDataSetChanged();
                                        }
                                        if (imagePaths.size() < 5) {
                                            imagePaths.add("");
                                        }
                                        if (imagePaths.size() > 0) {
                                            llImgs.setVisibility(View.VISIBLE);
                                        } else {
                                            llImgs.setVisibility(View.GONE);
                                        }
                                        loadProcessItems();
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取详情失败");
                                })
        );
    }

    /**
     * 获取付款方式
     */
    private void loadPayTypes() {
        // Turns each payment account into an option of name and id for the ll_selectType popup.
        HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new PaymentApi().getPaymentList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        for (int i = 0; i < response.getData().size(); i++) {
                                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                                            payTypes.add(item);
                                        }
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取收款列表失败");
                                })
        );
    }

    /**
     * 获取仓库列表
     */
    private void loadWarehouses() {
        // Sends type 0 as the only filter, and each returned warehouse becomes an option for the
        // ll_storage popup.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 0);
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new WarehouseApi().getWarehouseList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        for (int i = 0; i < response.getData().size(); i++) {
                                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                                            warehouses.add(item);
                                        }
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取仓库列表失败");
                                })
        );
    }

    /**
     * 获取单位列表
     */
    private void loadUnits() {
        // Fills units, which this class exposes only through getUnits.
        HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new UnitApi().getUnitList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        for (int i = 0; i < response.getData().size(); i++) {
                                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                                            units.add(item);
                                        }
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取单位列表失败");
                                })
        );
    }

    /**
     * 刷新待付金额
     */
    private void refreshArrears() {
        // Subtracts the real payment from the payable amount with DecimalUtil, then adds the trim
        // amount. For example, payable 100, paid 60 and trim 5 give 45. All three amount watchers
        // and update call this.
        String total = DecimalUtil.subtract(etPay.getText().toString(), etPayReal.getText().toString());

        String arrears = DecimalUtil.add(total, etTrimPrice.getText().toString());

        tvArears.setText(arrears);
    }

    /**
     * 计算应付
     */
    @Subscriber(tag = "update_total")
    private void update(String total) {
        // The event payload is ignored. The payable amount is rebuilt from zero as the sum of
        // every row's receivable amount, so rows of 30 and 12.5 give 42.5, and the arrears label
        // follows.
        total = "0";
        for (int i = 0; i < documentaries.size(); i++) {
            total = DecimalUtil.add(total, documentaries.get(i).getReceivableAmount());
        }
        etPay.setText(total);
        refreshArrears();
    }

    /**
     * 实时计算总数量
     */
    @Subscriber(tag = "update_documentary_num")
    private void updateNum(String total) {
        // Sums the value of every detail code across all rows and skips rows with no item list;
        // the payload string is discarded. Codes of 10 and 20 in one row and 5 in another show
        // 总数量：35.
        total = "0";
        for (int i = 0; i < documentaries.size(); i++) {
            if (documentaries.get(i).getItemList() == null) {
            } else {
                for (int j = 0; j < documentaries.get(i).getItemList().size(); j++) {
                    total = DecimalUtil.add(total, documentaries.get(i).getItemList().get(j).getValue());
                }
            }
        }
        tvTotalNum.setText("总数量：" + total);
    }

    /**
     * 更新总条数
     */
    @Subscriber(tag = "update_documentary_total")
    private void updateTotal(String total) {
        // Adds up each code's total. Codes added in onActivityResult count 1 each, so two rows
        // with 3 and 2 such codes show 总条数：5.
        int count = 0;
        for (int i = 0; i < documentaries.size(); i++) {
            if (documentaries.get(i).getItemList() == null) {
            } else {
                for (int j = 0; j < documentaries.get(i).getItemList().size(); j++) {
                    count += documentaries.get(i).getItemList().get(j).getTotal();
                }
            }
        }
        tvCountNum.setText("总条数：" + count);
    }

    /**
     * 加工信息
     */
    private void loadProcessItems() {
        // Replaces documentaries with the saved order's rows and copies the stored fields one by
        // one. Each row also gets an editList of new beans holding the same value and total as its
        // itemList, so the two lists hold separate objects. The pin number is not copied. The
        // inner loop expects every row's item list to be non-null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("buyOrderId", buyOrderId);
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new PurchaseApi().getBuyOrderProducts(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        documentaries.clear();
                                        for (int i = 0; i < response.getData().size(); i++) {
                                            NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().get(i).getProductName(),
                                                    response.getData().get(i).getProductId(), response.getData().get(i).getProductColorId(),
                                                    response.getData().get(i).getProductColorName(), response.getData().get(i).getHouseUnitName(),
                                                    response.getData().get(i).getBuyNum(), response.getData().get(i).getStorageType());
                                            entity.setBuyProductId(response.getData().get(i).getBuyProductId());
                                            entity.setItemList(response.getData().get(i).getItemList());
                                            entity.setReceivableAmount(response.getData().get(i).getReceivableAmount());
                                            entity.setSettlementNum(response.getData().get(i).getSettlementNum());
                                            entity.setBatchNumber(response.getData().get(i).getBatchNumber());
                                            entity.setShelves(response.getData().get(i).getShelves());
                                            entity.setColor(response.getData().get(i).getColor());
                                            entity.setHouseNum(response.getData().get(i).getHouseNum());
                                            entity.setBuyNum(response.getData().get(i).getBuyNum());
                                            entity.setName(response.getData().get(i).getName());
                                            entity.setPrice(response.getData().get(i).getPrice());
                                            entity.setUnitName(response.getData().get(i).getUnitName());
                                            entity.setUnitId(response.getData().get(i).getUnitId());
                                            entity.setBuyOrderItemId(response.getData().get(i).getBuyOrderItemId());

                                            entity.setBottomList(response.getData().get(i).getBottomList());

                                            List<NewDocumentaryEntity.ItemListBean> editList = new ArrayList<>();
                                            for (int j = 0; j < entity.getItemList().size(); j++) {
                                                NewDocumentaryEntity.ItemListBean bean = new NewDocumentaryEntity.ItemListBean();
                                                bean.setValue(entity.getItemList().get(j).getValue());
                                                bean.setTotal(entity.getItemList().get(j).getTotal());
                                                editList.add(bean);
                                            }
                                            entity.setEditList(editList);
                                            documentaries.add(entity);
                                        }
                                        receiptAdapter.notifyDataSetChanged();
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("获取列表失败");
                                })
        );
    }

    /**
     * 选择审批人
     */
    private void chooseApprover() {
        // Repeats the warehouse check, then lists the approvers in a popup without search. Picking
        // one stores approverId and starts uploadImages; a null selection only shows a toast.
        if (houseId == 0) {
            showToast("请选择入库仓");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new ApproverApi().getApproverList(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(respData -> {
                            if (respData.getCode() == 200) {
                                List<OptionItem> options = new ArrayList<>();
                                for (int i = 0; i < respData.getData().size(); i++) {
                                    options.add(new OptionItem(respData.getData().get(i).getMemberName(),
                                            respData.getData().get(i).getId()));
                                }
                                UnitSelectPopup popup = new UnitSelectPopup(mContext, options);
                                popup.setTitleText("选择审批人");
                                popup.setShowSearch(false);
                                popup.showPopup();
                                popup.setCanceledOnTouchOutside(true);
                                popup.setOnSelectListener(option -> {
                                    if (option != null) {
                                        approverId = option.getValue();
                                        uploadImages();
                                    } else {
                                        showToast("请选择一个审批人");
                                    }
                                });
                            } else {
                                showToast(respData.getMessage());
                            }
                        }, throwable -> {
                            dismissLoading();
                            showToast("获取审批人失败");
                        })
        );
    }

    /**
     * 审批入库
     */
    private void submitReceipt() {
        // Final approval step, run after modifyPurchase succeeds. Without the saved order there is
        // no orderNo to send, so it reports a failure and closes the screen.
        if (buyDetail == null) {
            dismissLoading();
            showToast("审批入库失败");
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        //待付金额
        params.put("arrearsPrice", tvArears.getText().toString());
        //备注
        if (!isEmpty(etRemark)) {
            params.put("remark", etRemark.getText().toString());
        }
        //实付金额
        if (!isEmpty(etPayReal)) {
            // A non-empty paid amount is sent with whatever bankId holds. This relies on
            // modifyPurchase having already required an account for any positive payment.
            params.put("realpayPrice", etPayReal.getText().toString());
            //付款方式
            params.put("bankId", bankId);
        } else {
            params.put("realpayPrice", 0);
        }
        // purchaserId comes only from loadOrderDetail; a value of 0 stops here and closes the
        // loading dialog.
        if (purchaserId == 0) {
            showToast("加工人id有误");
            dismissLoading();
            return;
        }
        params.put("purchaserId", purchaserId);
        //采购单id
        params.put("buyOrderId", buyOrderId);
        //入库仓库
        params.put("houseId", houseId);
        params.put("factoryId", factoryId);
        params.put("orderNo", buyDetail.getOrderNo());
        //审批id
        params.put("approvalId", approvalId);
        // The storage type of the first row is sent for the whole order, so documentaries must not
        // be empty at this point.
        params.put("storageType", documentaries.get(0).getStorageType());

        // Flattens the rows into one entry per detail code, each carrying its row's product,
        // colour, batch, shelf and order item ids. Two rows with 3 and 2 codes give 5 entries.
        // Every row needs a non-null item list here.
        List<AddHouseListEntity> products = new ArrayList<>();
        for (int i = 0; i < documentaries.size(); i++) {
            for (int j = 0; j < documentaries.get(i).getItemList().size(); j++) {
                AddHouseListEntity entity = new AddHouseListEntity();
                entity.setBatchNumber(documentaries.get(i).getBatchNumber());
                entity.setProductColorId(documentaries.get(i).getProductColorId());
                entity.setProductId(documentaries.get(i).getProductId());
                entity.setShelves(documentaries.get(i).getShelves());
                entity.setBuyOrderItemIds(documentaries.get(i).getBuyOrderItemId());
                entity.setValue(documentaries.get(i).getItemList().get(j).getValue());
                entity.setTotal(documentaries.get(i).getItemList().get(j).getTotal());
                entity.setStorageType(documentaries.get(i).getStorageType());
                products.add(entity);
            }
        }
        params.put("productItems", JsonUtils.toJson(products));
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new PurchaseApi().addToWarehouse(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    if (response.getCode() == 200) {
                                        showToast("入库成功");
                                        // On success, the update_approval event is posted with an
                                        // empty payload for any subscriber to that tag, and then
                                        // the screen closes.
                                        EventBus.getDefault().post("", "update_approval");
                                        finish();
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }, throwable -> {
                                    dismissLoading();
                                    showToast("入库失败");
                                }
                        )
        );
    }

    /**
     * Returns the live units list rather than a copy; it stays empty until loadUnits succeeds.
     */
    public List<OptionItem> getUnits() {
        return units;
    }

    /**
     * Collects upload results as what=2 messages. arg1 is the expected count of remote paths
     * (already remote plus uploaded), and arg2 is the file's index in imagePaths. Once
     * uploadedPaths reaches arg1, it submits for the current mode. A failed upload sends no
     * message and a null path adds nothing, so in either case submission does not fire.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (msg.obj != null) {
                    uploadedPaths.add((String) msg.obj);
                    imagePaths.set(msg.arg2, (String) msg.obj);
                    if (uploadedPaths.size() == msg.arg1) {
                        if (!isApproval) {
                            submitNewPurchase(approverId);
                        } else {
                            modifyPurchase();
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Splits imagePaths into entries starting with http, which go straight into uploadedPaths,
        // and non-empty local paths that must be uploaded; the placeholder is skipped. total is
        // their combined count: two remote URLs and three local files give 5, and UploadHandler
        // submits when uploadedPaths reaches it. With nothing local to upload, submission happens
        // at once.
        List<String> paths = new ArrayList<>();
        uploadedPaths.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).equals("")) {
                if (!imagePaths.get(i).matches("^http.*$") && !imagePaths.get(i).matches("^https.*$")) {
                    paths.add(imagePaths.get(i));
                }
            }
            if (imagePaths.get(i).matches("^http.*$") || imagePaths.get(i).matches("^https.*$")) {
                uploadedPaths.add(imagePaths.get(i));
            }
        }
        int total = uploadedPaths.size() + paths.size();
        if (paths.size() == 0) {
            if (isApproval) {
                modifyPurchase();
            } else {
                submitNewPurchase(approverId);
            }
        } else {
            // Compresses the local files with Luban on the io thread, then starts one upload per
            // compressed file on the main thread. The i-th compressed file is paired with the slot
            // of the i-th local path, found with indexOf in imagePaths.
            compositeDisposable.add(
                    Flowable.just(paths)
                            .subscribeOn(Schedulers.io())
                            .map(pathList -> {
                                Luban.Builder builder = Luban.with(this);
                                builder.load(paths);
                                return builder.get();
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(subscription -> showLoading())
                            .subscribe(fileList -> {
                                for (int i = 0; i < fileList.size(); i++) {
                                    //开始上传
                                    uploadFile(fileList.get(i), total, imagePaths.indexOf(paths.get(i)));
                                }
                            }, throwable -> {
                                dismissLoading();
                                showToast("上传失败");
                            })
            );
        }
    }

    /**
     * Sends one file as a multipart part named file with an octet-stream type. A 200 response
     * forwards the returned path to UploadHandler with the expected total and the slot index. Any
     * other outcome closes the loading dialog and sends no message, so that batch never reaches
     * its total.
     */
    private void uploadFile(File file, int total, int position) {
        HashMap<String, Object> params = new HashMap<>();
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        compositeDisposable.add(
                new FileUploadApi().uploadFile(map, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getCode() == 200) {
                                Message message = uploadHandler.obtainMessage();
                                message.what = 2;
                                message.obj = response.getData().getPath();
                                message.arg1 = total;
                                message.arg2 = position;
                                uploadHandler.sendMessage(message);
                            } else {
                                dismissLoading();
                                showToast(response.getMessage());
                            }
                        }, throwable -> {
                            dismissLoading();
                            showToast("上传失败");
                        })
        );
    }

    /**
     * Create-mode submission, run after the uploads. For rows with storage type 1 and a non-empty
     * editList, each itemList bean takes the total and value of the editList bean at the same
     * index, so editList must hold at least as many beans as itemList. Rows without detail codes
     * are left out of productItems, and if no row remains nothing is sent.
     */
    private void submitNewPurchase(int approverId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("approverId", approverId);
        params.put("buyId", buyOrderId);
        params.put("copewithPrice", TextUtils.isEmpty(etPay.getText().toString()) ? 0 : etPay.getText().toString());
        params.put("trimPrice", TextUtils.isEmpty(etTrimPrice.getText().toString()) ? 0 : etTrimPrice.getText().toString());
        params.put("factoryId", factoryId);
        if (!isEmpty(etProcessNum)) {
            params.put("factoryNo", etProcessNum.getText().toString());
        }
        params.put("houseId", houseId);
        if (!isEmpty(etRemark)) {
            params.put("remark", etRemark.getText().toString());
        }

        StringBuilder builder = new StringBuilder();
        int total = uploadedPaths.size();
        for (int i = 0; i < total; i++) {
            builder.append(uploadedPaths.get(i));
            if (i != uploadedPaths.size() - 1) {
                builder.append(",");
            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            params.put("imgs", builder.toString());
        }

        List<NewDocumentaryEntity> docList = new ArrayList<>();
        boolean hasItems = false;
        for (int i = 0; i < documentaries.size(); i++) {
            if (documentaries.get(i).getStorageType() == 1) {
                if (documentaries.get(i).getEditList() != null && documentaries.get(i).getEditList().size() > 0) {
                    for (int j = 0; j < documentaries.get(i).getItemList().size(); j++) {
                        documentaries.get(i).getItemList().get(j).setTotal(documentaries.get(i).getEditList().get(j).getTotal());
                        documentaries.get(i).getItemList().get(j).setValue(documentaries.get(i).getEditList().get(j).getValue());
                    }
                }
            }
            if (documentaries.get(i).getItemList() == null || documentaries.get(i).getItemList().size() <= 0) {
            } else {
                docList.add(documentaries.get(i));
                hasItems = true;
            }
        }
        if (!hasItems) {
            showToast("请至少加工一个产品");
            return;
        }
        params.put("productItems", JsonUtils.toJson(docList));

        // Only an empty field or the exact text 0 counts as no payment. Any other text, such as
        // 0.00, needs a payment account before the order is sent.
        if (isEmpty(etPayReal)) {
            params.put("realpayPrice", 0);
        } else if (etPayReal.getText().toString().equals("0")) {
            params.put("realpayPrice", 0);
        } else {
            if (bankId == 0 && !etPayReal.getText().toString().equals("0")) {
                showToast("请选择付款账户");
                return;
            }
            params.put("bankId", bankId);
            params.put("realpayPrice", etPayReal.getText().toString());

        }
        params.put("purchaseType", 1);
        Map<String, Object> map = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(
                new PurchaseApi().addBuyOrder(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                                    // On success the screen returns result code 2 to its caller
                                    // and closes.
                                    if (response.getCode() == 200) {
                                        showToast("新增成功");
                                        setResult(2);
                                        finish();
                                    } else {
                                        showToast(response.getMessage());
                                    }
                                }
                                , throwable -> {
                                    dismissLoading();
                                    showToast("新增采购单失败");
                                })
        );
    }
}
