/*
 * Keeps one plot's ids, names, type, status and address parts as plain fields behind getters and
 * setters, with no logic.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A plot of a project (PLOT_LIST_ALL), shown by PlotNameAdapter.
 */
public class PlotBo {

    /**
     * The ids are ints that stay 0 until set, so 0 cannot be told apart from a missing id.
     */
    private int id;
    private int typeid;
    private int siteid;
    /**
     * name and plot are separate strings, and nothing here links them or derives one from the
     * other.
     */
    private String name;
    private String plot;
    private String sitename;
    private String typename;
    private String status;
    /**
     * The address parts, postcode included, are strings, so leading zeros stay as given and no
     * format is checked.
     */
    private String address;
    private String city;
    private String state;
    private String country;
    private String postcode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
