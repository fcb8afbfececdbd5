/*
 * Records one chosen item as product, category and brand ids and a quantity, with a position value
 * beside each, all plain ints read and changed through getters and setters.
 */
package com.fendetor.singapore.objects;

public class ChoseItem {
    /**
     * Each id is stored next to a matching position field; nothing here checks that an id and its
     * position describe the same entry, so callers must update both together.
     */
    private int productId;
    private int categoryId;
    private int qty;

    private int productPosition;
    private int categoryPosition;
    private int qtyPosition;

    private int brandId;
    private int brandPosition;

    /**
     * Leaves every field at 0.
     */
    public ChoseItem(){}

    /**
     * This is the full constructor. Its argument order differs from the field order, with brandId
     * and brandPosition last, so callers passing arguments by position must follow this list.
     */
    public ChoseItem(int productId,int categoryId,int qty,int productPosition,int categoryPosition,int qtyPosition,int brandId,int brandPosition){
        this.brandId = brandId;
        this.productId = productId;
        this.categoryId = categoryId;
        this.qty = qty;
        this.productPosition = productPosition;
        this.categoryPosition = categoryPosition;
        this.qtyPosition = qtyPosition;
        this.brandPosition = brandPosition;
    }

    /**
     * Leaves brandId and brandPosition at 0, so a later getBrandId cannot tell an item without a
     * brand from one whose brand id is 0.
     */
    public ChoseItem(int productId,int categoryId,int qty,int productPosition,int categoryPosition,int qtyPosition){
        this.productId = productId;
        this.categoryId = categoryId;
        this.qty = qty;
        this.productPosition = productPosition;
        this.categoryPosition = categoryPosition;
        this.qtyPosition = qtyPosition;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getProductPosition() {
        return productPosition;
    }

    public void setProductPosition(int productPosition) {
        this.productPosition = productPosition;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public int getQtyPosition() {
        return qtyPosition;
    }

    public void setQtyPosition(int qtyPosition) {
        this.qtyPosition = qtyPosition;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandPosition() {
        return brandPosition;
    }

    public void setBrandPosition(int brandPosition) {
        this.brandPosition = brandPosition;
    }
}
