/*
 * Nests an order detail three levels deep. The empty outer class holds ProductDtoListBean, a
 * product with its name, number and colour items, and each ItemListBean gives a colour's unit,
 * total, price and list of code values. Every member is a getter, so the shape is filled from
 * outside and only read here.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/** An order's detail: its products, each with its colour items and their code values. */
public class NeedOrderDetailEntity {

    public static class ProductDtoListBean {
        private String name;
        private String number;
        private List<ItemListBean> itemList;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public static class ItemListBean {
            private String productColorName;
            private String unitName;
            /**
             * total and price are text here, unlike the int totals of other item beans.
             * codeValueArr is a list of plain strings rather than beans.
             */
            private String total;
            private String price;
            private List<String> codeValueArr;

            public String getProductColorName() {
                return productColorName;
            }

            public String getUnitName() {
                return unitName;
            }

            public String getTotal() {
                return total;
            }

            public String getPrice() {
                return price;
            }

            public List<String> getCodeValueArr() {
                return codeValueArr;
            }
        }
    }
}
