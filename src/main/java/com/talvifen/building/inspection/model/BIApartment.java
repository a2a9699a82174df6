/*
 * Holds one room record and moves it between three forms: rows of the local bi_apartment table
 * read through the content provider, the server's JSON keyed as areaid, roomid, ownerName and so
 * on, and the JSON toJson builds for the H5 pages. initWithCursor and initWithJson merge rather
 * than reset, replacing only the fields their source carries. A caller can therefore set an id,
 * call initWithId or initWithBuildingId, and keep whatever the row does not hold. Table reads and
 * writes are scoped to the user id kept in shared preferences under "userId". saveDate writes back
 * with an update first and inserts only when no row matched.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.selectview.OnItemDisplayListener;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A room (apartment) of bi_apartment with its place in the region, project, district, street,
 * building, unit and floor tree, owner contact and delivery state. Each user keeps their own rows
 * (biApartmentUserId). The server and the H5 pages name the fields as the room list does
 * (areaid, projectid, compoundid, streetid, blockid, unitid, floorid, roomid, ownerName, ...).
 */
public class BIApartment implements Serializable, OnItemDisplayListener {

    /**
     * Fixed so Java serialization uses this id instead of one computed from the class's members.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each level of the tree has an id and a name: region, project, district, street, building,
     * unit, floor, room. Their columns carry the biApartment prefix except the unit's (biUnitId,
     * biUnitName). In JSON they are areaid, projectid, compoundid, streetid, blockid, unitid,
     * floorid and roomid, each with a matching ...Name key.
     */
    private String regionId;
    private String regionName;
    private String projectId;
    private String projectName;
    private String districtId;
    private String districtName;
    private String streetId;
    private String streetName;
    private String buildingId;
    private String buildingName;
    private String unitId;
    private String unitName;
    private String floorId;
    private String floorName;
    private String apartmentId;
    private String apartmentName;
    /**
     * Column and JSON key are both the lower-case checkflag.
     */
    private String checkFlag;
    /**
     * Stored as apartmentSubmitTime and apartmentRenovation in the table, but sent as submitTime
     * and renovation in JSON.
     */
    private String submitTime;
    private String renovation;
    /**
     * Read only by initWithCursor and left out of getInsertDBValues. An update never changes the
     * stored value, and only the insert in saveDate sets it, to "1".
     */
    private String apartmentSync;
    private String houseTypeId;
    /**
     * The owner contact: contactName and contactPhone in the table, ownerName and ownerTel in
     * JSON.
     */
    private String contactName;
    private String contactPhone;
    private String buildingProperty;
    private String openWeChatFlag;
    /**
     * Stored in the deliverState column, sent as deliveryStatus in JSON; getDeliverState and
     * getDeliveryStatus both return it.
     */
    private String deliverState;
    /**
     * Kept under roomStatus in both the table and the JSON.
     */
    private String status;
    private String payupState;
    private String maintainAssistantId;
    private String maintainAssistantName;
    private String maintainAssistantAccount;
    /**
     * Filled only from the JSON key version or setMaxVersion. It is neither stored in the table
     * nor written by toJson.
     */
    private String maxVersion;
    /**
     * Filled only from the JSON key address or setAddress, and not stored in the table or written
     * by toJson.
     */
    private String address;
    /**
     * visitDate, deliveryDate and actualDeliveryDate change only through their setters; none of
     * the cursor, JSON or ContentValues methods read or write them.
     */
    private String visitDate;
    private String deliveryDate;
    private String actualDeliveryDate;
    /** Text a picker list shows for this room. */
    private String displayName;
    /** "1" once the rooms of this building are on the device. */
    private String isDownLoad;

    /**
     * Loads this user's row of the room with the current apartmentId. No row leaves the fields
     * unchanged.
     */
    public void initWithId() {
        query("biApartmentId=? AND biApartmentUserId=?", apartmentId);
    }

    /**
     * Loads the first of this user's rooms in the building with the current buildingId, which
     * fills the building's names and place.
     */
    public void initWithBuildingId() {
        // The selection matches a building, not a room. The room-level fields (apartmentId, name,
        // owner, states) therefore also come from whichever matching row the provider returns
        // first.
        query("biApartmentBuildingId=? AND biApartmentUserId=?", buildingId);
    }

