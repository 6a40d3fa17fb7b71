/*
 * Holds one vendor's name, read-only, for a vendor list entry.
 */
package com.project.buxiaosheng.Entity;

/** A vendor. */
public class VendorListEntity {
    private String name;

    public String getName() {
        return name;
    }
}
