// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline), not served by any registry: the
// offline map event callback.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
