/*
 * Collects either a customer payment (type 0) or a debt adjustment (type 1) and submits it for
 * approval. The customer is picked from server search suggestions, which supply the prior arrears
 * used to show the balance after the entry; type 0 also needs a receipt account and may carry a
 * trim amount and up to five photos. Saving runs a fixed chain: confirm popup, approver list,
 * approver choice, image compression and upload, then submitReceipt, which validates the form and
 * posts it. Each upload reports back through uploadHandler, which collects the returned URLs and
 * starts the submit once every image is accounted for. All requests are held in the base class's
 * disposable container, and a successful submit resets the form.
 */
package com.project.buxiaosheng.View.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BaseFragment;
import com.project.buxiaosheng.Entity.CustomerFunListEntity;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.api.approval.OrderApprovalApi;
import com.project.buxiaosheng.api.approver.ApproverApi;
import com.project.buxiaosheng.api.customer.CustomerListApi;
import com.project.buxiaosheng.api.payment.PaymentApi;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ImageFileUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

/**
 * Rows, input rules and the balance formula all depend on the "type" argument that initView reads,
 * so instances should come from newInstance, which stores it.
 */
public class ClientReceiptFragment extends BaseFragment {
    @BindView(R.id.et_name)
    AutoCompleteTextView etName;
    @BindView(R.id.tv_arrears)
    TextView tvArrears;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_receipt_money)
    EditText etReceiptMoney;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.et_trim_money)
    EditText etTrimMoney;
    @BindView(R.id.tv_receipt_account)
    TextView tvReceiptAccount;
    @BindView(R.id.ll_receive_account)
    LinearLayout llReceiveAccount;
    @BindView(R.id.ll_trim_money)
    View llTrimMoney;
    @BindView(R.id.ll_img)
    View llImg;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_make_time)
    TextView tvMakeTime;
    @BindView(R.id.tv_save)
    TextView tvSave;
    /**
     * Rebuilt from each receipt-account response and handed to a new popup every time.
     */
    private List<OptionItem> accountList = new ArrayList<>();
    private List<CustomerFunListEntity> customerList = new ArrayList<>();
    private UnitSelectPopup accountPopup;
    /**
     * Set once in initView and never changed, so the visible rows, the input type and the
     * validation stay consistent for the fragment's life.
     */
    private int receiptType = 0;//0、收款;1、调整
    /**
     * Prior arrears of the chosen customer, the base for the balance shown in tvChange; resetForm
     * sets it back to 0.
     */
    private double arrears = 0;
    /**
     * 0 means no suggestion has been chosen; every edit of the name field sets it back to 0, so a
     * typed name alone fails the submit check.
     */
    private int customerId;
    /**
     * 0 means no account was picked; only type 0 requires one, but submitReceipt always sends it
     * as bankId.
     */
    private int accountId;
    /**
     * Kept in a field because the submit that follows the asynchronous uploads runs from
     * uploadHandler, which gets no other access to the chosen approver.
     */
    private int approverId;
    private List<OptionItem> approverList = new ArrayList<>();
    private UnitSelectPopup approverPopup;
    /**
     * Shared with imagesAdapter; each entry is "" for the add slot, a local file path, or an
     * http(s) URL returned by an upload.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ImagesUploadAdapter imagesAdapter;
    /**
     * Receives one message per successful upload from uploadImage and decides when the whole batch
     * is done.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 2 is handled, the code uploadImage sets.
            if (msg.what == 2) {
                if (msg.obj != null) {
                    uploadedUrls.add((String) msg.obj);
                    // Replacing the local path with the returned URL makes a later uploadImages
                    // count this image as already uploaded instead of sending it again.
                    imageUrls.set(msg.arg2, (String) msg.obj);
                    // arg1 is the batch total; with one image already remote and two local ones it
                    // is 3, so the submit starts on the second successful upload.
                    if (uploadedUrls.size() == msg.arg1) {
                        //图片全部上传后提交
                        // The uploads' loading closes here, also when the form check refuses; the
                        // request shows its own.
                        dismissLoading();
                        submitReceipt(approverId);
                    }
                }
            }
        }
    };
    /**
     * Index of the add slot that was tapped; onActivityResult inserts the new image there.
     */
    private int pendingPosition = -1;
    private ImagePickPopup imageSourcePopup;
    /**
     * URLs of images already on the server, both those found remote and those just uploaded; its
     * size is compared with the batch total.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_client_receipt;
    }

    @Override
    protected void initView() {
        // The key matches the one newInstance writes.
        this.receiptType = getArguments().getInt("type");
        // The base class's, which it clears when the view is destroyed, ending the requests still
        // running.
        this.disposables = compositeDisposable;
        if (this.receiptType == 0) {
            this.llReceiveAccount.setVisibility(View.VISIBLE);
            this.tvMoney.setText("收款金额");
            this.etReceiptMoney.setHint("请输入收款金额");
            this.llTrimMoney.setVisibility(View.VISIBLE);
            this.llImg.setVisibility(View.VISIBLE);
            this.rvImg.setNestedScrollingEnabled(false);
            // The list can outlive the view, so the add slot is added only when the list is empty,
            // keeping earlier images after the view is recreated.
            if (this.imageUrls.size() == 0) {
                this.imageUrls.add("");
            }
            // The adapter exists only for type 0; for type 1 imagesAdapter stays null, which is
            // why resetForm guards its use.
            imagesAdapter = new ImagesUploadAdapter(imageUrls);
            imagesAdapter.bindToRecyclerView(rvImg);
            imagesAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The "" entry opens the image source popup; any other entry opens the full list
                // in PhotoActivity at that position.
                if (imageUrls.get(position).equals("")) {
                    pendingPosition = position;
                    imageSourcePopup.show();
                } else {
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    intent.putStringArrayListExtra("urls", imageUrls);
                    intent.putExtra("position", position);
                    openActivity(intent);
                }
            });
        } else {
            this.llReceiveAccount.setVisibility(View.GONE);
            this.llTrimMoney.setVisibility(View.GONE);
            this.tvMoney.setText("调整金额");
            this.etReceiptMoney.setHint("请输入调整金额");
            this.llImg.setVisibility(View.GONE);
        }
        if (this.receiptType == 1) {
            // Signed decimal input lets an adjustment be negative; submitReceipt turns away a lone
            // "-".
            etReceiptMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        etName.setAdapter(new CustomerSearchAdapter());
        this.etName.setOnItemClickListener((parent, view, position, id) -> {
            etName.setText(this.customerList.get(position).getName());
            arrears = customerList.get(position).getArrear();
            this.tvArrears.setText(String.format("前欠款：￥%s", DecimalUtil.format(2, String.valueOf(arrears))));
            this.customerId = this.customerList.get(position).getId();
            refreshRemainingAmount();
        });
        this.etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any edit, typed or set in code, drops the chosen customer until a suggestion is
                // picked again.
                customerId = 0;
                searchCustomers();
            }
        });

        this.etReceiptMoney.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Recomputes the balance on every edit of the amount.
                refreshRemainingAmount();
            }
        });

        this.etTrimMoney.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshRemainingAmount();
            }
        });
        imageSourcePopup = new ImagePickPopup(mContext);
        imageSourcePopup.setOnPickListener(state -> {
            switch (state) {
                case 1://拍照
                    ImageFileUtils.openCamera(this);
                    break;
                case 2://从相册选取
                    ImageFileUtils.openAlbum(this);
                    break;
            }
        });
    }

    @OnClick({R.id.ll_select_type, R.id.tv_make_time, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_select_type: {//选择收款账户
                loadReceiptAccounts();
            }
            break;
            case R.id.tv_make_time: {//选择做账时间
                Calendar startDate = Calendar.getInstance();
                // The picker range runs from 1900-01-01 to now, and it opens at now.
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                TimePickerBuilder pickerBuilder = new TimePickerBuilder(mContext, (date, v) -> {//选中事件回调
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat tallyFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    tvMakeTime.setText(format.format(date));
                    // The display keeps minutes, while tallyTime, the value sent and the one
                    // submitReceipt requires, uses the compact yyyyMMddHHmmss form.
                    tallyTime = tallyFormat.format(date);
                });
                pickerBuilder.setOutSideCancelable(true);
                pickerBuilder.setCancelText("取消");
                pickerBuilder.isCyclic(true);
                pickerBuilder.setSubmitText("确定");
                pickerBuilder.setTitleText("时间选择");
                pickerBuilder.setRangDate(startDate, endDate);
                pickerBuilder.setDate(endDate);
                // Year, month, day, hour and minute are shown; the seconds column is hidden.
                pickerBuilder.setType(new boolean[]{true, true, true, true, true, false});
                pickerBuilder.build().show();
            }
            break;
            case R.id.tv_save: {//保存
                ConfirmPopup confirmPopup = new ConfirmPopup(mContext);
                confirmPopup.setContent("确认填写信息是否正确？");
                confirmPopup.setOnConfirmListener(() -> {
                    // Confirming starts the chain: approvers, then uploads, then submit.
                    loadApprovers();
                });
                confirmPopup.setOnCancelListener(confirmPopup::dismiss);
                confirmPopup.show();
            }
            break;
        }
    }

    private String tallyTime;

    private void loadApprovers() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", UserManager.getInstance().getUserInfo(mContext).getData().getCompanyId());
        Map paramsMap = RequestParamsBuilder
                .getInstance()
                .build(mContext, params);
        Disposable disposable = new ApproverApi().getApproverList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        // The list is rebuilt, and a new popup made, on every save so it reflects
                        // the current approvers.
                        approverList.clear();
                        for (int i = 0; i < response.getData().size(); i++) {
                            OptionItem item = new OptionItem(
                                    response.getData().get(i).getMemberName(),
                                    response.getData().get(i).getId()
                            );
                            approverList.add(item);
                        }
                        approverPopup = new UnitSelectPopup(mContext, approverList);
                        approverPopup.setTitleText("选择审批人");
                        approverPopup.setOnSelectListener(optionItem -> {
                            if (optionItem != null) {
                                approverId = optionItem.getValue();
                                // Only a non-null pick continues to the upload and submit;
                                // otherwise the chain stops there.
                                uploadImages();
                            }
                        });
                        approverPopup.setCanceledOnTouchOutside(true);
                        approverPopup.showPopup();
                    } else {
                        showToast(response.getMessage());
                    }
                }, throwable -> showToast("获取审批人失败"));
        // disposables is set in initView, so this and the other requests must not start before it.
        this.disposables.add(disposable);
    }

    private CompositeDisposable disposables;

    private void searchCustomers() {
        // With empty text no request is made and the previous suggestions stay in customerList.
        if (TextUtils.isEmpty(this.etName.getText().toString())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Searches are limited to the user's shop when the role type is not 1 and a shop id is
        // set; otherwise the whole company is searched.
        if (UserManager.getInstance().getRoleType(mContext) != 1 && UserManager.getInstance().getCompanyShopId(mContext) != 0) {
            params.put("companyShopId", UserManager.getInstance().getCompanyShopId(mContext));
        }
        params.put("searchName", this.etName.getText().toString());
        Map paramsMap = RequestParamsBuilder.getInstance().build(mContext, params);
        Disposable disposable =
                new CustomerListApi().getCustomerList(paramsMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getCode() == 200) {
                                if (this.customerList.size() > 0) {
                                    // Results replace the list in place because
                                    // CustomerSearchAdapter reads customerList directly;
                                    // notifyDataSetChanged then refreshes the dropdown.
                                    this.customerList.clear();
                                }
                                this.customerList.addAll(response.getData());
                                ((CustomerSearchAdapter) this.etName.getAdapter()).notifyDataSetChanged();
                            } else {
                                showToast(response.getMessage());
                            }
                        }, throwable -> showToast("获取客户失败"));
        this.disposables.add(disposable);
    }

    private void loadReceiptAccounts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", UserManager.getInstance().getUserInfo(mContext).getData().getCompanyId());
        Map paramsMap = RequestParamsBuilder
                .getInstance()
                .build(mContext, params);
        Disposable disposable =
                new PaymentApi().getPaymentList(paramsMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable1 -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                            if (response.getCode() == 200) {
                                accountList.clear();
                                for (int i = 0; i < response.getData().size(); i++) {
                                    OptionItem item = new OptionItem(
                                            response.getData().get(i).getName(),
                                            response.getData().get(i).getId()
                                    );
                                    accountList.add(item);
                                }
                                // Choosing an account shows its name and stores its id for bankId.
                                accountPopup = new UnitSelectPopup(mContext, accountList);
                                accountPopup.setOnSelectListener(optionItem -> {
                                    if (optionItem != null) {
                                        tvReceiptAccount.setText(optionItem.getText());
                                        accountId = optionItem.getValue();
                                    }
                                });
                                accountPopup.showPopup();
                            } else {
                                showToast(response.getMessage());
                            }
                        }, throwable -> {
                            dismissLoading();
                            showToast("获取收款方式失败");
                        });
        this.disposables.add(disposable);
    }

    /**
     * Type 0: arrears minus receipt minus trim, so 1000, 300 and 20 give 680. Type 1: arrears plus
     * the adjustment, so 1000 and -200 give 800.
     */
    private void refreshRemainingAmount() {
        if (this.receiptType == 0) {
            this.tvChange.setText(String.format("收款后欠款：%s", DecimalUtil.subtract(DecimalUtil.subtract(String.valueOf(this.arrears), this.etReceiptMoney.getText().toString()), this.etTrimMoney.getText().toString())));
        } else {
            this.tvChange.setText(String.format("调整后欠款：%s", DecimalUtil.add(String.valueOf(this.arrears), this.etReceiptMoney.getText().toString())));
        }
    }

    /**
     * Stores the type under "type", which initView reads.
     */
    public static ClientReceiptFragment newInstance(int type) {
        //type:0、收款;1、调整
        Bundle bundle = new Bundle();
        ClientReceiptFragment fragment = new ClientReceiptFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Backed directly by customerList, so it shows whatever the last search returned.
     */
    private class CustomerSearchAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return customerList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the name, which becomes the field text when a row is chosen.
            return customerList.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            return new CustomerFilter();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Uses the platform's one-line list row and caches its text1 view in a ViewHolder
                // tag so recycled rows skip the lookup.
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(customerList.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            public TextView label;
        }

        // 结果已由接口按关键字筛选，这里原样返回
        private class CustomerFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                filterResults.values = customerList;
                filterResults.count = customerList.size();
                return filterResults;
            }

            /**
             * Nothing is published here; new rows appear through notifyDataSetChanged in
             * searchCustomers.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is read from the path ImageFileUtils recorded when it opened the camera.
        if (requestCode == ImageFileUtils.CAMERA && resultCode == Activity.RESULT_OK) {
            File file = new File(ImageFileUtils.getPhotoPath(mContext, ImageFileUtils.mCurrentPhotoPath));
            this.imageSourcePopup.dismiss();
            // Inserting at the add slot's index keeps the slot last: [""] becomes [photo, ""].
            this.imageUrls.add(pendingPosition, file.getAbsolutePath());
            // Reaching six entries means five images plus the slot, so the last entry, the slot,
            // is dropped and no more images can be added.
            if (imageUrls.size() == 6) {
                this.imageUrls.remove(this.imageUrls.size() - 1);
            }
            imagesAdapter.notifyDataSetChanged();
        }
        //选择图库
        if (requestCode == ImageFileUtils.ALBUM && resultCode == Activity.RESULT_OK) {
            // An album result is resolved from its content Uri to a file path.
            Uri uri = data.getData();
            File file = new File(ImageFileUtils.getPathFromUri(mContext, uri));
            this.imageSourcePopup.dismiss();
            this.imageUrls.add(pendingPosition, file.getAbsolutePath());
            if (imageUrls.size() == 6) {
                this.imageUrls.remove(this.imageUrls.size() - 1);
            }
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits imageUrls into local files to upload and URLs already on the server, then compresses
     * and uploads the local ones.
     */
    private void uploadImages() {
        // Cleared first, so a retry after a refused submit doesn't send the uploaded URLs twice.
        uploadedUrls.clear();
        List<String> originFileList = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            // A non-empty entry that does not start with http is a local file; its index is kept
            // so the returned URL can replace it.
            if (!imageUrls.get(i).equals("") && (!imageUrls.get(i).matches("^http.*$") && !imageUrls.get(i).matches("^https.*$"))) {
                originFileList.add(imageUrls.get(i));
                positions.add(i);
            }
            // Entries starting with http count as done and go straight into uploadedUrls.
            if (imageUrls.get(i).matches("^http.*$") || imageUrls.get(i).matches("^https.*$")) {
                uploadedUrls.add(imageUrls.get(i));
            }
        }
        int total = uploadedUrls.size() + originFileList.size();
        // With nothing local to upload, submit at once, using the remote URLs already collected.
        if (originFileList.size() == 0) {
            submitReceipt(approverId);
            return;
        }
        this.disposables.add(Flowable.just(originFileList)
                .subscribeOn(Schedulers.io())
                .map(list -> {
                    //压缩图片
                    Luban.Builder builder = Luban.with(mContext);
                    // Compression runs on the io thread inside map, before any upload starts.
                    builder.load(originFileList);
                    return builder.get();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> showLoading())
                .subscribe(files -> {
                    // The i-th compressed file is paired with the i-th saved index, so the files
                    // must come back in the order they were loaded.
                    for (int i = 0; i < files.size(); i++) {
                        uploadImage(files.get(i), total, positions.get(i));
                    }
                }, throwable -> {
                    // Failure closes the loading and stops the chain before any upload.
                    dismissLoading();
                    showToast("上传失败");
                }));
    }

    /**
     * Returns the form to its starting state after a successful submit; receiptType and the
     * approver and account lists are kept.
     */
    private void resetForm() {
        this.customerId = 0;
        // This fires the name watcher, which zeroes customerId; no search runs because the text is
        // empty.
        this.etName.setText("");
        this.etReceiptMoney.setText("");
        this.etRemark.setText("");
        this.etTrimMoney.setText("");
        this.tvMakeTime.setText("");
        this.tallyTime = null;
        this.accountId = 0;
        this.arrears = 0;
        // Only type 0 has an adapter and images; the list goes back to a single add slot.
        if (receiptType == 0) {
            this.imageUrls.clear();
            this.imageUrls.add("");
            imagesAdapter.notifyDataSetChanged();
        }
        this.uploadedUrls.clear();
        this.tvReceiptAccount.setText("");
        this.tvArrears.setText("前欠款：￥0");
        this.approverId = 0;
        // The cleared amount fields already refreshed the balance using the old arrears, so this
        // final call shows it again with arrears at 0.
        refreshRemainingAmount();
    }

    /**
     * Checks the form in a fixed order, stopping at the first failure with a toast, then posts the
     * entry with the given approver.
     */
    private void submitReceipt(long approveId) {
        if (customerId == 0) {
            this.showToast("请输入客户");
            return;
        }
        // Empty input or a lone "-" counts as missing.
        if (TextUtils.isEmpty(this.etReceiptMoney.getText().toString()) || this.etReceiptMoney.getText().toString().equals("-")) {
            if (receiptType == 0) {
                this.showToast("请输入收款金额");
            } else {
                this.showToast("请输入调整金额");
            }
            return;
        }
        if (receiptType == 0 && this.accountId == 0) {
            this.showToast("请选择收款账户");
            return;
        }
        if (receiptType == 0) {
            // A payment must be positive; an adjustment only has to be non-zero and may be
            // negative.
            if (DecimalUtil.toDouble(this.etReceiptMoney.getText().toString()) <= 0) {
                this.showToast("收款金额不能为0");
                return;
            }
        } else {
            if (DecimalUtil.toDouble(this.etReceiptMoney.getText().toString()) == 0) {
                this.showToast("调整金额不能为0");
                return;
            }
        }
        if (TextUtils.isEmpty(tallyTime)) {
            this.showToast("请选择做账时间");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", this.etReceiptMoney.getText().toString());
        // Sent for both types; it is 0 for type 1, where no account can be chosen.
        params.put("bankId", this.accountId);
        params.put("companyId", UserManager.getInstance().getUserInfo(mContext).getData().getCompanyId());
        params.put("customerId", this.customerId);
        params.put("type", this.receiptType);
        params.put("approverId", approveId);
        params.put("tallyTime", this.tallyTime);
        // A trim amount is sent only for payments, and only when entered.
        if (receiptType == 0 && !TextUtils.isEmpty(this.etTrimMoney.getText().toString())) {
            params.put("trimAmount", this.etTrimMoney.getText().toString());
        }
        if (!TextUtils.isEmpty(this.etRemark.getText().toString())) {
            params.put("remark", this.etRemark.getText().toString());
        }
        StringBuilder urls = new StringBuilder();
        // Joins the URLs with commas: ["u1", "u2"] becomes "u1,u2"; with none, imgs is left out.
        for (int i = 0; i < uploadedUrls.size(); i++) {
            urls.append(uploadedUrls.get(i));
            if (i != uploadedUrls.size() - 1) {
                urls.append(",");
            }
        }
        if (urls.length() > 0) {
            params.put("imgs", urls.toString());
        }
        Map paramsMap = RequestParamsBuilder
                .getInstance()
                .build(mContext, params);
        Disposable disposable =
                new OrderApprovalApi().addCustomerReceipt(paramsMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable1 -> showLoading())
                        .doOnComplete(this::dismissLoading)
                        .subscribe(response -> {
                            // On success the form is reset; on a refused submit it is kept, and
                            // images already uploaded stay as URLs in imageUrls, so a retry does
                            // not upload them again.
                            if (response.getCode() == 200) {
                                showToast("提交成功");
                                resetForm();
                            } else {
                                showToast(response.getMessage());
                            }
                        }, throwable -> {
                            // The error handler closes the loading itself.
                            dismissLoading();
                            showToast("提交失败");
                        });
        this.disposables.add(disposable);
    }

    /**
     * Uploads one compressed file; index is its position in imageUrls and imagesTotal is the batch
     * size passed on to uploadHandler.
     */
    private void uploadImage(File file, int imagesTotal, int index) {
        HashMap<String, Object> params = new HashMap<>();
        Map paramsMap =
                RequestParamsBuilder.getInstance().build(mContext, params);
        // The file goes as a multipart part named "file" with a generic binary media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Disposable disposable =
                new FileUploadApi().uploadFile(paramsMap, part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getCode() == 200) {
                                // The result is handed to uploadHandler, which counts it toward
                                // the batch total.
                                Message msg = uploadHandler.obtainMessage();
                                msg.what = 2;
                                msg.obj = response.getData().getPath();
                                msg.arg1 = imagesTotal;
                                msg.arg2 = index;
                                uploadHandler.sendMessage(msg);
                            } else {
                                // A failed upload closes the loading; the count never reaches the
                                // total, so no submit runs, and the next save uploads only the
                                // images that still have local paths.
                                dismissLoading();
                                showToast(response.getMessage());
                            }
                        }, throwable -> {
                            dismissLoading();
                            showToast("上传失败");
                        });
        disposables.add(disposable);
    }
}
