import java.util.Enumeration;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the game in MicroEmulator headless, in this JVM, and works it as a player does: phone keys
 * and taps go through the emulator's event queue, as the phone's own would.
 */
public class Phone {

    public interface Check {
        boolean holds();
    }

    private static Display display;

    /** Starts the MIDlet and waits for the title to fade into the menu. */
    public static void start() throws Exception {
        // With the system class loader, the game and these tests read and write the same static
        // fields.
        Headless.main(new String[] {"--usesystemclassloader", "DinoEggSeries40"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof DinoEggSeries40);
        display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // State 20 is the menu.
        waitFor(() -> EggGame.state == 20);
    }

    /** Presses and releases the phone button of that name, then waits until the game has had it. */
    public static void press(String name) throws Exception {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getName().equals(name)) {
                im.buttonPressed(b, '\0');
                im.buttonReleased(b, '\0');
                // An empty action queued behind the key events returns only after the game has
                // handled them.
                run(null);
                return;
            }
        }
        // An unknown button name fails the test instead of pressing nothing.
        throw new IllegalArgumentException(name);
    }

    /** Taps the screen at (x, y) of the game's 128x128 area, then waits until the game has had it. */
    public static void tap(int x, int y) throws Exception {
        DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Taps are given in game coordinates and shifted by the game's offset on the screen.
        da.pointerPressed(EggGame.offsetX + x, EggGame.offsetY + y);
        da.pointerReleased(EggGame.offsetX + x, EggGame.offsetY + y);
        run(null);
    }

    /**
     * Runs the action on the game's event thread, between two frames, and waits for it. A key that
     * quits may end the MIDlet, and with it the queue, before the action runs.
     */
    public static void run(final Runnable action) throws Exception {
        // A one-element array lets the lambda set the flag, and it also serves as the lock.
        final boolean[] done = new boolean[1];
        display.callSerially(() -> {
            if (action != null) {
                action.run();
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            // Wakes every 100 ms to recheck the quit flag, and gives up after 10 s.
            while (!done[0] && !EggGame.quit && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
        // Not running counts as a failure only while the game has not quit.
        if (!done[0] && !EggGame.quit) {
            throw new AssertionError("the event thread did not run the action");
        }
    }

    /** Waits up to 10 s for the check to hold, and fails if it does not. */
    public static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms; the failure message gives the game state to show where the wait
        // stalled.
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game in state " + EggGame.state);
            }
            Thread.sleep(10);
        }
    }
}