    private void query(String selection, String id) {
        // Read on every call, so the rows seen follow whichever user id is in preferences at that
        // moment.
        String userId = MySPUtilsName.getSP("userId", "");
        ContentResolver cr = QPIApplication.context.getContentResolver();
        // String.valueOf turns a null id into the text "null", so a call made before the id is set
        // looks for that text instead of throwing. The null sort order leaves the row order to the
        // provider.
        Cursor cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection,
                new String[]{String.valueOf(id), userId}, null);
        if (cursor != null) {
            // Only the first matching row is read, even when the selection matches several.
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            // Closed whether or not a row was found; the fields already hold the strings read from
            // it.
            cursor.close();
        }
    }

    /**
     * Reads the bi_apartment columns of the current row. Columns the cursor lacks leave their
     * fields unchanged, so joined cursors work too.
     */
    public void initWithCursor(Cursor cursor) {
        // A column present with SQL NULL sets its field to null; only a column missing from the
        // projection keeps the old value. address, maxVersion, the three date fields, displayName
        // and isDownLoad are not read here.
        regionId = read(cursor, "biApartmentRegionId", regionId);
        regionName = read(cursor, "biApartmentRegionName", regionName);
        projectId = read(cursor, "biApartmentProjectId", projectId);
        projectName = read(cursor, "biApartmentProjectName", projectName);
        districtId = read(cursor, "biApartmentDistrictId", districtId);
        districtName = read(cursor, "biApartmentDistrictName", districtName);
        streetId = read(cursor, "biApartmentStreetId", streetId);
        streetName = read(cursor, "biApartmentStreetName", streetName);
        buildingId = read(cursor, "biApartmentBuildingId", buildingId);
        buildingName = read(cursor, "biApartmentBuildingName", buildingName);
        // Unit columns use the biUnit prefix rather than biApartment.
        unitId = read(cursor, "biUnitId", unitId);
        unitName = read(cursor, "biUnitName", unitName);
        floorId = read(cursor, "biApartmentFloorId", floorId);
        floorName = read(cursor, "biApartmentFloorName", floorName);
        apartmentId = read(cursor, "biApartmentId", apartmentId);
        apartmentName = read(cursor, "biApartmentName", apartmentName);
        checkFlag = read(cursor, "checkflag", checkFlag);
        submitTime = read(cursor, "apartmentSubmitTime", submitTime);
        renovation = read(cursor, "apartmentRenovation", renovation);
        apartmentSync = read(cursor, "apartmentSync", apartmentSync);
        houseTypeId = read(cursor, "houseTypeId", houseTypeId);
        contactName = read(cursor, "contactName", contactName);
        contactPhone = read(cursor, "contactPhone", contactPhone);
        buildingProperty = read(cursor, "biApartmentBuildingProperty", buildingProperty);
        openWeChatFlag = read(cursor, "openWeChatFlag", openWeChatFlag);
        deliverState = read(cursor, "deliverState", deliverState);
        status = read(cursor, "roomStatus", status);
        payupState = read(cursor, "payupState", payupState);
        maintainAssistantId = read(cursor, "maintainAssistantId", maintainAssistantId);
        maintainAssistantName = read(cursor, "maintainAssistantName", maintainAssistantName);
        maintainAssistantAccount = read(cursor, "maintainAssistantAccount", maintainAssistantAccount);
    }

    /**
     * Reads a room as the server sends it. Keys that are missing leave their fields unchanged.
     */
    public void initWithJson(String text) {
        // Parsing comes first and text cannot throw, so malformed input fails before any
        // assignment and leaves every field as it was.
        try {
            JSONObject json = new JSONObject(text);
            // Example: {"areaid":12,"roomName":null} sets regionId to "12". It keeps apartmentName
            // because the value is JSON null, and keeps every other field because its key is
            // absent.
            regionId = text(json, "areaid", regionId);
            regionName = text(json, "areaName", regionName);
            projectId = text(json, "projectid", projectId);
            projectName = text(json, "projectName", projectName);
            districtId = text(json, "compoundid", districtId);
            districtName = text(json, "compoundName", districtName);
            streetId = text(json, "streetid", streetId);
            streetName = text(json, "streetName", streetName);
            buildingId = text(json, "blockid", buildingId);
            buildingName = text(json, "blockName", buildingName);
            unitId = text(json, "unitid", unitId);
            unitName = text(json, "unitName", unitName);
            floorId = text(json, "floorid", floorId);
            floorName = text(json, "floorName", floorName);
            apartmentId = text(json, "roomid", apartmentId);
            apartmentName = text(json, "roomName", apartmentName);
            checkFlag = text(json, "checkflag", checkFlag);
            submitTime = text(json, "submitTime", submitTime);
            renovation = text(json, "renovation", renovation);
            houseTypeId = text(json, "houseTypeId", houseTypeId);
            contactName = text(json, "ownerName", contactName);
            contactPhone = text(json, "ownerTel", contactPhone);
            buildingProperty = text(json, "buildingProperty", buildingProperty);
            openWeChatFlag = text(json, "openWeChatFlag", openWeChatFlag);
            // The server's deliveryStatus lands in deliverState, and ownerName and ownerTel above
            // land in the contact fields.
            deliverState = text(json, "deliveryStatus", deliverState);
            status = text(json, "roomStatus", status);
            payupState = text(json, "payupState", payupState);
            maintainAssistantId = text(json, "maintainAssistantId", maintainAssistantId);
            maintainAssistantName = text(json, "maintainAssistantName", maintainAssistantName);
            maintainAssistantAccount = text(json, "maintainAssistantAccount", maintainAssistantAccount);
            // version and address are the only keys read here that toJson does not write back, and
            // neither goes into the table.
            maxVersion = text(json, "version", maxVersion);
            address = text(json, "address", address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The room for the H5 pages, keyed as initWithJson reads it. Returns null if building the
     * object fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Every field goes through PublicFunctions.getDefaultIfEmpty. The keys are the ones
            // initWithJson reads, apart from version and address.
            json.put("areaid", PublicFunctions.getDefaultIfEmpty(regionId));
            json.put("areaName", PublicFunctions.getDefaultIfEmpty(regionName));
            json.put("projectid", PublicFunctions.getDefaultIfEmpty(projectId));
            json.put("projectName", PublicFunctions.getDefaultIfEmpty(projectName));
            json.put("compoundid", PublicFunctions.getDefaultIfEmpty(districtId));
            json.put("compoundName", PublicFunctions.getDefaultIfEmpty(districtName));
            json.put("streetid", PublicFunctions.getDefaultIfEmpty(streetId));
            json.put("streetName", PublicFunctions.getDefaultIfEmpty(streetName));
            json.put("blockid", PublicFunctions.getDefaultIfEmpty(buildingId));
            json.put("blockName", PublicFunctions.getDefaultIfEmpty(buildingName));
            json.put("unitid", PublicFunctions.getDefaultIfEmpty(unitId));
            json.put("unitName", PublicFunctions.getDefaultIfEmpty(unitName));
            json.put("floorid", PublicFunctions.getDefaultIfEmpty(floorId));
            json.put("floorName", PublicFunctions.getDefaultIfEmpty(floorName));
            json.put("roomid", PublicFunctions.getDefaultIfEmpty(apartmentId));
            json.put("roomName", PublicFunctions.getDefaultIfEmpty(apartmentName));
            json.put("checkflag", PublicFunctions.getDefaultIfEmpty(checkFlag));
            json.put("submitTime", PublicFunctions.getDefaultIfEmpty(submitTime));
            json.put("renovation", PublicFunctions.getDefaultIfEmpty(renovation));
            json.put("houseTypeId", PublicFunctions.getDefaultIfEmpty(houseTypeId));
            json.put("ownerName", PublicFunctions.getDefaultIfEmpty(contactName));
            json.put("ownerTel", PublicFunctions.getDefaultIfEmpty(contactPhone));
            json.put("buildingProperty", PublicFunctions.getDefaultIfEmpty(buildingProperty));
            json.put("openWeChatFlag", PublicFunctions.getDefaultIfEmpty(openWeChatFlag));
            json.put("deliveryStatus", PublicFunctions.getDefaultIfEmpty(deliverState));
            json.put("roomStatus", PublicFunctions.getDefaultIfEmpty(status));
            json.put("payupState", PublicFunctions.getDefaultIfEmpty(payupState));
            json.put("maintainAssistantId", PublicFunctions.getDefaultIfEmpty(maintainAssistantId));
            json.put("maintainAssistantName", PublicFunctions.getDefaultIfEmpty(maintainAssistantName));
            json.put("maintainAssistantAccount", PublicFunctions.getDefaultIfEmpty(maintainAssistantAccount));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The row's values for this user (userId and biApartmentUserId), without apartmentSync,
     * which callers set when they insert.
     */
    public ContentValues getInsertDBValues() {
        // The same user id fills two columns: userId, and biApartmentUserId, which is the column
        // every query in this class filters on.
        String userId = MySPUtilsName.getSP("userId", "");
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("biApartmentUserId", userId);
        // Null fields are put as null entries, so inserting these values as they are writes NULL
        // to those columns; saveDate removes such entries before using them.
        values.put("biApartmentRegionId", regionId);
        values.put("biApartmentRegionName", regionName);
        values.put("biApartmentProjectId", projectId);
        values.put("biApartmentProjectName", projectName);
        values.put("biApartmentDistrictId", districtId);
        values.put("biApartmentDistrictName", districtName);
        values.put("biApartmentStreetId", streetId);
        values.put("biApartmentStreetName", streetName);
        values.put("biApartmentBuildingId", buildingId);
        values.put("biApartmentBuildingName", buildingName);
        values.put("biUnitId", unitId);
        values.put("biUnitName", unitName);
        values.put("biApartmentFloorId", floorId);
        values.put("biApartmentFloorName", floorName);
        values.put("biApartmentId", apartmentId);
        values.put("biApartmentName", apartmentName);
        values.put("checkflag", checkFlag);
        values.put("apartmentSubmitTime", submitTime);
        values.put("apartmentRenovation", renovation);
        values.put("houseTypeId", houseTypeId);
        values.put("contactName", contactName);
        values.put("contactPhone", contactPhone);
        values.put("biApartmentBuildingProperty", buildingProperty);
        values.put("openWeChatFlag", openWeChatFlag);
        values.put("deliverState", deliverState);
        values.put("roomStatus", status);
        values.put("payupState", payupState);
        values.put("maintainAssistantId", maintainAssistantId);
        values.put("maintainAssistantName", maintainAssistantName);
        values.put("maintainAssistantAccount", maintainAssistantAccount);
        return values;
    }

    /**
     * Saves the room to this user's rows: updates the row of the same apartmentId, or inserts a
     * new one marked as synced. Only the fields that are set are written, so a room built from a
     * short list keeps the rest of its stored data. Does nothing without an apartmentId.
     */
    public void saveDate() {
        // A null or empty id returns before any database work, since both the update's selection
        // and the inserted row depend on it.
        if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
            return;
        }
        ContentValues all = getInsertDBValues();
        ContentValues values = new ContentValues();
        // Copies only the non-null entries. Example: for a room with apartmentId "A1" and
        // contactPhone null, the values carry no contactPhone, so the update leaves the stored
        // phone unchanged.
        for (String key : all.keySet()) {
            if (all.get(key) != null) {
                // Every entry is a String, so getAsString hands back the same text.
                values.put(key, all.getAsString(key));
            }
        }
        String userId = MySPUtilsName.getSP("userId", "");
        String selection = "biApartmentId=? AND biApartmentUserId=?";
        String[] args = new String[]{apartmentId, userId};
        ContentResolver cr = QPIApplication.context.getContentResolver();
        // updated is the number of rows changed for this room and user.
        int updated = cr.update(QPIPhoneProvider.BI_APARTMENT_URI, values, selection, args);
        // Zero means this user has no row for the room yet. apartmentSync is added only on this
        // path, so an existing row keeps its stored value after an update.
        if (updated <= 0) {
            values.put("apartmentSync", "1");
            cr.insert(QPIPhoneProvider.BI_APARTMENT_URI, values);
        }
    }

    /**
     * Comes only from setDisplayName. It is not derived from apartmentName and is not stored in
     * the table or the JSON, so it is null until set.
     */
    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The delivery state, as the server's room records name it.
     */
    public String getDeliveryStatus() {
        // Returns the same field as getDeliverState.
        return deliverState;
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, which keeps current. For a column
     * that is present, getString returns its text, or null for a NULL cell.
     */
    private static String read(Cursor cursor, String column, String current) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? current : cursor.getString(index);
    }

    /**
     * Absent keys and JSON null both keep current. Any other value becomes text through
     * String.valueOf: 3 becomes "3", true becomes "true", and a nested object or array becomes its
     * JSON text.
     */
    private static String text(JSONObject json, String key, String current) {
        if (!json.has(key) || json.isNull(key)) {
            return current;
        }
        return String.valueOf(json.opt(key));
    }

    public String getActualDeliveryDate() {
        return actualDeliveryDate;
    }

    public void setActualDeliveryDate(String actualDeliveryDate) {
        this.actualDeliveryDate = actualDeliveryDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingProperty() {
        return buildingProperty;
    }

    public void setBuildingProperty(String buildingProperty) {
        this.buildingProperty = buildingProperty;
    }

    /**
     * There is no setter; the value comes only from initWithCursor or initWithJson.
     */
    public String getCheckFlag() {
        return checkFlag;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getDeliverState() {
        return deliverState;
    }

    public void setDeliverState(String deliverState) {
        this.deliverState = deliverState;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getHouseTypeId() {
        return houseTypeId;
    }

    public void setHouseTypeId(String houseTypeId) {
        this.houseTypeId = houseTypeId;
    }

    /**
     * Only setIsDownLoad changes it; no table or JSON method here reads or writes it.
     */
    public String getIsDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(String isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    /**
     * The maintain assistant's account, id and name have no setters, so they are filled only from
     * a cursor or JSON.
     */
    public String getMaintainAssistantAccount() {
        return maintainAssistantAccount;
    }

    public String getMaintainAssistantId() {
        return maintainAssistantId;
    }

    public String getMaintainAssistantName() {
        return maintainAssistantName;
    }

    /**
     * There is no getter, so nothing in this class reads the value back.
     */
    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    /**
     * Set only by initWithCursor or initWithJson, as there is no setter.
     */
    public String getOpenWeChatFlag() {
        return openWeChatFlag;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRenovation() {
        return renovation;
    }

    public void setRenovation(String renovation) {
        this.renovation = renovation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
}
