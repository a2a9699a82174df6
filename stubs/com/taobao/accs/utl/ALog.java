// Stand-in for the ACCS push transport's log switch (com.taobao.accs.utl), not served by any
// registry.
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog;
}
