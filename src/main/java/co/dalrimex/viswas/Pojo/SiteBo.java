/*
 * Keeps one site's id, name, house count, type and address parts as plain fields behind getters
 * and setters.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A project (site) of the pickers (SITE_LIST_ALL), shown by ProjectNameAdapter.
 */
public class SiteBo {

    private int id;
    private String name;
    /**
     * An int that stays 0 until set; it is stored as given and never counted from any plots here.
     */
    private int housecount;
    private String city;
    private String state;
    private String country;
    /**
     * Stored as strings, so a postcode keeps its leading zeros and no format is enforced.
     */
    private String postcode;
    private String typeof;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHousecount() {
        return housecount;
    }

    public void setHousecount(int housecount) {
        this.housecount = housecount;
    }

    public String getCity() {
        return city;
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

    public String getTypeof() {
        return typeof;
    }

    public void setTypeof(String typeof) {
        this.typeof = typeof;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
