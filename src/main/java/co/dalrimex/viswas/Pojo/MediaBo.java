package co.dalrimex.viswas.Pojo;

import java.io.File;
import java.io.Serializable;

/**
 * A photo of a task line. Id 0 means a local photo shown from fileimage; any other id is
 * stored in the cloud and shown from GET_CLOUDIMAGE + path (ImageAdapter).
 * Serializable because TaskBo, which is passed in an Intent, holds a list of these.
 */
public class MediaBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String path;
    private File fileimage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public File getFileimage() {
        return fileimage;
    }

    public void setFileimage(File fileimage) {
        this.fileimage = fileimage;
    }
}
