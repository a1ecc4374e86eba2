/*
 * One flat type serves as the row of several lists: each screen sets only the fields it needs, and
 * every field it skips keeps Java's default of 0, 0.0 or null. There is no logic beyond getters
 * and setters, and serializing a row also writes all of its detailist lines.
 */
package co.dalrimex.viswas.Pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list row shared by the task list (TaskActivity), the material requests
 * (MaterialReqActivity, RequestDetailActivity) and the weekly planners (Weekly_planner).
 * Serializable because it is passed as the "list" extra (TaskActivity,
 * RequestDetailActivity) to AddTaskActivity, UpdateTaskActivity and AddMaterialRequest.
 */
public class MaterialReqBo implements Serializable {

    /**
     * Fixed so that members added later do not change the id written into the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The int ids stay 0 when a screen does not set them, so a reader cannot tell 0 from a missing
     * id.
     */
    private int id;
    private int taskId;
    private int plotid;
    private int siteid;
    private String taskName;
    private String plotname;
    private String sitename;
    private String status;
    /**
     * date, sdate, edate and the creaton and updateon stamps are plain strings; none is parsed or
     * checked here, so any text is accepted.
     */
    private String date;
    /**
     * Null until set. Writing this object also serializes each MaterialBo in the list, which works
     * because MaterialBo is Serializable; a null list is written as null.
     */
    private ArrayList<MaterialBo> detailist;
    private int asign_id;
    private String asignname;
    private String comment;
    private String des;
    private String name;
    private String sdate;
    private String edate;
    private String username;
    /**
     * An int, while overprice is a double; neither is computed from the detail lines here.
     */
    private int overqty;
    private double overprice;
    private String creatby;
    private String updatedBy;
    private String creaton;
    private String updateon;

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

    public int getPlotid() {
        return plotid;
    }

    public void setPlotid(int plotid) {
        this.plotid = plotid;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this row and in anything
     * else that holds the same list.
     */
    public ArrayList<MaterialBo> getDetailist() {
        return detailist;
    }

    /**
     * Keeps the caller's reference rather than a copy.
     */
    public void setDetailist(ArrayList<MaterialBo> detailist) {
        this.detailist = detailist;
    }

    public int getAsign_id() {
        return asign_id;
    }

    public void setAsign_id(int asign_id) {
        this.asign_id = asign_id;
    }

    public String getAsignname() {
        return asignname;
    }

    public void setAsignname(String asignname) {
        this.asignname = asignname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOverqty(int overqty) {
        this.overqty = overqty;
    }

    public void setOverprice(double overprice) {
        this.overprice = overprice;
    }

    public void setCreatby(String creatby) {
        this.creatby = creatby;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setCreaton(String creaton) {
        this.creaton = creaton;
    }

    public void setUpdateon(String updateon) {
        this.updateon = updateon;
    }
}
