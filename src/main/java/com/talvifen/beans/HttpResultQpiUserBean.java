/*
 * Mutable holder that pairs an HTTP result with the QpiUser it carries, so both travel as one
 * value. Both fields are set in the constructor and can be replaced through the setters.
 */
package com.talvifen.beans;

import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;

public class HttpResultQpiUserBean {
    private BaseHttpResult httpResult;
    private QpiUser directorUser;

    public HttpResultQpiUserBean(BaseHttpResult httpResult, QpiUser directorUser) {
        this.httpResult = httpResult;
        this.directorUser = directorUser;
    }

    public BaseHttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(BaseHttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public QpiUser getDirectorUser() {
        return directorUser;
    }

    public void setDirectorUser(QpiUser directorUser) {
        this.directorUser = directorUser;
    }
}
