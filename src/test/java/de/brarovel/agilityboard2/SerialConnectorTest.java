/*
 * Drives SerialConnector against boards attached through its ftD2xx field. connect opens a board,
 * checks the starting rate of 38400 baud and the single 0xff byte written, feeds the reply and
 * sleeps past the listening time; the reply decides whether the rate stays at 38400 or moves to
 * 115200. Bytes the board sends later must arrive in queueIn as SerialData press and release
 * events. Connecting again must close the old device and end its read thread.
 */
package de.brarovel.agilityboard2;

import static de.brarovel.agilityboard2.Board.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ftdi.j2xx.FT_Device;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialConnectorTest {

    /** Connects to one attached board that answers the 0xff greeting with reply. */
    private static FT_Device connect(SerialConnector serial, String reply) throws InterruptedException {
        FT_Device board = serial.ftD2xx.attachBoard();
        serial.connectFunction();
        assertTrue(serial.isConnected());
        assertEquals(38400, board.getBaudRate());
        // The wait ends once exactly one byte has been written; the next assert checks that byte.
        waitFor("the greeting 0xff", () -> board.getWritten().length == 1);
        assertArrayEquals(new byte[] {(byte) 0xff}, board.getWritten());
        board.boardSends(reply.getBytes(StandardCharsets.US_ASCII));
        Thread.sleep(700); // the connector listens to the reply for 500 ms
        return board;
    }

    @Test
    public void defaultBoardStaysAt38400AndItsBytesBecomePressesAndReleases() throws InterruptedException {
        SerialConnector serial = new SerialConnector(RuntimeEnvironment.getApplication());
        FT_Device board = connect(serial, "Brarovel:AgilityBoard:1");
        assertEquals(38400, board.getBaudRate());

        // 0x85 must arrive as a press of button 5, with only buttonDownTime set, and 0x05 as its
        // release, with only buttonUpTime set, queued in the order sent.
        board.boardSends((byte) 0x85, (byte) 0x05);
        waitFor("two events", () -> serial.queueIn.size() == 2);
        SerialData pressed = serial.queueIn.poll();
        assertEquals(5, pressed.button);
        assertTrue(pressed.buttonDownTime > 0);
        assertEquals(0, pressed.buttonUpTime);
        SerialData released = serial.queueIn.poll();
        assertEquals(5, released.button);
        assertEquals(0, released.buttonDownTime);
        assertTrue(released.buttonUpTime > 0);

        serial.disconnectFunction();
        assertFalse(serial.isConnected());
    }

    @Test
    public void devBoardIsSwitchedTo115200() throws InterruptedException {
        SerialConnector serial = new SerialConnector(RuntimeEnvironment.getApplication());
        // A reply of "hello" instead of the default board's text moves the rate to 115200.
        FT_Device board = connect(serial, "hello");
        assertEquals(115200, board.getBaudRate());
        serial.disconnectFunction();
    }

    @Test
    public void connectingAgainClosesTheOldDeviceAndEndsItsReadThread() throws InterruptedException {
        SerialConnector serial = new SerialConnector(RuntimeEnvironment.getApplication());
        FT_Device old = connect(serial, "Brarovel:AgilityBoard:1");
        // The first connection's read thread is kept so the test can check that it has ended after
        // the second connect.
        Thread oldReader = serial.connection_thread;
        FT_Device board = serial.ftD2xx.attachBoard();
        serial.connectFunction();
        assertFalse(old.isOpen());
        assertFalse(oldReader.isAlive());
        assertTrue(board.isOpen());
        serial.disconnectFunction();
    }

    @Test
    public void withoutABoardNothingConnects() {
        SerialConnector serial = new SerialConnector(RuntimeEnvironment.getApplication());
        // With no board attached, connectFunction leaves the connector unconnected and does not
        // throw.
        serial.connectFunction();
        assertFalse(serial.isConnected());
    }
}
