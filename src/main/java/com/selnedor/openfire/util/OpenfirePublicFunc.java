/*
 * Classifies an XMPP presence query result fetched over HTTP GET.
 */
package com.selnedor.openfire.util;

import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;

public class OpenfirePublicFunc {




    /**
     * Checks run in order and each match overwrites strRst: "unavailable" gives logout, then
     * "error" gives error, otherwise "priority" or id=" gives login. If nothing matches, or the
     * fetch throws, the initial "error" is returned.
     */
    public static String IsUserOnLine(String strUrl){

        String strRst = "error"; // logout:表用户不存在，error:表出现异常
        try {
            ParseTool parseTools = new ParseTool();
            String strXmlFind = parseTools.getUrlDataOfGet(strUrl,false);

            Log.i(strXmlFind);

            // 1. type="error" 表示查询异常
            // 2. type="unavailable" 表示用户不在线

            if (strXmlFind.indexOf("type=\"unavailable\"") >= 0){
                strRst = "logout";
            }
            if (strXmlFind.indexOf("type=\"error\"") >= 0){
                strRst = "error";
            }
            else{
                if((strXmlFind.indexOf("priority") >= 0)||(strXmlFind.indexOf("id=\"") >= 0))
                    strRst = "login";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRst;
    }


}
