package com.talvifen.dialog.bean;

/**
 * One row of the table popup: the text shown, the value it stands for, and whether it is chosen.
 */
public class TableCommonBean {
    private String text;
    private String value;
    private boolean isSelect;

    public TableCommonBean() {
    }

    public TableCommonBean(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
