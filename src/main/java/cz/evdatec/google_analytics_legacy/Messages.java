/*
 * Defines the value classes exchanged over the analytics channels, the two service interfaces that
 * take and return them, and a helper that turns a thrown exception into an error map. Classes read
 * from incoming messages have a static fromMap that pulls named keys from a decoded Map. Classes
 * sent back have a toMap that writes those keys, and GABool has both because it is used in each
 * direction. Whole numbers are held as Long and every field is boxed, so an absent key becomes
 * null rather than a primitive default.
 */
package cz.evdatec.google_analytics_legacy;

import java.util.HashMap;
import java.util.Map;

/** Generated class from Pigeon that represents data sent in messages. */
public class Messages  {
  /**
   * Builds the three-key error map: "message" comes from Throwable.toString, which includes the
   * class name and any message; "code" comes from the simple class name; "details" is always null.
   * For example, new IllegalStateException("bad") gives the message
   * "java.lang.IllegalStateException: bad" and the code "IllegalStateException".
   */
  private static Map<String, Object> wrapError(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put("details", null);
    return errorMap;
  }

  /**
   * Package-private so the channel handlers in this package can build error replies, and it
   * delegates entirely to wrapError.
   */
  static Map toErrorMap(Throwable exception) {
    return wrapError(exception);
  }

  /**
   * Carries the tracking id string that newTracker receives, and supports only decoding.
   */
  public static class TrackingId  {
    private String trackingId;

    public String getTrackingId() {
      return trackingId;
    }

    public void setTrackingId(String setterArg) {
      this.trackingId = setterArg;
    }

    static TrackingId fromMap(Map map) {
      TrackingId fromMapResult = new TrackingId();
      Object trackingId = map.get("trackingId");
      // A missing "trackingId" key leaves the field null, while a non-String value throws
      // ClassCastException.
      fromMapResult.trackingId = (String)trackingId;
      return fromMapResult;
    }
  }

