/*
 * Keeps one bill line's ids, quantities, prices, unit and photos as plain fields, with no logic
 * linking them.
 */
package co.dalrimex.viswas.Pojo;

import java.util.ArrayList;

/**
 * One task line of a contractor bill. Unit and total price are shown with %.2f.
 */
public class BillDetailBo {

    private int id;
    private int billid;
    private int taskid;
    private int mappingid;
    /**
     * Quantities are doubles, so fractional amounts such as 2.5 can be held.
     */
    private double fixqty;
    private double qty;
    private double unitprice;
    /**
     * Not derived here: qty 2.5 and unitprice 100.0 leave totalprice at 0.0 until
     * setTotalprice(250.0) stores it.
     */
    private double totalprice;
    private int uomid;
    private String uomname;
    private String taskname;
    /**
     * Null until set; getMedialist returns this same list, so changes made through it change the
     * line.
     */
    private ArrayList<MediaBo> medialist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBillid(int billid) {
        this.billid = billid;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public void setMappingid(int mappingid) {
        this.mappingid = mappingid;
    }

    public double getFixqty() {
        return fixqty;
    }

    public void setFixqty(double fixqty) {
        this.fixqty = fixqty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public void setUomid(int uomid) {
        this.uomid = uomid;
    }

    public String getUomname() {
        return uomname;
    }

    public void setUomname(String uomname) {
        this.uomname = uomname;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public ArrayList<MediaBo> getMedialist() {
        return medialist;
    }

    public void setMedialist(ArrayList<MediaBo> medialist) {
        this.medialist = medialist;
    }
}
