/*
 * Location report event that holds latitude, longitude and precision as strings, each with a
 * public getter and a private setter.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 上报地理位置事件
 */
public class LocationEventMessage extends EventMessage {

    private String Latitude;
    public String getLatitude() {
        return Latitude;
    }

    /**
     * Private setters are reachable only through reflection, such as MessageManager's String
     * setter lookup.
     */
    private void setLatitude(String latitude) {
        Latitude = latitude;
    }

    private String Longitude;
    public String getLongitude() {
        return Longitude;
    }

    private void setLongitude(String longitude) {
        Longitude = longitude;
    }

    private String Precision;
    public String getPrecision() {
        return Precision;
    }

    private void setPrecision(String precision) {
        Precision = precision;
    }
}
