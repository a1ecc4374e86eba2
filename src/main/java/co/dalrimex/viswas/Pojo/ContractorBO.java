/*
 * Keeps one contractor's id, name parts, phone number and city behind plain getters and setters.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A contractor of the bill list filter (MainActivity, ContractorAdapter).
 */
public class ContractorBO {

    private int id;
    /**
     * First and last names are kept apart, and nothing here joins them, so any full name must be
     * built by the caller.
     */
    private String fname;
    private String lname;
    /**
     * Stored as a String, so leading zeros or a plus sign survive as typed.
     */
    private String number;
    private String city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
