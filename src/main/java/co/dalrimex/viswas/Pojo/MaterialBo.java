/*
 * Keeps one request line's ids, material name, quantities and comments as plain fields, with no
 * logic between them.
 */
package co.dalrimex.viswas.Pojo;

import java.io.Serializable;

/**
 * One material line of a material request. Serializable because it travels inside a
 * MaterialReqBo (RequestDetailActivity passes that to AddMaterialRequest).
 */
public class MaterialBo implements Serializable {

    /**
     * Pinned so the id written into the serialized form does not change when members are added or
     * reordered.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int reqid;
    private int matid;
    private String matname;
    /**
     * The quantities are ints and nothing here relates them to each other; a fraction from a
     * double is lost on a cast, for example (int) 2.5 is 2.
     */
    private int fixedqty;
    private int sentqty;
    private int requestqty;
    private int balqty;
    /**
     * Null until set; a String is itself Serializable, so it travels with the line.
     */
    private String comments;

    public void setId(int id) {
        this.id = id;
    }

    public int getReqid() {
        return reqid;
    }

    public void setReqid(int reqid) {
        this.reqid = reqid;
    }

    public int getMatid() {
        return matid;
    }

    public void setMatid(int matid) {
        this.matid = matid;
    }

    public String getMatname() {
        return matname;
    }

    public void setMatname(String matname) {
        this.matname = matname;
    }

    public int getFixedqty() {
        return fixedqty;
    }

    public void setFixedqty(int fixedqty) {
        this.fixedqty = fixedqty;
    }

    public int getSentqty() {
        return sentqty;
    }

    public void setSentqty(int sentqty) {
        this.sentqty = sentqty;
    }

    public int getRequestqty() {
        return requestqty;
    }

    public void setRequestqty(int requestqty) {
        this.requestqty = requestqty;
    }

    public int getBalqty() {
        return balqty;
    }

    public void setBalqty(int balqty) {
        this.balqty = balqty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
