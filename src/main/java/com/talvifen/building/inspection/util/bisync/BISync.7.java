package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.util.InputStreamUtils;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * Downloads inspection master data from the server (house types and their images, plan
 * coordinates, emergency degrees and construction scopes) and writes each set to QPIPhoneProvider
 * through batched ContentProviderOperations. Each loader returns false on a network, parse or
 * batch error, and setting shouldStop abandons the pending writes.
 */
public class BISync extends SyncInterface {
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context context = null;
    private ContentResolver contentResolver = null;
    private Activity activity = null;
    private XmlParseTool xmlParseTool = null;
    private ArrayList<String> houseTypeInsertIDs = null;
    private ArrayList<String> houseCoordinateInsertIDs = null;
    /**
     * Holds keys of the form houseTypeId + "/" + houseTypeImageId.
     */
    private ArrayList<String> houseTypeImageInsertIDs = null;
    private boolean doHaveMoreHouseTypes = true;
    private int loadHouseTypeRetryTimes = 0;
    private boolean doHaveMoreHouseCoordinats = true;
    private boolean shouldStop = false;
    private String userId;

    /**
     * Fetches house types changed since the stored houseTypeVersion and replaces their rows and
     * image rows in one batch. It returns false only on a request, parse or batch error; whether
     * another page is needed is reported through doHaveMoreHouseTypes.
     */
    private boolean loadHouseType() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean validData = false;
        String version = QPIDataUtil.loadVersion("houseTypeVersion", contentResolver);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIHouseType> houseTypeList;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getHouseTypeListTI.do";
            InputStream is = HttpUtil.submitToServer(url, params);

