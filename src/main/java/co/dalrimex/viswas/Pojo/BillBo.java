/*
 * Keeps one bill's values as plain fields behind getters and setters; nothing is computed or
 * checked, so each value is whatever the caller stored.
 */
package co.dalrimex.viswas.Pojo;

import java.util.ArrayList;

/**
 * A contractor bill, read from the bill list (MainActivity) and the bill detail
 * (BillDetailActivity). The total is shown with %.2f, so it is a double.
 */
public class BillBo {

    /**
     * The id fields default to 0 until set, so an unset id cannot be told apart from a real 0.
     */
    private int id;
    private int contractorid;
    private int plotid;
    private int siteid;
    private String contractorname;
    private String plotname;
    private String sitename;
    private String loc;
    /**
     * Coordinates are plain doubles with no range check, and both stay 0.0 if never set.
     */
    private double lat;
    private double lng;
    /**
     * Stored as given, not summed from detailist, so the two can disagree: lines of 150.0 and 50.0
     * leave total at 0.0 until setTotal(200.0) is called.
     */
    private double total;
    private String status;
    private String tagStatus;
    private String tagComments;
    private int qcstatus;
    private String splitBillId;
    private int splitBillDetailId;
    private int isSplit;
    /**
     * Kept as the caller's string; no date format is parsed or enforced here.
     */
    private String date;
    /**
     * Null until setDetailist is called.
     */
    private ArrayList<BillDetailBo> detailist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContractorid(int contractorid) {
        this.contractorid = contractorid;
    }

    public void setPlotid(int plotid) {
        this.plotid = plotid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public String getContractorname() {
        return contractorname;
    }

    public void setContractorname(String contractorname) {
        this.contractorname = contractorname;
    }

    public String getPlotname() {
        return plotname;
    }

    public void setPlotname(String plotname) {
        this.plotname = plotname;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(String tagStatus) {
        this.tagStatus = tagStatus;
    }

    public void setTagComments(String tagComments) {
        this.tagComments = tagComments;
    }

    public int getQcstatus() {
        return qcstatus;
    }

    public void setQcstatus(int qcstatus) {
        this.qcstatus = qcstatus;
    }

    public String getSplitBillId() {
        return splitBillId;
    }

    public void setSplitBillId(String splitBillId) {
        this.splitBillId = splitBillId;
    }

    public void setSplitBillDetailId(int splitBillDetailId) {
        this.splitBillDetailId = splitBillDetailId;
    }

    public void setIsSplit(int isSplit) {
        this.isSplit = isSplit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing lines through it changes
     * this bill.
     */
    public ArrayList<BillDetailBo> getDetailist() {
        return detailist;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show here too.
     */
    public void setDetailist(ArrayList<BillDetailBo> detailist) {
        this.detailist = detailist;
    }
}
