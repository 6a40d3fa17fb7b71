/*
 * Drives the goods-receipt screen in four modes chosen from intent extras: a new receipt against a
 * purchase order, a new receipt against a production order, and approval of either kind
 * (collectType 0 for purchase, 2 for production). The loaders fill receiptItems, which
 * PurchaseReceiptAdapter shows and edits in place. The payable, paid and trim fields feed
 * updateArrears, and EventBus tags recompute the totals. Submitting goes through a confirm popup:
 * new receipts are validated and need an approver, then every path runs uploadImagesThenSubmit,
 * which compresses and uploads local photos, collects the URLs through UploadHandler and calls the
 * submit method for the mode once all are counted. Approving a purchase order updates the order
 * first and then posts the warehouse entry as a second request.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.app.Activity;
import android.content.Intent;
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

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.AddCodeEntity;
import com.project.buxiaosheng.Entity.AddHouseListEntity;
import com.project.buxiaosheng.Entity.BuyDetailEntity;
import com.project.buxiaosheng.Entity.NewDocumentaryEntity;
import com.project.buxiaosheng.Entity.ProductionApprovalInfoEntity;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.adapter.PurchaseReceiptAdapter;
import com.project.buxiaosheng.View.adapter.ShowImageAdapter;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.payment.PaymentApi;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.api.purchase.PurchaseApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.api.approval.ApprovalApi;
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

public class PurchaseReceiptActivity extends BaseActivity
{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.ll_expend)
    View llExpend;
    @BindView(R.id.iv_expend)
    ImageView ivExpend;
    @BindView(R.id.tv_expend)
    TextView tvExpend;
    @BindView(R.id.ll_view_expend)
    View llViewExpend;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.ll_imgs)
    View llImgs;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.tv_receipt_type)
    TextView tvReceiptType;
    @BindView(R.id.et_pay_real)
    EditText etPayReal;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_attention)
    LinearLayout llAttention;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.et_phone)
    TextView etPhone;
    @BindView(R.id.et_address)
    TextView etAddress;
    @BindView(R.id.et_supplier)
    TextView etSupplier;
    @BindView(R.id.et_supplier_num)
    EditText etSupplierNum;
    @BindView(R.id.tv_ware_house)
    TextView tvWareHouse;
    @BindView(R.id.et_pay)
    TextView etPay;
    /**
     * Shows the computed arrears (payable minus paid plus trim). The submit methods read it back
     * as arrearsPrice, so it is both output and input.
     */
    @BindView(R.id.tv_arears)
    TextView tvArears;
    @BindView(R.id.et_trim_price)
    EditText etTrimPrice;
    /**
     * Read-only photos of the source order, shown only for new receipts. In approval mode the grid
     * is hidden and the receipt's own photos go to rvImgs instead.
     */
    @BindView(R.id.rv_imgs_top)
    RecyclerView rvImgsTop;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    /**
     * Photo grid adapter for new receipts only. In approval mode approvalImagesAdapter takes its
     * place over the same imageUrls list.
     */
    private ImagesUploadAdapter imagesAdapter;
    private ShowImageAdapter topImageAdapter;
    private PurchaseReceiptAdapter purchaseReceiptAdapter;
    /**
     * The lines being received, shared by reference with purchaseReceiptAdapter, so loaders must
     * call notifyDataSetChanged after changing it. Each entry carries two code lists: itemList,
     * and editList, a parallel copy whose values replace itemList's rows for storageType 1 when an
     * approved purchase or a new purchase is submitted.
     */
    private List<NewDocumentaryEntity> receiptItems = new ArrayList<>();
    /**
     * Intent extra "id". Different endpoints take it as buyId, buyOrderId, paId or id, depending
     * on the mode.
     */
    private long buyOrderId = 0;
    private boolean isProduction = false;
    private List<OptionItem> warehouseList = new ArrayList<>();
    private List<OptionItem> paymentTypeList = new ArrayList<>();
    /**
     * Chosen payment method. 0 means none is selected, and it is reset to 0 whenever the paid
     * amount drops to zero or below.
     */
    private long bankId = 0;
    /**
     * Chosen receiving warehouse. 0 means none is selected, and both validateForm and
     * updatePurchase refuse to go on while it is 0.
     */
    private long houseId = 0;
    private long factoryId = 0;
    private boolean isApproval;
    /**
     * Read from the intent only in approval mode, so it stays 0 for new receipts even though
     * submitWarehouseEntry and submitApproval send it.
     */
    private int approvalId = 0;
    /**
     * Set only by loadPurchaseDetail. submitWarehouseEntry gives up and closes the page while it
     * is still null.
     */
    private BuyDetailEntity buyDetail;
    /**
     * Taken from the purchase-order detail. submitWarehouseEntry refuses to send while it is 0.
     */
    private long purchaserId = 0;
    private List<OptionItem> unitList = new ArrayList<>();
    /**
     * Set by loadApprovalDetail. submitApproval reads paId from it, so that load has to succeed
     * before approval is submitted.
     */
    private ProductionApprovalInfoEntity productionApprovalInfo;
    /**
     * Position of the empty "" add slot that was tapped. A picked photo is inserted at this index
     * in onActivityResult.
     */
    private int clickedImageIndex = -1;
    /**
     * Mixes local file paths, remote http(s) URLs and at most one "" entry that acts as the add
     * button. It is an ArrayList because it is passed whole to PhotoActivity through
     * putStringArrayListExtra.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Also collects photos that were already remote before submitting, so its size can be compared
     * with the total the upload round expects.
     */
    private List<String> uploadedUrls = new ArrayList<>();//上传成功后返回的url路径
    private UploadHandler uploadHandler = new UploadHandler();
    private List<String> topImageUrls = new ArrayList<>();
    private ImagePickPopup imageSourceDialog;//图片获取途径选择窗口
    /**
     * Set when an approver is picked in showApproverPicker. Only the two new-receipt submit paths
     * send it.
     */
    private int approverId = 0;
    /**
     * Records which photo adapter opened the picker, 0 for new receipts and 1 for approval, so
     * onActivityResult refreshes the right one.
     */
    private int imageAdapterType = 0;
    private ImagesUploadAdapter approvalImagesAdapter;
    /**
     * Only 0 (purchase approval) and 2 (production approval) load data or lead to a submit. Any
     * other value loads no detail.
     */
    private int collectType = 0;
    /**
     * Server id of the production receipt, filled by loadProductionOrder and sent as "id" by
     * submitProduction.
     */
    private long receiptId = 0;
    /**
     * Handed to PurchaseReceiptAdapter together with the approval flag.
     */
    @BindView(R.id.ll_content)
    View mRootView;

    @Override
    protected void initView()
    {
        // Missing extras fall back to 0 or false, which leaves the screen in new purchase-receipt
        // mode with order id 0.
        buyOrderId = getIntent().getLongExtra("id", 0);
        isProduction = getIntent().getBooleanExtra("isProduction", false);
        isApproval = getIntent().getBooleanExtra("isApproval", false);
        if (isApproval)
        {
            approvalId = getIntent().getIntExtra("approvalId", 0);
            collectType = getIntent().getIntExtra("collectType", 0);
        }
        tvTitle.setText("采购收货");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Lets the list scroll as part of the page around it instead of inside its own scroll
        // area.
        rvList.setNestedScrollingEnabled(false);

        // The adapter gets receiptItems itself, not a copy, so every loader writes into this list
        // and then notifies.
        purchaseReceiptAdapter = new PurchaseReceiptAdapter(R.layout.item_purchase_receipt, receiptItems,mRootView,isApproval);
        purchaseReceiptAdapter.bindToRecyclerView(rvList);


        rvImgsTop.setLayoutManager(new GridLayoutManager(this, 5));
        topImageAdapter = new ShowImageAdapter(topImageUrls);
        topImageAdapter.bindToRecyclerView(rvImgsTop);

        // The payable, paid and trim fields each recompute the arrears after every edit. Setting
        // them from code, as the detail loaders do, also fires these watchers.
        etPay.addTextChangedListener(new SimpleTextWatcher(2)
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                updateArrears();
            }
        });
        etPayReal.addTextChangedListener(new SimpleTextWatcher(2)
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                updateArrears();
                // Matches the rule in ll_select_type that a payment method can only be chosen for
                // a positive paid amount. Clearing the amount or setting it to 0 drops the method
                // and blanks its label.
                if (DecimalUtil.toDouble(s.toString()) <= 0)
                {
                    bankId = 0;
                    tvReceiptType.setText("");
                }
            }
        });
        etTrimPrice.addTextChangedListener(new SimpleTextWatcher(2)
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                updateArrears();
            }
        });
        // Five columns match the five-photo cap enforced in onActivityResult.
        rvImgs.setLayoutManager(new GridLayoutManager(this, 5));
        // Only a new receipt adds the "" slot up front. In approval mode the slot is appended
        // after loadPurchaseDetail or loadApprovalDetail returns.
        if (!isApproval)
        {
            if (!isProduction)
            {
                // Purchase orders fill the contact details, top photos and one line per colour.
                // Production orders fill a single line.
                loadOrderInfo();
            }
            else
            {
                loadProductionOrder();
            }

            // imageUrls is still empty here because neither new-receipt loader touches it, so the
            // grid starts with only the add slot.
            if (imageUrls.size() == 0)
            {
                imageUrls.add("");
            }
            imagesAdapter = new ImagesUploadAdapter(R.layout.item_image_upload, imageUrls);
            imagesAdapter.bindToRecyclerView(rvImgs);
            imagesAdapter.setOnItemClickListener((adapter, view, position) ->
            {
                // The two item click listeners use imageSourceDialog, which is only assigned at
                // the end of initView. That is fine because the listeners can only run after a
                // tap, by which time initView has finished.
                if (!imageSourceDialog.isShowing())
                {
                    // A tap on the "" slot opens the source picker. Any other tap opens the
                    // full-screen viewer at that position over the whole list.
                    if (imageUrls.get(position).equals(""))
                    {
                        clickedImageIndex = position;
                        imageAdapterType = 0;
                        imageSourceDialog.show();
                    }
                    else
                    {
                        Intent intent = new Intent(PurchaseReceiptActivity.this, PhotoActivity.class);
                        intent.putStringArrayListExtra("urls", imageUrls);
                        intent.putExtra("position", position);
                        openActivity(intent);
                    }
                }
            });
        }
        else
        {
            // Approval screens hide the order notes and the top photo grid, since the receipt's
            // own photos are shown in rvImgs.
            llAttention.setVisibility(View.GONE);
            // Each loader fills the form from a different endpoint. loadPurchaseDetail also chains
            // into loadDocumentaryItems for the lines.
            if (collectType == 0)
            {
                loadPurchaseDetail();
            }
            else if (collectType == 2)
            {
                loadApprovalDetail();
            }
            rvImgsTop.setVisibility(View.GONE);

            approvalImagesAdapter = new ImagesUploadAdapter(R.layout.item_image_upload, imageUrls);
            approvalImagesAdapter.bindToRecyclerView(rvImgs);
            approvalImagesAdapter.setOnItemClickListener((adapter, view, position) ->
            {
                if (!imageSourceDialog.isShowing())
                {
                    if (imageUrls.get(position).equals(""))
                    {
                        clickedImageIndex = position;
                        // Marks the approval adapter as the one to refresh once the photo comes
                        // back.
                        imageAdapterType = 1;
                        imageSourceDialog.show();
                    }
                    else
                    {
                        Intent intent = new Intent(PurchaseReceiptActivity.this, PhotoActivity.class);
                        intent.putStringArrayListExtra("urls", imageUrls);
                        intent.putExtra("position", position);
                        openActivity(intent);
                    }
                }
            });
        }
        // These run in every mode and fill the option lists behind the warehouse, unit and payment
        // popups. A popup opened before its list arrives shows nothing.
        loadWarehouses();
        loadUnits();
        loadPaymentTypes();

        imageSourceDialog = new ImagePickPopup(this);
        imageSourceDialog.setOnPickListener(which ->
        {
            switch (which)
            {
                // 1 opens the camera and 2 the gallery. Either result comes back to
                // onActivityResult under ImageFileUtils.CAMERA or ALBUM.
                case 1:
                    ImageFileUtils.openCamera(this);
                    break;
                case 2:
                    ImageFileUtils.openAlbum(this);
                    break;
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        // Also sets the inherited immersive flag as a side effect of being asked for the layout.
        immersive = true;
        return R.layout.activity_purchase_receipt;
    }

    @OnClick({R.id.iv_back, R.id.tv_comfirm, R.id.ll_select_type, R.id.ll_storage, R.id.ll_expend})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.ll_expend:
                // Toggles the extra-information section and switches its label and icon between
                // the expand and fold states.
                if (llViewExpend.getVisibility() == View.VISIBLE)
                {
                    llViewExpend.setVisibility(View.GONE);
                    tvExpend.setText("扩展信息");
                    ivExpend.setImageResource(R.mipmap.icon_look_more);
                }
                else
                {
                    llViewExpend.setVisibility(View.VISIBLE);
                    tvExpend.setText("隐藏信息");
                    ivExpend.setImageResource(R.mipmap.icon_fold);
                }
                break;
            case R.id.tv_comfirm:
                // On confirm, approval screens go straight to uploading and submitting, because
                // they pick no approver. New receipts are validated first and then go through the
                // approver picker.
                ConfirmPopup confirmPopup = new ConfirmPopup(this);
                confirmPopup.setContent("确认填写信息是否正确？");
                confirmPopup.setOnConfirmListener(() ->
                {
                    if (isApproval)
                    {
                        uploadImagesThenSubmit();
                    }
                    else
                    {
                        validateForm();
                    }
                });
                confirmPopup.setOnCancelListener(confirmPopup::dismiss);
                confirmPopup.show();
                break;
            case R.id.ll_select_type:
                // The payment-method popup opens only for a paid amount above 0, so bankId can
                // never be set while nothing is paid.
                if (!TextUtils.isEmpty(etPayReal.getText().toString()) && DecimalUtil.toDouble(etPayReal.getText().toString()) > 0)
                {
                    UnitSelectPopup payPopup = new UnitSelectPopup(mContext,paymentTypeList);
                    payPopup.showPopup();
                    payPopup.setOnSelectListener(item ->
                    {
                        if (item != null)
                        {
                            tvReceiptType.setText(item.getText());
                            bankId = item.getValue();
                        }
                    });
                }
                else
                {
                    showToast("实付金额不为空或大于0才可选择付款方式");
                }
                break;
            case R.id.ll_storage:
            {
                // Picking a warehouse fills both the label and houseId. A null pick, from
                // dismissing the popup, keeps the previous choice.
                UnitSelectPopup popup = new UnitSelectPopup(mContext,warehouseList);
                popup.showPopup();
                popup.setOnSelectListener(item ->
                {
                    if (item != null)
                    {
                        tvWareHouse.setText(item.getText());
                        houseId = item.getValue();
                    }
                });
                break;
            }
        }
    }

    /**
     * Second step of approving a purchase order, called only after updateBuyOrder succeeds. The
     * loading indicator was shown by updatePurchase, so each exit path here has to dismiss it.
     */
    private void submitWarehouseEntry()
    {
        if (buyDetail != null)
        {
            Map<String, Object> params = new HashMap<>();
            // Aborts before building anything if the order detail carried no purchaser.
            if (purchaserId == 0)
            {
                showToast("采购人id有误");
                dismissLoading();
                return;
            }
            params.put("productItems", JsonUtils.toJson(receiptItems));
            params.put("purchaserId", purchaserId);
            params.put("buyOrderId", buyOrderId);
            params.put("approvalId", approvalId);
            // Takes storageType from the first line, so at least one line must be loaded by now.
            params.put("storageType", receiptItems.get(0).getStorageType());
            List<AddHouseListEntity> entities = new ArrayList<>();
            // Flattens the lines into one warehouse row per code. For storageType 1 the rows come
            // from itemList, which updatePurchase has just overwritten with editList values. Other
            // lines use editList unless it is empty, and then itemList. Example: a line with three
            // codes gives three rows that share its batch, shelf, product, colour and order-item
            // ids.
            for (int i = 0; i < receiptItems.size(); i++)
            {
                if (receiptItems.get(i).getStorageType() == 1)
                {
                    for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                    {
                        AddHouseListEntity en = new AddHouseListEntity();
                        en.setBatchNumber(receiptItems.get(i).getBatchNumber());
                        en.setProductColorId(receiptItems.get(i).getProductColorId());
                        en.setProductId(receiptItems.get(i).getProductId());
                        en.setShelves(receiptItems.get(i).getShelves());
                        en.setBuyOrderItemIds(receiptItems.get(i).getBuyOrderItemId());
                        en.setValue(receiptItems.get(i).getItemList().get(j).getValue());
                        en.setTotal(receiptItems.get(i).getItemList().get(j).getTotal());
                        en.setStorageType(receiptItems.get(i).getStorageType());
                        entities.add(en);
                    }
                }
                else
                {
                    if (receiptItems.get(i).getEditList().size() == 0)
                    {
                        for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                        {
                            AddHouseListEntity en = new AddHouseListEntity();
                            en.setBatchNumber(receiptItems.get(i).getBatchNumber());
                            en.setProductColorId(receiptItems.get(i).getProductColorId());
                            en.setProductId(receiptItems.get(i).getProductId());
                            en.setShelves(receiptItems.get(i).getShelves());
                            en.setBuyOrderItemIds(receiptItems.get(i).getBuyOrderItemId());
                            en.setValue(receiptItems.get(i).getItemList().get(j).getValue());
                            en.setTotal(receiptItems.get(i).getItemList().get(j).getTotal());
                            en.setStorageType(receiptItems.get(i).getStorageType());
                            entities.add(en);
                        }
                    }
                    else
                    {
                        for (int j = 0; j < receiptItems.get(i).getEditList().size(); j++)
                        {
                            AddHouseListEntity en = new AddHouseListEntity();
                            en.setBatchNumber(receiptItems.get(i).getBatchNumber());
                            en.setProductColorId(receiptItems.get(i).getProductColorId());
                            en.setProductId(receiptItems.get(i).getProductId());
                            en.setShelves(receiptItems.get(i).getShelves());
                            en.setBuyOrderItemIds(receiptItems.get(i).getBuyOrderItemId());
                            en.setValue(receiptItems.get(i).getEditList().get(j).getValue());
                            en.setTotal(receiptItems.get(i).getEditList().get(j).getTotal());
                            en.setStorageType(receiptItems.get(i).getStorageType());
                            entities.add(en);
                        }
                    }
                }
            }
            params.put("productItems", JsonUtils.toJson(entities));
            // The business id comes from the logged-in user, not from the order.
            params.put("businessId", UserManager.getInstance().getBusinessId(this));
            Map<String, RequestBody> map = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, params);
            compositeDisposable.add(new PurchaseApi()
                    .addToWarehouse(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(this::dismissLoading)
                    .subscribe(response ->
                    {
                        // Success posts "update_approval" with an empty payload so other screens
                        // can refresh, then closes this one.
                        if (response.getCode() == 200)
                        {
                            showToast("入库成功");
                            EventBus.getDefault().post("", "update_approval");
                            finish();
                        }
                        else
                        {
                            showToast(response.getMessage());
                        }
                    }, throwable ->
                    {
                        dismissLoading();
                        showToast("入库失败");
                    }));
        }
        else
        {
            // The order detail never loaded, so there is nothing to post. The page closes after
            // the message.
            dismissLoading();
            showToast("审批入库失败");
            finishPage();
        }
    }


    /**
     * First step of approving a purchase order. It checks the warehouse, the payment method and
     * each line's unit, builds the order update, and on success chains into submitWarehouseEntry.
     * It runs after all photos are uploaded.
     */
    private void updatePurchase()
    {
        if (houseId == 0)
        {
            showToast("请选择入库仓");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // A positive paid amount is sent as typed and must come with a payment method. Otherwise
        // realpayPrice is sent as 0 and no bankId is sent.
        if (!isEmpty(etPayReal) && DecimalUtil.toDouble(etPayReal.getText().toString()) > 0)
        {
            params.put("realpayPrice", etPayReal.getText().toString());
            if (bankId == 0)
            {
                showToast("请选择付款方式");
                return;
            }
            params.put("bankId", bankId);
        }
        else
        {
            params.put("realpayPrice", 0);
        }
        if (TextUtils.isEmpty(tvArears.getText()))
        {
            params.put("arrearsPrice", 0);
        }
        else
        {
            params.put("arrearsPrice", tvArears.getText().toString());
        }
        // A blank trim amount is sent as "0" rather than left out.
        params.put("trimPrice", TextUtils.isEmpty(etTrimPrice.getText().toString()) ? "0" : etTrimPrice.getText().toString());
        params.put("buyOrderId", buyOrderId);
        params.put("copewithPrice", etPay.getText().toString());
        if (!isEmpty(etSupplierNum))
        {
            params.put("factoryNo", etSupplierNum.getText().toString());
        }

        params.put("houseId", houseId);
        if (!isEmpty(etRemark))
        {
            params.put("remark", etRemark.getText().toString());
        }
        // Joins the photo URLs with commas, for example ["a", "b"] gives "a,b". With no photos the
        // "imgs" key is left out entirely.
        StringBuilder imgsBuilder = new StringBuilder();
        for (int j = 0; j < uploadedUrls.size(); j++)
        {
            imgsBuilder.append(uploadedUrls.get(j));
            if (j != uploadedUrls.size() - 1)
            {
                imgsBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(imgsBuilder.toString()))
        {
            params.put("imgs", imgsBuilder.toString());
        }

        for (int i = 0; i < receiptItems.size(); i++)
        {
            // Both 0 and -1 count as no settlement unit chosen.
            if (receiptItems.get(i).getUnitId() == 0 || receiptItems.get(i).getUnitId() == -1)
            {
                showToast("请选择结算单位");
                return;
            }
        }

        // For storageType 1 each itemList row takes the total and value of the editList row at the
        // same index. editList must therefore have at least as many rows as itemList, which holds
        // for lines built by loadDocumentaryItems because editList starts as a copy.
        for (int i = 0; i < receiptItems.size(); i++)
        {
            if (receiptItems.get(i).getStorageType() == 1)
            {
                for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                {
                    receiptItems.get(i).getItemList().get(j).setTotal(receiptItems.get(i).getEditList().get(j).getTotal());
                    receiptItems.get(i).getItemList().get(j).setValue(receiptItems.get(i).getEditList().get(j).getValue());
                }
            }
        }
        params.put("productItems", JsonUtils.toJson(receiptItems));
        Map<String, RequestBody> map = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, params);
        // The loading indicator shown here stays up after success and is dismissed by
        // submitWarehouseEntry or by either failure branch.
        compositeDisposable.add(new PurchaseApi()
                .updateBuyOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        showToast("修改成功");
                        // The warehouse entry is sent only after the order update succeeds, and it
                        // reuses the receiptItems just rewritten above.
                        submitWarehouseEntry();
                    }
                    else
                    {
                        dismissLoading();
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("修改采购单失败");
                }));
    }

    /**
     * Runs only for new receipts. Each line needs a settlement unit and at least one received
     * code, a positive paid amount needs a payment method, and a warehouse must be chosen.
     * Example: a second line with unit 0 stops with the message for item 2. When everything
     * passes, the approver picker opens.
     */
    private void validateForm()
    {
        for (int i = 0; i < receiptItems.size(); i++)
        {
            if (receiptItems.get(i).getUnitId() == 0)
            {
                showToast("请选择第" + (i + 1) + "项结算单位");
                return;
            }
            else
            {
                if (receiptItems.get(i).getItemList() == null || receiptItems.get(i).getItemList().size() == 0)
                {
                    showToast("请完善" + (i + 1) + "项收货细码");
                    return;
                }

            }
        }
        if (!TextUtils.isEmpty(etPayReal.getText().toString()) && DecimalUtil.toDouble(etPayReal.getText().toString()) > 0)
        {
            if (bankId == 0)
            {
                showToast("请选择付款方式");
                return;
            }
        }
        if (houseId == 0)
        {
            showToast("请选择入库仓");
            return;
        }
        showApproverPicker();
    }

    /**
     * 提交新采购
     *
     * @param approverId 审批人id
     */
    private void submitNewPurchase(int approverId)
    {

        // Sends a new purchase receipt for approval under the chosen approver, with buyOrderId as
        // buyId and the photos already uploaded.
        Map<String, Object> params = new HashMap<>();
        params.put("approverId", approverId);
        params.put("buyId", buyOrderId);
        // bankId is sent only once a method is chosen, and it is reset to 0 whenever the paid
        // amount is not positive.
        if (bankId != 0)
        {
            params.put("bankId", bankId);
        }
        // realpayPrice is included only when the paid field has text.
        if (!isEmpty(etPayReal))
        {
            params.put("realpayPrice", TextUtils.isEmpty(etPayReal.getText().toString()) ? "0" : etPayReal.getText().toString());
        }
        params.put("copewithPrice", etPay.getText().toString());
        // factoryId comes from loadOrderInfo.
        params.put("factoryId", factoryId);
        if (!isEmpty(etSupplierNum))
        {
            params.put("factoryNo", etSupplierNum.getText().toString());
        }
        params.put("trimPrice", TextUtils.isEmpty(etTrimPrice.getText().toString()) ? "0" : etTrimPrice.getText().toString());
        params.put("houseId", houseId);
        StringBuilder imgsBuilder = new StringBuilder();
        for (int j = 0; j < uploadedUrls.size(); j++)
        {
            imgsBuilder.append(uploadedUrls.get(j));
            if (j != uploadedUrls.size() - 1)
            {
                imgsBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(imgsBuilder.toString()))
        {
            params.put("imgs", imgsBuilder.toString());
        }
        // Keeps only lines that have codes. For storageType 1 the test is a non-empty editList,
        // whose values are first copied into itemList by index; other lines need a non-empty
        // itemList. Example: lines [type 1 with two edits, type 0 with no codes] send only the
        // first line.
        List<NewDocumentaryEntity> items = new ArrayList<>();
        for (int i = 0; i < receiptItems.size(); i++)
        {
            if (receiptItems.get(i).getStorageType() == 1)
            {
                if (receiptItems.get(i).getEditList() != null && receiptItems.get(i).getEditList().size() > 0)
                {
                    for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                    {
                        receiptItems.get(i).getItemList().get(j).setTotal(receiptItems.get(i).getEditList().get(j).getTotal());
                        receiptItems.get(i).getItemList().get(j).setValue(receiptItems.get(i).getEditList().get(j).getValue());
                    }
                    items.add(receiptItems.get(i));
                }
            }
            else
            {
                if (receiptItems.get(i).getItemList() != null && receiptItems.get(i).getItemList().size() > 0)
                {
                    items.add(receiptItems.get(i));
                }
            }
        }
        params.put("productItems", JsonUtils.toJson(items));
        if (!isEmpty(etRemark))
        {
            params.put("remark", etRemark.getText().toString());
        }
        // purchaseType 0 is sent for every receipt made here.
        params.put("purchaseType", 0);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, params);
        compositeDisposable.add(new PurchaseApi()
                .addBuyOrder(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        showToast("新增成功");
                        // Result code 1 tells the opening screen that a receipt was added.
                        setResult(1);
                        finish();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("新增采购单失败");
                }));
    }

    /**
     * 提交
     */
    private void submitApproval()
    {
        // Approves a production receipt. Everything line-specific is read from the single line
        // built by loadApprovalDetail, so receiptItems.get(0) is that line.
        Map<String, Object> map = new HashMap();
        // paId comes from the loaded approval info, which must be non-null at this point.
        map.put("paId", productionApprovalInfo.getProductionMaterialCollect().getPaId());
        map.put("price", receiptItems.get(0).getPrice() + "");
        map.put("name", receiptItems.get(0).getName());
        map.put("color", receiptItems.get(0).getColor());
        map.put("batchNumber", receiptItems.get(0).getBatchNumber());
        map.put("shelves", receiptItems.get(0).getShelves());
        map.put("buyNum", receiptItems.get(0).getBuyNum());
        map.put("houseNum", receiptItems.get(0).getHouseNum());
        map.put("settlementNum", receiptItems.get(0).getSettlementNum());
        map.put("receivableAmount", receiptItems.get(0).getReceivableAmount());
        map.put("houseId", houseId);
        map.put("factoryId", factoryId);
        map.put("unitId", receiptItems.get(0).getUnitId());
        map.put("copewithPrice", etPay.getText().toString());
        map.put("realpayPrice", etPayReal.getText().toString());
        map.put("arrearsPrice", tvArears.getText().toString());
        map.put("trimPrice", etTrimPrice.getText().toString());
        map.put("bankId", bankId);
        map.put("remark", etRemark.getText().toString());
        map.put("factoryNo", etSupplierNum.getText().toString());
        StringBuilder imgsBuilder = new StringBuilder();
        for (int j = 0; j < uploadedUrls.size(); j++)
        {
            imgsBuilder.append(uploadedUrls.get(j));
            if (j != uploadedUrls.size() - 1)
            {
                imgsBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(imgsBuilder.toString()))
        {
            map.put("imgs", imgsBuilder.toString());
        }
        map.put("productId", receiptItems.get(0).getProductId());
        map.put("productColorId", receiptItems.get(0).getProductColorId());
        map.put("number", receiptItems.get(0).getNumber());
        // valueJson carries the edited codes and deliveryJson the delivered ones, mirroring the
        // valueList and deliveryList that loadApprovalDetail read.
        map.put("valueJson", JsonUtils.toJson(receiptItems.get(0).getEditList()));
        map.put("deliveryJson", JsonUtils.toJson(receiptItems.get(0).getItemList()));
        map.put("approvalId", approvalId);
        map.put("id", buyOrderId);
        map.put("storageType", receiptItems.get(0).getStorageType());

        map.put("businessId", UserManager.getInstance().getBusinessId(this));
        // Sums the delivered code values as decimal strings starting from "0". Example: values
        // "1.5" and "2" give "3.5".
        String deliveryNumber = "0";
        for (int j = 0; j < receiptItems.get(0).getItemList().size(); j++)
        {
            deliveryNumber = DecimalUtil.add(deliveryNumber, receiptItems.get(0).getItemList().get(j).getValue());
        }
        map.put("deliveryNumber", deliveryNumber);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new ApprovalApi()
                .approveProductionReceipt(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        showToast("审核成功");
                        // Same "update_approval" event as the warehouse entry, so approval lists
                        // refresh.
                        EventBus.getDefault().post("", "update_approval");
                        finish();
                    }
                    else
                    {
                        showToast("提交失败");
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("提交失败");
                }));
    }


    /**
     * 上传图片后提交
     */
    private void uploadImagesThenSubmit()
    {
        List<String> needUploadPaths = new ArrayList<>();
        // Cleared first so that a retry after a failed round does not count URLs twice.
        uploadedUrls.clear();
        // Sorts each entry: the "" slot is skipped, entries starting with http (which covers
        // https) are already remote and count as uploaded, and anything else is a local path to
        // compress and upload.
        for (int i = 0; i < imageUrls.size(); i++)
        {
            if (!imageUrls.get(i).equals("") && !(imageUrls.get(i).matches("^http.*$") || imageUrls.get(i).matches("^https.*$")))
            {
                needUploadPaths.add(imageUrls.get(i));
            }
            if (imageUrls.get(i).matches("^http.*$") || imageUrls.get(i).matches("^https.*$"))
            {
                uploadedUrls.add(imageUrls.get(i));
            }
        }
        // Number of URLs UploadHandler must collect before it submits. Example: 2 remote photos
        // and 3 local ones give 5, and the third successful upload brings uploadedUrls to 5.
        int totalUpload = uploadedUrls.size() + needUploadPaths.size();
        // With nothing local to upload, the submit for the mode runs at once, using the same
        // dispatch as UploadHandler.
        if (needUploadPaths.size() == 0)
        {
            if (!isApproval)
            {
                if (!isProduction)
                {
                    submitNewPurchase(approverId);
                }
                else
                {
                    submitProduction();
                }

            }
            else
            {
                if (collectType == 0)
                {
                    updatePurchase();
                }
                else if (collectType == 2)
                {
                    submitApproval();
                }
            }
        }
        else
        {

            // Luban compresses the files on the io thread. The loop below then pairs compressed
            // file i with needUploadPaths i by index.
            compositeDisposable.add(Flowable.just(needUploadPaths)
                    .subscribeOn(Schedulers.io())
                    .map(uploads ->
                    {
                        Luban.Builder compressBuilder = Luban.with(PurchaseReceiptActivity.this);
                        compressBuilder.load(needUploadPaths);
                        return compressBuilder.get();
                    }).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoading())
                    .subscribe(files ->
                    {
                        // The file's position in imageUrls is handed to uploadFile and comes back
                        // in the handler, which puts the uploaded URL there.
                        for (int i = 0; i < files.size(); i++)
                        {
                            uploadFile(files.get(i), totalUpload, imageUrls.indexOf(needUploadPaths.get(i)));
                        }
                    }, throwable ->
                    {
                        dismissLoading();
                        showToast("上传失败");
                    }));
        }
    }

    /**
     * Uploads one compressed file as the multipart field "file" with a generic binary content
     * type. On success it passes the returned path, the round's total and the photo's list
     * position to UploadHandler. On failure it dismisses loading, and since the total is then
     * never reached, nothing is submitted.
     */
    private void uploadFile(File f, int total, int position)
    {
        Map<String, Object> params = new HashMap<>();
        Map<String, RequestBody> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), f);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", f.getName(), requestFile);
        compositeDisposable.add(new FileUploadApi()
                .uploadFile(requestParams, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        // The message goes through the handler so that the count and the list
                        // updates happen one at a time on the main thread, in the order the
                        // responses arrive.
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = response.getData().getPath();
                        msg.arg1 = total;
                        msg.arg2 = position;
                        uploadHandler.sendMessage(msg);
                    }
                    else
                    {
                        dismissLoading();
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("上传失败");
                }));
    }

    /**
     * 提交生产厂
     */
    private void submitProduction()
    {
        // Sends a new production receipt for approval. id is the receipt id from
        // loadProductionOrder, and the intent's order id goes as paId.
        Map<String, Object> map = new HashMap();
        map.put("id", receiptId);
        map.put("businessId", UserManager.getInstance().getBusinessId(mContext));
        map.put("paId", buyOrderId);
        map.put("price", TextUtils.isEmpty(receiptItems.get(0).getPrice()) ? "0" : receiptItems.get(0).getPrice());
        map.put("name", receiptItems.get(0).getName());
        map.put("color", receiptItems.get(0).getColor());
        map.put("batchNumber", receiptItems.get(0).getBatchNumber());
        map.put("shelves", receiptItems.get(0).getShelves());
        map.put("buyNum", receiptItems.get(0).getBuyNum());
        map.put("houseNum", receiptItems.get(0).getHouseNum());
        map.put("settlementNum", receiptItems.get(0).getSettlementNum());
        // For production the payable field is sent as receivableAmount, and a blank one as "0".
        map.put("receivableAmount", TextUtils.isEmpty(etPay.getText().toString()) ? "0" : etPay.getText().toString());
        map.put("houseId", houseId);
        map.put("factoryId", factoryId);
        map.put("unitId", receiptItems.get(0).getUnitId());
        map.put("realpayPrice", TextUtils.isEmpty(etPayReal.getText().toString()) ? "0" : etPayReal.getText().toString());
        map.put("arrearsPrice", TextUtils.isEmpty(tvArears.getText().toString()) ? "0" : tvArears.getText().toString());
        map.put("trimPrice", !TextUtils.isEmpty(etTrimPrice.getText().toString()) ? etTrimPrice.getText().toString() : "0");
        // Left out when no payment method is chosen.
        if (bankId != 0)
        {
            map.put("bankId", bankId);
        }
        map.put("remark", etRemark.getText().toString());
        map.put("factoryNo", etSupplierNum.getText().toString());
        StringBuilder imgsBuilder = new StringBuilder();
        for (int j = 0; j < uploadedUrls.size(); j++)
        {
            imgsBuilder.append(uploadedUrls.get(j));
            if (j != uploadedUrls.size() - 1)
            {
                imgsBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(imgsBuilder.toString()))
        {
            map.put("imgs", imgsBuilder.toString());
        }

        map.put("productId", receiptItems.get(0).getProductId());
        map.put("productColorId", receiptItems.get(0).getProductColorId());
        map.put("number", receiptItems.get(0).getNumber());
        map.put("valueJson", JsonUtils.toJson(receiptItems.get(0).getEditList()));
        // Both JSON lists come from the single line, whose codes were added through the code-entry
        // result in onActivityResult.
        map.put("deliveryJson", JsonUtils.toJson(receiptItems.get(0).getItemList()));
        String deliveryNumber = "";
        for (int j = 0; j < receiptItems.get(0).getItemList().size(); j++)
        {
            deliveryNumber = DecimalUtil.add(deliveryNumber, receiptItems.get(0).getItemList().get(j).getValue());
        }
        map.put("deliveryNumber", deliveryNumber);
        // The approver picked in showApproverPicker.
        map.put("approverId", approverId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new ApprovalApi()
                .addProductionCollect(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        showToast("提交成功");
                        finish();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("提交失败");
                }));

    }

    /**
     * 加载采购单收货信息
     */
    private void loadOrderInfo()
    {
        // Loads the purchase order being received for a new receipt: contact details, the order's
        // photos and one line per ordered colour.
        Map<String, Object> map = new HashMap<>();
        map.put("buyId", buyOrderId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new PurchaseApi()
                .getHandleDetail(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        etAddress.setText(response.getData().getAddress());
                        tvContact.setText(response.getData().getContactName());
                        etPhone.setText(response.getData().getMobile());
                        // The order's photos arrive as one comma-separated string. "a,b" gives two
                        // grid entries. With none, the top grid is hidden.
                        if (!TextUtils.isEmpty(response.getData().getImgs()))
                        {
                            String[] url = response.getData().getImgs().split(",");
                            topImageUrls.addAll(Arrays.asList(url));
                            if (topImageUrls.size() != 0)
                            {
                                topImageAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                rvImgsTop.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            rvImgsTop.setVisibility(View.GONE);
                        }
                        if (response.getData().getItemList() != null)
                        {
                            // Builds one line per ordered colour. The product name, product id,
                            // unit name and storageType are shared from the order, and the colour
                            // id, colour name and ordered number come from each row.
                            for (int i = 0; i < response.getData().getItemList().size(); i++)
                            {
                                NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().getProductName(),
                                        response.getData().getProductId(), response.getData().getItemList().get(i).getProductColorId(),
                                        response.getData().getItemList().get(i).getProductColorName(), response.getData().getUnitName(),
                                        response.getData().getItemList().get(i).getNumber(), response.getData().getStorageType());
                                entity.setBuyProductId(response.getData().getBuyProductId());
                                receiptItems.add(entity);
                            }
                            etSupplier.setText(response.getData().getFactoryName());
                            // factoryId is later sent by submitNewPurchase.
                            factoryId = response.getData().getFactoryId();
                            // An empty order remark shows as "无" in the notes.
                            tvAttention.setText(TextUtils.isEmpty(response.getData().getRemark()) ? "无" : response.getData().getRemark());
                            purchaseReceiptAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取数据失败");
                }));
    }

    /**
     * 加载采购单详情
     */
    private void loadPurchaseDetail()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("buyOrderId", buyOrderId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new PurchaseApi()
                .getBuyOrderDetail(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        // Stored for submitWarehouseEntry, which needs it to be non-null.
                        buyDetail = response.getData();
                        // Setting these fields fires the amount watchers. Because etTrimPrice is
                        // set last, the arrears shown end up recomputed as payable minus paid plus
                        // trim, replacing the server value set just below. Example: 100, 60 and 5
                        // give 45.
                        etPay.setText(response.getData().getCopewithPrice());
                        etPayReal.setText(response.getData().getRealpayPrice());
                        tvArears.setText(response.getData().getArrearsPrice());
                        tvReceiptType.setText(response.getData().getBankName());
                        etRemark.setText(response.getData().getRemark());
                        tvWareHouse.setText(response.getData().getHouseName());
                        etSupplierNum.setText(response.getData().getFactoryNo());
                        etSupplier.setText(response.getData().getFactoryName());
                        tvContact.setText(response.getData().getContactName());
                        etPhone.setText(response.getData().getTel());
                        etAddress.setText(response.getData().getAddress());
                        factoryId = response.getData().getFactoryId();
                        // Assigned after etPayReal is set, so the watcher's reset for a zero paid
                        // amount cannot wipe the server's payment method.
                        bankId = response.getData().getBankId();
                        houseId = response.getData().getHouseId();
                        purchaserId = response.getData().getPurchaserId();
                        etTrimPrice.setText(response.getData().getTrimPrice());

                        // In approval mode the receipt's own photos go into imageUrls and show in
                        // the editable grid.
                        if (!TextUtils.isEmpty(response.getData().getImgs()))
                        {
                            String[] url = response.getData().getImgs().split(",");
                            imageUrls.addAll(Arrays.asList(url));
                            approvalImagesAdapter.notifyDataSetChanged();
                        }
                        // Adds the "" slot only while there is room. Example: 3 photos give 4
                        // entries, while 5 photos get no slot.
                        if (imageUrls.size() < 5)
                        {
                            imageUrls.add("");
                            approvalImagesAdapter.notifyDataSetChanged();
                        }
                        if (imageUrls.size() > 0)
                        {
                            llImgs.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            llImgs.setVisibility(View.GONE);
                        }
                        // The lines are loaded only after the detail succeeds, so buyDetail and
                        // purchaserId are set before they could be needed.
                        loadDocumentaryItems();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取详情失败");
                }));
    }

    /**
     * 加载仓库
     */
    private void loadWarehouses()
    {
        Map<String, Object> map = new HashMap<>();
        // Warehouse list type 0. Entries are appended without clearing, since this runs once per
        // screen.
        map.put("type", 0);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new WarehouseApi()
                .getWarehouseList(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        for (int i = 0; i < response.getData().size(); i++)
                        {
                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                            warehouseList.add(item);
                        }
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取仓库列表失败");
                }));
    }

    /**
     * Fills the form for approving a production receipt and builds its single line. Delivered
     * codes go into itemList and edited codes into editList.
     */
    private void loadApprovalDetail()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("approvalId", approvalId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new ApprovalApi()
                .getProductionApprovalInfo(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        productionApprovalInfo = response.getData();
                        etPay.setText(response.getData().getProductionMaterialCollect().getReceivableAmount());
                        etPayReal.setText(response.getData().getProductionMaterialCollect().getRealpayPrice());
                        tvArears.setText(response.getData().getProductionMaterialCollect().getArrearsPrice());
                        tvReceiptType.setText(response.getData().getProductionMaterialCollect().getBankName());
                        etRemark.setText(response.getData().getProductionMaterialCollect().getRemark());
                        tvWareHouse.setText(response.getData().getProductionMaterialCollect().getHouseName());
                        etSupplierNum.setText(response.getData().getProductionMaterialCollect().getFactoryNo());
                        etSupplier.setText(response.getData().getProductionMaterialCollect().getFactoryName());
                        tvContact.setText(response.getData().getProductionMaterialCollect().getContactName());
                        etAddress.setText(response.getData().getProductionMaterialCollect().getAddress());
                        etPhone.setText(response.getData().getProductionMaterialCollect().getPhone());
                        factoryId = response.getData().getProductionMaterialCollect().getFactoryId();
                        // Set after etPayReal, whose watcher may already have cleared bankId. A 0
                        // from the server also blanks the method label.
                        bankId = response.getData().getProductionMaterialCollect().getBankId();
                        if (bankId==0){
                            tvReceiptType.setText("");
                        }else {
                            tvReceiptType.setText(response.getData().getProductionMaterialCollect().getBankName());
                        }
                        houseId = response.getData().getProductionMaterialCollect().getHouseId();
                        // Setting the trim amount last makes the arrears recompute from the three
                        // loaded amounts.
                        etTrimPrice.setText(response.getData().getProductionMaterialCollect().getTrimPrice());


                        // The receipt's photos go to its own photo list, as in loadPurchaseDetail,
                        // with the "" add slot while there is room.
                        if (!TextUtils.isEmpty(response.getData().getProductionMaterialCollect().getImgs()))
                        {
                            String[] url = response.getData().getProductionMaterialCollect().getImgs().split(",");
                            imageUrls.addAll(Arrays.asList(url));
                            if (imageUrls.size() != 0)
                            {
                                approvalImagesAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                rvImgsTop.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            rvImgsTop.setVisibility(View.GONE);
                        }
                        if (imageUrls.size() < 5)
                        {
                            imageUrls.add("");
                            approvalImagesAdapter.notifyDataSetChanged();
                        }
                        tvAttention.setText(TextUtils.isEmpty(response.getData().getProductionMaterialCollect().getRemark()) ? "无" : response.getData().getProductionMaterialCollect().getRemark());


                        NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().getProductionMaterialCollect().getProductName(),
                                response.getData().getProductionMaterialCollect().getProductId(), response.getData().getProductionMaterialCollect().getProductColorId(),
                                response.getData().getProductionMaterialCollect().getProductColorName(), response.getData().getProductionMaterialCollect().getProductUnitName(), response.getData().getProductionMaterialCollect().getNumber(), response.getData().getProductionMaterialCollect().getStorageType());
                        // For a production receipt the product id also stands in as buyProductId.
                        entity.setBuyProductId(response.getData().getProductionMaterialCollect().getProductId());
                        entity.setReceivableAmount(response.getData().getProductionMaterialCollect().getReceivableAmount());
                        entity.setSettlementNum(response.getData().getProductionMaterialCollect().getSettlementNum());
                        entity.setBatchNumber(response.getData().getProductionMaterialCollect().getBatchNumber());
                        entity.setShelves(response.getData().getProductionMaterialCollect().getShelves());
                        entity.setColor(response.getData().getProductionMaterialCollect().getColor());
                        entity.setHouseNum(response.getData().getProductionMaterialCollect().getHouseNum());
                        entity.setBuyNum(response.getData().getProductionMaterialCollect().getBuyNum());
                        entity.setName(response.getData().getProductionMaterialCollect().getName());
                        entity.setPrice(response.getData().getProductionMaterialCollect().getPrice());
                        entity.setUnitName(response.getData().getProductionMaterialCollect().getUnitName());
                        entity.setUnitId(response.getData().getProductionMaterialCollect().getUnitId());

                        List<NewDocumentaryEntity.ItemListBean> entities = new ArrayList<>();
                        // The line is built from scratch, so itemList may not exist yet and is
                        // created before delivered codes are added.
                        if (entity.getItemList() == null)
                        {
                            entity.setItemList(new ArrayList<>());
                        }
                        for (int j = 0; j < response.getData().getDeliveryList().size(); j++)
                        {
                            NewDocumentaryEntity.ItemListBean bean = new NewDocumentaryEntity.ItemListBean();
                            bean.setValue(response.getData().getDeliveryList().get(j).getValue());
                            // Totals arrive as text and are parsed as whole numbers, so the server
                            // has to send integer totals.
                            bean.setTotal(Integer.parseInt(response.getData().getDeliveryList().get(j).getTotal()));
                            bean.setId(response.getData().getDeliveryList().get(j).getId());
                            entity.getItemList().add(bean);
                        }
                        // The edited codes become editList, kept apart from the delivered codes in
                        // itemList.
                        for (int j = 0; j < response.getData().getValueList().size(); j++)
                        {
                            NewDocumentaryEntity.ItemListBean bean = new NewDocumentaryEntity.ItemListBean();
                            bean.setValue(response.getData().getValueList().get(j).getValue());
                            bean.setTotal(Integer.parseInt(response.getData().getValueList().get(j).getTotal()));
                            bean.setId(response.getData().getValueList().get(j).getId());
                            entities.add(bean);
                        }
                        entity.setEditList(entities);


                        // A production approval always has exactly one line, which submitApproval
                        // reads as index 0.
                        receiptItems.add(entity);


                        purchaseReceiptAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取数据失败");
                }));
    }

    /**
     * 加载收款方式
     */
    private void loadPaymentTypes()
    {
        // No loading indicator is shown for this list. It only fills paymentTypeList for the
        // payment-method popup.
        Map<String, Object> params = new HashMap<>();
        Map<String, RequestBody> paramsMap = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, params);
        compositeDisposable.add(new PaymentApi()
                .getPaymentList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        for (int i = 0; i < response.getData().size(); i++)
                        {
                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                            paymentTypeList.add(item);
                        }
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    showToast("获取收款列表失败");
                }));

    }


    /**
     * Event "update_total": sums the receivable amount of every line as decimal strings into the
     * payable field, which fires the watcher and recomputes arrears. Example: 120.5 and 30 give
     * 150.5.
     */
    @Subscriber(tag = "update_total")
    private void update(String data)
    {
        String number = "0";
        for (int i = 0; i < receiptItems.size(); i++)
        {
            number = DecimalUtil.add(number, receiptItems.get(i).getReceivableAmount());
        }
        etPay.setText(number);
    }

    /**
     * Event "update_documentary_num": totals the code values per line, using editList when it has
     * rows and itemList otherwise. Example: a line with edits 2 and 3 and another with items 1.5
     * gives 6.5.
     */
    @Subscriber(tag = "update_documentary_num")
    private void updateNum(String data)
    {
        String number = "0";
        for (int i = 0; i < receiptItems.size(); i++)
        {
            if (receiptItems.get(i).getEditList() == null || receiptItems.get(i).getEditList().size() == 0)
            {
                if (receiptItems.get(i).getItemList() != null)
                {
                    for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                    {
                        number = DecimalUtil.add(number, receiptItems.get(i).getItemList().get(j).getValue());
                    }
                }
            }
            else
            {
                if (receiptItems.get(i).getEditList() != null)
                {
                    for (int j = 0; j < receiptItems.get(i).getEditList().size(); j++)
                    {
                        number = DecimalUtil.add(number, receiptItems.get(i).getEditList().get(j).getValue());
                    }
                }
            }
        }
        tvTotalNum.setText("总数量：" + number);
    }

    /**
     * Event "update_documentary_total": adds the integer totals of every itemList row and ignores
     * editList. Codes added through the entry screen carry total 1 each, so three such codes give
     * 3.
     */
    @Subscriber(tag = "update_documentary_total")
    private void updateTotal(String data)
    {
        int number = 0;
        for (int i = 0; i < receiptItems.size(); i++)
        {
            if (receiptItems.get(i).getItemList() != null)
            {
                for (int j = 0; j < receiptItems.get(i).getItemList().size(); j++)
                {
                    number += receiptItems.get(i).getItemList().get(j).getTotal();
                }
            }
        }
        tvTotalCount.setText("总条数：" + number);
    }

    /**
     * 加载采购单物料
     */
    private void loadDocumentaryItems()
    {
        // Replaces all lines with the order's products when approving a purchase order. Each line
        // keeps the server's codes in itemList and gets its own copy of them in editList.
        Map<String, Object> map = new HashMap();
        map.put("buyOrderId", buyOrderId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new PurchaseApi()
                .getBuyOrderProducts(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(action -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {

                    if (response.getCode() == 200)
                    {
                        // Cleared first so that the server's products fully replace whatever was
                        // in the list.
                        receiptItems.clear();
                        for (int i = 0; i < response.getData().size(); i++)
                        {
                            NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().get(i).getProductName(),
                                    response.getData().get(i).getProductId(), response.getData().get(i).getProductColorId(),
                                    response.getData().get(i).getProductColorName(), response.getData().get(i).getHouseUnitName(), response.getData().get(i).getNumber(), response.getData().get(i).getStorageType());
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
                            // The order-item id is needed later, when submitWarehouseEntry builds
                            // the warehouse rows.
                            entity.setBuyOrderItemId(response.getData().get(i).getBuyOrderItemId());
                            List<NewDocumentaryEntity.ItemListBean> editList = new ArrayList<>();
                            // Expects every product to arrive with an itemList. The copies are new
                            // beans, so edits to editList leave itemList untouched until a submit
                            // copies them over.
                            for (int j = 0; j < entity.getItemList().size(); j++)
                            {
                                NewDocumentaryEntity.ItemListBean bean = new NewDocumentaryEntity.ItemListBean();
                                bean.setValue(entity.getItemList().get(j).getValue());
                                bean.setTotal(entity.getItemList().get(j).getTotal());
                                editList.add(bean);
                            }
                            entity.setEditList(editList);
                            receiptItems.add(entity);
                        }
                        purchaseReceiptAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取列表失败");
                }));
    }

    /**
     * 加载生产厂采购收货单
     */
    private void loadProductionOrder()
    {
        // Loads the production order for a new receipt: contact details, photos, receipt id and
        // one line whose number is the order's demand. The line gets no codes here; they are added
        // through the code-entry result.
        Map<String, Object> map = new HashMap();
        map.put("id", buyOrderId);
        Map<String, RequestBody> requestBodys = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, map);
        compositeDisposable.add(new ApprovalApi()
                .getProductionCollectDetail(requestBodys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        etAddress.setText(response.getData().getAddress());
                        etPhone.setText(response.getData().getPhone());
                        // Kept for submitProduction, which sends it as "id".
                        receiptId = response.getData().getId();
                        if (!TextUtils.isEmpty(response.getData().getImgs()))
                        {
                            String[] url = response.getData().getImgs().split(",");
                            topImageUrls.addAll(Arrays.asList(url));
                            if (topImageUrls.size() != 0)
                            {
                                topImageAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                rvImgsTop.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            rvImgsTop.setVisibility(View.GONE);
                        }
                        NewDocumentaryEntity entity = new NewDocumentaryEntity(response.getData().getProductName(),
                                response.getData().getProductId(), response.getData().getProductColorId(),
                                response.getData().getProductColorName(), response.getData().getUnitName(), response.getData().getDemand(), response.getData().getStorageType());
                        receiptItems.add(entity);
                        etSupplier.setText(response.getData().getFactoryName());
                        factoryId = response.getData().getFactoryId();
                        tvAttention.setText(TextUtils.isEmpty(response.getData().getRemark()) ? "无" : response.getData().getRemark());
                        purchaseReceiptAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取数据失败");
                }));
    }

    /**
     * 加载计量单位列表
     */
    private void loadUnits()
    {
        // Fills unitList for the adapter's settlement-unit choice through getUnitList. No loading
        // indicator is shown.
        Map<String, Object> params = new HashMap<>();
        Map<String, RequestBody> paramsMap = RequestParamsBuilder.getInstance().build(PurchaseReceiptActivity.this, params);
        compositeDisposable.add(new UnitApi()
                .getUnitList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        for (int i = 0; i < response.getData().size(); i++)
                        {
                            OptionItem item = new OptionItem(response.getData().get(i).getName(), response.getData().get(i).getId());
                            unitList.add(item);
                        }
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable -> showToast("获取单位列表失败")));
    }

    /**
     * 计算欠款
     */
    private void updateArrears()
    {
        // arrears = payable − paid + trim, worked on decimal strings. Example: payable 100, paid
        // 60 and trim 5 give 40, then 45.
        String arrears = DecimalUtil.subtract(etPay.getText().toString(), etPayReal.getText().toString());
        tvArears.setText(DecimalUtil.add(arrears, etTrimPrice.getText().toString()));
    }

    /**
     * Returns the live list, which fills asynchronously after initView, so callers may see it
     * empty at first.
     */
    public List<OptionItem> getUnitList()
    {
        return unitList;
    }

    /** Whether a production order is received here (new, or its approval). */
    public boolean isProduction()
    {
        // collectType is read from the intent only in approval mode, so outside it the second test
        // is always false.
        return isProduction || collectType == 2;
    }

    /**
     * Created with the activity, so it handles messages on the main thread, where the upload
     * counting and submitting run.
     */
    private class UploadHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 2 && msg.obj != null)
            {
                // The remote URL also replaces the local path at the photo's position, so a later
                // retry treats that photo as already uploaded.
                uploadedUrls.add((String) msg.obj);
                imageUrls.set(msg.arg2, (String) msg.obj);
                // When the count reaches the round's total (remote photos plus finished uploads),
                // it submits by mode just as uploadImagesThenSubmit does when there is nothing to
                // upload.
                if (uploadedUrls.size() == msg.arg1)
                {
                    if (isApproval)
                    {
                        if (collectType == 0)
                        {
                            updatePurchase();
                        }
                        else if (collectType == 2)
                        {
                            submitApproval();
                        }
                    }
                    else
                    {
                        if (!isProduction)
                        {
                            submitNewPurchase(approverId);
                        }
                        else
                        {
                            submitProduction();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the approvers for a new receipt and shows them in a popup without search. Picking one
     * stores approverId and starts the upload-then-submit round. Closing the popup without a pick
     * only shows a message.
     */
    private void showApproverPicker()
    {
        Map<String, Object> params = new HashMap<>();

        Map<String, RequestBody> paramsMap = RequestParamsBuilder.getInstance().build(this, params);

        compositeDisposable.add(new ApproverApi()
                .getApproverList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(action -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(response ->
                {
                    if (response.getCode() == 200)
                    {
                        List<OptionItem> items = new ArrayList<>();
                        for (int i = 0; i < response.getData().size(); i++)
                        {
                            items.add(new OptionItem(response.getData().get(i).getMemberName(), response.getData().get(i).getId()));
                        }
                        UnitSelectPopup popup = new UnitSelectPopup(mContext,items);
                        popup.setTitleText("选择审批人");
                        popup.setShowSearch(false);
                        popup.showPopup();
                        // Touching outside closes the popup. The listener then gets no pick and
                        // nothing is submitted.
                        popup.setCanceledOnTouchOutside(true);
                        popup.setOnSelectListener(item ->
                        {
                            if (item != null)
                            {
                                approverId = item.getValue();
                                uploadImagesThenSubmit();
                            }
                            else
                            {
                                showToast("请选择一个审批人");
                            }
                        });
                    }
                    else
                    {
                        showToast(response.getMessage());
                    }
                }, throwable ->
                {
                    dismissLoading();
                    showToast("获取审批人失败");
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of adding codes to line "index". Each returned code becomes a pair of beans, one
        // in itemList and one in editList, both with total 1 and the same value and pin number. A
        // line with no itemList first gets two new lists.
        if (requestCode == 1 && resultCode == 1)
        {
            List<AddCodeEntity> list = JsonUtils.parseList(data.getStringExtra("lists"), AddCodeEntity.class);
            int index = data.getIntExtra("index", -1);
            // An index of -1 adds nothing, but the list and the totals are still refreshed.
            if (index != -1)
            {
                List<NewDocumentaryEntity.ItemListBean> itemList;
                List<NewDocumentaryEntity.ItemListBean> editList;

                if (receiptItems.get(index).getItemList() != null)
                {
                    itemList = receiptItems.get(index).getItemList();
                    editList = receiptItems.get(index).getEditList();
                }
                else
                {
                    itemList = new ArrayList<>();
                    editList = new ArrayList<>();
                    receiptItems.get(index).setItemList(itemList);
                    receiptItems.get(index).setEditList(editList);
                }
                for (int i = 0; i < list.size(); i++)
                {
                    NewDocumentaryEntity.ItemListBean item = new NewDocumentaryEntity.ItemListBean();
                    NewDocumentaryEntity.ItemListBean editItem = new NewDocumentaryEntity.ItemListBean();
                    item.setTotal(1);
                    editItem.setTotal(1);
                    item.setValue(list.get(i).getValue());
                    item.setPinNumber(list.get(i).getPinNumber());
                    editItem.setValue(list.get(i).getValue());
                    editItem.setPinNumber(list.get(i).getPinNumber());
                    itemList.add(item);
                    editList.add(editItem);
                }
            }

            purchaseReceiptAdapter.notifyDataSetChanged();
            // Posting these tags reruns this screen's own total-quantity and total-count
            // subscribers.
            EventBus.getDefault().post("", "update_documentary_num");
            EventBus.getDefault().post("", "update_documentary_total");
        }
        // Request 2 edits one existing row of editList (on a buy line the adapter shares its rows
        // with itemList), at "position" within line "index", and only the first returned code is used.
        if (requestCode == 2 && resultCode == 1)
        {
            List<AddCodeEntity> list = JsonUtils.parseList(data.getStringExtra("lists"), AddCodeEntity.class);
            if (list.size() > 0)
            {
                int position = data.getIntExtra("position", -1);
                int index = data.getIntExtra("index", -1);

                // Only the value and pin number change. The row's total stays as it was.
                receiptItems.get(index).getEditList().get(position).setValue(list.get(0).getValue());
                receiptItems.get(index).getEditList().get(position).setPinNumber(list.get(0).getPinNumber());
                purchaseReceiptAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == ImageFileUtils.CAMERA && resultCode == Activity.RESULT_OK)
        {
            // The camera writes to the shot's photo file, so its path is read back here instead of
            // from the intent.
            File file = new File(ImageFileUtils.getPhotoPath(this, ImageFileUtils.mCurrentPhotoPath));
            // The source picker is closed only once a photo actually comes back.
            imageSourceDialog.dismiss();
            // Inserting at the tapped slot pushes the "" slot one step right. Example: 4 photos
            // plus the slot at index 4 become 6 entries after inserting at 4, and removing the
            // last entry drops the slot, leaving exactly 5 photos.
            imageUrls.add(clickedImageIndex, file.getAbsolutePath());
            if (imageUrls.size() == 6)
            {
                imageUrls.remove(imageUrls.size() - 1);
            }
            // Refreshes whichever adapter opened the picker, since both modes share imageUrls.
            if (imageAdapterType == 0)
            {
                imagesAdapter.notifyDataSetChanged();
            }
            else
            {
                approvalImagesAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == ImageFileUtils.ALBUM && resultCode == Activity.RESULT_OK)
        {
            // The gallery returns a content URI, which is resolved to a file path. The insert and
            // the five-photo cap then work as in the camera case.
            File file = new File(ImageFileUtils.getPathFromUri(this, data.getData()));

            imageSourceDialog.dismiss();
            imageUrls.add(clickedImageIndex, file.getAbsolutePath());
            if (imageUrls.size() == 6)
            {
                imageUrls.remove(imageUrls.size() - 1);
            }
            if (imageAdapterType == 0)
            {
                imagesAdapter.notifyDataSetChanged();
            }
            else
            {
                approvalImagesAdapter.notifyDataSetChanged();
            }
        }
    }
}
