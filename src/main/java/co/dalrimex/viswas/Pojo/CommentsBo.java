/*
 * Keeps one comment's text, author name, date and owner ids as plain fields.
 */
package co.dalrimex.viswas.Pojo;

/**
 * A comment on a bill detail line (BillDetailActivity).
 */
public class CommentsBo {

    private int id;
    /**
     * The belongto pair are ints that stay 0 unless set, so 0 also means not set.
     */
    private int belongto;
    private int belongtoid;
    private String comment;
    private String name;
    /**
     * Kept as the caller's string; no format is parsed or checked.
     */
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public void setBelongto(int belongto) {
        this.belongto = belongto;
    }

    public void setBelongtoid(int belongtoid) {
        this.belongtoid = belongtoid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
