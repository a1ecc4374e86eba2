/*
 * Keeps one person's id, name parts, contact details, address parts and username as plain fields,
 * with no logic.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A contractor or user of the pickers (CONTRACTOR_LIST_ALL), shown by ContracterNameAdapter.
 */
public class PurchaseBo {

    private int id;
    private String rolena;
    /**
     * First and last names are kept apart, and nothing here combines them.
     */
    private String firstname;
    private String lastname;
    private String gender;
    /**
     * Kept as the caller's string; no date is parsed or validated.
     */
    private String dob;
    private String email;
    /**
     * Stored as a String, so leading zeros and symbols stay as given.
     */
    private String phno;
    private String city;
    private String state;
    private String country;
    private String postcode;
    /**
     * Null until setUsername is called; nothing here checks it for uniqueness or against the name
     * fields.
     */
    private String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRolena(String rolena) {
        this.rolena = rolena;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
