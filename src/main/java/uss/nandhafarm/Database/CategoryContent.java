/*
 * Holds one category entry as three strings, an image reference, a heading and a subtext, kept
 * exactly as given and read or replaced through getter and setter pairs.
 */
package uss.nandhafarm.Database;

public class CategoryContent {
    String cat_image;
    String cat_headtext;
    String cat_subtext;
    /**
     * Arguments map in order: image1 to cat_image, txt to cat_headtext and text2 to cat_subtext.
     */
    public CategoryContent(String image1, String txt, String text2) {
        this.cat_image= image1;
        this.cat_headtext= txt;
        this.cat_subtext= text2;
    }
    public String getImage1() {
        return cat_image;
    }
    public void setImage1(String image1) {
        this.cat_image= image1;
    }
    public String gettxt1() {
        return cat_headtext;
    }
    public void settxt1(String txt1) {
        this. cat_headtext= txt1;
    }
    public String gettext2() {
        return cat_subtext;
    }
    public void settext2(String text2) {
        this. cat_subtext= text2;
    }
}
