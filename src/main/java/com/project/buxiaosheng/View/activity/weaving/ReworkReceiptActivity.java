/*
 * Runs a form for entering or approving a rework receipt: goods received back from a factory
 * against a production order, with per-batch receipt, rework-product and cost details, price
 * totals, payment and images. Without an approvalId extra it starts blank and ends by picking an
 * approver and posting a new receipt. With one, it loads the stored receipt and posts an approval
 * instead. Row details are edited in child activities started for result with codes 100, 101 and
 * 102, and their results are written back into receiptItems by position and childPosition.
 * Submitting runs validateInput, then uploadImages, and once every image has a URL it moves on to
 * showApproverPicker or submitApproval.
 */
package com.project.buxiaosheng.View.activity.weaving;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.AddCodeBean;
import com.project.buxiaosheng.Entity.OutHouseEntity;
import com.project.buxiaosheng.Entity.RequestReworkReceiptEntity;
import com.project.buxiaosheng.Entity.ReworkReceiptApprovalDetailEntity;
import com.project.buxiaosheng.Entity.ReworkReceiptEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.adapter.ReworkReceiptAdapter;
import com.project.buxiaosheng.View.pop.BatchSelectPopup;
import com.project.buxiaosheng.View.pop.FactorySelectPopup;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.payment.PaymentApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.net.rework.ReworkReceiptNetWork;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.utils.JsonUtils;
import com.project.buxiaosheng.listener.SimpleTextWatcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import top.zibin.luban.Luban;

/**
 * compositeDisposable, mContext, showLoading, dismissLoading, showToast, openActivity,
 * openActivityForResult and finishPage are used here but not declared, so they come from
 * BaseActivity. Every network call is added to compositeDisposable and observed on the main
 * thread, so its callbacks may touch views and the shared lists directly.
 */
