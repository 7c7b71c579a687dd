/*
 * Carries one product or order line as a set of text fields. Whichever constructor matches the
 * caller's data fills it, and the fields are then read or changed through getters, setters or the
 * public fields themselves. Each constructor sets a different subset and leaves the rest at their
 * defaults, null for strings and 0 for icon. A reader must therefore know which constructor built
 * an object before trusting a getter. Prices, weights, quantities, dates and flags are all held as
 * text exactly as passed, and nothing here parses, checks or recomputes them.
 */
package uss.nandhafarm.Database;

public class Content {
    /**
     * Most fields are public, so other code may assign them directly instead of through the
     * setters. The two paths are equivalent because each setter is a plain assignment with no
     * checks or side effects.
     */
    public String dbid;
    public String Pmainid;
    public String psubid;
    /**
     * quantity and total are filled only by the 28-argument and 18-argument constructors or by
     * their setters. Every other constructor leaves them null.
     */
    public String quantity;
    public String total;
    public String productname;
    public String amount;
    /**
     * ingredents is set only by the two 7-argument constructors or by setIngredents.
     */
    public String ingredents;
    public String description;
    public String productcode;
    public String productqty;
    public String packtype;
    public String imageURL;
    /**
     * wishlist, published, latest, promoteproduct, actualprie and isadded are set by no
     * constructor except the 26-argument one. normalimage is set by no constructor at all and gets
     * a value only through setNormalimage or the field.
     */
    public String wishlist;
    public String published;
    public String latest;
    public String promoteproduct;
    public String actualprie;
    public String isadded;
    public String normalimage;
    public String product_weight;
    public String weight_per_kg;
    public String agent_price;
    public String commission;
    /**
     * The calculated_ fields are stored, not computed. The 28-argument constructor or the setters
     * put in whatever strings the caller has. For example, a calculated_total of "110" stays "110"
     * even if calculated_price or calculated_vat is changed afterwards.
     */
    public String calculated_price;
    public String calculated_ship;
    public String calculated_vat;
    public String calculated_total;
    public String vat;
    /**
     * half_litre_price comes only from the 26-argument constructor or setHalf_litre_price.
     */
    public String half_litre_price;
    /**
     * ordertype and package_ are filled only by the 28-argument constructor. bottle_fees and
     * orderdays are filled by both the 28-argument and 18-argument constructors.
     */
    public String ordertype;
    public String package_;
    public String bottle_fees;
    public String orderdays;
    /**
     * startdate, enddate and date have no access modifier, so code outside uss.nandhafarm.Database
     * reaches them only through their getters and setters. date is set by the 26- and 28-argument
     * constructors, and the start and end dates by the 28- and 18-argument ones.
     */
    String startdate,enddate,date;
    public String peramount,bestseller;
    /**
     * category_type is filled by the 26-, 28- and 18-argument constructors. sample is filled only
     * by the 28- and 18-argument ones.
     */
    public String category_type,sample;
    public String getBottle_fees() {
        return bottle_fees;
    }

