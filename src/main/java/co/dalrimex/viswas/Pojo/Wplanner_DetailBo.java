package co.dalrimex.viswas.Pojo;

import java.io.Serializable;

/**
 * One row of a weekly planner (estimate detail). Serializable because TaskBo carries a
 * list of these to Purchase (View_WPlanner).
 */
public class Wplanner_DetailBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int taskId;
    private String taskName;
    private int plotid;
    private String plotname;
    private int siteid;
    private String sitename;
    private String status;
    private int contid;
    private String contractor;
    private String comment;
    private double qty;
    private double alqty;
    private double bilqty;
    private double remqty;
    private double unitprice;
    private double totalprice;
    private String jobtype;
    private int uomid;
    private String uom;
    private int ttypemap;
    private String ttypemapname;
    private int typeid;
    private String typname;
    private int estid;
    private String con_status;
    // Empty, not null, when unset: Add_WPlanner joins the three into concernStatus on save.
    private String matcheck = "";
    private String labcheck = "";
    private String othercheck = "";
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getPlotid() {
        return plotid;
    }

    public void setPlotid(int plotid) {
        this.plotid = plotid;
    }

    public String getPlotname() {
        return plotname;
    }

    public void setPlotname(String plotname) {
        this.plotname = plotname;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getContid() {
        return contid;
    }

    public void setContid(int contid) {
        this.contid = contid;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getAlqty() {
        return alqty;
    }

    public void setAlqty(double alqty) {
        this.alqty = alqty;
    }

    public double getBilqty() {
        return bilqty;
    }

    public void setBilqty(double bilqty) {
        this.bilqty = bilqty;
    }

    public double getRemqty() {
        return remqty;
    }

    public void setRemqty(double remqty) {
        this.remqty = remqty;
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

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public int getUomid() {
        return uomid;
    }

    public void setUomid(int uomid) {
        this.uomid = uomid;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public int getTtypemap() {
        return ttypemap;
    }

    public void setTtypemap(int ttypemap) {
        this.ttypemap = ttypemap;
    }

    public void setTtypemapname(String ttypemapname) {
        this.ttypemapname = ttypemapname;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setTypname(String typname) {
        this.typname = typname;
    }

    public int getEstid() {
        return estid;
    }

    public void setEstid(int estid) {
        this.estid = estid;
    }

    public String getCon_status() {
        return con_status;
    }

    public void setCon_status(String con_status) {
        this.con_status = con_status;
    }

    public String getMatcheck() {
        return matcheck;
    }

    public void setMatcheck(String matcheck) {
        this.matcheck = matcheck;
    }

    public String getLabcheck() {
        return labcheck;
    }

    public void setLabcheck(String labcheck) {
        this.labcheck = labcheck;
    }

    public String getOthercheck() {
        return othercheck;
    }

    public void setOthercheck(String othercheck) {
        this.othercheck = othercheck;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
