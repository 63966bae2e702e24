package de.brarovel.agilityboard2;

import android.content.Context;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.LinkedList;

/**
 *	Klasse zum kommunizieren mit den Boards
 */
public class SerialConnector {
	/* Serial Stuff */
	D2xxManager ftD2xx = null;
	FT_Device ftDev = null;
	int devCount = -1;
	int baudRate = 38400; /* default baud rate */
	byte stopBit = 1; /* 1:1stop bits, 2:2 stop bits */
	byte dataBit = 8; /* 8:8bit, 7: 7bit */
	byte parity = 0; /* 0: none, 1: odd, 2: even, 3: mark, 4: space */
	byte flowControl = 0; /* 0:none, 1: flow control(CTS,RTS) */

	public static final int readLength = 4;
	Context context = null;

	volatile boolean bReadThreadGoing = false;
	boolean isConfigured = false;
	public int iavailable = 0;
	String strZahl = "";
	public serialThread connection_thread;
	byte[] readData = new byte[readLength];
	char[] readDataToText = new char[readLength];
	LinkedList<SerialData> queueIn = new LinkedList<SerialData>();
	int zaehler = 0;
	int led = -1;
	long ledTime = 0;

	public SerialConnector(Context parent) {
		this.context = parent;
		try {
			ftD2xx = D2xxManager.getInstance(context);
		} catch (D2xxManager.D2xxException ex) {
			ex.printStackTrace();
			if (ftDev != null) {
				ftDev.close();
			}
		}
	}
	
	public boolean isConnected(){
		if(ftDev!=null){
			return ftDev.isOpen();
		}else{
			return false;
		}
		
	}

	public void connectFunction() {
		devCount = ftD2xx.createDeviceInfoList(context);
		if(devCount > 0 ) {
			// A device opened before is closed and its read thread ended first.
			disconnectFunction();
			// Opens the last device in the list, not the first.
			ftDev = ftD2xx.openByIndex(context, devCount-1);
			// A newly opened device must be configured again, which also starts a new read thread.
			isConfigured = false;
		}
		// if device is open just start
		if (ftDev != null) {
			if (ftDev.isOpen()) {
				if (isConfigured == false) {
					ftDev.setBitMode((byte) 0x0, D2xxManager.FT_BITMODE_RESET);
					ftDev.setBaudRate(baudRate);
					ftDev.setDataCharacteristics(dataBit, stopBit, parity);
					ftDev.setFlowControl(flowControl, (byte) 0x0b, (byte) 0x0d);
					ftDev.restartInTask();
					bReadThreadGoing = true;
					iavailable = 0;
					strZahl = "";
					connection_thread = new serialThread(); connection_thread.start();
					isConfigured = true;
				}
			}
		}
	}

	public void disconnectFunction() {
		 // Clear the flag first, then wait for the read thread, which may still be in its 500 ms
		 // greeting, to leave its loop before the device closes.
		 bReadThreadGoing = false;
		 try {
		 if (connection_thread != null) connection_thread.join();
		 } catch (InterruptedException e) { e.printStackTrace();
		 }
		if (ftDev != null) {
			// Closing under the read loop's lock keeps a read from running during close.
			synchronized (ftDev) {
				if (ftDev.isOpen()) {
					ftDev.close();
				}
			}
		}
	}

	  /* read thread to read data from USB device */
	  private class serialThread extends Thread {

		  serialThread(){
	      this.setPriority(Thread.NORM_PRIORITY);
	    }

	    public void run(){
	    	byte [] data = new byte[1];
	    	byte[] tmpData = new byte[1];
	    	tmpData[0] = (byte)0xff;
	    	// Send 0xff, then collect the board's reply byte by byte for 500 ms.
	    	ftDev.write(tmpData);
	    	String s = new String();
	    	long tsStart = System.currentTimeMillis();  
	    	//Idee um festzustellen welche Software in dem Board arbeitet
	    	
	    	while(System.currentTimeMillis() < tsStart + 500){
	    		iavailable = ftDev.getQueueStatus();
	    		if(iavailable > 0){
	    			ftDev.read(data, 1);
	    			s = s + new String(data);
	    		}
	    	}
	    	// Boards whose reply lacks this marker run at 115200 baud instead of 38400.
	    	if(!s.contains("Brarovel:AgilityBoard:")){
	    		//Hier stehen die Devboards
	    		System.out.println("Dev Board found");
	    		ftDev.setBaudRate(115200);
	    	}else{
	    		
	    		//Existierendes Board
	    		System.out.println("Default Board found :: " + s);
	    	}
	    	
	      /* keep reading serial data */
	      while ( bReadThreadGoing ) {
	        /* sleep 5 millisecond */
	        try {
	          Thread.sleep(5);
	        } catch(InterruptedException e) {}
		
	        /* check for any new data */
	        synchronized ( ftDev ) {
	          iavailable = ftDev.getQueueStatus();
	        
	          if ( iavailable > 0 ) {
	            // readData holds only readLength bytes; the rest is read on a later pass.
	            if ( iavailable > readLength ) iavailable = readLength;
	            ftDev.read(readData, iavailable);
	            for (int i = 0; i < iavailable; ++i) {
	        	  int value = unsignedByteToInt(readData[i]);
					// Top bit set means pressed, low seven bits give the button: 0x85 is button 5
					// pressed, 0x05 is button 5 released.
					int bNr = value & 0b01111111;

					// wenn gedrückt
					if (value >= 128) {

						queueIn.add(new SerialData(-1, 0, bNr, System.currentTimeMillis(), 0L));

					} else {
						// wenn losgelassen
						queueIn.add(new SerialData(-1, 0, bNr, 0L, System.currentTimeMillis()));
					}
	            }
	          }
	        }
	      }
	    }
	  }

	public static int unsignedByteToInt(byte b) {
		// Masking undoes sign extension: byte 0x85 reads as -123 but becomes 133.
		return b & 0xFF;
	}

	public void setLedTime(int field, long time) {
		led = field;
		ledTime = time;
	}

}
