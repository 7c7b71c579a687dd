/*
 * Pairs a product id with its name; toString returns the name, which is what an
 * ArrayAdapter-backed spinner displays, while the id stays available for requests.
 */
package uss.nandhafarm.stopdelivery;

/**
 * A milk product the spinners offer; they show its name.
 */
public class MilkProdcut {
    String productid, productname;

    public MilkProdcut(String productid, String productname) {
        this.productid = productid;
        this.productname = productname;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    @Override
    public String toString() {
        return productname;
    }
}
