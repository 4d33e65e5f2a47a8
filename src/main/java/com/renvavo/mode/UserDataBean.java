/*
 * Holds one flight record as a plain mutable value: DBUtils.insert writes each field to a column
 * of its flight table, and DBUtils.queryAll builds a new instance for each row, so the field set
 * and the constructor's order are tied to that table.
 */
package com.renvavo.mode;

/**
 * One flight record: when it ended (date, time), where (location), how long (duration, "mm:ss")
 * and its maxima: horizontal distance (mileage, m), altitude (m) and speed (m/s).
 */
public class UserDataBean {
    private String date;
    private String time;
    private String location;
    /**
     * These are floats to match the REAL columns that queryAll reads back with getFloat; each
     * value is kept as given, with no unit conversion or range check.
     */
    private float mileage;
    private float altitude;
    private float speed;
    private String duration;

    /**
     * Parameters come in the order in which queryAll passes cursor columns 0 to 6, so reordering
     * them means changing that call as well.
     */
    public UserDataBean(String date, String time, String location, float mileage, float altitude, float speed, String duration) {
        this.date = date;
        this.time = time;
        this.location = location;
        this.mileage = mileage;
        this.altitude = altitude;
        this.speed = speed;
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, and a null one prints as 'null' inside them; the floats
        // use Java's float text, e.g. 12.5.
        return "UserDataBean{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", location='" + location + '\'' +
                ", mileage=" + mileage +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", duration='" + duration + '\'' +
                '}';
    }
}
