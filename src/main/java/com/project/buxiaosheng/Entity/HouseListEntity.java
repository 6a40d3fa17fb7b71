package com.project.buxiaosheng.Entity;

/**
 * One warehouse, as getWarehouseList returns it: {id, name}.
 */
public class HouseListEntity extends IdNameEntity {
}