  /**
   * Returned by newTracker, and supports only encoding.
   */
  public static class TrackerId  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    /**
     * Always writes the "trackerId" key, with a null value if the field was never set.
     */
    Map toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("trackerId", trackerId);
      return toMapResult;
    }
  }

  public static class GAInt  {
    private Long value;

    public Long getValue() {
      return value;
    }

    public void setValue(Long setterArg) {
      this.value = setterArg;
    }

    static GAInt fromMap(Map map) {
      GAInt fromMapResult = new GAInt();
      Object value = map.get("value");
      // The codec can hand over a whole number as Integer when it fits in 32 bits, or as Long
      // otherwise, so both are accepted. The conditional unboxes to long and reboxes, turning
      // Integer 30 into Long 30. The null test must come first, because unboxing null here would
      // throw NullPointerException. Any other type, such as Double, throws ClassCastException.
      fromMapResult.value = (value == null) ? null : ((value instanceof Integer) ? (Integer)value : (Long)value);
      return fromMapResult;
    }
  }

  /**
   * Used both as an argument and as a result, so fromMap and toMap share the "value" key, and a
   * round trip keeps null as null.
   */
  public static class GABool  {
    private Boolean value;

    public Boolean getValue() {
      return value;
    }

    public void setValue(Boolean setterArg) {
      this.value = setterArg;
    }

    static GABool fromMap(Map map) {
      GABool fromMapResult = new GABool();
      Object value = map.get("value");
      fromMapResult.value = (Boolean)value;
      return fromMapResult;
    }

    Map toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }
  }

  /**
   * Holds only a tracker id, as the argument to getClientId.
   */
  public static class TrackerIdValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    static TrackerIdValue fromMap(Map map) {
      TrackerIdValue fromMapResult = new TrackerIdValue();
      Object trackerId = map.get("trackerId");
      // Uses the same Integer-or-Long decoding and null guard as GAInt.fromMap.
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      return fromMapResult;
    }
  }

  /**
   * Result of getClientId, written under "value" even when the field is null.
   */
  public static class TrackerGetClientIdValue  {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String setterArg) {
      this.value = setterArg;
    }

    Map toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }
  }

  /**
   * Holds a tracker id and two whole numbers, read from the keys "value1" and "value2".
   */
  public static class TrackerSetScreenResolutionValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private Long value1;

    public Long getValue1() {
      return value1;
    }

    public void setValue1(Long setterArg) {
      this.value1 = setterArg;
    }

    private Long value2;

    public Long getValue2() {
      return value2;
    }

    public void setValue2(Long setterArg) {
      this.value2 = setterArg;
    }

    /**
     * Each of the three keys is decoded independently, so any subset may be missing and comes out
     * null.
     */
    static TrackerSetScreenResolutionValue fromMap(Map map) {
      TrackerSetScreenResolutionValue fromMapResult = new TrackerSetScreenResolutionValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object value1 = map.get("value1");
      fromMapResult.value1 = (value1 == null) ? null : ((value1 instanceof Integer) ? (Integer)value1 : (Long)value1);
      Object value2 = map.get("value2");
      fromMapResult.value2 = (value2 == null) ? null : ((value2 instanceof Integer) ? (Integer)value2 : (Long)value2);
      return fromMapResult;
    }
  }

  /**
   * Pairs a tracker id with a Double value.
   */
  public static class TrackerDoubleValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private Double value;

    public Double getValue() {
      return value;
    }

    public void setValue(Double setterArg) {
      this.value = setterArg;
    }

    static TrackerDoubleValue fromMap(Map map) {
      TrackerDoubleValue fromMapResult = new TrackerDoubleValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object value = map.get("value");
      // The value must arrive as a Double: a whole number decoded as Integer or Long throws
      // ClassCastException here, unlike the integer fields that accept both.
      fromMapResult.value = (Double)value;
      return fromMapResult;
    }
  }

  /**
   * Holds a tracker id with a key string and a value string for the tracker's set method.
   */
  public static class TrackerSetValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private String key;

    public String getKey() {
      return key;
    }

    public void setKey(String setterArg) {
      this.key = setterArg;
    }

    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String setterArg) {
      this.value = setterArg;
    }

    static TrackerSetValue fromMap(Map map) {
      TrackerSetValue fromMapResult = new TrackerSetValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object key = map.get("key");
      fromMapResult.key = (String)key;
      Object value = map.get("value");
      fromMapResult.value = (String)value;
      return fromMapResult;
    }
  }

  /**
   * Shared by every TrackerApi method that takes a single string, and also used as the argument of
   * get.
   */
  public static class TrackerStringValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String setterArg) {
      this.value = setterArg;
    }

    static TrackerStringValue fromMap(Map map) {
      TrackerStringValue fromMapResult = new TrackerStringValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object value = map.get("value");
      fromMapResult.value = (String)value;
      return fromMapResult;
    }
  }

  /**
   * Result of get, written under "value".
   */
  public static class TrackerGetValue  {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String setterArg) {
      this.value = setterArg;
    }

    Map toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("value", value);
      return toMapResult;
    }
  }

  /**
   * Pairs a tracker id with one data string for send; the string is stored as received, with no
   * parsing here.
   */
  public static class HitBuilderMessage  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private String data;

    public String getData() {
      return data;
    }

    public void setData(String setterArg) {
      this.data = setterArg;
    }

    static HitBuilderMessage fromMap(Map map) {
      HitBuilderMessage fromMapResult = new HitBuilderMessage();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object data = map.get("data");
      fromMapResult.data = (String)data;
      return fromMapResult;
    }
  }

  /**
   * Both fields use the Integer-or-Long decoding, so a trackerId of 1 and a value of 1800 arriving
   * as Integers both become Longs.
   */
  public static class TrackerIntValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private Long value;

    public Long getValue() {
      return value;
    }

    public void setValue(Long setterArg) {
      this.value = setterArg;
    }

    static TrackerIntValue fromMap(Map map) {
      TrackerIntValue fromMapResult = new TrackerIntValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object value = map.get("value");
      fromMapResult.value = (value == null) ? null : ((value instanceof Integer) ? (Integer)value : (Long)value);
      return fromMapResult;
    }
  }

  /**
   * Pairs a tracker id with a Boolean; a missing "value" key decodes to null, not false.
   */
  public static class TrackerBoolValue  {
    private Long trackerId;

    public Long getTrackerId() {
      return trackerId;
    }

    public void setTrackerId(Long setterArg) {
      this.trackerId = setterArg;
    }

    private Boolean value;

    public Boolean getValue() {
      return value;
    }

    public void setValue(Boolean setterArg) {
      this.value = setterArg;
    }

    static TrackerBoolValue fromMap(Map map) {
      TrackerBoolValue fromMapResult = new TrackerBoolValue();
      Object trackerId = map.get("trackerId");
      fromMapResult.trackerId = (trackerId == null) ? null : ((trackerId instanceof Integer) ? (Integer)trackerId : (Long)trackerId);
      Object value = map.get("value");
      fromMapResult.value = (Boolean)value;
      return fromMapResult;
    }
  }

  /**
   * GoogleAnalyticsApiChannels.setUp binds each method to one channel and wraps any unchecked
   * exception it throws into an error reply. For the methods returning a value, a null return
   * makes the handler's toMap call fail, so the caller receives an error reply.
   */
  public interface GoogleAnalyticsApi {
    void getInstance();
    void setLogLevelVerbose();
    void setDryRun(GABool arg);
    GABool isDryRunEnabled();
    void setAppOptOut(GABool arg);
    GABool getAppOptOut();
    void setLocalDispatchPeriod(GAInt arg);
    TrackerId newTracker(TrackingId arg);
  }

  /**
   * Every method takes a message carrying a Long trackerId, the same type of id that newTracker
   * returns inside TrackerId.
   */
  public interface TrackerApi {
    void set(TrackerSetValue arg);
    void setAnonymizeIp(TrackerBoolValue arg);
    void setAppInstallerId(TrackerStringValue arg);
    void setAppId(TrackerStringValue arg);
    void setAppName(TrackerStringValue arg);
    void setAppVersion(TrackerStringValue arg);
    void setClientId(TrackerStringValue arg);
    TrackerGetValue get(TrackerStringValue arg);
    TrackerGetClientIdValue getClientId(TrackerIdValue arg);
    void enableAdvertisingIdCollection(TrackerBoolValue arg);
    void enableAutoActivityTracking(TrackerBoolValue arg);
    void enableExceptionReporting(TrackerBoolValue arg);
    void send(HitBuilderMessage arg);
    void setEncoding(TrackerStringValue arg);
    void setHostname(TrackerStringValue arg);
    void setLanguage(TrackerStringValue arg);
    void setLocation(TrackerStringValue arg);
    void setPage(TrackerStringValue arg);
    void setReferrer(TrackerStringValue arg);
    void setSampleRate(TrackerDoubleValue arg);
    void setScreenColors(TrackerStringValue arg);
    void setScreenName(TrackerStringValue arg);
    void setScreenResolution(TrackerSetScreenResolutionValue arg);
    void setSessionTimeout(TrackerIntValue arg);
    void setTitle(TrackerStringValue arg);
    void setUseSecure(TrackerBoolValue arg);
    void setViewportSize(TrackerStringValue arg);
  }
}
