/*
 * Holds a SQL condition matching rows whose taskCloseStatus is NULL or neither '1' nor '2'.
 */
package com.talvifen.provider;

public class QPITableSQL {

    /**
     * The IS NULL branch is needed because NOT IN yields unknown for NULL and would drop those
     * rows; since OR binds looser than AND, wrap the fragment in parentheses before joining it
     * with AND.
     */
    public static final String SQL_QPI_TASK_NOT_CLOSED = "taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL";
}
