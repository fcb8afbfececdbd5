package com.fendetor.singapore.objects;

/**
 * A reward catalogue category: id, name and image URL as sent by the server.
 */
public class Category {
    private String categoryId;
    private String categoryName;
    private String categoryImage;

    public Category(String categoryId, String categoryName, String categoryImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
