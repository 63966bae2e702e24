/*
 * Holds one event from the board; the serial reader stores the button number with either a press
 * time or a release time and leaves the other zero.
 */
package de.brarovel.agilityboard2;

public class SerialData {

	/**
	 * A value of -1 means no light or button.
	 */
	public int light = -1;
	public int button = -1;
	public long lightTime;
	public long buttonDownTime;
	public long buttonUpTime;

	public SerialData(int light, long lightTime, int button,
			  long buttonDownTime, long buttonUpTime) {
		this.light = light;
		this.button = button;
		this.lightTime = lightTime;
		this.buttonDownTime = buttonDownTime;
		this.buttonUpTime = buttonUpTime;
	}

}
