/*
 * One flat Serializable type carries every field that any of its uses needs; each use fills only
 * its own fields, and the rest keep 0, 0.0 or null. The getters and setters do no work, so values
 * such as total are stored as given, never calculated.
 */
package co.dalrimex.viswas.Pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task: a task-list entry, a task category (name), a billing status entry, or a bill row
 * of AddedTaskListAdapter. Serializable because View_WPlanner passes one to Purchase as
 * "QuestionListExtra" (View_WPlanner), with its Wplanner_DetailBo rows.
 */
public class TaskBo implements Serializable {

    /**
     * Fixed so that the id written into the serialized form does not change when members are
     * added.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int taskid;
    private String taskname;
    private String name;
    private int uomid;
    private String uom;
    private String jobtype;
    /**
     * Prices and quantities are doubles except est_qty, which is an int, so a fractional estimate
     * cast to it loses its fraction; for example (int) 3.7 is 3.
     */
    private double unitprice;
    private double unitqty;
    private double qtys;
    private int est_qty;
    private int typeid;
    private int ttypemap;
    /**
     * Stored as given, not derived from unitprice and qtys: unitprice 40.0 with qtys 3.0 leaves
     * total at 0.0 until setTotal(120.0) is called.
     */
    private double total;
    private double billedamount;
    /**
     * Null until set. Serializing the task also writes each MediaBo, including its File, which is
     * itself Serializable.
     */
    private ArrayList<MediaBo> patharray;
    /**
     * The start and end dates are strings, with no parsing or check here.
     */
    private String startdate;
    private String enddate;
    private int siteid;
    private String sitename;
    /**
     * Also null until set; serializing the task writes each element, so every element must be
     * Serializable, or writing fails with NotSerializableException.
     */
    private ArrayList<Wplanner_DetailBo> wplannerbos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUomid() {
        return uomid;
    }

    public void setUomid(int uomid) {
        this.uomid = uomid;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getJobtype() {
        return jobtype;
    }

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public double getUnitqty() {
        return unitqty;
    }

    public void setUnitqty(double unitqty) {
        this.unitqty = unitqty;
    }

    public double getQtys() {
        return qtys;
    }

    public void setQtys(double qtys) {
        this.qtys = qtys;
    }

    public int getEst_qty() {
        return est_qty;
    }

    public void setEst_qty(int est_qty) {
        this.est_qty = est_qty;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getTtypemap() {
        return ttypemap;
    }

    public void setTtypemap(int ttypemap) {
        this.ttypemap = ttypemap;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setBilledamount(double billedamount) {
        this.billedamount = billedamount;
    }

    /**
     * Returns the stored list, not a copy, so adding a photo through it changes this task.
     */
    public ArrayList<MediaBo> getPatharray() {
        return patharray;
    }

    public void setPatharray(ArrayList<MediaBo> patharray) {
        this.patharray = patharray;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public ArrayList<Wplanner_DetailBo> getWplannerbos() {
        return wplannerbos;
    }

    public void setWplannerbos(ArrayList<Wplanner_DetailBo> wplannerbos) {
        this.wplannerbos = wplannerbos;
    }
}
