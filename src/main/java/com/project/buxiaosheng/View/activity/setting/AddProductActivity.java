/*
 * Drives a form screen that creates a product or, when started with an "id" extra, loads and edits
 * an existing one. initView prepares the form and calls loadGroups. The first successful group
 * load posts message 1 to UploadHandler, which runs loadProduct once, and loadProduct then calls
 * loadColors. On confirm, submit validates the form, compresses each local photo with Luban and
 * uploads it in its own request; UploadHandler gathers the returned URLs into uploadedUrls and
 * uploadedUrlsTwo. When both photo lists report done, the handler calls addProduct or
 * updateProduct, which build the request from the widgets, the colors list and those URL lists,
 * while child screens for colors, alias, customers and factories report back through
 * onActivityResult with request codes 1 to 4.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.ProductColorListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.adapter.ImagesUploadAdapter;
import com.project.buxiaosheng.View.pop.GroupPopup;
import com.project.buxiaosheng.View.pop.ImagePickPopup;
import com.project.buxiaosheng.View.pop.UnitPickPopup;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.Widget.RoundedCornersTransform;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.model.FilterItem;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.net.setting.BusinessApi;
import com.project.buxiaosheng.net.setting.BusinessService;
import com.project.buxiaosheng.api.upload.FileUploadApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.utils.JsonUtils;
import com.project.buxiaosheng.utils.PermissionRequest;
import com.project.buxiaosheng.utils.ToastUtil;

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
import java.util.Locale;
import java.util.Map;

import top.zibin.luban.Luban;

/**
 * 产品新增 修改
 */
