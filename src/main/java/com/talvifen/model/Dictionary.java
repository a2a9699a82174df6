package com.talvifen.model;

/**
 * An entry of a server dictionary (code, name) with a count and a flag that the pickers show.
 */
public class Dictionary implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String id;
    private String name;
    private int counts;
    private int flag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