public class ReworkReceiptActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.iv_addProduct)
    ImageView ivAddProduct;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.et_trim_price)
    EditText etTrimPrice;
    @BindView(R.id.tv_should_pay_price)
    TextView tvShouldPayPrice;
    @BindView(R.id.et_settle_num)
    EditText etSettleNum;
    @BindView(R.id.tv_settle_name)
    TextView tvSettleName;
    @BindView(R.id.tv_arrear_price)
    TextView tvArrearPrice;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_factory)
    TextView tvFactory;
    @BindView(R.id.et_factoryNo)
    EditText etFactoryNo;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.tv_payType)
    TextView tvPayType;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    /**
     * Row callbacks from this adapter report (position, childPosition). Throughout this class,
     * position indexes receiptItems and childPosition indexes that item's getDetailList().
     */
    private ReworkReceiptAdapter receiptAdapter;
    private ImagesUploadAdapter imageAdapter;
    private ImagePickPopup imagePopup;
    /**
     * Zero means no warehouse has been picked. showHousePicker sets it, loadApprovalDetail
     * restores it, and validateInput refuses to submit while it is 0.
     */
    private long houseId = 0;
    /**
     * Zero means no payment method. It is required only when the settled amount is above zero, and
     * it is sent as bankId only when nonzero.
     */
    private long bankId = 0;
    /**
     * Backs receiptAdapter and is only changed in place (add, set, clear), never reassigned, so
     * the adapter keeps seeing the same list.
     */
    private List<ReworkReceiptEntity> receiptItems = new ArrayList<>();
    /**
     * Holds local file paths, http or https URLs and, in new mode, one empty-string add tile. It
     * is passed as-is to ImagesUploadAdapter and PhotoActivity. After an upload, the local path's
     * slot is overwritten with the returned URL.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Filled by uploadImages with URLs already present and by uploadHandler as each upload
     * returns. When its size reaches the expected total, submission starts, and submitApproval and
     * submitReceipt join it with commas into the imgs parameter.
     */
    private List<String> uploadedImgUrls = new ArrayList<>();
    /**
     * Zero means no factory. It is set from FactorySelectPopup or the loaded approval. The
     * rework-product picker and validateInput both require it to be nonzero.
     */
    private long factoryId = 0;
    /**
     * Decides the whole flow: the confirm label, whether a blank row and the add tile exist,
     * whether cost fields are required, and whether confirming ends in submitApproval or
     * showApproverPicker.
     */
    private boolean isApprovalMode = false;
    /**
     * Nonzero only when opened for approval. It is used both to load the detail and, in
     * submitApproval, as approverId and approvalId.
     */
    private long approvalId = 0;
    /**
     * Production order id. It starts from the "id" extra and is overwritten by the loaded detail
     * in approval mode. It is sent to the batch list, the factory popup and the product picker,
     * and validateInput refuses 0.
     */
    private long paId = 0;
    /**
     * Slot of the add tile that was tapped. The camera or album result inserts the new path at
     * this index, which places it before the add tile.
     */
    private int clickedImageIndex = -1;
    /**
     * Id of the stored receipt, filled only by loadApprovalDetail and sent as "id" by
     * submitApproval.
     */
    private long receiptId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rework_receipt;
    }

    @Override
    protected void initView() {
        tvTitle.setText("返修收货单");
        // A missing "id" extra gives 0, which validateInput later rejects with a production-order
        // error.
        paId = getIntent().getLongExtra("id", 0);
        rvImgs.setNestedScrollingEnabled(false);
        rvList.setNestedScrollingEnabled(false);
        // Read as an int extra, so the caller must put approvalId as an int. Any other type reads
        // back as the default 0, which opens the screen in new mode.
        approvalId = getIntent().getIntExtra("approvalId", 0);
        isApprovalMode = approvalId != 0;
        if (isApprovalMode) {
            tvComfirm.setText("确认");
        } else tvComfirm.setText("提交审批");
        // The list is still empty at this point. New mode gets one blank row to fill in. Approval
        // mode stays empty until loadApprovalDetail adds the stored rows.
        if (receiptItems.size() == 0) {
            if (!isApprovalMode) receiptItems.add(new ReworkReceiptEntity());
        }
        receiptAdapter = new ReworkReceiptAdapter(R.layout.item_rework_receipt, receiptItems);
        receiptAdapter.bindToRecyclerView(rvList);
        // In new mode an empty-string add tile is appended. Approval mode has no add tile, so
        // images can only be viewed there.
        if (imagePaths.size() < 10 && !isApprovalMode) imagePaths.add("");
        imageAdapter = new ImagesUploadAdapter(R.layout.item_images, imagePaths);
        imageAdapter.bindToRecyclerView(rvImgs);
        // An empty-string slot is the add tile and opens the camera or album picker. Any other
        // slot opens PhotoActivity at that position over the whole list.
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignoring taps while the picker is open stops a second tap from overwriting
            // clickedImageIndex before the first pick returns.
            if (imagePopup.isShowing()) return;
            if (imagePaths.get(position).equals("")) {
                clickedImageIndex = position;
                imagePopup.show();
            } else {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putStringArrayListExtra("urls", imagePaths);
                intent.putExtra("position", position);
                openActivity(intent);
            }
        });
        /*设置输入框限制*/
        etTrimPrice.addTextChangedListener(new SimpleTextWatcher(2));
        // Each amount field gets this plain watcher and, further down, a second subclassed one
        // that also calls refreshPrices. Both run on every edit.
        etSettleNum.addTextChangedListener(new SimpleTextWatcher(2));

        // 点击已加工产品
        receiptAdapter.setOnReworkProductClick((position, childPosition) -> {
            // The factory has to be chosen first, because factoryId is passed to
            // ReworkProductActivity to filter what can be picked.
            if (factoryId == 0) {
                showToast("请先输入选择厂商");
                return;
            }
            // Collects every prhId already used by any detail of any row, including this one, as a
            // comma list passed as "ids". Rows or details whose lists are null are skipped.
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < receiptItems.size(); i++) {
                if (receiptItems.get(i).getDetailList() == null) continue;
                for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                    if (receiptItems.get(i).getDetailList().get(j).getHouseJson() == null)
                        continue;
                    for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getHouseJson().size(); k++) {
                        ids.append(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getPrhId());
                        ids.append(",");
                    }
                }
            }
            // Drops the trailing comma, for example "12,15," becomes "12,15". With nothing
            // collected the string stays empty.
            if (ids.length() > 0) ids.delete(ids.length() - 1, ids.length());
            Intent intent = new Intent(ReworkReceiptActivity.this, ReworkProductActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("factoryId", factoryId);
            intent.putExtra("paId", paId);
            intent.putExtra("ids", ids.toString());
            // The result comes back as request 100 and carries position and childPosition so the
            // picked products land in the same detail.
            openActivityForResult(intent, 100);
        });
        //收货信息
        receiptAdapter.setOnReceiptInfoClick((position, childPosition) -> {
            // Opens receipt-info editing for one detail. Its stored value and delivery entries are
            // converted to AddCodeBean lists, with getValue mapped to number, and passed as JSON.
            // Result 101 maps them back.
            Intent intent = new Intent(this, ReworkReceiptInfoActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("name", receiptItems.get(position).getDetailList().get(childPosition).getName());
            intent.putExtra("color", receiptItems.get(position).getDetailList().get(childPosition).getColor());
            List<AddCodeBean> codeBeans = new ArrayList<>();
            List<AddCodeBean> deliveries = new ArrayList<>();
            // A null valueJson or deliveryJson simply sends an empty JSON list.
            if (receiptItems.get(position).getDetailList().get(childPosition).getValueJson() != null)
                for (int i = 0; i < receiptItems.get(position).getDetailList().get(childPosition).getValueJson().size(); i++) {
                    AddCodeBean bean = new AddCodeBean();
                    bean.setNumber(receiptItems.get(position).getDetailList().get(childPosition).getValueJson().get(i).getValue());
                    bean.setPinNumber(receiptItems.get(position).getDetailList().get(childPosition).getValueJson().get(i).getPinNumber());
                    bean.setTotal(receiptItems.get(position).getDetailList().get(childPosition).getValueJson().get(i).getTotal());
                    codeBeans.add(bean);
                }

            if (receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson() != null)
                for (int i = 0; i < receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().size(); i++) {
                    AddCodeBean bean = new AddCodeBean();
                    bean.setNumber(receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().get(i).getValue());
                    bean.setPinNumber(receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().get(i).getPinNumber());
                    bean.setTotal(receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().get(i).getTotal());
                    deliveries.add(bean);
                }
            intent.putExtra("shelves", receiptItems.get(position).getDetailList().get(childPosition).getShelves());
            intent.putExtra("name", receiptItems.get(position).getDetailList().get(childPosition).getName());
            intent.putExtra("color", receiptItems.get(position).getDetailList().get(childPosition).getColor());
            intent.putExtra("values", JsonUtils.toJson(codeBeans));
            intent.putExtra("delivery", JsonUtils.toJson(deliveries));
            // Handled as request 101 in onActivityResult.
            openActivityForResult(intent, 101);
        });
        //费用信息
        receiptAdapter.setOnCostClickListener((position, childPosition) -> {
            // Cost editing needs the row's product and colour, and this detail's delivery info
            // from the receipt-info screen, checked in that order. The first missing one shows its
            // toast and stops.
            if (receiptItems.get(position).getProductId() == 0) {
                showToast("请选择品名");
                return;
            }
            if (receiptItems.get(position).getProductColorId() == 0) {
                showToast("请选择颜色");
                return;
            }
            if (receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson() == null || receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().size() == 0) {
                showToast("请完善送货信息");
                return;
            }
            Intent intent = new Intent(ReworkReceiptActivity.this, ReworkCostActivity.class);
            // The whole detail is sent as JSON and, on result 102, the returned JSON replaces this
            // detail outright.
            intent.putExtra("entity", JsonUtils.toJson(receiptItems.get(position).getDetailList().get(childPosition)));
            intent.putExtra("position", position);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("unitName", receiptItems.get(position).getUnitName());
            intent.putExtra("unitId", receiptItems.get(position).getUnitId());
            intent.putExtra("productName", receiptItems.get(position).getProductName());
            intent.putExtra("productColor", receiptItems.get(position).getProductColorName());
            openActivityForResult(intent, 102);
        });
        //选择批号
        receiptAdapter.setOnBatchClickListener((position, childPosition) -> showBatchPicker(position, childPosition));
        // Recomputes payable and arrears as the trim amount is typed. setText on this field from
        // loadApprovalDetail also triggers it.
        etTrimPrice.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshPrices();
            }
        });

        // Pick type 1 starts the camera and type 2 the album. Their results come back in
        // onActivityResult under ImageFileUtils.CAMERA and ImageFileUtils.ALBUM.
        imagePopup = new ImagePickPopup(this);
        imagePopup.setOnPickListener(type -> {
            switch (type) {
                case 1:
                    ImageFileUtils.openCamera(this);
                    break;
                case 2:
                    ImageFileUtils.openAlbum(this);
                    break;
            }
        });
        // Keeps arrears in step with the settled amount, in the same way the trim watcher does.
        etSettleNum.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshPrices();
            }
        });
        // Runs last, after adapters and watchers exist, because the loaded data is written
        // straight into them.
        if (isApprovalMode)
            loadApprovalDetail();
    }

    /**
     * Fetches the batch numbers for the current paId and shows them in a popup. The picked name is
     * written to one detail's batchNumber, and only that child is refreshed.
     */
    private void showBatchPicker(int position, int childPosition) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paId", paId);
        compositeDisposable.add(new ReworkReceiptNetWork().getBatchList(RequestParamsBuilder.getInstance().build(ReworkReceiptActivity.this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response -> {
                    // Any code other than 200 shows the server message and no popup. A failed
                    // request dismisses the loading indicator itself, since doOnComplete does not
                    // run on error.
                    if (response.getCode() == 200) {
                        BatchSelectPopup popup = new BatchSelectPopup(mContext, response.getData());
                        popup.showPopup(mRootView, Gravity.END);
                        popup.setOnSelectBatchClickListener(name -> {
                            receiptItems.get(position).getDetailList().get(childPosition).setBatchNumber(name);
                            receiptAdapter.notifyChildAdapter(position, childPosition);
                        });
                    } else {
                        showToast(response.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("获取批号失败");
                }));
    }

    /**
     * Back closes the page. The other ids open pickers, add a row, or start submission.
     */
    @OnClick({R.id.iv_back, R.id.tv_house, R.id.iv_addProduct, R.id.tv_payType, R.id.tv_comfirm, R.id.tv_factory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.tv_house:
                showHousePicker();
                break;
            case R.id.iv_addProduct:
                // Appends a blank row. The two notify calls let the adapter animate and bind only
                // the new last row.
                receiptItems.add(new ReworkReceiptEntity());
                receiptAdapter.notifyItemInserted(receiptItems.size() - 1);
                receiptAdapter.notifyItemRangeChanged(receiptItems.size() - 1, 1);
                break;
            case R.id.tv_payType:
                showPayTypePicker();
                break;
            case R.id.tv_comfirm:
                // Submission only starts once validateInput passes. uploadImages then decides
                // whether anything has to be uploaded first.
                if (validateInput()) uploadImages();
                break;
            case R.id.tv_factory:
                // The popup is built with paId, so the factory list depends on the production
                // order. Choosing an entry sets both the label and factoryId.
                FactorySelectPopup popup = new FactorySelectPopup(this, paId);
                popup.showPopup(mRootView, Gravity.END);
                popup.setOnItemClickListener(entity -> {
                    tvFactory.setText(entity.getFactoryName());
                    factoryId = entity.getFactoryId();
                });
                break;
        }
    }

    /**
     * Loads warehouses with type 0 and shows them as OptionItem (name, id) pairs. The choice sets
     * tvHouse and houseId. No loading indicator is shown for this request.
     */
    private void showHousePicker() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 0);
        compositeDisposable.add(new WarehouseApi().getWarehouseList(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        List<OptionItem> houses = new ArrayList<>();
                        if (houses.size() > 0) houses.clear();
                        for (int i = 0; i < response.getData().size(); i++)
                            houses.add(new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId()));
                        UnitSelectPopup popup = new UnitSelectPopup(mContext, houses);
                        popup.setOnSelectListener(item -> {
                            tvHouse.setText(item.getText());
                            houseId = item.getValue();
                        });
                        popup.showPopup();
                    } else showToast(response.getMessage());
                }, throwable -> {
                    showToast("获取仓库失败");
                }));
    }

    /**
     * Same pattern as showHousePicker, for payment methods. The choice fills tvPayType and bankId.
     */
    private void showPayTypePicker() {
        HashMap<String, Object> map = new HashMap<>();
        compositeDisposable.add(new PaymentApi().getPaymentList(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        List<OptionItem> payTypes = new ArrayList<>();
                        for (int i = 0; i < response.getData().size(); i++)
                            payTypes.add(new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId()));
                        UnitSelectPopup popup = new UnitSelectPopup(mContext, payTypes);
                        popup.showPopup();
                        popup.setOnSelectListener(item -> {
                            tvPayType.setText(item.getText());
                            bankId = item.getValue();
                        });
                    } else showToast(response.getMessage());
                }, throwable -> {
                    showToast("获取收款方式失败");
                }));
    }

    /**
     * 选择审批人后提交
     */
    private void showApproverPicker() {
        // Reached only in new mode, after all images have URLs. The chosen approver id goes to
        // submitReceipt. doOnComplete dismisses the loading indicator that uploadImages may have
        // shown.
        HashMap<String, Object> map = new HashMap<>();
        compositeDisposable.add(new ApproverApi().getApproverList(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::dismissLoading)
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        List<OptionItem> approvers = new ArrayList<>();
                        for (int i = 0; i < response.getData().size(); i++)
                            approvers.add(new OptionItem(response.getData().get(i).getMemberName(), response.getData().get(i).getId()));
                        UnitSelectPopup popup = new UnitSelectPopup(mContext, approvers);
                        popup.showPopup();
                        popup.setOnSelectListener(item -> {
                            // A null selection shows a toast and does not submit, so the user can
                            // pick again.
                            if (item == null) {
                                showToast("请选择审批人");
                                return;
                            }
                            submitReceipt(item.getValue());
                        });
                    } else showToast(response.getMessage());
                }, throwable -> {
                    dismissLoading();
                    showToast("获取审批人失败");
                }));
    }

    /**
     * Runs when an event tagged update_price is posted to the default bus, given that this
     * activity is registered with it. It rebuilds the total as the sum of proAmount plus
     * otherAmount over every detail of every row, for example details of 30+5 and 20+0 give 55. It
     * then refreshes the derived fields.
     */
    @Subscriber(tag = "update_price")
    public void updatePrice(String eventMsg) {
        String totalPrice = "0";
        for (int i = 0; i < receiptItems.size(); i++) {
            // Every row's detailList must be non-null here, because its size is read without a
            // check.
            for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                totalPrice = DecimalUtil.add(totalPrice, DecimalUtil.add(receiptItems.get(i).getDetailList().get(j).getProAmount(), receiptItems.get(i).getDetailList().get(j).getOtherAmount()));
            }
        }
        tvTotalPrice.setText(totalPrice);
        refreshPrices();
    }

    /**
     * Derives payable, settle label and arrears from the displayed strings. Payable is total plus
     * trim. If payable is negative, arrears is payable plus settled and the label reads 已收款;
     * otherwise arrears is payable minus settled with 已付款. For example, total 100, trim -10 and
     * settled 30 give payable 90 and arrears 60. Total 50, trim -80 and settled 20 give payable
     * -30 and arrears -10.
     */
    private void refreshPrices() {
        String totalPrice = tvTotalPrice.getText().toString();
        String trimPrice = etTrimPrice.getText().toString();
        tvShouldPayPrice.setText(DecimalUtil.add(totalPrice, trimPrice));
        String settlePrice = etSettleNum.getText().toString();
        // The branch uses the payable value just written. submitApproval and submitReceipt use the
        // same sign test to choose payType.
        if (DecimalUtil.toDouble(tvShouldPayPrice.getText().toString()) < 0) {
            tvSettleName.setText("已收款");
            tvArrearPrice.setText(DecimalUtil.add(tvShouldPayPrice.getText().toString(), settlePrice));
        } else {
            tvSettleName.setText("已付款");
            tvArrearPrice.setText(DecimalUtil.subtract(tvShouldPayPrice.getText().toString(), settlePrice));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast that names the row.
     * The order is production order, factory, warehouse, then payment method when something is
     * settled, then per row product, colour, detail list, and for each detail receipt values and
     * rework products. In approval mode it also checks both amounts.
     */
    private boolean validateInput() {
        if (paId == 0) {
            showToast("该生产单错误");
            return false;
        }
        if (factoryId == 0) {
            showToast("请选择厂商");
            return false;
        }
        if (houseId == 0) {
            showToast("请选择入库仓");
            return false;
        }
        // A settled amount of zero, or one that cannot be parsed, needs no payment method. Any
        // positive amount does.
        if (DecimalUtil.toDouble(etSettleNum.getText().toString()) > 0 && bankId == 0) {
            showToast("请选择收付款方式");
            return false;
        }
        for (int i = 0; i < receiptItems.size(); i++) {
            if (receiptItems.get(i).getProductId() == 0) {
                showToast("请选择第" + (i + 1) + "条的品名");
                return false;
            }
            if (receiptItems.get(i).getProductColorId() == 0) {
                showToast("请选择第" + (i + 1) + "条的颜色");
                return false;
            }
            if (receiptItems.get(i).getDetailList() == null || receiptItems.get(i).getDetailList().size() == 0) {
                showToast("请完善第" + (i + 1) + "条的批号信息");
                return false;
            }
            for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                if (receiptItems.get(i).getDetailList().get(j).getValueJson() == null || receiptItems.get(i).getDetailList().get(j).getValueJson().size() <= 0) {
                    showToast("请完善第" + (i + 1) + "条的收货信息");
                    return false;
                }
                // Only null is rejected. An empty house list that was set earlier still passes.
                if (receiptItems.get(i).getDetailList().get(j).getHouseJson() == null) {
                    showToast("请选择第" + (i + 1) + "条的返修产品");
                    return false;
                }
                // Cost amounts are only required when approving, so a new receipt can be submitted
                // without costs.
                if (isApprovalMode) {
                    if (TextUtils.isEmpty(receiptItems.get(i).getDetailList().get(j).getProAmount())) {
                        showToast("请完善第" + (i + 1) + "条的本项费用");
                        return false;
                    }
                    if (TextUtils.isEmpty(receiptItems.get(i).getDetailList().get(j).getOtherAmount())) {
                        showToast("请完善第" + (i + 1) + "条的其他金额");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Cleared first, so a retry after a refused or dropped submit doesn't send the URLs twice.
        uploadedImgUrls.clear();
        // newList holds local paths to upload and positions holds their slots in imagePaths, kept
        // in step by index. Add tiles match neither branch and are skipped.
        List<String> newList = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            // A path starting with "http", which includes "https", counts as already uploaded and
            // goes straight into uploadedImgUrls.
            if (!imagePaths.get(i).equals("") && !(imagePaths.get(i).matches("^http.*$") || imagePaths.get(i).matches("^https.*$"))) {
                newList.add(imagePaths.get(i));
                positions.add(i);
            }
            if (imagePaths.get(i).matches("^http.*$") || imagePaths.get(i).matches("^https.*$")) {
                uploadedImgUrls.add(imagePaths.get(i));
            }
        }
        // The URL count that uploadHandler waits for: already-uploaded plus to-be-uploaded. For
        // example, 2 remote and 3 local images give 5, so the third upload reply completes the
        // set.
        int size = uploadedImgUrls.size() + newList.size();
        // Nothing local to upload, so submission continues at once with the URLs collected above,
        // or with none.
        if (newList.size() == 0) {
            if (!isApprovalMode) showApproverPicker();
            else submitApproval();
            return;
        }
        // Compression with Luban runs on the io scheduler, and the compressed files come back on
        // the main thread. Uploads start in the order of newList, so newImages.get(i) pairs with
        // positions.get(i).
        compositeDisposable.add(Flowable.just(newList).subscribeOn(Schedulers.io()).map(images -> {
            Luban.Builder luban = Luban.with(this);
            luban.load(newList);
            return luban.get();
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> {
            showLoading();
        }).subscribe(newImages -> {
            for (int i = 0; i < newImages.size(); i++) {
                // Each compressed file is uploaded as its own request. The file's slot in imagePaths
                // comes back to the handler as arg2.
                uploadFile(newImages.get(i), size, positions.get(i));
            }
        }, throwable -> {
            dismissLoading();
            showToast("上传失败");
        }));
    }

    /**
     * 上传文件
     */
    private void uploadFile(File file, int size, int index) {
        // Sends one file as a multipart part named "file" with an octet-stream body. On success,
        // the server path, the expected total and the file's slot are passed to uploadHandler. A
        // failure shows a toast and stops counting, so submission does not continue.
        HashMap<String, Object> map = new HashMap<>();
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        compositeDisposable.add(new FileUploadApi().uploadFile(RequestParamsBuilder.getInstance().build(this, map), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        // Message fields: what 2 marks a finished upload, obj is the URL, arg1 is
                        // the expected total and arg2 is the slot.
                        Message message = uploadHandler.obtainMessage();
                        message.what = 2;
                        message.obj = response.getData().getPath();
                        message.arg1 = size;
                        message.arg2 = index;
                        uploadHandler.sendMessage(message);
                    } else {
                        dismissLoading();
                        showToast(response.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("上传失败");
                }));
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so messages are handled there and the shared lists are not touched from other
     * threads.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2: one image uploaded, arg1 total count, arg2 index
            if (msg.what == 2) {
                if (msg.obj != null) {
                    uploadedImgUrls.add((String) msg.obj);
                    // Overwriting the local path with the URL means a later retry treats this
                    // image as already uploaded.
                    imagePaths.set(msg.arg2, (String) msg.obj);
                    // Submission starts only when the count equals the expected total, so it fires
                    // once, on the last reply, whatever order the replies arrive in.
                    if (uploadedImgUrls.size() == msg.arg1) {
                        if (!isApprovalMode) showApproverPicker();
                        else submitApproval();
                    }
                }
            }
        }
    };

    /**
     * Builds the same request map as submitReceipt from the current form, adds the receipt id,
     * approvalId and status 1, and posts it as an approval. On success it posts update_approval
     * with value 1 and closes the page.
     */
    private void submitApproval() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paId", paId);
        map.put("factoryId", factoryId);
        // The factory number, bank, images, remark and trim price are only put in the map when
        // present. Factory, warehouse, amounts and payType are always sent.
        if (!TextUtils.isEmpty(etFactoryNo.getText().toString()))
            map.put("factoryNo", etFactoryNo.getText().toString());
        map.put("houseId", houseId);
        map.put("receivableAmount", tvTotalPrice.getText().toString());
        map.put("settlePrice", etSettleNum.getText().toString());
        if (bankId != 0)
            map.put("bankId", bankId);
        map.put("arrearsPrice", tvArrearPrice.getText().toString());
        if (uploadedImgUrls.size() > 0) {
            StringBuilder upload = new StringBuilder();
            for (int i = 0; i < uploadedImgUrls.size(); i++) {
                upload.append(uploadedImgUrls.get(i));
                upload.append(",");
            }
            if (upload.length() > 0) upload.delete(upload.length() - 1, upload.length());
            map.put("imgs", upload.toString());
        }
        if (!TextUtils.isEmpty(etRemark.getText().toString())) map.put("remark", etRemark.getText().toString());

        // payType is 0 when payable is zero or positive and 1 when it is negative, matching the
        // label chosen in refreshPrices.
        if (DecimalUtil.toDouble(tvShouldPayPrice.getText().toString()) >= 0)
            map.put("payType", 0);
        else map.put("payType", 1);

        // In approval mode the approvalId itself is sent as approverId, since no approver is
        // picked.
        map.put("approverId", approvalId);
        if (!TextUtils.isEmpty(etTrimPrice.getText().toString())) map.put("trimPrice", etTrimPrice.getText().toString());
        // Copies each row and detail into request beans field by field. The value, house and
        // delivery lists are copied entry by entry and must be non-null; validateInput checks the
        // first two, and the third comes from the receipt-info result.
        List<RequestReworkReceiptEntity> pro = new ArrayList<>();
        for (int i = 0; i < receiptItems.size(); i++) {
            RequestReworkReceiptEntity entity = new RequestReworkReceiptEntity();
            entity.setProductColorId(receiptItems.get(i).getProductColorId());
            entity.setProductColorName(receiptItems.get(i).getProductColorName());
            entity.setProductId(receiptItems.get(i).getProductId());
            entity.setProductName(receiptItems.get(i).getProductName());

            entity.setDetailList(new ArrayList<>());
            for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                RequestReworkReceiptEntity.DetailListBean detailListBean = new RequestReworkReceiptEntity.DetailListBean();
                detailListBean.setBatchNumber(receiptItems.get(i).getDetailList().get(j).getBatchNumber());
                detailListBean.setColor(receiptItems.get(i).getDetailList().get(j).getColor());
                detailListBean.setDeliveryNumber(receiptItems.get(i).getDetailList().get(j).getDeliveryNumber());
                detailListBean.setInNumber(receiptItems.get(i).getDetailList().get(j).getInNumber());
                detailListBean.setInTotal(receiptItems.get(i).getDetailList().get(j).getInTotal());
                detailListBean.setName(receiptItems.get(i).getDetailList().get(j).getName());
                detailListBean.setOtherAmount(receiptItems.get(i).getDetailList().get(j).getOtherAmount());
                detailListBean.setOutNumber(receiptItems.get(i).getDetailList().get(j).getOutNumber());
                detailListBean.setOutTotal(receiptItems.get(i).getDetailList().get(j).getOutTotal());
                detailListBean.setProAmount(receiptItems.get(i).getDetailList().get(j).getProAmount());
                detailListBean.setProPrice(receiptItems.get(i).getDetailList().get(j).getProPrice());
                detailListBean.setSettleNumber(receiptItems.get(i).getDetailList().get(j).getSettleNumber());
                detailListBean.setSettleUnit(receiptItems.get(i).getDetailList().get(j).getSettleUnit());
                detailListBean.setSettleUnitId(receiptItems.get(i).getDetailList().get(j).getSettleUnitId());
                detailListBean.setShelves(receiptItems.get(i).getDetailList().get(j).getShelves());
                detailListBean.setValueJson(new ArrayList<>());
                detailListBean.setHouseJson(new ArrayList<>());
                detailListBean.setDeliveryJson(new ArrayList<>());
                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getValueJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.ValueJsonBean valueJsonBean = new RequestReworkReceiptEntity.DetailListBean.ValueJsonBean();
                    valueJsonBean.setPinNumber(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getPinNumber());
                    valueJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getTotal());
                    valueJsonBean.setValue(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getValue());
                    detailListBean.getValueJson().add(valueJsonBean);
                }
                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getHouseJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.HouseJsonBean houseJsonBean = new RequestReworkReceiptEntity.DetailListBean.HouseJsonBean();
                    houseJsonBean.setNumber(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getNumber());
                    houseJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getTotal());
                    houseJsonBean.setStockId(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getStockId());
                    houseJsonBean.setPrhId(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getPrhId());
                    detailListBean.getHouseJson().add(houseJsonBean);
                }

                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getDeliveryJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.DeliveryJsonBean deliveryJsonBean = new RequestReworkReceiptEntity.DetailListBean.DeliveryJsonBean();
                    deliveryJsonBean.setPinNumber(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getPinNumber());
                    deliveryJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getTotal());
                    deliveryJsonBean.setValue(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getValue());
                    detailListBean.getDeliveryJson().add(deliveryJsonBean);
                }
                entity.getDetailList().add(detailListBean);
            }
            pro.add(entity);
        }
        // The whole product list goes as a single JSON string parameter.
        map.put("proJson", JsonUtils.toJson(pro));
        map.put("id", receiptId);
        map.put("approvalId", approvalId);
        map.put("status", 1);
        compositeDisposable.add(new ReworkReceiptNetWork().workReceiptApproval(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::dismissLoading)
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        showToast("审批成功");
                        // Tells other screens on the bus that an approval changed, before this
                        // page closes.
                        EventBus.getDefault().post(1, "update_approval");
                        finishPage();
                    } else showToast(response.getMessage());
                }, throwable -> {
                    dismissLoading();
                    showToast("审批失败");
                }));
    }

    /**
     * Takes the approver id chosen in showApproverPicker, builds the same map as submitApproval
     * without id, approvalId or status, and creates a new receipt. On success it shows a toast and
     * closes.
     */
    private void submitReceipt(long approverId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("paId", paId);
        map.put("factoryId", factoryId);
        if (!TextUtils.isEmpty(etFactoryNo.getText().toString()))
            map.put("factoryNo", etFactoryNo.getText().toString());
        map.put("houseId", houseId);
        map.put("receivableAmount", tvTotalPrice.getText().toString());
        map.put("settlePrice", etSettleNum.getText().toString());
        if (bankId != 0)
            map.put("bankId", bankId);
        map.put("arrearsPrice", tvArrearPrice.getText().toString());
        if (uploadedImgUrls.size() > 0) {
            StringBuilder upload = new StringBuilder();
            for (int i = 0; i < uploadedImgUrls.size(); i++) {
                upload.append(uploadedImgUrls.get(i));
                upload.append(",");
            }
            if (upload.length() > 0) upload.delete(upload.length() - 1, upload.length());
            map.put("imgs", upload.toString());
        }
        if (!TextUtils.isEmpty(etRemark.getText().toString())) map.put("remark", etRemark.getText().toString());

        if (DecimalUtil.toDouble(tvShouldPayPrice.getText().toString()) >= 0)
            map.put("payType", 0);
        else map.put("payType", 1);

        // Unlike submitApproval, this sends the id picked from the approver list.
        map.put("approverId", approverId);
        if (!TextUtils.isEmpty(etTrimPrice.getText().toString())) map.put("trimPrice", etTrimPrice.getText().toString());
        List<RequestReworkReceiptEntity> pro = new ArrayList<>();
        for (int i = 0; i < receiptItems.size(); i++) {
            RequestReworkReceiptEntity entity = new RequestReworkReceiptEntity();
            entity.setProductColorId(receiptItems.get(i).getProductColorId());
            entity.setProductColorName(receiptItems.get(i).getProductColorName());
            entity.setProductId(receiptItems.get(i).getProductId());
            entity.setProductName(receiptItems.get(i).getProductName());

            entity.setDetailList(new ArrayList<>());
            for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                RequestReworkReceiptEntity.DetailListBean detailListBean = new RequestReworkReceiptEntity.DetailListBean();
                detailListBean.setBatchNumber(receiptItems.get(i).getDetailList().get(j).getBatchNumber());
                detailListBean.setColor(receiptItems.get(i).getDetailList().get(j).getColor());
                detailListBean.setDeliveryNumber(receiptItems.get(i).getDetailList().get(j).getDeliveryNumber());
                detailListBean.setInNumber(receiptItems.get(i).getDetailList().get(j).getInNumber());
                detailListBean.setInTotal(receiptItems.get(i).getDetailList().get(j).getInTotal());
                detailListBean.setName(receiptItems.get(i).getDetailList().get(j).getName());
                detailListBean.setOtherAmount(receiptItems.get(i).getDetailList().get(j).getOtherAmount());
                detailListBean.setOutNumber(receiptItems.get(i).getDetailList().get(j).getOutNumber());
                detailListBean.setOutTotal(receiptItems.get(i).getDetailList().get(j).getOutTotal());
                detailListBean.setProAmount(receiptItems.get(i).getDetailList().get(j).getProAmount());
                detailListBean.setProPrice(receiptItems.get(i).getDetailList().get(j).getProPrice());
                detailListBean.setSettleNumber(receiptItems.get(i).getDetailList().get(j).getSettleNumber());
                detailListBean.setSettleUnit(receiptItems.get(i).getDetailList().get(j).getSettleUnit());
                detailListBean.setSettleUnitId(receiptItems.get(i).getDetailList().get(j).getSettleUnitId());
                detailListBean.setShelves(receiptItems.get(i).getDetailList().get(j).getShelves());
                detailListBean.setValueJson(new ArrayList<>());
                detailListBean.setHouseJson(new ArrayList<>());
                detailListBean.setDeliveryJson(new ArrayList<>());
                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getValueJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.ValueJsonBean valueJsonBean = new RequestReworkReceiptEntity.DetailListBean.ValueJsonBean();
                    valueJsonBean.setPinNumber(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getPinNumber());
                    valueJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getTotal());
                    valueJsonBean.setValue(receiptItems.get(i).getDetailList().get(j).getValueJson().get(k).getValue());
                    detailListBean.getValueJson().add(valueJsonBean);
                }
                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getHouseJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.HouseJsonBean houseJsonBean = new RequestReworkReceiptEntity.DetailListBean.HouseJsonBean();
                    houseJsonBean.setNumber(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getNumber());
                    houseJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getTotal());
                    houseJsonBean.setStockId(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getStockId());
                    houseJsonBean.setPrhId(receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getPrhId());
                    detailListBean.getHouseJson().add(houseJsonBean);
                }

                for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getDeliveryJson().size(); k++) {
                    RequestReworkReceiptEntity.DetailListBean.DeliveryJsonBean deliveryJsonBean = new RequestReworkReceiptEntity.DetailListBean.DeliveryJsonBean();
                    deliveryJsonBean.setPinNumber(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getPinNumber());
                    deliveryJsonBean.setTotal(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getTotal());
                    deliveryJsonBean.setValue(receiptItems.get(i).getDetailList().get(j).getDeliveryJson().get(k).getValue());
                    detailListBean.getDeliveryJson().add(deliveryJsonBean);
                }
                entity.getDetailList().add(detailListBean);
            }
            pro.add(entity);
        }
        map.put("proJson", JsonUtils.toJson(pro));
        // Shows loading itself. Any failure dismisses it and toasts, leaving the form as it was so
        // the user can submit again.
        compositeDisposable.add(new ReworkReceiptNetWork().addReworkReceipt(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        showToast("新增返修收货成功");
                        finishPage();
                    } else showToast(response.getMessage());
                }, throwable -> {
                    dismissLoading();
                    showToast("新增返修收货失败");
                }));
    }


    /**
     * Loads the stored receipt for approvalId and copies it into the form fields, the id fields,
     * imagePaths and receiptItems. Any code other than 200 only shows the server message.
     */
    private void loadApprovalDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("approvalId", approvalId);
        compositeDisposable.add(new ReworkReceiptNetWork().getReworkReceiptApprovalDetail(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        // paId and receiptId are replaced by the stored values, so the approval is
                        // sent for the receipt that was loaded.
                        paId = response.getData().getProductionReworkCollect().getPaId();
                        this.receiptId = response.getData().getProductionReworkCollect().getId();
                        tvFactory.setText(response.getData().getProductionReworkCollect().getFactoryName());
                        factoryId = response.getData().getProductionReworkCollect().getFactoryId();
                        etFactoryNo.setText(response.getData().getProductionReworkCollect().getFactoryNo());
                        tvHouse.setText(response.getData().getProductionReworkCollect().getHouseName());
                        houseId = response.getData().getProductionReworkCollect().getHouseId();
                        tvTotalPrice.setText(response.getData().getProductionReworkCollect().getReceivableAmount());
                        etTrimPrice.setText(response.getData().getProductionReworkCollect().getTrimPrice());
                        etSettleNum.setText(response.getData().getProductionReworkCollect().getSettlePrice());
                        tvPayType.setText(response.getData().getProductionReworkCollect().getBankName());
                        bankId = response.getData().getProductionReworkCollect().getBankId();
                        // Called explicitly after total, trim and settled are all set, so payable
                        // and arrears match the stored amounts. The stored payType then overrides
                        // the settle label below.
                        refreshPrices();
                        etRemark.setText(response.getData().getProductionReworkCollect().getRemark());
                        // The stored imgs string is split on commas into display paths; no add
                        // tile is appended here. With none stored the list stays empty (splitting ""
                        // would give one add tile).
                        if (!TextUtils.isEmpty(response.getData().getProductionReworkCollect().getImgs()))
                            imagePaths.addAll(Arrays.asList(response.getData().getProductionReworkCollect().getImgs().split(",")));
                        imageAdapter.notifyDataSetChanged();
                        // payType 0 shows 已付款 and any other value shows 已收款.
                        if (response.getData().getProductionReworkCollect().getPayType() == 0) tvSettleName.setText("已付款");
                        else tvSettleName.setText("已收款");
                        // Each stored item becomes a ReworkReceiptEntity. Nested delivery, house
                        // and value lists are copied only when present, so null lists stay null.
                        for (ReworkReceiptApprovalDetailEntity.ProductionReworkCollectItemsBean item : response.getData().getProductionReworkCollectItems()) {
                            ReworkReceiptEntity reworkReceiptEntity = new ReworkReceiptEntity();
                            reworkReceiptEntity.setProductColorName(item.getProductColorName());
                            reworkReceiptEntity.setUnitName(item.getUnitName());
                            reworkReceiptEntity.setUnitId(item.getUnitId());
                            reworkReceiptEntity.setProductName(item.getProductName());
                            reworkReceiptEntity.setProductId(item.getProductId());
                            reworkReceiptEntity.setProductColorId(item.getProductColorId());
                            if (item.getDetailList() != null) {
                                reworkReceiptEntity.setDetailList(new ArrayList<>());
                                for (ReworkReceiptApprovalDetailEntity.ProductionReworkCollectItemsBean.DetailListBean detail : item.getDetailList()) {
                                    ReworkReceiptEntity.DetailListBean detailListBean = new ReworkReceiptEntity.DetailListBean();
                                    detailListBean.setOtherAmount(detail.getOtherAmount());
                                    detailListBean.setProPrice(detail.getProPrice());
                                    detailListBean.setProAmount(detail.getProAmount());
                                    detailListBean.setDeliveryNumber(detail.getDeliveryNumber());
                                    detailListBean.setInTotal(detail.getInTotal());
                                    detailListBean.setInNumber(detail.getInNumber());
                                    detailListBean.setName(detail.getName());
                                    detailListBean.setColor(detail.getColor());
                                    detailListBean.setShelves(detail.getShelves());
                                    detailListBean.setOutNumber(detail.getOutNumber());
                                    detailListBean.setOutTotal(detail.getOutTotal());
                                    detailListBean.setSettleNumber(detail.getSettleNumber());
                                    detailListBean.setSettleUnit(detail.getSettleUnit());
                                    detailListBean.setSettleUnitId(detail.getSettleUnitId());
                                    detailListBean.setBatchNumber(detail.getBatchNumber());
                                    if (detail.getDeliveryJson() != null) {
                                        detailListBean.setDeliveryJson(new ArrayList<>());
                                        for (ReworkReceiptApprovalDetailEntity.ProductionReworkCollectItemsBean.DetailListBean.DeliveryJsonBean delivery : detail.getDeliveryJson()) {
                                            ReworkReceiptEntity.DetailListBean.DeliveryJsonBean bean = new ReworkReceiptEntity.DetailListBean.DeliveryJsonBean();
                                            bean.setPinNumber(delivery.getPinNumber());
                                            bean.setTotal(delivery.getTotal());
                                            bean.setValue(delivery.getValue());
                                            detailListBean.getDeliveryJson().add(bean);
                                        }
                                    }
                                    if (detail.getHouseJson() != null) {
                                        detailListBean.setHouseJson(new ArrayList<>());
                                        for (ReworkReceiptApprovalDetailEntity.ProductionReworkCollectItemsBean.DetailListBean.HouseJsonBean house : detail.getHouseJson()) {
                                            ReworkReceiptEntity.DetailListBean.HouseJsonBean bean = new ReworkReceiptEntity.DetailListBean.HouseJsonBean();
                                            bean.setNumber(house.getNumber());
                                            bean.setPrhId(house.getPrhId());
                                            bean.setStockId(house.getStockId());
                                            bean.setTotal(house.getTotal());
                                            detailListBean.getHouseJson().add(bean);
                                        }
                                    }
                                    if (detail.getValueJson() != null) {
                                        detailListBean.setValueJson(new ArrayList<>());
                                        for (ReworkReceiptApprovalDetailEntity.ProductionReworkCollectItemsBean.DetailListBean.ValueJsonBean value : detail.getValueJson()) {
                                            ReworkReceiptEntity.DetailListBean.ValueJsonBean bean = new ReworkReceiptEntity.DetailListBean.ValueJsonBean();
                                            bean.setValue(value.getValue());
                                            bean.setTotal(value.getTotal());
                                            bean.setPinNumber(value.getPinNumber());
                                            detailListBean.getValueJson().add(bean);
                                        }
                                    }
                                    reworkReceiptEntity.getDetailList().add(detailListBean);
                                }
                            }

                            // Items are appended to the shared list and the adapter is refreshed
                            // after each append.
                            receiptItems.add(reworkReceiptEntity);
                            receiptAdapter.notifyDataSetChanged();
                        }
                    } else showToast(response.getMessage());
                }, throwable -> {
                    dismissLoading();
                    showToast("获取信息失败");
                }));
    }

    /**
     * Results are routed by request code: 100 for rework products, 101 for receipt info, 102 for
     * cost, plus camera and album. Each only applies with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screen must return the same position and childPosition it was given. If either
        // is missing, nothing is written.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            int childPosition = data.getIntExtra("childPosition", -1);
            if (position != -1 && childPosition != -1) {
                // The returned lists replace this detail's value and delivery entries, reusing
                // existing lists when present. AddCodeBean number maps to value and the other
                // fields copy across.
                List<AddCodeBean> values = JsonUtils.parseList(data.getStringExtra("values"), AddCodeBean.class);
                List<AddCodeBean> deliveries = JsonUtils.parseList(data.getStringExtra("delivery"), AddCodeBean.class);
                if (receiptItems.get(position).getDetailList().get(childPosition).getValueJson() == null)
                    receiptItems.get(position).getDetailList().get(childPosition).setValueJson(new ArrayList<>());
                else
                    receiptItems.get(position).getDetailList().get(childPosition).getValueJson().clear();
                if (receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson() == null)
                    receiptItems.get(position).getDetailList().get(childPosition).setDeliveryJson(new ArrayList<>());
                else
                    receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().clear();
                for (AddCodeBean value : values) {
                    ReworkReceiptEntity.DetailListBean.ValueJsonBean bean = new ReworkReceiptEntity.DetailListBean.ValueJsonBean();
                    bean.setPinNumber(value.getPinNumber());
                    bean.setTotal(value.getTotal());
                    bean.setValue(value.getNumber());
                    receiptItems.get(position).getDetailList().get(childPosition).getValueJson().add(bean);
                }
                for (AddCodeBean delivery : deliveries) {
                    ReworkReceiptEntity.DetailListBean.DeliveryJsonBean bean = new ReworkReceiptEntity.DetailListBean.DeliveryJsonBean();
                    bean.setPinNumber(delivery.getPinNumber());
                    bean.setTotal(delivery.getTotal());
                    bean.setValue(delivery.getNumber());
                    receiptItems.get(position).getDetailList().get(childPosition).getDeliveryJson().add(bean);
                }
                receiptItems.get(position).getDetailList().get(childPosition).setShelves(data.getStringExtra("shelves"));
                receiptItems.get(position).getDetailList().get(childPosition).setColor(data.getStringExtra("color"));
                receiptItems.get(position).getDetailList().get(childPosition).setName(data.getStringExtra("name"));
                receiptItems.get(position).getDetailList().get(childPosition).setInNumber(data.getStringExtra("inNumber"));
                // inTotal comes back as an int extra and is stored as its decimal string, with 0
                // when it is absent.
                receiptItems.get(position).getDetailList().get(childPosition).setInTotal(String.valueOf(data.getIntExtra("inTotal", 0)));
                receiptItems.get(position).getDetailList().get(childPosition).setDeliveryNumber(data.getStringExtra("deliveryNumber"));
            }
            receiptAdapter.notifyChildAdapter(position, childPosition);
        }
        // Applies picked rework products to one detail. The detail's house list is cleared first,
        // so the result replaces rather than adds to it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            int childPosition = data.getIntExtra("childPosition", -1);
            if (position != -1 && childPosition != -1) {
                // Each returned entity's id is parsed as a long prhId, so the ids must be numeric
                // strings.
                List<OutHouseEntity> houseEntities = JsonUtils.parseList(data.getStringExtra("data"), OutHouseEntity.class);
                if (receiptItems.get(position).getDetailList().get(childPosition).getHouseJson() == null)
                    receiptItems.get(position).getDetailList().get(childPosition).setHouseJson(new ArrayList<>());
                receiptItems.get(position).getDetailList().get(childPosition).getHouseJson().clear();
                // An entity is added only if its prhId is not already used by any detail of any
                // row. The current detail was just cleared, so only other details can block it.
                // For example, if prhId 15 is already on row 0, it is dropped from row 1's result.
                for (OutHouseEntity houseEntity : houseEntities) {
                    boolean addable = true;
                    for (int i = 0; i < receiptItems.size(); i++) {
                        if (addable)
                            for (int j = 0; j < receiptItems.get(i).getDetailList().size(); j++) {
                                if (addable) {
                                    if (receiptItems.get(i).getDetailList().get(j).getHouseJson() == null)
                                        continue;
                                    for (int k = 0; k < receiptItems.get(i).getDetailList().get(j).getHouseJson().size(); k++) {
                                        if (Long.parseLong(houseEntity.getId()) == receiptItems.get(i).getDetailList().get(j).getHouseJson().get(k).getPrhId()) {
                                            addable = false;
                                            break;
                                        }
                                    }
                                } else break;
                            }
                        else break;
                    }
                    if (addable) {
                        ReworkReceiptEntity.DetailListBean.HouseJsonBean bean = new ReworkReceiptEntity.DetailListBean.HouseJsonBean();
                        bean.setNumber(houseEntity.getValue());
                        bean.setTotal(houseEntity.getTotal());
                        bean.setPrhId(Long.parseLong(houseEntity.getId()));
                        bean.setStockId(houseEntity.getStockId());
                        receiptItems.get(position).getDetailList().get(childPosition).getHouseJson().add(bean);
                    }
                }
                receiptAdapter.notifyChildAdapter(position, childPosition);
            }
        }
        // Replaces the whole detail with the JSON returned by ReworkCostActivity, including the
        // amounts that updatePrice later sums.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            int childPosition = data.getIntExtra("childPosition", -1);
            if (position != -1 && childPosition != -1) {
                receiptItems.get(position).getDetailList().set(childPosition, JsonUtils.parseObject(data.getStringExtra("entity"), ReworkReceiptEntity.DetailListBean.class));
            }
            receiptAdapter.notifyChildAdapter(position, childPosition);
        }
        // 相机
        if (requestCode == ImageFileUtils.CAMERA && resultCode == Activity.RESULT_OK) {
            // Camera photos are read back from the last shot's camera file path.
            File file = new File(ImageFileUtils.getPhotoPath(this, ImageFileUtils.mCurrentPhotoPath));
            imagePopup.dismiss();
            // The path is inserted at the tapped add-tile slot, which pushes the add tile one
            // place right.
            imagePaths.add(clickedImageIndex, file.getAbsolutePath());
            // Five images plus the add tile make six entries. At that point the last entry, the
            // add tile, is removed, so no more than five images can be picked.
            if (imagePaths.size() == 6) imagePaths.remove(imagePaths.size() - 1);
            imageAdapter.notifyDataSetChanged();
        }
        // 相册
        if (requestCode == ImageFileUtils.ALBUM && resultCode == Activity.RESULT_OK) {
            // Album picks resolve the returned URI to a file path and are then placed the same way
            // as camera shots.
            File file = new File(ImageFileUtils.getPathFromUri(this, data.getData()));
            imagePopup.dismiss();
            imagePaths.add(clickedImageIndex, file.getAbsolutePath());
            if (imagePaths.size() == 6) imagePaths.remove(imagePaths.size() - 1);
            imageAdapter.notifyDataSetChanged();
        }
    }
}
