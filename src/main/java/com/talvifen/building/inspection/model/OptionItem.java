package com.talvifen.building.inspection.model;

import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;

import java.io.Serializable;

/**
 * One choice of a picker list: an id and a name, with an optional code, group title, count, sort
 * key, related problem type and any extra object (such as the raw JSON of the row). check marks
 * the choice as selected in multi-select lists.
 */
public class OptionItem implements Serializable, Cloneable, OnItemDisplayListener {

    private String id;
    private String name;
    private String code;
    private String title;
    private String problemTypeId;
    private String count;
    private String sort;
    private Object obj;
    private boolean check;

    public OptionItem() {
    }

    public OptionItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A field-by-field copy; obj is shared, not copied.
     */
    @Override
    public OptionItem clone() {
        try {
            return (OptionItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Two choices are the same when their ids are: pickers group rows with contains and place
     * renamed copies with lastIndexOf.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OptionItem && java.util.Objects.equals(id, ((OptionItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Pickers show the name and match selected items by it.
     */
    @Override
    public String getDisplayName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getProblemTypeId() {
        return problemTypeId;
    }

    public void setProblemTypeId(String problemTypeId) {
        this.problemTypeId = problemTypeId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
