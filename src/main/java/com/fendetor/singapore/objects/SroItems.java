/*
 * Groups three lists of products, retailers and promoters. The lists are stored and returned by
 * reference, so changes made through a getter's result show up here. The no-arg constructor leaves
 * all three null.
 */
package com.fendetor.singapore.objects;

import java.util.List;

public class SroItems {
    private List<MainProduct> products;
    private List<Retailer> retailers;
    private List<Promoter> promoter;

    public SroItems(){
        super();
    }

    public SroItems(List<MainProduct> products, List<Retailer> retailers, List<Promoter> promoter) {
        super();
        this.products = products;
        this.retailers = retailers;
        this.promoter = promoter;
    }

    public List<MainProduct> getProducts() {
        return products;
    }

    public void setProducts(List<MainProduct> products) {
        this.products = products;
    }

    public List<Retailer> getRetailers() {
        return retailers;
    }

    public void setRetailers(List<Retailer> retailers) {
        this.retailers = retailers;
    }

    public List<Promoter> getPromoter() {
        return promoter;
    }

    public void setPromoter(List<Promoter> promoter) {
        this.promoter = promoter;
    }
}
