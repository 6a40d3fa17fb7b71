/*
 * Binds each product row of a direct-storage entry list and writes every edit back into that row's
 * DirectStorageProductEntity in mData. convert wires one row's views to its entity, and most
 * handlers look the entity up through helper.getLayoutPosition() when they fire. watch() keeps a
 * single watcher per view across rebinds by storing it in the view's tag. A row's storageType
 * picks its input: 0 takes one count and total, 1 shows code lists in two grids edited through
 * AddCodeActivity and CodeListPopup. Values flow from count to buy and in-stock numbers, then to
 * settlement and receivable amount, posting "update_total" on EventBus along the way. Shelf
 * suggestions come from one shelvesList shared by all rows and refilled by each name search in the
 * fragment's warehouse.
 */
package com.project.buxiaosheng.View.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity;
import com.project.buxiaosheng.Entity.ProcessDibuEntity;
import com.project.buxiaosheng.Entity.ShelvesEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.warehouse.AddCodeActivity;
import com.project.buxiaosheng.View.activity.warehouse.DirectStorageActivity;
import com.project.buxiaosheng.View.fragment.DirectStorageFragment;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.View.pop.ConfirmPopup;
import com.project.buxiaosheng.View.pop.CodeListPopup;
import com.project.buxiaosheng.callback.ResponseObserver;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.network.product.ProductApi;
import com.project.buxiaosheng.api.warehouse.WarehouseApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * Adapter over the rows of the entry form; mContext and mData come from BaseQuickAdapter, and
 * every listener set up in convert mutates mData in place rather than keeping its own copy.
 */
public class DirectStorageAdapter extends BaseQuickAdapter<DirectStorageProductEntity, BaseViewHolder> {
    /**
     * One list shared by every row's ShelvesAdapter; each shelf search response clears and refills
     * it, and a dropdown pick reads it by the picked position.
     */
    private List<ShelvesEntity> shelvesList = new ArrayList<>();
    /**
     * Supplies getHouseId(), where 0 blocks shelf focus and skips shelf searches, and starts
     * AddCodeActivity for result with request code 2 so the result reaches the fragment.
     */
    private DirectStorageFragment mFragment;
    /**
     * Anchor for the color and code-list popups, also handed to each nested ProcessAdapter.
     */
    private View mRootView;
    /**
     * 0 hides the cloth section of every row; any other value shows it with a nested
     * ProcessAdapter.
     */
    private int type;
    /**
     * Each of these three callbacks is null-checked before use, so leaving one unset makes its
     * click do nothing.
     */
    private ProductClickListener onProductClick;
    private CodeAddListener onCodeAdd;
    private ClothSelectListener onClothSelect;

    /**
     * Fed by a row's nested ProcessAdapter with the row position and the cloth position: its
     * onProductSelect calls onClothUnselected and its onColorSelect calls onClothSelected.
     */
    public interface ClothSelectListener {
        void onClothSelected(int position, int clothPosition);

        void onClothUnselected(int position, int clothPosition);
    }

    /**
     * Called with the row position when the delete image of a storageType 1 row is tapped.
     */
    public interface CodeAddListener {
        void onCodeAddClick(int position);
    }

    /**
     * Called with the row position when the product name is tapped.
     */
    public interface ProductClickListener {
        void onItemClick(int position);
    }

    /**
     * Stores the root view, section type and fragment; the unit popup later casts mContext to
     * DirectStorageActivity, so the adapter must run inside that activity.
     */
    public DirectStorageAdapter(int layoutId, @Nullable List<DirectStorageProductEntity> data, View rootView, int type, DirectStorageFragment fragment) {
        super(layoutId, data);
        mRootView = rootView;
        this.type = type;
        mFragment = fragment;
    }

    public void setOnClothSelect(ClothSelectListener onClothSelect) {
        this.onClothSelect = onClothSelect;
    }

    public void setOnCodeAdd(CodeAddListener onCodeAdd) {
        this.onCodeAdd = onCodeAdd;
    }

    public void setOnProductClick(ProductClickListener onProductClick) {
        this.onProductClick = onProductClick;
    }

