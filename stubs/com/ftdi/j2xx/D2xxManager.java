/*
 * Stand-in for FTDI's D2XX Android USB driver (com.ftdi.j2xx), which no package registry serves.
 * It drives no USB: a test attaches a board with attachBoard, and the manager lists and opens the
 * boards attached to it. Only the members that SerialConnector calls are here.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class D2xxManager {

    public static final byte FT_BITMODE_RESET = 0x00;

    private final List<FT_Device> boards = new ArrayList<FT_Device>();

    public static class D2xxException extends Exception {
    }

    private D2xxManager() {
    }

    public static D2xxManager getInstance(Context context) throws D2xxException {
        return new D2xxManager();
    }

    /** The board side: plugs a new board in and returns it. */
    public synchronized FT_Device attachBoard() {
        FT_Device board = new FT_Device();
        boards.add(board);
        return board;
    }

    public synchronized int createDeviceInfoList(Context context) {
        return boards.size();
    }

    public synchronized FT_Device openByIndex(Context context, int index) {
        if (index < 0 || index >= boards.size()) {
            return null;
        }
        FT_Device board = boards.get(index);
        board.open();
        return board;
    }
}