            houseTypeList = xmlParseTool
                    .getHouseTypeFromServer(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // An empty response ends house type paging through doHaveMoreHouseTypes, and the method
        // still returns true.
        if (houseTypeList != null && houseTypeList.size() > 0) {
            BIHouseType houseType = houseTypeList.get(0);
            String maxVersion = houseType.getMaxVersion();
            int size = houseType.getSize();
            // the data is only complete when the server sends a version and the announced count
            if (!PublicFunctions.isStringNullOrEmpty(maxVersion)
                    && size == houseTypeList.size()) {
                doHaveMoreHouseTypes = true;
                validData = true;
            } else {
                loadHouseTypeRetryTimes++;
                if (loadHouseTypeRetryTimes > 0) {
                    doHaveMoreHouseTypes = false;
                    validData = false;
                } else {
                    doHaveMoreHouseTypes = true;
                    validData = false;
                }
            }

            if (validData) {
                version = maxVersion;
                String houseTypeId = null;
                for (BIHouseType houseType0 : houseTypeList) {
                    // When a stop is requested, pending operations are discarded, and the check
                    // before applyBatch skips both the write and the version update.
                    if (shouldStop) {
                        ops.removeAll(ops);
                        break;
                    }
                    houseTypeId = houseType0.getHouseTypeId();
                    // House types without an id are skipped, so their images are neither replaced
                    // nor downloaded.
                    if (PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("houseTypeName",
                            houseType0.getHouseTypeName());
                    values.put("houseTypeCode",
                            houseType0.getHouseTypeCode());
                    values.put("projectId",
                            houseType0.getProjectId());
                    values.put("projectName",
                            houseType0.getProjectName());
                    String selection = "houseTypeId=?";
                    String[] selectionArgs = new String[] {houseTypeId};
                    // Ids already in houseTypeInsertIDs are treated as existing rows without
                    // querying the provider.
                    boolean update = houseTypeInsertIDs.contains(houseTypeId);
                    if (!update) {
                        Cursor c = contentResolver.query(
                                QPIPhoneProvider.BI_HOUSE_TYPE_URI, null,
                                selection, selectionArgs, null);
                        if (c != null) {
                            if (c.getCount() > 0) {
                                update = true;
                            }
                            c.close();
                        }
                    }
                    if (update) {
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        QPIPhoneProvider.BI_HOUSE_TYPE_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs).build());
                    } else {
                        values.put("houseTypeId",
                                houseTypeId);
                        ops.add(ContentProviderOperation.newInsert(
                                QPIPhoneProvider.BI_HOUSE_TYPE_URI)
                                .withValues(values).build());
                    }

                    Map<String, String> paths = new HashMap<String, String>();
                    selection = "houseTypeId=?";
                    selectionArgs = new String[] {houseTypeId};
                    Cursor c = contentResolver.query(
                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
                            null, selection, selectionArgs, null);
                    if (null != c) {
                        c.moveToPosition(-1);
                        while (c.moveToNext()) {
                            String htImageId = c.getString(c
                                    .getColumnIndex("houseTypeImageId"));
                            String path = c.getString(c
                                    .getColumnIndex("houseTypeImagePath"));
                            paths.put(htImageId, path);
                            // Existing image rows are read before the delete below runs and
                            // dropped from houseTypeImageInsertIDs, so every image the server
                            // still sends is inserted again after that delete instead of being
                            // sent as an update to a row the batch has already removed.
                            houseTypeImageInsertIDs.remove(houseTypeId + "/"
                                    + htImageId);
                        }
                        c.close();
                    }
                    // This delete comes before the image inserts in the same batch, and applyBatch
                    // runs the operations in order, so the house type ends up with exactly the
                    // images in this response.
                    ops.add(ContentProviderOperation
                            .newDelete(
                                    QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                            .withSelection(selection, selectionArgs).build());

                    for (BIHouseType image : houseType0
                            .getHouseTypeImages()) {
                        String htImageId = image.getHouseTypeImageId();
                        values = new ContentValues();
                        values.put("houseTypeId",
                                houseTypeId);
                        String type = image.getHouseTypeImageType();
                        // A missing image type is stored as "0".
                        if (PublicFunctions.isStringNullOrEmpty(type)) {
                            type = "0";
                        }
                        values.put("houseTypeImageType", type);
                        values.put("houseTypeImageSort",
                                image.getHouseTypeImageSort());
                        values.put("houseTypeImageUrl",
                                image.getHouseTypeImageUrl());
                        selection = "houseTypeImageId=?";
                        selectionArgs = new String[] {htImageId};
                        // Keys in houseTypeImageInsertIDs have the form houseTypeId + "/" +
                        // imageId, for example "H1/IMG7", so the same image id under two house
                        // types counts as two entries.
                        update = houseTypeImageInsertIDs.contains(houseTypeId
                                + "/" + htImageId);
                        if (update) {
                            ops.add(ContentProviderOperation
                                    .newUpdate(
                                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                    .withValues(values)
                                    .withSelection(selection, selectionArgs).build());
                        } else {
                            // The key is recorded so that a second entry with the same image id
                            // under this house type, later in the response, becomes an update of
                            // the row inserted here.
                            houseTypeImageInsertIDs.add(houseTypeId + "/"
                                    + htImageId);
                            values.put(
                                    "houseTypeImageId",
                                    htImageId);
                            ops.add(ContentProviderOperation.newInsert(
                                    QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                    .withValues(values).build());
                        }

                        String[] paths1 = image.getHouseTypeImageUrl().split("/");
                        String fileName = paths1[paths1.length - 1];
                        String localPath = QPIConstants.FILE_HOUSE_DIR + "/"
                                + htImageId + ".jpg";
                        File file = new File(localPath);
                        // download the image only when no usable local copy exists
                        if (!file.exists() || file.length() == 0) {
                            String url1 = image.getHouseTypeImageUrl();
                            DownloadFileByUUID download = new DownloadFileByUUID(context);
                            localPath = QPIConstants.FILE_HOUSE_DIR + File.separator
                                    + htImageId + ".jpg";
                            try {
                                download.setImagePath(localPath);
                                // The path returned by the download replaces the one computed
                                // above; if the download throws, the computed path is still
                                // stored.
                                localPath = download.startDownloadHouseType(url1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        values = new ContentValues();
                        values.put("houseTypeImagePath",
                                localPath);
                        // This path update uses the houseTypeImageId selection set above and
                        // follows the insert in the batch, so it reaches the row that was just
                        // inserted.
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs).build());

                        // Images the server still sends are removed from paths, so the loop below
                        // deletes only files of images that were dropped.
                        paths.remove(htImageId);
                    }
                    // delete local files of images that are no longer sent by the server
                    for (String htImageId : paths.keySet()) {
                        PublicFunctions.deleteFile(paths.get(htImageId));
                    }
                }
            }
        } else {
            doHaveMoreHouseTypes = false;
        }

        // The version is saved only after the batch succeeds, so a failed or stopped run asks
        // again from the same version. When the data was not valid, ops is empty and the version
        // written back is the one that was loaded.
        try {
            if (!shouldStop) {
                // The authority string must be the one the QPIPhoneProvider URIs use, or
                // applyBatch cannot reach the provider.
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                QPIDataUtil.updateVersion("houseTypeVersion", version, contentResolver);
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean loadHouseCoordinateFromServer() {
        return loadHouseCoordinateFromServer(null);
    }

    /**
     * Reloads plan coordinates for the images of the given house types, or for all stored images
     * when mainId is empty. Images are read in houseTypeImageSort order, and the requests follow
     * that order.
     */
    public boolean loadHouseCoordinateFromServer(String mainId) {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3879, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载户型图表坐标");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String selection = null;
        if (!PublicFunctions.isStringNullOrEmpty(mainId)) {
            // mainId holds comma-separated house type ids. The limit -1 keeps trailing empty
            // parts, so "a,b," yields the three values 'a','b',''.
            selection = "houseTypeId" + " IN ("
                    + toSqlInList(Arrays.asList(mainId.split(",", -1)))
                    + ")";
        }

        List<String> htFileIds = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, selection,
                null, "houseTypeImageSort" + " asc");
        if (null != cursor) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String htFileId = cursor
                        .getString(cursor
                                .getColumnIndex("houseTypeImageId"));
                if (!PublicFunctions.isStringNullOrEmpty(htFileId)) {
                    htFileIds.add(htFileId);
                }
            }
            cursor.close();
        }

        selection = "userId" + "=?";
        if (!PublicFunctions.isStringNullOrEmpty(mainId)) {
            selection += " AND " + "htFileId"
                    + " IN (" + toSqlInList(htFileIds) + ")";
        }
        // Existing coordinates are removed before any request is made. With mainId this is limited
        // to the images of those house types; without it, every coordinate of the user is removed.
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                .withSelection(selection, new String[] {userId}).build());
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        ops.clear();

        // request the coordinates in batches of image ids
        int index = 0, step = 20;
        while (true) {
            int end = index + step;
            if (end > htFileIds.size()) {
                end = htFileIds.size();
            }
            // The list's toString gives "[a, b]"; removing spaces gives "[a,b]", and the substring
            // below drops the brackets to give "a,b". An empty slice gives "[]", which becomes "",
            // and loadHouseTypeCoordinats returns true for it without a request.
            String htFileIds0 = htFileIds.subList(index, end).toString().replaceAll(" ", "");
            boolean isSuccess = loadHouseTypeCoordinats(htFileIds0.substring(1, htFileIds0.length() - 1));
            // A failed batch ends the whole download. The delete above has already been applied,
            // and the batches before this one stay stored.
            if (!isSuccess) {
                return false;
            }
            if (end < htFileIds.size()) {
                doHaveMoreHouseCoordinats = true;
            } else {
                doHaveMoreHouseCoordinats = false;
            }
            if (!doHaveMoreHouseCoordinats() || shouldStop) {
                break;
            }
            index = end;
        }

        UserActionLog.out("INSPECT", "Sync", "结束：下载户型图表坐标");
        return true;
    }

    public boolean loadHouseTypeCoordinats(String htFileId) {
        // htFileId is a comma-separated list of image ids. An empty list counts as success without
        // any request.
        if (PublicFunctions.isStringNullOrEmpty(htFileId)) {
            return true;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        List<HouseTypeCoordinate> list = new ArrayList<HouseTypeCoordinate>();
        try {
            String url = "https://crm.example/mkf/rest/houseInfo/allRoomTypeInfo";
            Map<String, String> params = new HashMap<String, String>();
            params.put("htFileIds", htFileId);
            InputStream is = HttpUtil.getUrlData(url, params);
            String jsonString = InputStreamUtils.convertStreamToString(is);
            list = JsonUtils.getHouseTypeCoordinateList(jsonString);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // An empty or missing response leaves the coordinates unchanged and still counts as
        // success.
        if (list != null && list.size() > 0) {
            String editRoomTypeId = null;
            for (HouseTypeCoordinate hc : list) {
                // Unlike the other loaders, the batch is still applied after a stop; it is then
                // empty and changes nothing.
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }
                editRoomTypeId = hc.getEditRoomTypeId();
                if (PublicFunctions.isStringNullOrEmpty(editRoomTypeId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("editRoomTypeId", hc.getEditRoomTypeId());
                values.put("upperLeftCorrdinateX", hc.getUpperLeftCorrdinateX());
                values.put("upperLeftCorrdinateY", hc.getUpperLeftCorrdinateY());
                values.put("lowerRightCorrdinateX", hc.getLowerRightCorrdinateX());
                values.put("lowerRightCorrdinateY", hc.getLowerRightCorrdinateY());
                values.put("htFileId", hc.getHtFileId());
                values.put("roomTypeId", hc.getRoomTypeId());
                values.put("roomTypeName", hc.getRoomTypeName());
                // userId is stored with every row because the delete in
                // loadHouseCoordinateFromServer selects rows by userId.
                values.put("userId", userId);
                String selection = "editRoomTypeId" + "=?";
                String[] selectionArgs = new String[] {editRoomTypeId};
                // houseCoordinateInsertIDs remembers coordinates inserted earlier in this sync, so
                // a repeated editRoomTypeId turns into an update instead of a second insert.
                boolean update = houseCoordinateInsertIDs.contains(editRoomTypeId);
                if (!update) {
                    Cursor c = contentResolver.query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, selection, selectionArgs, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            update = true;
                        }
                        c.close();
                    }
                }
                if (update) {
                    ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                            .withValues(values).withSelection(selection, selectionArgs).build());
                } else {
                    houseCoordinateInsertIDs.add(editRoomTypeId);
                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                            .withValues(values).build());
                }
            }
            try {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return false;
            } catch (OperationApplicationException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces every emergency degree with the server list. An entry without an id gets one
     * derived from its name.
     */
    public boolean loadEmergencyDegree() {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3890, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载紧急程度");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        ArrayList<BIEmergencyDegree> list;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do";
            InputStream is = HttpUtil.getUrlData(url);
            list = xmlParseTool.getEmergencyDegreeFromServer(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // The whole table is cleared and refilled in one batch. When the response has no list,
        // only this delete runs and the table ends up empty. When a stop is requested, nothing is
        // applied and the old rows remain.
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI).build());
        if (list != null) {
            for (BIEmergencyDegree emergency : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }

                String emergencyDegreeId = emergency.getEmergencyDegreeId();
                // derive the id from the name when the server sends none
                if (PublicFunctions.isStringNullOrEmpty(emergencyDegreeId)) {
                    String name = emergency.getEmergencyDegreeName();
                    // Only names equal to these two string resources map to "1" or "2"; any other
                    // name maps to "0".
                    if (context.getString(R.string.emergency_degree_urgent).equals(name)) {
                        emergencyDegreeId = "1";
                    } else if (context.getString(R.string.emergency_degree_urgent_very).equals(name)) {
                        emergencyDegreeId = "2";
                    } else {
                        emergencyDegreeId = "0";
                    }
                }
                ContentValues values = new ContentValues();
                values.put("emergencyDegreeId", emergencyDegreeId);
                values.put("emergencyDegreeName", emergency.getEmergencyDegreeName());
                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI)
                        .withValues(values).build());
            }
        }

        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载紧急程度");
        return true;
    }

