/*
 * Extracts the query string of a URL and parses it into a map of key to value. The parsing does no
 * URL decoding, and a key that appears more than once keeps its last value.
 */
package com.talvifen.net;

import com.selnedor.utility.Log;

import java.util.HashMap;
import java.util.Map;

public class URLUtils {

    /**
     * Trims the URL and splits it on "?". It returns the last piece after a "?", so "a?b?c" gives
     * "c". It returns null when there is no "?" or when nothing follows it, because split drops
     * trailing empty strings. A null URL throws.
     */
    private static String TruncateUrlPage(String strURL)
    {
        String strAllParam=null;
        String[] arrSplit=null;

        strURL=strURL.trim();

        arrSplit=strURL.split("[?]");
        if(strURL.length()>1)
        {
            if(arrSplit.length>1)
            {
                for (int i=1;i<arrSplit.length;i++)
                {
                    strAllParam=arrSplit[i];
                }
            }
        }


        return strAllParam;
    }


    /**
     * Returns an empty map when there is no query. "p?x=1&y&z=" gives {x=1, y="", z=""}. For
     * "k=a=b", only "a" is kept. Empty segments from "&&" are skipped.
     */
    public static Map<String,String> urlSplit(String URL)
    {
        Map<String, String> mapRequest = new HashMap();
        String[] arrSplit=null;

        String strUrlParam=TruncateUrlPage(URL);
        if(strUrlParam==null)
        {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit=strUrlParam.split("[&]");
        for(String strSplit:arrSplit)
        {
            String[] arrSplitEqual=null;
            arrSplitEqual= strSplit.split("[=]");

            //解析出键值
            if(arrSplitEqual.length>1)
            {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }else
            {
                if(arrSplitEqual.length>0 && !arrSplitEqual[0].isEmpty())
                {
                    //只有参数没有值，值记为空
                    mapRequest.put(arrSplitEqual[0],"");
                }
            }
        }
        // The whole map is logged, including any values.
        Log.i("mapRequest == ", mapRequest.toString());
        return mapRequest;
    }

}