    public void setBottle_fees(String bottle_fees) {
        this.bottle_fees = bottle_fees;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getActualprie() {
        return actualprie;
    }

    public void setActualprie(String actualprie) {
        this.actualprie = actualprie;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getNormalimage() {
        return normalimage;
    }

    public void setNormalimage(String normalimage) {
        this.normalimage = normalimage;
    }

    public String getPromoteproduct() {
        return promoteproduct;
    }

    public void setPromoteproduct(String promoteproduct) {
        this.promoteproduct = promoteproduct;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getWishlist() {
        return wishlist;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    /**
     * Returns 0 unless the int-taking 7-argument constructor or setIcon stored a value.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * icon is the only non-String field and is package-private, so outside this package it is
     * reached only through getIcon and setIcon.
     */
    int icon;

    /**
     * Java tells this constructor apart from the next one only by the type of the last argument. A
     * String there stores imageURL and leaves icon at 0.
     */
    public Content(String dbid, String amount, String productname, String ingredents, String Pmainid, String psubid, String imageURL) {
        this.dbid = dbid;
        this.amount = amount;
        this.productname = productname;
        this.ingredents = ingredents;
        this.Pmainid = Pmainid;
        this.psubid = psubid;
        this.imageURL = imageURL;

    }
    /**
     * An int as the last argument selects this overload, which stores icon and leaves imageURL
     * null. Neither 7-argument form touches description, prices or flags.
     */
    public Content(String dbid, String amount, String productname, String ingredents, String Pmainid,String psubid,int icon){
        this.dbid=dbid;
        this.amount=amount;
        this.productname=productname;
        this.ingredents=ingredents;
        this.Pmainid=Pmainid;
        this.psubid=psubid;
        this.icon=icon;

    }
    /**
     * Leaves every String null and icon 0. The caller must fill the object through setters or the
     * public fields before reading anything back.
     */
    public Content(){}
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPacktype() {
        return packtype;
    }

    public void setPacktype(String packtype) {
        this.packtype = packtype;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getProductqty() {
        return productqty;
    }

    public void setProductqty(String productqty) {
        this.productqty = productqty;
    }

    /**
     * productname is the fifth argument here. This form fills the identity fields, name, amount,
     * description, code, qty, pack type and image, while ingredents, quantity, total and every
     * price-breakdown field stay null.
     */
    public Content(String dbid, String Pmainid, String psubid, String Pmainname, String productname, String amount, String description,String productcode,String productqty,String packtype, String imageURL) {
        this.dbid = dbid;
        this.Pmainid = Pmainid;
        this.psubid = psubid;
        this.productname = productname;
        this.amount = amount;
        this.description = description;
        this.productcode=productcode;
        this.productqty=productqty;
        this.packtype=packtype;
        this.imageURL = imageURL;
    }

    public String getCalculated_price() {
        return calculated_price;
    }

    public void setCalculated_price(String calculated_price) {
        this.calculated_price = calculated_price;
    }

    public String getCalculated_ship() {
        return calculated_ship;
    }

    public void setCalculated_ship(String calculated_ship) {
        this.calculated_ship = calculated_ship;
    }

    public String getCalculated_total() {
        return calculated_total;
    }

    public void setCalculated_total(String calculated_total) {
        this.calculated_total = calculated_total;
    }

    public String getCalculated_vat() {
        return calculated_vat;
    }

    public void setCalculated_vat(String calculated_vat) {
        this.calculated_vat = calculated_vat;
    }

    public String getIsadded() {
        return isadded;
    }

    public void setIsadded(String isadded) {
        this.isadded = isadded;
    }

    public String getProduct_weight() {
        return product_weight;
    }

    public void setProduct_weight(String product_weight) {
        this.product_weight = product_weight;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getWeight_per_kg() {
        return weight_per_kg;
    }

    public void setWeight_per_kg(String weight_per_kg) {
        this.weight_per_kg = weight_per_kg;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBestseller() {
        return bestseller;
    }

    public void setBestseller(String bestseller) {
        this.bestseller = bestseller;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getHalf_litre_price() {
        return half_litre_price;
    }

    public void setHalf_litre_price(String half_litre_price) {
        this.half_litre_price = half_litre_price;
    }

    /**
     * Sets everything the 11-argument form sets, plus the listing flags, vat, weight, agent and
     * commission values, bestseller, date, category_type and half_litre_price. quantity, total,
     * peramount, the calculated_ fields, start and end dates, sample, package_, ordertype,
     * bottle_fees and orderdays stay null.
     */
    public Content(String dbid, String Pmainid, String psubid, String Pmainname, String productname,
                   String amount, String description,String productcode,String productqty,
                   String packtype, String imageURL,String wishlist,String published,String latest,
                   String promoteproduct,String actualprie,String isadded,String vat,String product_weight,
                   String weight_per_kg,String agent_price,String commission,String bestseller,String date,
                   String category_type,String half_litre_price) {
        this.dbid = dbid;
        this.Pmainid = Pmainid;
        this.psubid = psubid;
        this.productname = productname;
        this.amount = amount;
        this.description = description;
        this.productcode=productcode;
        this.productqty=productqty;
        this.packtype=packtype;
        this.imageURL = imageURL;
        this.wishlist = wishlist;
        this.published = published;
        this.latest = latest;
        this.promoteproduct = promoteproduct;
        this.actualprie = actualprie;
        this.isadded = isadded;
        this.vat = vat;
        this.product_weight = product_weight;
        this.weight_per_kg = weight_per_kg;
        this.agent_price = agent_price;
        this.commission = commission;
        this.bestseller= bestseller;
        this.date=date;
        this.category_type = category_type;
        this.half_litre_price = half_litre_price;
    }


    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
    /**
     * Only productname is set; every other String is null and icon is 0.
     */
    public Content(String productname) {
        this.productname = productname;
    }

    public String getPeramount() {
        return peramount;
    }

    public void setPeramount(String peramount) {
        this.peramount = peramount;
    }

    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getOrderdays() {
        return orderdays;
    }

    public void setOrderdays(String orderdays) {
        this.orderdays = orderdays;
    }

    /**
     * Every parameter is a String, so swapping two arguments still compiles. Here productcode
     * comes before quantity and amount, and peramount before total. For example, passing "2",
     * "50", "25", "50" in those slots stores quantity "2", amount "50", peramount "25" and total
     * "50". description, packtype, productqty and the listing flags stay null.
     */
    public Content(String dbid, String Pmainid, String psubid,  String productname,String productcode,String quantity, String amount, String peramount, String total, String imageURL, String vat,
                   String product_weight, String weight_per_kg,String agent_price, String commission,String calculated_price,
                   String calculated_ship, String calculated_vat,String calculated_total,String date,String startdate,String enddate,String sample,String category_type,String package_,String ordertype,String bottle_fees,String orderdays) {
        this.dbid = dbid;
        this.Pmainid = Pmainid;
        this.psubid = psubid;
        this.productname = productname;
        this.productcode= productcode;
        this.quantity = quantity;
        this.amount = amount;
        this.total = total;
        this.peramount = peramount;
        this.imageURL = imageURL;
        this.vat= vat;
        this.product_weight= product_weight;
        this. weight_per_kg= weight_per_kg;
        this.agent_price = agent_price;
        this.commission= commission;
        this.calculated_price = calculated_price;
        this.calculated_ship = calculated_ship;
        this.calculated_vat= calculated_vat;
        this.calculated_total= calculated_total;
        this.date= date;
        this.startdate = startdate;
        this.enddate = enddate;
        this.sample = sample;
        this.category_type = category_type;
        this.package_ = package_;
        this.ordertype = ordertype;
        this.bottle_fees = bottle_fees;
        this.orderdays = orderdays;
    }

    /**
     * Starts at Pmainid with no dbid, and productname is fifth, after quantity, peramount and
     * psubid. dbid, amount, imageURL, date, package_, ordertype and the calculated_ fields stay
     * null. This parameter count is distinct, so no other all-String constructor may take 18
     * arguments, since Java rejects duplicate signatures.
     */
    public Content(String Pmainid, String psubid, String quantity, String peramount, String productname,String total,
                   String vat,String product_weight,String weight_per_kg,String agent_price,String commission,String pmainname,String startdate,String enddate,String sample,String category_type,String bottle_fees,String orderdays) {
        this.Pmainid = Pmainid;
        this.psubid = psubid;
        this.quantity = quantity;
        this.peramount = peramount;
        this.total = total;
        this.productname = productname;
        this.vat = vat;
        this.product_weight= product_weight;
        this. weight_per_kg= weight_per_kg;
        this.agent_price = agent_price;
        this.commission= commission;
        this.startdate= startdate;
        this.enddate= enddate;
        this.sample= sample;
        this.category_type= category_type;
        this.bottle_fees= bottle_fees;
        this.orderdays= orderdays;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPmainid() {
        return Pmainid;
    }

    /**
     * The parameter is spelled pmainid but the value goes into the field Pmainid, which getPmainid
     * returns.
     */
    public void setPmainid(String pmainid) {
        this.Pmainid = pmainid;
    }

    public String getPsubid() {
        return psubid;
    }

    public void setPsubid(String psubid) {
        this.psubid = psubid;
    }

    public String getDbid() {
        return dbid;
    }


    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getIngredents() {
        return ingredents;
    }

    public void setIngredents(String ingredents) {
        this.ingredents = ingredents;
    }
}
