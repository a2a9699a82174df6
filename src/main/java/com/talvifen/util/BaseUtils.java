/*
 * Null-safe list check: both a null list and a list of size zero count as empty.
 */
package com.talvifen.util;

import java.util.List;

/**
 * 类功能描述——数据集合工具类
 */
public class BaseUtils {
    /**
     * 是否为空数据集合
     *
     * @param list
     * @return
     */
    public static boolean isEmptyList(List list) {
        if (null == list || list.size() == 0) {
            return true;
        }
        return false;
    }
}
