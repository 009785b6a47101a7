package jallatia;

import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * <code>MIDlet1</code> is the main class of the application.
 */
public class MIDlet1 extends MIDlet {
    private static boolean isMasTrialStarted = false;
    private static MIDlet1 instance;
    Display display = Display.getDisplay(this);
    
    
    /** Creates a new instance of MIDlet1 */
    public MIDlet1() {
        mainScreen = new MainScreen(this);
        // Kept so the static exitApp can reach this MIDlet.
        instance = this;
    }
    
    /** Starts the application.
     * @throws javax.microedition.midlet.MIDletStateChangeException
     */
    protected void startApp() throws MIDletStateChangeException {
        // The flag is static, so it survives pause and resume; startApp runs again on resume but
        // the trial check runs only once. When the check returns true, the main screen is not
        // shown and the flag stays false.
        if(!isMasTrialStarted) {
	    // Make sure we don't show the Trial Dialogue more than once in the MIDlet's lifetime!
	    if(TrialOnLaunches.expirationOnLaunches(this))
	      return;

	    isMasTrialStarted = true;

	    // Mark the trial expiration check as done.
	    TrialOnLaunches.setIsCheckedExpiration();
	}

	showMainScreen();
    }
    
    /** Pauses the application.
     */
    public void pauseApp() {
    }
    
    /** Destroys the application.
     * @param unconditional
     */
    public void destroyApp(boolean unconditional) {
    }

    public void showMainScreen() {
    	display.setCurrent( mainScreen );
    }

    public void showDisplayable(Displayable d) {
    	display.setCurrent(d);
    }
    public void showScreen(Displayable screen) {
        display.setCurrent(screen);
    }

    /**
     * Call at most once: instance is null afterwards.
     */
    public static void exitApp()
    {
    	instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    
    public MainScreen mainScreen;
}
