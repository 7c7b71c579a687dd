/*
 * Holds one subcategory as four strings: the parent category id, its own id, a display name and an
 * image reference, matching the category_id, subcategory_id, subcategory_title and
 * subcategory_picture columns of the subcategory table. All four are set together through the
 * constructor and can be read or replaced through the getters and setters, with no null or format
 * checks.
 */
package uss.nandhafarm.Database;

public class SubCategoryContent {
    String Category_id;
    String subCategory_id;
    String subCategory_name;
    String subCategory_image;

    public String getSubCategory_id() {
        return subCategory_id;
    }

    public void setSubCategory_id(String subCategory_id) {
        this.subCategory_id = subCategory_id;
    }

    public String getSubCategory_image() {
        return subCategory_image;
    }

    public void setSubCategory_image(String subCategory_image) {
        this.subCategory_image = subCategory_image;
    }

    public String getSubCategory_name() {
        return subCategory_name;
    }

    public void setSubCategory_name(String subCategory_name) {
        this.subCategory_name = subCategory_name;
    }

    public String getCategory_id() {
        return Category_id;
    }

    public void setCategory_id(String category_id) {
        Category_id = category_id;
    }

    public SubCategoryContent(String category_id, String subCategory_id, String subCategory_name, String subCategory_image) {
        Category_id = category_id;
        this.subCategory_id = subCategory_id;
        this.subCategory_name = subCategory_name;
        this.subCategory_image = subCategory_image;
    }
}
