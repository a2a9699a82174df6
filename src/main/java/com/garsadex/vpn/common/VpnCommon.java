/*
 * Converts IPv4 addresses between dotted text and a long that holds the four octets, highest
 * first.
 */
package com.garsadex.vpn.common;

public class  VpnCommon {
    /**
     * 将点分隔的IP地址转换为长整型
     * @param ip
     * @return 对应的长整型，格式错误时返回-1
     */
    public static long ipToLong(String ip)
    {
        int st = 0x0;
        long[] ipSplit = {0,0,0,0};

        int i;
        // Locates the three dots in order; a missing dot, a leading dot, or a second dot right
        // after the first all return -1.
        i = ip.indexOf(".");
        st=i+1;
        if(i!=0)
        {
            i = ip.indexOf(".",st);
            if(i>st)
            {
                int end = i+1;
                i = ip.indexOf(".",end);
                if(i<end)
                {
                    return -1;
                }
                try
                {
                    // Each part is the text between the dots; empty or non-numeric text raises
                    // NumberFormatException and yields -1.
                    ipSplit[0] = Long.parseLong(ip.substring(0,st-1));
                    ipSplit[1] = Long.parseLong(ip.substring(st,end-1));
                    ipSplit[2] = Long.parseLong(ip.substring(end,i));
                    ipSplit[3] = Long.parseLong(ip.substring(i+1));
                }
                catch( NumberFormatException e )
                {
                    return -1;
                }
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }

        return ((ipSplit[0]<<24)+(ipSplit[1]<<16)+(ipSplit[2]<<8)+(ipSplit[3]));
    }

    /**
     * 将长整型IP地址转换为点分隔的地址
     * @param i ip地址的长整型
     * @return 点分隔的地址
     */
    public static String longToIP(long i)
    {

        return (new StringBuffer().append( String.valueOf(i >>> 24)) .append(".")
                .append(String.valueOf((i & 0x00FFFFFFL) >>> 16)) .append(".")
                .append(String.valueOf((i & 0x0000FFFFL) >>> 8)) .append(".")
                .append(String.valueOf(i & 0x000000FFL))).toString();
    }
}