public class AddProductActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_select_group)
    LinearLayout llSelectGroup;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.rv_imgs)
    RecyclerView rvImgs;
    @BindView(R.id.ll_select_unit)
    LinearLayout llSelectUnit;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.ll_alias)
    View llAlias;
    @BindView(R.id.tv_other_name)
    TextView tvOtherName;
    @BindView(R.id.tv_customer_num)
    TextView tvCustomerNum;
    /**
     * Hidden in add mode and shown when editing; its count label is filled from the product detail
     * and from the customer screen's result under request code 3.
     */
    @BindView(R.id.ll_item_customer)
    View llItemCustomer;
    @BindView(R.id.tv_supply_num)
    TextView tvSupplyNum;
    /**
     * Shown only when editing and only for an account type other than 0; its count comes from the
     * detail or from the factory screen's result under request code 4.
     */
    @BindView(R.id.ll_item_factory)
    View llItemFactory;
    @BindView(R.id.et_large_price)
    EditText etLargePrice;
    @BindView(R.id.et_scatter_price)
    EditText etScatterPrice;
    @BindView(R.id.ll_select_status)
    LinearLayout llSelectStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_expend)
    TextView tvExpend;
    /**
     * Collapsible block for the extra fields; the ll_expend click toggles it and switches the
     * label text and arrow icon with it.
     */
    @BindView(R.id.ll_view_expend)
    View llViewExpend;
    @BindView(R.id.iv_expend)
    ImageView ivExpend;
    @BindView(R.id.ll_expend)
    View llExpend;
    @BindView(R.id.et_width)
    EditText etWidth;
    @BindView(R.id.et_ingredinent)
    EditText etIngredinent;
    @BindView(R.id.et_weight)
    EditText etWeight;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.rv_imgs_two)
    RecyclerView rvImgsTwo;
    /**
     * Quantization group, visible only while the unit name is 公斤, both after a unit pick and after
     * a product is loaded.
     */
    @BindView(R.id.group_unit)
    View mLianghua;
    /**
     * Rate value, sent as rateValue whenever rateType is not 0; submit refuses to continue when
     * the unit is 公斤 and this box is empty.
     */
    @BindView(R.id.et_unit)
    EditText etUnit;
    @BindView(R.id.ll_color)
    View mLlColor;
    /**
     * Shows the color count as 共N色 and is rewritten each time the colors list is replaced from the
     * server or the color screen.
     */
    @BindView(R.id.tv_color_size)
    TextView tvColorSize;
    @BindView(R.id.tv_look_color)
    TextView tvLookColor;
    @BindView(R.id.ll_add_color)
    LinearLayout llAddColor;
    /**
     * Anchor view for the group and unit popups, which are shown at its END edge.
     */
    @BindView(R.id.root_view)
    View mRootView;
    /**
     * Tapping rb_mi sets rateType to 1 and rb_ma sets it to 2, through the click binding rather
     * than a checked-change listener.
     */
    @BindView(R.id.rb_mi)
    RadioButton rbMi;
    @BindView(R.id.rb_ma)
    RadioButton rbMa;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;
    @BindView(R.id.ll_select_storage)
    LinearLayout llSelectStorage;
    @BindView(R.id.tv_storage)
    TextView tvStorage;
    /**
     * The second photo list, the second remark box and its label are visible only for account type
     * 1.
     */
    @BindView(R.id.ll_img_two)
    LinearLayout llImgTwo;
    @BindView(R.id.ll_remark2)
    LinearLayout llRemark2;
    @BindView(R.id.et_remark2)
    EditText etRemark2;
    @BindView(R.id.tv_remark_two)
    TextView tvRemark2;
    /**
     * Created in initView; every request here except the file upload goes through it.
     */
    private BusinessService businessService;
    @BindView(R.id.tv_types)
    TextView tvTypes;
    /**
     * Thumbnail loaded from videoUrl with Glide; tapping it opens PlayVideoActivity when a video
     * URL is present.
     */
    @BindView(R.id.iv_videocover)
    ImageView ivVideoCover;
    @BindView(R.id.ll_videocover)
    View llVideoCover;
    /**
     * Shows the loaded cover image, or the default drawable when the product has none.
     */
    @BindView(R.id.iv_applets_cover)
    ImageView ivAppletsCover;

    /**
     * Values 0 (启用) and 1 (停用) equal their positions, and loadProduct uses the status value as an
     * index into this list, so the order must stay as it is.
     */
    private List<OptionItem> statusOptions = new ArrayList<>();
    /**
     * Values 0 (总码) and 1 (细码) equal their positions; loadProduct indexes this list with
     * storageType, so the order must stay as it is.
     */
    private List<OptionItem> storageOptions = new ArrayList<>();
    /**
     * Filled in place by loadGroups and handed to GroupPopup; loadProduct marks the entry that
     * matches the product's group as selected.
     */
    private List<FilterItem> groupList = new ArrayList();
    private GroupPopup groupPopup;
    /**
     * -1 means no group chosen; submit stops while it stays -1, and clearing the selection in the
     * popup sets it back to -1.
     */
    private int selectedGroupId = -1;
    /**
     * -1 until a unit is picked or loaded; submit stops while it stays -1.
     */
    private int selectedUnitId = -1;
    /**
     * 0 matches the option that starts preselected, 启用.
     */
    private int selectedStatus = 0;
    /**
     * 0 means no quantization, 1 comes from rb_mi and 2 from rb_ma. Picking 公斤 turns 0 into 1, and
     * picking any other unit resets it to 0.
     */
    private int rateType = 0;
    /**
     * Starts at 1 to match the option that starts preselected, 细码.
     */
    private int storageType = 1;
    /**
     * 0 sends a picked photo to imgUrls and 1 to imgUrlsTwo; it is set when an add tile is tapped
     * and read in onActivityResult.
     */
    private int pickTarget = 0;
    /**
     * Current color items. loadColors, the color screen result and the alias screen result each
     * replace the whole list; add and update send it as colorItems JSON.
     */
    private List<ProductColorListEntity> colors = new ArrayList<>();
    /**
     * -1 puts the screen in add mode; any other value comes from the id extra and selects edit
     * mode.
     */
    private int productId = -1;
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there and the upload lists are changed from that thread only.
     */
    private UploadHandler handler = new UploadHandler();

    private ImagesUploadAdapter imgsAdapter;
    /**
     * Backs the first photo grid. Each entry is an http(s) URL, a local file path, or the empty
     * string for the add tile, which stays last while there is room; picking caps the list at 10
     * entries.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private ImagesUploadAdapter imgsTwoAdapter;
    private ArrayList<String> imgUrlsTwo = new ArrayList<>();
    private ImagePickPopup imagePopup;
    /**
     * Slot of the tapped add tile. The picked file is inserted there, which pushes the tile one
     * place to the right.
     */
    private int pickIndex = -1;
    /**
     * True once every local photo of imgUrls has a remote URL, or at once when it has none;
     * UploadHandler saves only when both flags are true.
     */
    private boolean imgsUploaded = false;
    private boolean imgsTwoUploaded = false;
    /**
     * 1 lets the unit and storage mode change. A loaded product may carry another value, after
     * which both pickers only show a toast.
     */
    private int signType = 1;
    /**
     * -1 means no type chosen and keeps proType out of requests; values 0 to 4 come from the type
     * popup or from the loaded product.
     */
    private int proType = -1;
    /**
     * Set only from a loaded product, like coverUrl, so both stay empty in add mode.
     */
    private String videoUrl;
    private String coverUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_product;
    }

    @Override
    protected void initView() {
        // Camera and storage read access are asked for up front because the photo picker uses
        // both.
        PermissionRequest.PermissionBuilder permissionBuilder = PermissionRequest.with(this);
        permissionBuilder.addPermission(Manifest.permission.CAMERA);
        permissionBuilder.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionBuilder.request();
        // Without an id extra this gives -1, which means add mode.
        productId = getIntent().getIntExtra("id", -1);
        businessService = new BusinessApi();
        tvTitle.setText("添加产品资料");

        // The customer and factory rows start hidden. Editing shows the customer row, and also the
        // factory row when the account type is not 0.
        llItemCustomer.setVisibility(View.GONE);
        llItemFactory.setVisibility(View.GONE);
        if (productId != -1) {
            tvTitle.setText("修改产品资料");
            llItemCustomer.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().getAccountType(this) != 0) {
                llItemFactory.setVisibility(View.VISIBLE);
            }
        }
        // Hidden fields still receive loaded text, so updateProduct can send remarkTwo and imgsTwo
        // for other account types as well.
        if (UserManager.getInstance().getAccountType(this) == 1) {
            llRemark2.setVisibility(View.VISIBLE);
            llImgTwo.setVisibility(View.VISIBLE);
            tvRemark2.setVisibility(View.VISIBLE);
        } else {
            llRemark2.setVisibility(View.GONE);
            llImgTwo.setVisibility(View.GONE);
            tvRemark2.setVisibility(View.GONE);
        }

        // The size checks keep a second initView run from adding the options twice.
        if (statusOptions.size() <= 0) {
            statusOptions.add(new OptionItem("启用", 0, true));
            statusOptions.add(new OptionItem("停用", 1));
        }
        if (storageOptions.size() <= 0) {
            storageOptions.add(new OptionItem("总码", 0));
            storageOptions.add(new OptionItem("细码", 1, true));
        }
        // The popup gets the group list while it is still empty; loadGroups fills it later and
        // calls refreshAdapter.
        groupPopup = new GroupPopup(mContext, groupList, 0);
        // The empty string is the add tile. Both lists start with one so each grid has a tile to
        // tap.
        if (imgUrls.size() == 0) {
            imgUrls.add("");
        }

        if (imgUrlsTwo.size() == 0) {
            imgUrlsTwo.add("");
        }

        // Nested scrolling is turned off so the two grids move with the page instead of scrolling
        // on their own.
        rvImgs.setNestedScrollingEnabled(false);
        rvImgsTwo.setNestedScrollingEnabled(false);
        imgsAdapter = new ImagesUploadAdapter(R.layout.item_product_img, imgUrls);
        imgsAdapter.bindToRecyclerView(rvImgs);
        // imagePopup is read when a tile is tapped, so assigning it after these listeners are set
        // is enough.
        imgsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are ignored while the picker is already open.
            if (imagePopup.isShowing()) {
                return;
            }
            // The add tile opens the picker and remembers its slot and which list it belongs to; a
            // real photo opens PhotoActivity on the whole list at that position.
            if (imgUrls.get(position).equals("")) {
                pickIndex = position;
                pickTarget = 0;
                imagePopup.show();
            } else {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putStringArrayListExtra("urls", imgUrls);
                intent.putExtra("position", position);
                openActivity(intent);
            }
        });
        imgsTwoAdapter = new ImagesUploadAdapter(R.layout.item_product_img, imgUrlsTwo);
        imgsTwoAdapter.bindToRecyclerView(rvImgsTwo);
        // Same handling as the first grid, but pickTarget 1 routes the picked file into
        // imgUrlsTwo.
        imgsTwoAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (imagePopup.isShowing()) {
                return;
            }
            if (imgUrlsTwo.get(position).equals("")) {
                pickIndex = position;
                pickTarget = 1;
                imagePopup.show();
            } else {
                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putStringArrayListExtra("urls", imgUrlsTwo);
                intent.putExtra("position", position);
                openActivity(intent);
            }
        });
        imagePopup = new ImagePickPopup(this);
        // 1 means camera and 2 means album; the popup is dismissed in onActivityResult once a file
        // comes back.
        imagePopup.setOnPickListener(res -> {
            if (res == 1) {
                ImageFileUtils.openCamera(this);
            } else if (res == 2) {
                ImageFileUtils.openAlbum(this);
            }
        });
        // Starts the load chain: groups first, then, through message 1, the product detail, then
        // its colors.
        loadGroups();
        // Lets the remark box scroll its own text instead of the parent. The parent is released
        // again on ACTION_UP. Returning false still lets the EditText handle the touch.
        etRemark.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.et_remark) {
                if (ToastUtil.canScroll(etRemark)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
        etRemark2.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.et_remark2) {
                if (ToastUtil.canScroll(etRemark2)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Colors from AddColorActivity replace the local list as a whole. In edit mode they are
        // saved at once with flush=true and the colors reload. In add mode updateProduct returns
        // early and the colors wait for submit.
        if (requestCode == 1 && resultCode == 1) {
            // 添加颜色返回 需要请求 图片编号 颜色编号 同一传输到修改接口
            if (data.getStringExtra("color") != null) {
                colors.clear();
                colors.addAll(JsonUtils.parseList(data.getStringExtra("color"), ProductColorListEntity.class));
                // The label reads 共N色, and the link to view the colors is hidden when the list is
                // empty.
                tvColorSize.setText(String.format(Locale.getDefault(), "共%d色", colors.size()));
                tvLookColor.setVisibility(colors.size() == 0 ? View.GONE : View.VISIBLE);
                updateProduct(productId != -1);
            }
        } else if (requestCode == ImageFileUtils.CAMERA && resultCode == RESULT_OK) {
            // The camera result carries no data, so the photo is read from the shot's camera file
            // name.
            File file = new File(ImageFileUtils.getPhotoPath(this, ImageFileUtils.mCurrentPhotoPath));
            // The file is inserted at the tile's slot, pushing the tile one place on. Example: 9
            // photos plus the tile make 10 entries; inserting at 9 makes 11, and removing the last
            // entry drops the tile, leaving 10 photos and no tile.
            imagePopup.dismiss();
            if (pickTarget == 0) {
                imgUrls.add(pickIndex, file.getAbsolutePath());
                if (imgUrls.size() == 11) {
                    imgUrls.remove(imgUrls.size() - 1);
                }
                imgsAdapter.notifyDataSetChanged();
            } else {
                // Same insertion and 10-entry cap for the second list.
                imgUrlsTwo.add(pickIndex, file.getAbsolutePath());
                if (imgUrlsTwo.size() == 11) {
                    imgUrlsTwo.remove(imgUrlsTwo.size() - 1);
                }
                imgsTwoAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == ImageFileUtils.ALBUM && resultCode == RESULT_OK) {
            // A Uri that gives no path yields an empty name; then nothing is added and the picker
            // stays open.
            String fileName = ImageFileUtils.getPathFromUri(this, data.getData());
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                imagePopup.dismiss();
                if (pickTarget == 0) {
                    imgUrls.add(pickIndex, file.getAbsolutePath());
                    if (imgUrls.size() == 11) {
                        imgUrls.remove(imgUrls.size() - 1);
                    }
                    imgsAdapter.notifyDataSetChanged();
                } else {
                    imgUrlsTwo.add(pickIndex, file.getAbsolutePath());
                    if (imgUrlsTwo.size() == 11) {
                        imgUrlsTwo.remove(imgUrlsTwo.size() - 1);
                    }
                    imgsTwoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // 别名返回
            tvOtherName.setText(data.getStringExtra("alias"));
            // The alias screen also returns the color list, which replaces the local one.
            colors.clear();
            colors.addAll(JsonUtils.parseList(data.getStringExtra("colors"), ProductColorListEntity.class));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Only the count returned from the customer screen is used; a missing extra shows 0.
            tvCustomerNum.setText(String.format(Locale.getDefault(), "共%d个", data.getIntExtra("num", 0)));
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Same for the factory screen: only the returned count is shown, with 0 when it is
            // missing.
            tvSupplyNum.setText(String.format(Locale.getDefault(), "共%d个", data.getIntExtra("num", 0)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a pending 1 or 4 cannot start loadProduct or a save after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.iv_back, R.id.tv_comfirm, R.id.ll_select_group, R.id.ll_select_storage, R.id.ll_select_unit,
            R.id.ll_add_color, R.id.ll_select_status, R.id.rb_mi, R.id.rb_ma, R.id.ll_expend, R.id.ll_select_type,
            R.id.ll_set_alias, R.id.ll_customer, R.id.ll_factory, R.id.iv_videocover, R.id.iv_applets_cover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_comfirm:
                submit();
                break;
            case R.id.ll_select_group:
                // 显示选择分组弹窗
                if (null == groupPopup) {
                    return;
                }
                groupPopup.showAtLocation(mRootView, Gravity.END);
                groupPopup.setOnSelectListener(item -> {
                    if (null != item) {
                        tvGroup.setText(item.getName());
                        selectedGroupId = item.getId();
                    } else {
                        tvGroup.setText("");
                        selectedGroupId = -1;
                    }
                    groupPopup.dismiss();
                });
                // A new group name goes to addGroup, which reloads the list on success.
                groupPopup.setOnAddListener(name -> addGroup(name));
                break;
            case R.id.ll_add_color:
                // 跳制 添加颜色
                Intent intent = new Intent(this, AddColorActivity.class);
                intent.putExtra("nums", colors.size());
                intent.putExtra("colors", JsonUtils.toJson(colors));
                openActivityForResult(intent, 1);
                break;
            case R.id.ll_select_status:
                // A null selection leaves the status as it was.
                UnitSelectPopup statusSelectPopup = new UnitSelectPopup(this, statusOptions);
                statusSelectPopup.showPopup();
                statusSelectPopup.setOnSelectListener(item -> {
                    if (null != item) {
                        tvStatus.setText(item.getText());
                        selectedStatus = item.getValue();
                    }
                });
                break;
            case R.id.ll_expend:
                // The block's visibility is the only state here; the label and icon follow it.
                if (llViewExpend.getVisibility() == View.VISIBLE) {
                    llViewExpend.setVisibility(View.GONE);
                    tvExpend.setText("完善更多产品信息");
                    ivExpend.setImageResource(R.drawable.ic_show_more);
                } else {
                    llViewExpend.setVisibility(View.VISIBLE);
                    tvExpend.setText("收起更多产品信息");
                    ivExpend.setImageResource(R.drawable.ic_shouqi);
                }

                break;
            case R.id.ll_select_type:
                // 选择产品类型
                List<OptionItem> typeOptions = new ArrayList<>();
                typeOptions.add(new OptionItem("未分类", 4));
                typeOptions.add(new OptionItem("成品", 0));
                typeOptions.add(new OptionItem("纱线", 1));
                typeOptions.add(new OptionItem("坯布", 2));
                typeOptions.add(new OptionItem("半成品", 3));
                UnitSelectPopup typePopup = new UnitSelectPopup(this, typeOptions);
                // The chosen value goes into proType, which add and update then send.
                typePopup.setOnSelectListener(item -> {
                    proType = item.getValue();
                    tvTypes.setText(item.getText());
                });
                typePopup.showPopup();
                break;
            case R.id.ll_select_unit:
                // Once signType is not 1 the unit stays fixed, and the page shows the same toast
                // the storage picker uses.
                if (signType != 1) {
                    showToast("已经开过单或者入库过的品名无法修改");
                    return;
                }
                UnitPickPopup unitPopup = new UnitPickPopup(mContext);
                // The page is dimmed to 0.7 before the unit popup opens from the END side.
                setBackgroundAlpha(0.7f);
                unitPopup.setAnimationStyle(R.style.AnimBottom);
                unitPopup.setOnSelectListener(res -> {
                    if (null != res) {
                        tvUnit.setText(res.getName());
                        selectedUnitId = res.getId();
                        // Choosing 公斤 shows the quantization group and sets rateType to 1 only if
                        // it was 0, without checking a radio button. Any other unit hides the
                        // group, clears the radios and resets rateType to 0. Example: 公斤 with
                        // rateType 0 gives 1; switching to another unit gives 0.
                        if (res.getName().equals("公斤")) {
                            mLianghua.setVisibility(View.VISIBLE);
                            if (rateType == 0) {
                                rateType = 1;
                            }
                        } else {
                            mLianghua.setVisibility(View.GONE);
                            rgGroup.clearCheck();
                            rateType = 0;
                        }
                    }
                    unitPopup.dismiss();
                });
                unitPopup.showAtLocation(mRootView, Gravity.END);
                break;
            case R.id.rb_ma:
                rateType = 2;
                break;
            case R.id.rb_mi:
                rateType = 1;
                break;
            case R.id.ll_select_storage:
                UnitSelectPopup selectPopup = new UnitSelectPopup(this, storageOptions);
                // The storage mode is locked by the same signType rule as the unit.
                if (signType == 1) {
                    selectPopup.showPopup();
                    selectPopup.setOnSelectListener(res -> {
                        if (null != res) {
                            tvStorage.setText(res.getText());
                            storageType = res.getValue();
                        }
                    });
                } else {
                    showToast("已经开过单或者入库过的品名无法修改");
                }
                break;
            case R.id.ll_customer:
                // 选中客户
                Intent intent2 = new Intent(this, CustomerNameListActivity.class);
                intent2.putExtra("productName", etName.getText().toString()).
                        putExtra("productId", productId).
                        putExtra("colors", JsonUtils.toJson(colors));
                openActivityForResult(intent2, 3);
                break;
            case R.id.ll_factory:
                // 选中工厂
                Intent intent3 = new Intent(this, SupplyNameListActivity.class);
                // Same inputs as the customer screen; the returned num comes back under code 4.
                intent3.putExtra("productName", etName.getText().toString()).
                        putExtra("productId", productId).
                        putExtra("colors", JsonUtils.toJson(colors));
                openActivityForResult(intent3, 4);
                break;
            case R.id.ll_set_alias:
                //产品别名
                openActivityForResult(new Intent(AddProductActivity.this, AddAliasActivity.class).putExtra("alias", tvOtherName.getText().toString()).putExtra("colors", JsonUtils.toJson(colors)), 2);
                break;
            case R.id.iv_videocover:
                // videoUrl and coverUrl come only from a loaded product, so in add mode these taps
                // do nothing.
                if (!TextUtils.isEmpty(videoUrl)) {
                    openActivity(new Intent(AddProductActivity.this, PlayVideoActivity.class).putExtra("url", videoUrl));
                }
                break;
            case R.id.iv_applets_cover:
                if (!TextUtils.isEmpty(coverUrl)) {
                    openActivity(new Intent(AddProductActivity.this, PhotoActivity.class).putExtra("url", coverUrl));
                }
                break;
        }
    }


    /**
     * 添加分组
     */
    private void addGroup(String name) {
        // Like every request here, the raw map goes through RequestParamsBuilder before the
        // service call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        // On success the group list is reloaded. That posts message 1 again, which leaves the
        // form as it is.
        compositeDisposable.add(businessService.addGroup(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(res -> {
                    // Both branches show the server's message; only a 200 code reloads the groups.
                    if (res.getCode() == 200) {
                        showToast(res.getMessage());
                        loadGroups();
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    // doOnComplete does not run when the stream fails, so each error handler hides
                    // the loading view itself.
                    dismissLoading();
                    showToast("添加分组失败");
                }));
    }

    /**
     * Replaces colors with the server's list for productId and refreshes the count label; it runs
     * after loadProduct and after a flush update. A non-200 code leaves the list as it was.
     */
    private void loadColors() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(businessService.getProductColors(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(res -> {
                    if (res.getCode() == 200) {
                        colors.clear();
                        colors.addAll(res.getData());
                        tvColorSize.setText(String.format(Locale.getDefault(), "共%d色", colors.size()));
                        tvLookColor.setVisibility(colors.size() == 0 ? View.GONE : View.VISIBLE);
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("获取颜色失败");
                }));
    }

    // 加载分组列表
    private void loadGroups() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(businessService.getGroupList(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(res -> {
                    // The list is refilled in place, so the same object that was handed to
                    // GroupPopup sees the new entries.
                    if (res.getCode() == 200) {
                        if (groupList.size() > 0){
                            groupList.clear();
                        }
                        groupList.addAll(res.getData());
                        groupPopup.refreshAdapter();
                        // Message 1 is sent after every successful load, but UploadHandler acts on
                        // it only the first time.
                        handler.sendEmptyMessage(1);
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    // A failed load sends no message 1, so loadProduct never runs and the form
                    // stays empty in edit mode.
                    dismissLoading();
                    showToast("获取分组数据失败");
                }));
    }

    /**
     * Set by the first message 1. It keeps later group reloads, such as after addGroup, from
     * calling loadProduct again.
     */
    boolean groupsLoaded;

    // 加载产品详情
    private void loadProduct() {
        // Add mode has nothing to load.
        if (productId == -1) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", productId);
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(businessService.getProductDetail(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(res -> {
                    if (res.getCode() == 200) {
                        proType = res.getData().getProType();
                        // A value outside 0 to 4 leaves the type label as it was.
                        switch (proType){
                            case 0:
                                tvTypes.setText("成品");
                                break;
                            case 1:
                                tvTypes.setText("纱线");
                                break;
                            case 2:
                                tvTypes.setText("坯布");
                                break;
                            case 3:
                                tvTypes.setText("半成品");
                                break;
                            case 4:
                                tvTypes.setText("未分类");
                                break;
                        }
                        etName.setText(res.getData().getName());
                        selectedGroupId = res.getData().getGroupId();
                        // The server's signType decides whether the unit and storage mode can
                        // still change.
                        signType = res.getData().getSignType();
                        // The group name can only be found once the groups are loaded, which is
                        // why loadProduct starts from message 1. The match gets its name shown and
                        // is marked selected; with no match the label stays empty but the id is
                        // kept.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getId() == selectedGroupId) {
                                tvGroup.setText(groupList.get(i).getName());
                                groupList.get(i).setSelect(true);
                            }
                        }

                        storageType = res.getData().getStorageType();
                        // storageType serves as an index, so only 0 and 1 fit storageOptions. Each
                        // option is then marked selected when its index equals the type.
                        tvStorage.setText(storageOptions.get(storageType).getText());
                        for (int i = 0; i < storageOptions.size(); i++) {
                            storageOptions.get(i).setSelect(storageType == i);
                        }

                        tvOtherName.setText(res.getData().getAlias());
                        selectedUnitId = res.getData().getUnitId();
                        // The server's rateType is kept only when the unit is 公斤; otherwise it is
                        // reset to 0 below.
                        rateType = res.getData().getRateType();
                        etWidth.setText(res.getData().getBreadth());
                        etIngredinent.setText(res.getData().getComponent());
                        etWeight.setText(res.getData().getWeight());
                        tvUnit.setText(res.getData().getUnitName());
                        if (res.getData().getUnitName().equals("公斤")) {
                            mLianghua.setVisibility(View.VISIBLE);
                            // rateType 1 checks rb_mi and 2 checks rb_ma; 0 checks neither.
                            switch (rateType){
                                case 1:
                                    rgGroup.check(R.id.rb_mi);
                                    break;
                                case 2:
                                    rgGroup.check(R.id.rb_ma);
                                    break;
                            }
                            etUnit.setText(res.getData().getRateValue());
                        } else {
                            mLianghua.setVisibility(View.GONE);
                            rgGroup.clearCheck();
                            rateType = 0;
                        }
                        tvOtherName.setText(res.getData().getAlias());
                        tvCustomerNum.setText(String.format(Locale.getDefault(), "共%d个", res.getData().getCusProductNum()));

                        tvSupplyNum.setText(String.format(Locale.getDefault(), "共%d个", res.getData().getFacProductNum()));
                        etLargePrice.setText(String.valueOf(res.getData().getLargePrice()));
                        etScatterPrice.setText(String.valueOf(res.getData().getShearPrice()));
                        selectedStatus = res.getData().getStatus();
                        etRemark.setText(res.getData().getRemark());
                        etRemark2.setText(res.getData().getRemarkTwo());

                        // Status works like storage: the value is both the list index and the
                        // select mark.
                        for (int i = 0; i < statusOptions.size(); i++) {
                            statusOptions.get(i).setSelect(selectedStatus == i);
                        }
                        tvStatus.setText(statusOptions.get(selectedStatus).getText());
                        // Photos arrive as one comma-separated string. Example: "u1,u2" becomes
                        // [u1, u2, ""], and the add tile is appended only while there are fewer
                        // than 10 entries. An empty string keeps the initial tile-only list.
                        if (!res.getData().getImgs().equals("")) {
                            imgUrls.clear();
                            String[] imgs = res.getData().getImgs().split(",");
                            for (int i = 0; i < imgs.length; i++) {
                                imgUrls.add(i, imgs[i]);
                            }
                            if (imgUrls.size() < 10) {
                                imgUrls.add("");
                            }
                        }
                        if (!res.getData().getImgsTwo().equals("")) {
                            imgUrlsTwo.clear();
                            String[] imgs2 = res.getData().getImgsTwo().split(",");
                            for (int i = 0; i < imgs2.length; i++) {
                                imgUrlsTwo.add(i, imgs2[i]);
                            }
                            if (imgUrlsTwo.size() < 10) {
                                imgUrlsTwo.add("");
                            }
                        }

                        // Both grids are notified because their lists were changed in place.
                        imgsTwoAdapter.notifyDataSetChanged();
                        imgsAdapter.notifyDataSetChanged();
                        // The video's own URL is handed to Glide for the thumbnail, rounded by
                        // RoundedCornersTransform; the row is hidden when there is no video.
                        if (!TextUtils.isEmpty(res.getData().getVideoUrl())) {
                            llVideoCover.setVisibility(View.VISIBLE);
                            videoUrl = res.getData().getVideoUrl();
                            RequestManager requestManager = Glide.with(mContext);
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransform(10, 0, RoundedCornersTransform.CornerType.ALL));
                            requestManager.applyDefaultRequestOptions(requestOptions);
                            requestManager.load(videoUrl).into(ivVideoCover);
                        } else {
                            llVideoCover.setVisibility(View.GONE);
                        }
                        // Without a cover image the default drawable is shown and coverUrl stays
                        // unset, so tapping the cover does nothing.
                        if (!TextUtils.isEmpty(res.getData().getCoverImg())) {
                            coverUrl = res.getData().getCoverImg();
                            RequestManager requestManager = Glide.with(mContext);
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransform(10, 0, RoundedCornersTransform.CornerType.ALL));
                            requestManager.applyDefaultRequestOptions(requestOptions);
                            requestManager.load(res.getData().getCoverImg()).into(ivAppletsCover);
                        } else {
                            ivAppletsCover.setImageResource(R.drawable.moren);
                        }

                        // Colors come from a separate request once the detail is in.
                        loadColors();
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("获取数据失败");
                }));
    }

    // 修改产品 调用修改接口
    private void updateProduct(boolean flush) {
        if (productId == -1) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", etName.getText().toString());
        // Optional keys are sent only when they have a value; name, groupId, id, rateType,
        // storageType, status, unitId and businessId are always sent.
        if (colors.size() > 0) {
            params.put("colorItems", JsonUtils.toJson(colors));
        }
        params.put("groupId", selectedGroupId);
        params.put("id", productId);
        if (!isEmpty(tvOtherName)) {
            params.put("alias", tvOtherName.getText().toString());
        }
        if (!isEmpty(etLargePrice)) {
            params.put("largePrice", etLargePrice.getText().toString());
        }
        params.put("rateType", rateType);
        params.put("storageType", storageType);
        if (proType != -1){
            params.put("proType",proType);
        }
        // rateValue is sent only with a nonzero rateType, which the unit picker allows only for
        // 公斤.
        if (rateType != 0) {
            params.put("rateValue", etUnit.getText().toString());
        }


        if (!isEmpty(etScatterPrice)) {
            params.put("shearPrice", etScatterPrice.getText().toString());
        }
        if (!isEmpty(etWidth)) {
            params.put("breadth", etWidth.getText().toString());
        }
        if (!isEmpty(etIngredinent)) {
            params.put("component", etIngredinent.getText().toString());
        }
        if (!isEmpty(etWeight)) {
            params.put("weight", etWeight.getText().toString());
        }
        if (!isEmpty(etRemark)) {
            params.put("remark", etRemark.getText().toString());
        }
        if (!isEmpty(etRemark2)) {
            params.put("remarkTwo", etRemark2.getText().toString());
        }
        // The URL lists are joined with commas. Example: [u1, u2, u3] gives "u1,u2,u3". They hold
        // what the last submit collected, so a flush call before any submit sends no imgs key.
        StringBuilder imgsStr = new StringBuilder();
        for (int i = 0; i < uploadedUrls.size(); i++) {
            imgsStr.append(uploadedUrls.get(i));
            if (i != uploadedUrls.size() - 1) {
                imgsStr.append(",");
            }
        }
        StringBuilder imgsTwoStr = new StringBuilder();
        for (int i = 0; i < uploadedUrlsTwo.size(); i++) {
            imgsTwoStr.append(uploadedUrlsTwo.get(i));
            if (i != uploadedUrlsTwo.size() - 1) {
                imgsTwoStr.append(",");
            }
        }
        if (!TextUtils.isEmpty(imgsStr.toString())) {
            params.put("imgs", imgsStr.toString());
        }
        if (!TextUtils.isEmpty(imgsTwoStr.toString())) {
            params.put("imgsTwo", imgsTwoStr.toString());
        }

        params.put("status", selectedStatus);
        params.put("unitId", selectedUnitId);
        params.put("businessId", UserManager.getInstance().getBusinessId(this));
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        compositeDisposable.add(businessService.updateProduct(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnComplete(this::dismissLoading)
                .subscribe(res -> {
                    if (res.getCode() == 200) {
                        // flush=false is the normal save and closes the page with result 2.
                        // flush=true keeps the page open and reloads the saved colors; the rest of
                        // the form, photos not yet uploaded among it, stays as it is.
                        if (!flush) {
                            showToast(res.getMessage());
                            setResult(2);
                            finishPage();
                        } else {
                            loadColors();
                        }
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("更新产品失败");
                }));
    }

    ArrayList<String> uploadedUrls = new ArrayList<>();
    ArrayList<String> uploadedUrlsTwo = new ArrayList<>();

    /**
     * 提交产品
     */
    private void submit() {
        // Cleared on every submit, with the done flags, so nothing left from a refused or failed
        // submit counts. The lists are then refilled with the remote URLs already present, and
        // the handler appends newly uploaded ones.
        uploadedUrls.clear();
        uploadedUrlsTwo.clear();
        imgsUploaded = false;
        imgsTwoUploaded = false;
        // 判断
        if (isEmpty(etName)) {
            showToast("请输入品名");
            return;
        }

        if (selectedGroupId == -1) {
            showToast("请选择分组");
            return;
        }

        if (selectedUnitId == -1) {
            showToast("请选择单位");
            return;
        }
        if (tvUnit.getText().toString().equals("公斤") && rateType == 0) {
            showToast("请选择量化单位");
            return;
        }
        if (tvUnit.getText().toString().equals("公斤") && isEmpty(etUnit)) {
            showToast("请输入量化单位");
            return;
        }
        // Each entry is sorted: the empty tile is skipped, anything starting with http is already
        // stored and goes to uploadedUrls, and everything else is a local path to upload.
        List<String> fileUrls = new ArrayList<>();
        for (int i = 0; i < imgUrls.size(); i++) {
            if (!imgUrls.get(i).equals("") && !imgUrls.get(i).matches("^http.*$") && !imgUrls.get(i).matches("^https.*$")) {
                fileUrls.add(imgUrls.get(i));
            }

            if (imgUrls.get(i).matches("^http.*$") || imgUrls.get(i).matches("^https.*$")) {
                uploadedUrls.add(imgUrls.get(i));
            }
        }
        // With no local files this list is done now, so message 4 only waits on the other list.
        if (fileUrls.size() == 0) {
            imgsUploaded = true;
        }

        List<String> fileUrlsTwo = new ArrayList<>();
        for (int i = 0; i < imgUrlsTwo.size(); i++) {
            if (!imgUrlsTwo.get(i).equals("") && !imgUrlsTwo.get(i).matches("^http.*$") && !imgUrlsTwo.get(i).matches("^https.*$")) {
                fileUrlsTwo.add(imgUrlsTwo.get(i));
            }

            if (imgUrlsTwo.get(i).matches("^http.*$") || imgUrlsTwo.get(i).matches("^https.*$")) {
                uploadedUrlsTwo.add(imgUrlsTwo.get(i));
            }
        }
        if (fileUrlsTwo.size() == 0) {
            imgsTwoUploaded = true;
        }

        // Expected URL total per list. Example: 2 stored URLs and 3 local files give 5.
        // uploadedUrls starts at 2, and the list counts as done when the third upload brings it to
        // 5.
        int topSize = uploadedUrls.size() + fileUrls.size();
        int topSizeTwo = uploadedUrlsTwo.size() + fileUrlsTwo.size();

        // Nothing to upload, so the save runs at once without the handler.
        if (fileUrls.size() == 0 && fileUrlsTwo.size() == 0) {
            if (productId == -1) {
                addProduct();
            } else {
                updateProduct(false);
            }
            return;
        }

        // 先压缩再上传图片
        if (fileUrls.size() > 0) {
            // Luban compresses on an io thread. The loop below pairs fileList.get(i) with
            // fileUrls.get(i) by position to find each file's slot.
            compositeDisposable.add(Flowable.just(fileUrls)
                    .subscribeOn(Schedulers.io())
                    .map(s -> {
                        Luban.Builder builder = Luban.with(this);
                        builder.load(fileUrls);
                        return builder.get();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(subscription -> showLoading())
                    .subscribe(fileList -> {
                        // The loading view is shown again because uploadImage does not show it
                        // itself.
                        showLoading();
                        // Every compressed file is uploaded in its own request. The file's slot in
                        // imgUrls travels along as the order.
                        for (int i = 0; i < fileList.size(); i++) {
                            uploadImage(fileList.get(i), topSize, imgUrls.indexOf(fileUrls.get(i)), 0);
                        }
                    }, throwable -> {
                        dismissLoading();
                        showToast("上传失败");
                    }));
        }

        // The second list follows the same path with target 1 and topSizeTwo; both chains can run
        // at the same time.
        if (fileUrlsTwo.size() > 0) {
            compositeDisposable.add(Flowable.just(fileUrlsTwo)
                    .subscribeOn(Schedulers.io())
                    .map(s -> {
                        Luban.Builder builder = Luban.with(this);
                        builder.load(fileUrlsTwo);
                        return builder.get();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(subscription -> showLoading())
                    .subscribe(fileList -> {
                        showLoading();
                        for (int i = 0; i < fileList.size(); i++) {
                            uploadImage(fileList.get(i), topSizeTwo, imgUrlsTwo.indexOf(fileUrlsTwo.get(i)), 1);
                        }
                    }, throwable -> {
                        dismissLoading();
                        showToast("上传失败");
                    }));
        }
    }

    // 上传图片
    private void uploadImage(File file, int imgsSize, int order, int target) {
        HashMap<String, Object> params = new HashMap<>();
        // No extra fields are added, but the empty map still goes through RequestParamsBuilder
        // like every other request.
        Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        compositeDisposable.add(new FileUploadApi().uploadFile(requestParams, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.getCode() == 200) {
                        Message message = handler.obtainMessage();
                        if (target == 0) {
                            message.what = 2;
                        } else {
                            message.what = 3;
                        }
                        message.obj = res.getData().getPath();
                        message.arg1 = imgsSize;
                        message.arg2 = order;
                        handler.sendMessage(message);
                    } else {
                        dismissLoading();
                        showToast(res.getMessage());
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast("上传失败");
                }));
    }

    /**
     * Creates a product from the form. Colors are required: without them no request is made and a
     * toast asks for one. The extra fields, photos, type and status are collected only inside that
     * branch. Success returns result 1, while an update returns 2.
     */
    private void addProduct() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", etName.getText().toString());
        params.put("groupId", selectedGroupId);
        params.put("storageType", storageType);
        params.put("unitId", selectedUnitId);
        params.put("rateType", rateType);
        // alias is always sent here, even when empty, whereas updateProduct sends it only when it
        // has text.
        params.put("alias", tvOtherName.getText().toString());
        if (!isEmpty(etLargePrice)) {
            params.put("largePrice", etLargePrice.getText().toString());
        }
        if (!isEmpty(etScatterPrice)) {
            params.put("shearPrice", etScatterPrice.getText().toString());
        }
        if (rateType != 0) {
            params.put("rateValue", etUnit.getText().toString());
        }
        if (colors.size() > 0) {
            params.put("colorItems", JsonUtils.toJson(colors));
            if (!isEmpty(etWidth)) {
                params.put("breadth", etWidth.getText().toString());
            }
            if (!isEmpty(etIngredinent)) {
                params.put("component", etIngredinent.getText().toString());
            }
            if (!isEmpty(etWeight)) {
                params.put("weight", etWeight.getText().toString());
            }
            if (!isEmpty(etRemark)) {
                params.put("remark", etRemark.getText().toString());
            }
            if (!isEmpty(etRemark2)) {
                params.put("remarkTwo", etRemark2.getText().toString());
            }
            StringBuilder imgsStr = new StringBuilder();
            for (int i = 0; i < uploadedUrls.size(); i++) {
                imgsStr.append(uploadedUrls.get(i));
                if (i != uploadedUrls.size() - 1) {
                    imgsStr.append(",");
                }
            }
            StringBuilder imgsStrTwo = new StringBuilder();
            for (int i = 0; i < uploadedUrlsTwo.size(); i++) {
                imgsStrTwo.append(uploadedUrlsTwo.get(i));
                if (i != uploadedUrlsTwo.size() - 1) {
                    imgsStrTwo.append(",");
                }
            }
            if (!TextUtils.isEmpty(imgsStr.toString())) {
                params.put("imgs", imgsStr.toString());
            }
            if (!TextUtils.isEmpty(imgsStrTwo.toString())) {
                params.put("imgsTwo", imgsStrTwo.toString());
            }
            if (proType != -1){
                params.put("proType",proType);
            }
            params.put("status", selectedStatus);
            params.put("businessId", UserManager.getInstance().getBusinessId(this));

            Map<String, Object> requestParams = RequestParamsBuilder.getInstance().build(this, params);

            compositeDisposable.add(businessService.addProduct(requestParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoading())
                    .doOnComplete(this::dismissLoading)
                    .subscribe(res -> {
                        if (res.getCode() == 200) {
                            showToast(res.getMessage());
                            setResult(1);
                            finishPage();
                        } else {
                            dismissLoading();
                            showToast(res.getMessage());
                        }
                    }, throwable -> {
                        dismissLoading();
                        showToast("添加产品失败");
                    }));
        } else {
            // This also hides a loading view left open by the upload chains before the save was
            // reached.
            dismissLoading();
            showToast("请添加颜色项");
        }
    }

    // 1 分组加载完成 2/3 单张图片上传完成 4 图片全部上传后提交
    private class UploadHandler extends Handler {
        /**
         * Runs on the main thread. Each branch tests what on its own, and messages 2 and 3 send
         * message 4 back to this same handler when a list completes.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Groups are ready, so the product detail can now be matched against them. Only the
            // first load fills the form; a reload after adding a group keeps the unsaved edits.
            if (msg.what == 1 && !groupsLoaded) {
                groupsLoaded = true;
                loadProduct();
            }
            if (msg.what == 2 && msg.obj != null) {
                // 上传图片
                int imgsSize = msg.arg1;
                // URLs are appended in the order the uploads finish, after the stored ones. The
                // slot in imgUrls is overwritten with the remote URL, so a later submit counts it
                // as stored.
                uploadedUrls.add((String) msg.obj);
                imgUrls.set(msg.arg2, ((String) msg.obj));
                // Reaching the total from submit marks the list done; message 4 then checks
                // whether the other list is done too.
                if (uploadedUrls.size() == imgsSize) {
                    imgsUploaded = true;
                    handler.sendEmptyMessage(4);
                }
            }
            if (msg.what == 3 && msg.obj != null) {
                // 上传图片
                int imgsSizeTwo = msg.arg1;
                // Same bookkeeping for the second list, using uploadedUrlsTwo, imgUrlsTwo and its
                // own total.
                uploadedUrlsTwo.add((String) msg.obj);
                imgUrlsTwo.set(msg.arg2, ((String) msg.obj));
                if (uploadedUrlsTwo.size() == imgsSizeTwo) {
                    imgsTwoUploaded = true;
                    handler.sendEmptyMessage(4);
                }
            }
            // Each list posts 4 when it finishes. The save runs only once both flags are true, and
            // a list without local files was already marked done in submit. Clearing them keeps the
            // other list's 4 from saving again.
            if (msg.what == 4 && imgsUploaded && imgsTwoUploaded) {
                imgsUploaded = false;
                imgsTwoUploaded = false;
                if (productId == -1) {
                    addProduct();
                } else {
                    updateProduct(false);
                }
            }
        }
    }

}
