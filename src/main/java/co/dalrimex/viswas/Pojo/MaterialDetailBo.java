/*
 * Keeps one material's name, category, unit, price, comment and requested amount as plain fields;
 * unlike MaterialBo it does not implement Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A material that can be, or has been, added to a material request (AddMaterialRequest).
 */
public class MaterialDetailBo {

    private int id;
    private String materialName;
    private int categoryId;
    private String categoryName;
    private int uomId;
    private String uomName;
    /**
     * A double, so amounts such as 12.75 are held, but not exactly in binary; rounding for display
     * is left to the code that shows it.
     */
    private double unitprice;
    private int taskTypoMaterialId;
    /**
     * Null until setComment is called.
     */
    private String comment;
    /**
     * An int that stays 0 until set, so a fresh object reports 0.
     */
    private int reqQty;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public String getUomName() {
        return uomName;
    }

    public void setUomName(String uomName) {
        this.uomName = uomName;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public int getTaskTypoMaterialId() {
        return taskTypoMaterialId;
    }

    public void setTaskTypoMaterialId(int taskTypoMaterialId) {
        this.taskTypoMaterialId = taskTypoMaterialId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getReqQty() {
        return reqQty;
    }

    public void setReqQty(int reqQty) {
        this.reqQty = reqQty;
    }
}
