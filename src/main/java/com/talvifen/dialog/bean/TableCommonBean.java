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

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
