/*
 * Holds one problem type as seven strings, which the data constructor fills from a JSON string and
 * toString turns back into JSON text. The keys match the field names in both directions. Because
 * toString leaves null fields out of its output and the constructor reads missing keys as null, a
 * null field stays null through a round trip.
 */
package com.talvifen.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QPIProblemType implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = 5658624430085911065L;
    private String problemId = null;
    private String problemName = null;
    private String problemLimitDay = null;
    private String state = null;
    private String isMaintain = null;
    private String professional = null;
    private String profId;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public QPIProblemType() {
    }

    /**
     * A missing key leaves its field null and the other fields are still read. A parse
     * exception is logged, not rethrown, so the object is still created.
     */
    public QPIProblemType(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            // optString with a null fallback makes a missing key give null rather than the empty
            // string that the one-argument form returns.
            problemId = jo.optString("problemId", null);
            problemName = jo.optString("problemName", null);
            problemLimitDay = jo.optString("problemLimitDay", null);
            state = jo.optString("state", null);
            isMaintain = jo.optString("isMaintain", null);
            professional = jo.optString("professional", null);
            profId = jo.optString("profId", null);
        } catch (JSONException e) {
            e.printStackTrace();
            new QPIProblemType();
        }
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProblemLimitDay() {
        return problemLimitDay;
    }

    public void setProblemLimitDay(String problemLimitDay) {
        this.problemLimitDay = problemLimitDay;
    }

    public String getIsMaintain() {
        return isMaintain;
    }

    public void setIsMaintain(String isMaintain) {
        this.isMaintain = isMaintain;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getProfId() {
        return profId;
    }

    public void setProfId(String profId) {
        this.profId = profId;
    }

    /**
     * Returns the fields as JSON text, using the same keys the data constructor reads.
     * JSONObject.put removes a key whose value is null, so a type with only problemId set to "7"
     * serializes as {"problemId":"7"}.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("problemId", problemId);
            object.put("problemName", problemName);
            object.put("problemLimitDay", problemLimitDay);
            object.put("state", state);
            object.put("isMaintain", isMaintain);
            object.put("professional", professional);
            object.put("profId", profId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
