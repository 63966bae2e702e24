/*
 * Record of one field event: a field index plus a press or release time in nanoseconds, with the
 * other time zero.
 */
package de.brarovel.agilityboard2;

public class Data {

    public int button = -1;
    public long buttonDownTime;
    public long buttonUpTime;

    public Data(int button, long buttonDownTime, long buttonUpTime) {
        this.button = button;
        this.buttonDownTime = buttonDownTime;
        this.buttonUpTime = buttonUpTime;
    }

}
