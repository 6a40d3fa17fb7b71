/*
 * Nests batch, value and flaw classes as static classes, and only the flaw level holds data: an
 * id, a name, a remark, a list of locations and a list of image strings, set and read through
 * plain accessors.
 */
package com.project.buxiaosheng.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A code-by-code quality inspection: per batch and code value, the flaws (疵点) found.
 */
public class QualityInspectionInfoEntity {

    public static class BatchJsonBean {
        public static class ValueJsonBean {
            /** One flaw: its type, remark, where it occurs and its photos. */
            public static class FlawJsonBean {
                private int flawId;
                private String flawName;
                private String remark;
                /**
                 * Both lists start null. The getters return the stored list itself, so a caller
                 * that adds to it changes this flaw.
                 */
                private List<FlawDetailJsonBean> flawDetailJson;
                /**
                 * Typed as ArrayList rather than List, so setImgs accepts only an ArrayList or a
                 * subclass of it.
                 */
                private ArrayList<String> imgs;

                public void setFlawId(int flawId) {
                    this.flawId = flawId;
                }

                public String getFlawName() {
                    return flawName;
                }

                public void setFlawName(String flawName) {
                    this.flawName = flawName;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public List<FlawDetailJsonBean> getFlawDetailJson() {
                    return flawDetailJson;
                }

                /**
                 * Stores the given list reference without copying, so later edits made by the
                 * caller show through getFlawDetailJson.
                 */
                public void setFlawDetailJson(List<FlawDetailJsonBean> flawDetailJson) {
                    this.flawDetailJson = flawDetailJson;
                }

                public ArrayList<String> getImgs() {
                    return imgs;
                }

                public void setImgs(ArrayList<String> imgs) {
                    this.imgs = imgs;
                }

                /** One place the flaw occurs. */
                public static class FlawDetailJsonBean {
                    /**
                     * location is a free string, so a flaw found in several places holds one
                     * FlawDetailJsonBean per place in flawDetailJson.
                     */
                    private String location;

                    public String getLocation() {
                        return location;
                    }

                    public void setLocation(String location) {
                        this.location = location;
                    }
                }
            }
        }
    }
}