    /**
     * Binds one row. Since holders are recycled, handlers read the row as
     * mData.get(helper.getLayoutPosition()) at event time; only the color click and the
     * count-field preload read the captured item.
     */
    @Override
    protected void convert(BaseViewHolder helper, DirectStorageProductEntity item) {
        TextView productNameView = helper.getView(R.id.product_name);
        TextView productColorView = helper.getView(R.id.product_color);
        TextView productUnitView = helper.getView(R.id.product_unit);
        TextView releSummaryView = helper.getView(R.id.rele_summary);
        ImageView deleteView = helper.getView(R.id.delete);
        RecyclerView recyclerView = helper.getView(R.id.goods_rv);
        TextView priceUnitView = helper.getView(R.id.price_unit);
        EditText priceEdit = helper.getView(R.id.price_edit);
        AutoCompleteTextView shelvesEdit = helper.getView(R.id.shelves);
        EditText priceBasicEdit = helper.getView(R.id.basic_price_tv);
        // Set while any watcher an earlier bind left on this field is still attached; watch()
        // swaps that watcher only further down, so the old one sees this text.
        priceBasicEdit.setText(item.getPrice());
        TextView buyNumTv = helper.getView(R.id.buy_num_tv);
        TextView houseNumTv = helper.getView(R.id.house_num_tv);
        EditText buyNumEdit = helper.getView(R.id.buy_num_edit);
        TextView receivableAmountTv = helper.getView(R.id.receivable_amount_tv);
        ImageView spreadImgView = helper.getView(R.id.spread_img);
        View spreadView = helper.getView(R.id.spread);
        LinearLayout spreadLayout = helper.getView(R.id.spread_layout);
        LinearLayout singleLayout = helper.getView(R.id.single_watch);
        LinearLayout theLayout = helper.getView(R.id.the_layout);
        EditText editCount1 = helper.getView(R.id.count_ev_1);
        EditText editCount2 = helper.getView(R.id.count_ev_2);
        LinearLayout dibuLayout = helper.getView(R.id.dibu_layout);
        RecyclerView importDibuRecycler = helper.getView(R.id.goods_dibu_rv);
        ImageView addDibuPlus = helper.getView(R.id.img_add_2);
        RecyclerView importGoodsRecycler = helper.getView(R.id.goods_goods_rv);
        TextView introTextView = helper.getView(R.id.dibu_intr_tv);
        TextView spreadName1 = helper.getView(R.id.spread_name_1);
        LinearLayout singleOneLayout = helper.getView(R.id.single_watch_1);
        // A fresh layout manager is set on every bind, even when the cloth section stays hidden.
        importDibuRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        //删除选项
        helper.getView(R.id.handle).setOnClickListener(view -> {
            // The first row can never be removed; a toast asks to keep at least one row.
            if (helper.getLayoutPosition() == 0) {
                ToastUtil.show(mContext, "最少需要保留一条");
                return;
            }
            // The bounds check skips a position that is no longer in mData; a full notify rebinds
            // every row because the positions after the removed one shift.
            if (helper.getLayoutPosition() < mData.size()) {
                mData.remove(helper.getLayoutPosition());
                notifyDataSetChanged();
            }
        });

        importDibuRecycler.setNestedScrollingEnabled(false);
        if (type == 0) {
            dibuLayout.setVisibility(View.GONE);
        } else {
            dibuLayout.setVisibility(View.VISIBLE);
            // Gives the row a cloth list before wrapping it, so the nested adapter and the add
            // button below work on the same list object.
            if (mData.get(helper.getLayoutPosition()).getCloths() == null) {
                mData.get(helper.getLayoutPosition()).setCloths(new ArrayList<>());
            }
            ProcessAdapter processAdapter = new ProcessAdapter(R.layout.item_combination, mData.get(helper.getLayoutPosition()).getCloths(), mRootView);
            processAdapter.bindToRecyclerView(importDibuRecycler);
            // The nested adapter only knows cloth positions; these callbacks add the row position
            // before forwarding.
            processAdapter.setOnSelectProduct(new ProcessAdapter.OnSelectProductListener() {
                @Override
                public void onProductSelect(int position) {
                    if (onClothSelect != null) {
                        onClothSelect.onClothUnselected(helper.getLayoutPosition(), position);
                    }
                }

                @Override
                public void onColorSelect(int position) {
                    if (onClothSelect != null) {
                        onClothSelect.onClothSelected(helper.getLayoutPosition(), position);
                    }
                }
            });

            // Appends a blank ProcessDibuEntity to this row's cloths and refreshes only the nested
            // list, not the outer row.
            addDibuPlus.setOnClickListener(view -> {
                mData.get(helper.getLayoutPosition()).getCloths().add(new ProcessDibuEntity());
                processAdapter.notifyDataSetChanged();
            });
        }

        productNameView.setText(item.getProduct());
        productColorView.setText(item.getProductColor());
        productUnitView.setText(item.getUnitName());
        priceUnitView.setText(item.getUnit());
        // priceEdit carries the batch number: it is filled from getBatchNumber here and its
        // watcher further down writes back through setBatchNumber.
        priceEdit.setText(item.getBatchNumber());
        // Set with the shelf watcher taken off, so a redraw keeps a shelf picked from the dropdown
        // and sends no search.
        shelvesEdit.removeTextChangedListener((TextWatcher) shelvesEdit.getTag());
        shelvesEdit.setText(item.getShelves());
        // A new ShelvesAdapter on each bind; all of them read the shared shelvesList.
        shelvesEdit.setAdapter(new ShelvesAdapter());
        priceUnitView.setOnClickListener(view -> {
            // The unit list comes from the hosting DirectStorageActivity. A null pick shows a
            // toast and leaves the row's unit name and unit id as they were.
            UnitSelectPopup unitSelectPopup = new UnitSelectPopup(mContext, ((DirectStorageActivity) mContext).getUnitList());
            unitSelectPopup.setOnSelectListener(unitBean -> {
                if (unitBean != null) {
                    mData.get(helper.getLayoutPosition()).setUnit(unitBean.getText());

                    mData.get(helper.getLayoutPosition()).setUnitId(unitBean.getValue());

                    priceUnitView.setText(unitBean.getText());
                } else ToastUtil.show(mContext, "请选择结算单位");

            });
            unitSelectPopup.showPopup();
        });

        // Only a row whose itemList is null gets both lists, so after this its backup list is
        // never null. A row that arrives with an itemList keeps whatever backup it has; the
        // in-stock click copies one if that is null.
        if (mData.get(helper.getLayoutPosition()).getItemList() == null) {
            List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

            List<DirectStorageProductEntity.ItemListBean> backUpBeans = new ArrayList<>();

            mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
            mData.get(helper.getLayoutPosition()).setBackupList(backUpBeans);
        }

        // The stored isExpend flag decides the extra section on every bind, so a rebind restores
        // what the toggle below last chose.
        if (mData.get(helper.getLayoutPosition()).isExpend()) {
            spreadLayout.setVisibility(View.VISIBLE);
            spreadImgView.setImageResource(R.mipmap.pull_down);
        } else {
            spreadLayout.setVisibility(View.GONE);
            spreadImgView.setImageResource(R.mipmap.pull_up);
        }

        // storageType 0 shows the count layout, 1 shows the code layout, whose inner part follows
        // isExpend, and any other value hides both.
        if (mData.get(helper.getLayoutPosition()).getStorageType() == 0) {
            theLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
        } else if (mData.get(helper.getLayoutPosition()).getStorageType() == 1) {
            singleLayout.setVisibility(View.VISIBLE);
            if (mData.get(helper.getLayoutPosition()).isExpend()) {
                singleOneLayout.setVisibility(View.VISIBLE);
            } else
                singleOneLayout.setVisibility(View.GONE);
            theLayout.setVisibility(View.GONE);
        } else {
            singleLayout.setVisibility(View.GONE);
            theLayout.setVisibility(View.GONE);
        }

        // Flips the stored flag first so later rebinds agree, then updates the views directly
        // without notifying the adapter.
        spreadView.setOnClickListener(view -> {
            mData.get(helper.getLayoutPosition()).setExpend(!mData.get(helper.getLayoutPosition()).isExpend());
            if (mData.get(helper.getLayoutPosition()).isExpend()) {
                spreadLayout.setVisibility(View.VISIBLE);
                spreadImgView.setImageResource(R.mipmap.pull_down);
                spreadName1.setText("隐藏信息");
                if (mData.get(helper.getLayoutPosition()).getStorageType() == 1) {
                    singleOneLayout.setVisibility(View.VISIBLE);
                }
            } else {
                spreadLayout.setVisibility(View.GONE);
                spreadImgView.setImageResource(R.mipmap.pull_up);
                spreadName1.setText("扩展信息");
                if (mData.get(helper.getLayoutPosition()).getStorageType() == 1) {
                    singleOneLayout.setVisibility(View.GONE);
                }
            }
        });

        productNameView.setOnClickListener(view -> {
            if (onProductClick != null) {
                onProductClick.onItemClick(helper.getLayoutPosition());
            }
        });

        // A color needs a chosen product: productId 0 only shows a toast. A pick stores the color
        // name and id, then asks the server for that product-color's shelf. Putting that shelf
        // into the field fires the shelf watcher, which resets shelvesId to 0, stores the text and
        // runs a name search.
        productColorView.setOnClickListener(view -> {
            if (item.getProductId() == 0) {
                ToastUtil.show(mContext, "请先选择产品");
                return;
            }
            ColorSelectPop colorSelectPop = new ColorSelectPop(mContext, (int) item.getProductId());
            colorSelectPop.setOnColorSelectListener(colorBean -> {
                if (colorBean != null) {
                    productColorView.setText(colorBean.getName());
                    mData.get(helper.getLayoutPosition()).setProductColor(colorBean.getName());
                    mData.get(helper.getLayoutPosition()).setProductColorId(colorBean.getId());

                    getShelves(item.getProductId(), mData.get(helper.getLayoutPosition()).getProductColorId(), shelvesEdit);
                }

            });

            colorSelectPop.showAtLocation(mRootView, Gravity.END, 0, 0);
        });

        // itemList is non-null here because of the setup above. The two fields show the first
        // entry's value and total, and an empty list clears both.
        if (mData.get(helper.getLayoutPosition()).getStorageType() == 0) {
            if (item.getItemList() != null) {
                if (item.getItemList().size() > 0) {
                    editCount1.setText(String.valueOf(mData.get(helper.getLayoutPosition()).getItemList().get(0).getValue()));
                    editCount2.setText(String.valueOf(mData.get(helper.getLayoutPosition()).getItemList().get(0).getTotal()));
                } else {
                    editCount1.setText("");
                    editCount2.setText("");
                }
            }
            // Field for the single count; it keeps a one-entry itemList in step with the text.
            watch(editCount1, new SimpleTextWatcher(1) {
                @Override
                public void afterTextChanged(Editable s) {
                    // canModifySettle is set to true before it is read below, so typing here
                    // always makes the settlement follow the count again, even after the code-list
                    // popup turned it off. The row's own count, set again when rows are redrawn,
                    // is not cut to one decimal and keeps the settlement as it stands.
                    List<DirectStorageProductEntity.ItemListBean> counted = mData.get(helper.getLayoutPosition()).getItemList();
                    if (counted == null || counted.isEmpty() || !s.toString().equals(counted.get(0).getValue())) {
                        mData.get(helper.getLayoutPosition()).setCanModifySettle(true);
                        super.afterTextChanged(s);
                    }
                    // Creates the one-entry list when it is null or empty, or else updates entry
                    // 0; empty text stores the value "0".
                    if (s.length() > 0) {
                        if (mData.get(helper.getLayoutPosition()).getItemList() != null) {
                            if (mData.get(helper.getLayoutPosition()).getItemList().size() == 0) {
                                List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                                DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                                itemListBean.setValue(s.toString());
                                itemListBeans.add(itemListBean);
                                mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                            } else {
                                mData.get(helper.getLayoutPosition()).getItemList().get(0).setValue(s.toString());
                            }
                        } else {
                            List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                            DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                            itemListBean.setValue(s.toString());
                            itemListBeans.add(itemListBean);
                            mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                        }
                    } else {
                        if (mData.get(helper.getLayoutPosition()).getItemList() != null) {
                            if (mData.get(helper.getLayoutPosition()).getItemList().size() == 0) {
                                List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                                DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                                itemListBean.setValue("0");
                                itemListBeans.add(itemListBean);
                                mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                            } else {
                                mData.get(helper.getLayoutPosition()).getItemList().get(0).setValue("0");
                            }
                        } else {
                            List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                            DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                            itemListBean.setValue("0");
                            itemListBeans.add(itemListBean);
                            mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                        }
                    }

                    // Buy and in-stock numbers take the raw count. Setting their text views below
                    // fires their watchers, which store the one-decimal text back into the row, so
                    // the model ends up holding the formatted value.
                    mData.get(helper.getLayoutPosition()).setBuyNum(mData.get(helper.getLayoutPosition()).getItemList().get(0).getValue());
                    mData.get(helper.getLayoutPosition()).setHouseNum(mData.get(helper.getLayoutPosition()).getItemList().get(0).getValue());

                    buyNumTv.setText(DecimalUtil.format(1, mData.get(helper.getLayoutPosition()).getBuyNum()));
                    houseNumTv.setText(DecimalUtil.format(1, mData.get(helper.getLayoutPosition()).getHouseNum()));

                    // When the settlement follows the count, setting buyNumEdit fires its own
                    // watcher, which stores the settlement again and recomputes the receivable
                    // amount.
                    if (mData.get(helper.getLayoutPosition()).isCanModifySettle()) {
                        mData.get(helper.getLayoutPosition()).setSettlementNum(mData.get(helper.getLayoutPosition()).getItemList().get(0).getValue());
                        buyNumEdit.setText(DecimalUtil.format(1, mData.get(helper.getLayoutPosition()).getSettlementNum()));
                    }
                    // Posted before the receivable is recomputed; the receivable view's watcher
                    // posts again once its text changes.
                    EventBus.getDefault().post("", "update_total");
                    // Receivable amount is price times settlement at scale 1. Setting the view
                    // fires its watcher, which stores the same text and posts "update_total".
                    mData.get(helper.getLayoutPosition()).setReceivableAmount(DecimalUtil.multiply(mData.get(helper.getLayoutPosition()).getPrice(), mData.get(helper.getLayoutPosition()).getSettlementNum(), 1));
                    receivableAmountTv.setText(mData.get(helper.getLayoutPosition()).getReceivableAmount());
                }
            });

            // Field for the piece total of the single entry. The text must be a whole number,
            // because Integer.parseInt throws NumberFormatException on input such as "1.5". Empty
            // text stores 0.
            watch(editCount2, new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if (mData.get(helper.getLayoutPosition()).getItemList() != null) {
                            if (mData.get(helper.getLayoutPosition()).getItemList().size() == 0) {
                                List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                                DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                                itemListBean.setTotal(Integer.parseInt(s.toString()));
                                itemListBeans.add(itemListBean);
                                mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                            } else {
                                mData.get(helper.getLayoutPosition()).getItemList().get(0).setTotal(Integer.parseInt(s.toString()));
                            }
                        } else {
                            List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                            DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                            itemListBean.setTotal(Integer.parseInt(s.toString()));
                            itemListBeans.add(itemListBean);
                            mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                        }
                    } else {
                        if (mData.get(helper.getLayoutPosition()).getItemList() != null) {
                            if (mData.get(helper.getLayoutPosition()).getItemList().size() == 0) {
                                List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                                DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                                itemListBean.setTotal(0);
                                itemListBeans.add(itemListBean);
                                mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                            } else {
                                mData.get(helper.getLayoutPosition()).getItemList().get(0).setTotal(0);
                            }
                        } else {
                            List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                            DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                            itemListBean.setTotal(0);
                            itemListBeans.add(itemListBean);
                            mData.get(helper.getLayoutPosition()).setItemList(itemListBeans);
                        }
                    }
                    EventBus.getDefault().post("", "update_total");
                }
            });

        } else if (mData.get(helper.getLayoutPosition()).getStorageType() == 1) {
            // In code rows the delete image serves as the add-codes entry and forwards the row
            // position.
            deleteView.setOnClickListener(view -> {
                if (onCodeAdd != null) {
                    onCodeAdd.onCodeAddClick(helper.getLayoutPosition());
                }
            });
            // Both grids use eight columns: the upper one lists editList and the lower one lists
            // itemList.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 8));
            importGoodsRecycler.setLayoutManager(new GridLayoutManager(mContext, 8));
            DirectStorageItemAdapter importDibuAdapter = new DirectStorageItemAdapter(R.layout.item_dibu_part, mData.get(helper.getLayoutPosition()).getEditList());

            DirectStorageItemAdapter importResultAdapter = new DirectStorageItemAdapter(R.layout.item_dibu_part, mData.get(helper.getLayoutPosition()).getItemList());
            importResultAdapter.bindToRecyclerView(importGoodsRecycler);
            // Long press asks for confirmation, then removes the same index from both editList and
            // itemList. The two lists are therefore expected to stay index-aligned, and the toast
            // names the removed editList value.
            importResultAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                ConfirmPopup confirmPopup = new ConfirmPopup(mContext);
                confirmPopup.setContent("是否删除此条细码？");
                confirmPopup.setOnCancelListener(confirmPopup::dismiss);
                confirmPopup.setOnConfirmListener(() -> {
                    String s = mData.get(helper.getLayoutPosition()).getEditList().get(position).getValue();
                    mData.get(helper.getLayoutPosition()).getEditList().remove(position);
                    mData.get(helper.getLayoutPosition()).getItemList().remove(position);
                    importDibuAdapter.notifyDataSetChanged();
                    importResultAdapter.notifyDataSetChanged();
                    notifyItemChanged(helper.getLayoutPosition());
                    ToastUtil.show(mContext, "已删除细码：" + s);
                });
                confirmPopup.show();

                return true;
            });
            importDibuAdapter.bindToRecyclerView(recyclerView);
            // Tapping a code opens AddCodeActivity with the row index, size 1, the code position,
            // its value and its pin number. The fragment, not the activity, receives the result
            // under request code 2.
            importResultAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(mContext, AddCodeActivity.class);
                intent.putExtra("index", helper.getLayoutPosition());
                intent.putExtra("size", 1);
                intent.putExtra("position", position);
                intent.putExtra("num", mData.get(helper.getLayoutPosition()).getItemList().get(position).getValue());
                intent.putExtra("pinNumber", mData.get(helper.getLayoutPosition()).getItemList().get(position).getPinNumber());
                mFragment.startActivityForResult(intent, 2);
            });
            String sum;
            // Adds every itemList value with DecimalUtil.add, starting from "". For example, codes
            // "10" and "20.5" are added one after another into a single total string.
            if (mData.get(helper.getLayoutPosition()).getItemList() != null && mData.get(helper.getLayoutPosition()).getItemList().size() > 0) {
                sum = "";

                for (int i = 0; i < mData.get(helper.getLayoutPosition()).getItemList().size(); i++) {
                    sum = DecimalUtil.add(sum, mData.get(helper.getLayoutPosition()).getItemList().get(i).getValue());
                }


                // The settlement follows the code total only while canModifySettle is set;
                // confirming the code-list popup clears it, and then the stored settlement is
                // kept.
                if (mData.get(helper.getLayoutPosition()).isCanModifySettle()) {
                    mData.get(helper.getLayoutPosition()).setSettlementNum(DecimalUtil.format(1, sum));
                    buyNumEdit.setText(mData.get(helper.getLayoutPosition()).getSettlementNum());
                }

                // The receivable is recomputed on every bind from the current settlement, whether
                // or not the settlement itself changed.
                String receivableAmount = DecimalUtil.multiply(mData.get(helper.getLayoutPosition()).getSettlementNum(), mData.get(helper.getLayoutPosition()).getPrice(), 1);
                mData.get(helper.getLayoutPosition()).setReceivableAmount(receivableAmount);
                receivableAmountTv.setText(receivableAmount);
            } else {
                sum = "";
            }
            // Summary text gives the entry count and the summed quantity of editList; a null list
            // shows zero for both.
            if (item.getEditList() != null) {
                String editSum = "";

                for (int i = 0; i < mData.get(helper.getLayoutPosition()).getEditList().size(); i++) {
                    editSum = DecimalUtil.add(editSum, mData.get(helper.getLayoutPosition()).getEditList().get(i).getValue());
                }
                releSummaryView.setText(String.format(Locale.getDefault(), "(总条数:%d,总数量:%s)", mData.get(helper.getLayoutPosition()).getEditList().size(), editSum));
            } else {
                releSummaryView.setText("(总条数:0,总数量:0)");
            }

            // Same summary for itemList. Its sum is computed again here, separately from the
            // settlement total above.
            if (item.getItemList() != null) {
                String itemSum = "";

                for (int i = 0; i < mData.get(helper.getLayoutPosition()).getItemList().size(); i++) {
                    itemSum = DecimalUtil.add(itemSum, mData.get(helper.getLayoutPosition()).getItemList().get(i).getValue());
                }
                introTextView.setText(String.format(Locale.getDefault(), "(总条数:%d,总数量:%s)", mData.get(helper.getLayoutPosition()).getItemList().size(), itemSum));
            } else {
                introTextView.setText("(总条数:0,总数量:0)");
            }

            // canUpdate turns false once the code-list popup has been opened, after which rebinds
            // stop overwriting the buy number. The in-stock number always follows the code total.
            if (mData.get(helper.getLayoutPosition()).isCanUpdate()) {
                mData.get(helper.getLayoutPosition()).setBuyNum(sum);
            }

            mData.get(helper.getLayoutPosition()).setHouseNum(sum);

            buyNumTv.setText(DecimalUtil.format(1, mData.get(helper.getLayoutPosition()).getBuyNum()));
            houseNumTv.setText(DecimalUtil.format(1, mData.get(helper.getLayoutPosition()).getHouseNum()));
            // Every bind of a code row posts "update_total", even when nothing was edited.
            EventBus.getDefault().post("", "update_total");
        }


        // Stores the price, or "" when the field is emptied. The receivable view is refreshed only
        // when the row has at least one itemList entry, and its watcher then stores the value and
        // posts "update_total".
        watch(priceBasicEdit, new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    mData.get(helper.getLayoutPosition()).setPrice(s.toString());
                } else {
                    mData.get(helper.getLayoutPosition()).setPrice("");
                }

                if (mData.get(helper.getLayoutPosition()).getItemList() != null && mData.get(helper.getLayoutPosition()).getItemList().size() > 0) {
                    receivableAmountTv.setText(DecimalUtil.multiply(mData.get(helper.getLayoutPosition()).getSettlementNum(), mData.get(helper.getLayoutPosition()).getPrice(), 1));
                }
            }
        });

        // The buy and in-stock views are mirrored into the row, so whatever text they show becomes
        // the stored value.
        watch(buyNumTv, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mData.get(helper.getLayoutPosition()).setBuyNum(s.toString());
            }
        });

        watch(houseNumTv, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mData.get(helper.getLayoutPosition()).setHouseNum(s.toString());
            }
        });

        // Settlement field; whatever it holds is copied into the row on each change.
        watch(buyNumEdit, new SimpleTextWatcher(1) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mData.get(helper.getLayoutPosition()).setSettlementNum(s.toString());
                // A settlement typed by hand recomputes the receivable amount straight away, using
                // multiply with scale 1.
                mData.get(helper.getLayoutPosition()).setReceivableAmount(DecimalUtil.multiply(mData.get(helper.getLayoutPosition()).getSettlementNum(), mData.get(helper.getLayoutPosition()).getPrice(), 1));
                receivableAmountTv.setText(mData.get(helper.getLayoutPosition()).getReceivableAmount());
            }
        });

        // Needs an itemList, otherwise a toast asks for code details. Before opening, a missing
        // backup is filled with copies of each entry's value and total; pin numbers are not
        // copied.
        houseNumTv.setOnClickListener(view -> {
            if (mData.get(helper.getLayoutPosition()).getItemList() != null) {

                if (mData.get(helper.getLayoutPosition()).getBackupList() == null) {
                    List<DirectStorageProductEntity.ItemListBean> itemListBeans = new ArrayList<>();

                    for (int i = 0; i < mData.get(helper.getLayoutPosition()).getItemList().size(); i++) {
                        DirectStorageProductEntity.ItemListBean itemListBean = new DirectStorageProductEntity.ItemListBean();
                        itemListBean.setValue(mData.get(helper.getLayoutPosition()).getItemList().get(i).getValue());
                        itemListBean.setTotal(mData.get(helper.getLayoutPosition()).getItemList().get(i).getTotal());
                        itemListBeans.add(itemListBean);
                    }

                    mData.get(helper.getLayoutPosition()).setBackupList(itemListBeans);
                }
                // Cleared before the popup opens, so from now on binds leave the buy number alone
                // even if the popup is dismissed without confirming.
                mData.get(helper.getLayoutPosition()).setCanUpdate(false);
                CodeListPopup codeListPopup = new CodeListPopup(mContext, mData.get(helper.getLayoutPosition()).getItemList(), mData.get(helper.getLayoutPosition()).getBackupList());
                codeListPopup.showAt(mRootView, Gravity.END);
                // Confirming stops the settlement from following the code total and rebinds every
                // row, so the lists the popup edited are shown again.
                codeListPopup.setOnConfirmListener(() -> {
                        mData.get(helper.getLayoutPosition()).setCanModifySettle(false);
                    notifyDataSetChanged();


                });

            } else {
                ToastUtil.show(mContext, "请输入细码信息");
            }
        });


        watch(priceEdit, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mData.get(helper.getLayoutPosition()).setBatchNumber(s.toString());
            }
        });

        // Any text change, including a dropdown pick or a server-filled shelf, resets shelvesId to
        // 0, stores the text and runs a name search. A dropdown pick sets the id again afterwards
        // in the item-click listener.
        watch(shelvesEdit, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mData.get(helper.getLayoutPosition()).setShelvesId(0);
                mData.get(helper.getLayoutPosition()).setShelves(s.toString());

                getShelves(s.toString(), shelvesEdit);
            }
        });
        // The field starts unfocusable on each bind and only becomes editable on tap once the
        // fragment has a warehouse, so typing and searching need a warehouse first.
        shelvesEdit.setFocusable(false);
        shelvesEdit.setOnClickListener(v -> {
            if (mFragment.getHouseId() == 0) {
                ToastUtil.show(mContext, "请先选择入库仓");
                shelvesEdit.setFocusable(false);
            } else {
                shelvesEdit.setFocusable(true);
                shelvesEdit.setFocusableInTouchMode(true);
                shelvesEdit.requestFocus();
            }
        });

        // AutoCompleteTextView replaces the text before calling this listener. The watcher's reset
        // therefore runs first, and the id and name taken from shelvesList at the picked position
        // are what remain.
        shelvesEdit.setOnItemClickListener((parent, view, position, id) -> {
            mData.get(helper.getLayoutPosition()).setShelvesId(shelvesList.get(position).getShelvesId());
            mData.get(helper.getLayoutPosition()).setShelves(shelvesList.get(position).getShelvesName());
        });


        // Every change to the shown receivable amount is stored in the row and posts
        // "update_total", whichever code path set the text.
        watch(receivableAmountTv, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mData.get(helper.getLayoutPosition()).setReceivableAmount(s.toString());
                EventBus.getDefault().post("", "update_total");
            }
        });
    }

    /** Puts watcher on view in place of the one an earlier bind left there, so each view keeps one. */
    private static void watch(TextView view, TextWatcher watcher) {
        // On a view's first bind the tag holds no watcher yet; afterwards it holds the one set by
        // the previous bind.
        view.removeTextChangedListener((TextWatcher) view.getTag());
        view.addTextChangedListener(watcher);
        // The tag is kept for the next call and for the shelf field's setup in convert, so these
        // views must not use their tag for anything else.
        view.setTag(watcher);
    }

    /**
     * Searches shelves by name within the fragment's warehouse and does nothing when no warehouse
     * is chosen (house id 0).
     */
    private void getShelves(String shelvesName, AutoCompleteTextView shelvesEdit) {
        if (mFragment.getHouseId() == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("searchName", shelvesName);
        map.put("houseId", mFragment.getHouseId());

        // RequestParamsBuilder builds the final parameters from mContext and the search map; the
        // call runs on the io scheduler and delivers on the main thread.
        Map<String, Object> params = RequestParamsBuilder.getInstance().build(mContext, map);
        new WarehouseApi().getShelvesList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse<List<ShelvesEntity>>>(mContext) {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<ShelvesEntity>> response) {
                        super.onNext(response);
                        // Replaces the shared list with the response data, so every row's dropdown
                        // now shows this search's results. The notify goes only to the adapter of
                        // the field that searched.
                        if (shelvesList.size() > 0) {
                            shelvesList.clear();
                        }

                        shelvesList.addAll(response.getData());
                        ((ShelvesAdapter)shelvesEdit.getAdapter()).notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks the server for the shelf of one product color. A code of 200 writes the returned text
     * into the field, which fires the shelf watcher; any other code shows the response message.
     */
    public void getShelves(long productId, long productColorId, AutoCompleteTextView shelvesEdit) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("productColorId", productColorId);

        Map<String, Object> params = RequestParamsBuilder.getInstance().build(mContext, map);
        new ProductApi().getProductShelves(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BaseResponse<String>>(mContext) {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base observer's error handling, a toast reports that the shelf
                        // number could not be fetched.
                        super.onError(e);
                        ToastUtil.show(mContext, "获取货架号失败");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        super.onNext(response);
                        if (response.getCode() == 200) {
                            shelvesEdit.setText(response.getData());
                        } else {
                            ToastUtil.show(mContext, response.getMessage());
                        }
                    }
                });
    }
    
    /**
     * Dropdown adapter over the shared shelvesList, one text line per shelf name.
     */
    private class ShelvesAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return shelvesList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the shelf name, which becomes the field's text when an entry is picked.
            return shelvesList.get(position).getShelvesName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView==null) {
                viewHolder = new ViewHolder();
                // Inflates the platform single-line layout once per recycled view and keeps its
                // text view in a holder tag.
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1,null,false);
                viewHolder.textView=convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(shelvesList.get(position).getShelvesName());
            return convertView;
        }

        class ViewHolder {
            public TextView textView;
        }

        @Override
        public Filter getFilter() {
            // A new filter object is returned on each call; it holds no state of its own.
            return new ShelvesFilter();
        }

        // Does not filter locally; always returns the full list loaded from the server.
        private class ShelvesFilter extends Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Hands back the shared list and its size whatever the typed constraint is.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shelvesList;
                filterResults.count = shelvesList.size();
                return filterResults;
            }

            /**
             * Publishes nothing; the dropdown contents change only when a search response calls
             * notifyDataSetChanged.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        }
    }

}