    /**
     * Replaces the user's construction scope rows, limited to one project when projectId is given.
     */
    public boolean loadConstructScopeForServer(String projectId) {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3895, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载施工范围表");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String selection = "userId" + "=?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(userId);
        if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
            selection += " AND " + "projectId" + "=?";
            selectionArgs.add(projectId);
        }
        // The delete uses the same user and optional project filter as the request below, so only
        // the scope the server answers for is replaced.
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI)
                .withSelection(selection, selectionArgs.toArray(new String[0])).build());

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
            params.put("projectId", projectId);
        }
        ArrayList<BIConstructScope> list;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do";
            InputStream is = HttpUtil.submitToServer(url, params);
            list = xmlParseTool.getConstructScopeList(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        if (list != null && list.size() > 0) {
            for (BIConstructScope scope : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }

                String constructScopeId = scope.getConstructScopeId();
                // Scopes without an id are skipped and are not stored.
                if (PublicFunctions.isStringNullOrEmpty(constructScopeId)) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("constructScopeId", constructScopeId);
                values.put("projectId", scope.getProjectId());
                values.put("biAccountabilityUnitId", scope.getUnitId());
                values.put("biAccountabilityUnitName", scope.getUnitName());
                values.put("biApartmentBuildingGuid", scope.getBuildingGuid());
                values.put("relatedGuids", scope.getRelatedGuids());
                values.put("isThirdUnit", scope.getIsThirdUnit());
                values.put("userId", userId);
                values.put("constructScopeId", constructScopeId);

                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI)
                        .withValues(values).build());
            }
        }

        try {
            // The delete and the inserts are applied together, so a stopped or failed run leaves
            // the previous scope rows in place.
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载施工范围表");
        return true;
    }

    /**
     * Each id is quoted and escaped for SQL, so ["a", "b'c"] becomes 'a','b''c'. An empty list
     * gives an empty string.
     */
    private static String toSqlInList(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(id));
        }
        return sb.toString();
    }
}
