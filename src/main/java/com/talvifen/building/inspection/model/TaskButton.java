/*
 * Builds a tree of menu buttons from JSON and answers permission checks against it. Each node
 * holds id, name, router, code, CSS code, order and child nodes. initTaskButtonPermission parses a
 * JSON array, initJSONArray walks it recursively, and initWithJson fills one node's scalar fields.
 * The static checks scan the list from QPIApplication.getTaskButtonPermission, comparing a code
 * with btnCode either on top-level entries or on their direct children. isContainsPermissionChange
 * returns true for any input.
 */
package com.talvifen.building.inspection.model;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务各操作按钮类
 *
 */
public class TaskButton implements Serializable {

    // 菜单名称
    private String name;
    // 菜单对应路由
    private String router;
    // 菜单代码
    private String btnCode;
    // css样式代码
    private String cssCode;
    // 菜单序号
    private String menuOrder;
    // 菜单ID
    private String id;
    // 子菜单
    private List<TaskButton> items;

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

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getBtnCode() {
        return btnCode;
    }

    public void setBtnCode(String btnCode) {
        this.btnCode = btnCode;
    }

    public String getCssCode() {
        return cssCode;
    }

    public void setCssCode(String cssCode) {
        this.cssCode = cssCode;
    }

    public String getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(String menuOrder) {
        this.menuOrder = menuOrder;
    }

    /**
     * The first call creates and keeps an empty list, so the permission loops never see null, and
     * anything added to the returned list stays on this node.
     */
    public List<TaskButton> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<TaskButton> items) {
        this.items = items;
    }

    /**
     * Looks only at top-level entries, not their children; the code goes through getDefaultIfEmpty
     * before it is compared.
     */
    public static boolean isContainsBottomPermission(String code) {
        List<TaskButton> buttonPermissions = QPIApplication.getTaskButtonPermission();
        for (TaskButton permission : buttonPermissions) {
            if (PublicFunctions.getDefaultIfEmpty(code).equals(permission.getBtnCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null jobcode makes the search cover the children of every top-level button.
     */
    public static boolean isContainsPermission(String code) {
        return isContainsPermission(null, code);
    }

    public static boolean isContainsPermissionChange(String jobcode, String code) {
        return true;
    }

    /**
     * With a jobcode, only a top-level button whose btnCode equals it is searched, and only its
     * direct children are compared. For example, jobcode "TASKALL" with code "OK" is true only if
     * that button has a child coded "OK". With a null or empty jobcode, the children of every
     * button are searched until one matches.
     */
    public static boolean isContainsPermission(String jobcode, String code) {
        List<TaskButton> buttons = QPIApplication.getTaskButtonPermission();
        for (TaskButton button : buttons) {

            if (!PublicFunctions.isStringNullOrEmpty(jobcode) && !jobcode.equals(button.getBtnCode())) {
                continue;

            }


            List<TaskButton> items = button.getItems();

            for (TaskButton permission : items) {

                if (PublicFunctions.getDefaultIfEmpty(code).equals(permission.getBtnCode())) {

                    return true;
                }
            }

            // The search stops after the first button that matches the jobcode, so a later button
            // with the same code is never checked.
            if (!PublicFunctions.isStringNullOrEmpty(jobcode)) {

                break;
            }
        }

        return false;
    }


    /**
     * 初始化接收到的json串
     * <p>
     * [{"menuId":"2c9181c24a934413014a934d73960017","menuName"
     * ":"所有任务","menuRouter":"#taskall","menuOrder":1,"items":
     * [{"menuId":"2c9181c24a934413014a9356cf710026","menuName":"开始巡更","menuCode":"OK"
     * ,"cssCode":"btn-success","menuOrder":1},{"menuId":"2c9181c24a934413014a934d73960017"
     * ,"menuName":"所有任务","menuCode":"TASKALL","cssCode":"btn-primary","menuOrder":1}]
     * }]
     */
    public List<TaskButton> initTaskButtonPermission(String jsonString) {
        // A parse failure is logged and the result falls back to an empty list, so the caller
        // always gets a non-null list.
        List<TaskButton> arrayList = null;
        try {
            JSONArray data = new JSONArray(jsonString);
            arrayList = initJSONArray(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (arrayList == null) {
            return new ArrayList<>();
        }
        return arrayList;
    }

    /**
     * Recurses into each object's "items" array, so nesting of any depth becomes child lists; a
     * node without "items" keeps a null list until getItems creates one. An exception partway
     * through is logged, and the entries parsed before it are returned.
     */
    private List<TaskButton> initJSONArray(JSONArray data) {
        List<TaskButton> arrayList = new ArrayList<>();
        if (data == null) {
            return arrayList;
        }
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemObject = data.getJSONObject(i);
                TaskButton securityListItemEntity = new TaskButton();
                // The scalar fields are parsed from a serialised copy of the object, and the
                // children are handled separately below.
                securityListItemEntity.initWithJson(itemObject.toString());

                JSONArray items = itemObject.optJSONArray("items");
                if (items != null) {
                    List<TaskButton> list = initJSONArray(items);
                    securityListItemEntity.setItems(list);
                }
                arrayList.add(securityListItemEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 初始化接收到的json串
     */
    public void initWithJson(String jsonString) {
        // optString gives "" for an absent key, and a numeric menuOrder becomes its text, e.g. 1
        // becomes "1". Malformed JSON is logged and leaves the fields unchanged.
        try {
            JSONObject jo = new JSONObject(jsonString);

            setId(jo.optString("menuId"));
            setName(jo.optString("menuName"));
            setRouter(jo.optString("menuRouter"));
            setBtnCode(jo.optString("menuCode"));
            setCssCode(jo.optString("cssCode"));
            setMenuOrder(jo.optString("menuOrder"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
