// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline), not served by any registry: the
// download state of one city's offline map (status 0 none, 1 downloading, 2 waiting, 3 paused,
// 4 finished; ratio in percent).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int status;
    public int ratio;
}
