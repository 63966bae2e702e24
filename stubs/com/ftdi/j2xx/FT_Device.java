/*
 * Stand-in for an open FTDI USB serial device of the D2XX Android driver. It keeps what it is told
 * (open state, settings, bytes written) and hands back only the bytes that its board side, a
 * test, passed to boardSends: it makes up no reply.
 */
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

public class FT_Device {

    private boolean open = false;
    private int baudRate = 0;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ArrayDeque<Byte> received = new ArrayDeque<Byte>();

    FT_Device() {
    }

    synchronized void open() {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        open = false;
        received.clear();
    }

    public synchronized boolean setBitMode(byte mask, byte bitMode) {
        return open;
    }

    public synchronized boolean setBaudRate(int baudRate) {
        if (!open) {
            return false;
        }
        this.baudRate = baudRate;
        return true;
    }

    public synchronized boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public synchronized boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public synchronized void restartInTask() {
    }

    /** Returns the number of bytes written, or -1 when the device is closed. */
    public synchronized int write(byte[] data) {
        if (!open) {
            return -1;
        }
        written.write(data, 0, data.length);
        return data.length;
    }

    /** Returns the number of received bytes waiting to be read. */
    public synchronized int getQueueStatus() {
        return open ? received.size() : 0;
    }

    /** Reads up to length waiting bytes into data and returns how many it read. */
    public synchronized int read(byte[] data, int length) {
        int count = 0;
        while (open && count < length && count < data.length && !received.isEmpty()) {
            data[count++] = received.poll();
        }
        return count;
    }

    /** The board side: the bytes that the board sends to the tablet. */
    public synchronized void boardSends(byte... bytes) {
        for (byte b : bytes) {
            received.add(b);
        }
    }

    public synchronized int getBaudRate() {
        return baudRate;
    }

    public synchronized byte[] getWritten() {
        return written.toByteArray();
    }
}
