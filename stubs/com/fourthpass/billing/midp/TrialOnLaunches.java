/*
 * Stand-in for the trial-on-launches billing library, which no registry serves. It answers as for
 * an unpaid copy: launches are counted in a record store of its own and only LAUNCHES_ALLOWED of
 * them are let through; after that the trial is over for good.
 */
package com.fourthpass.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches {

    private static final int LAUNCHES_ALLOWED = 5;
    private static final String STORE_NAME = "TrialOnLaunches";

    private static boolean checkedExpiration = false;

    /**
     * Counts this launch and returns false while it is within the trial. Past the trial it puts
     * the trial notice on the MIDlet's display and returns true.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        int launches = LAUNCHES_ALLOWED;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] count = new byte[] {0};
            if (store.getNumRecords() == 0) {
                store.addRecord(count, 0, 1);
            } else {
                count = store.getRecord(1);
            }
            launches = count[0];
            if (launches < LAUNCHES_ALLOWED) {
                count[0] = (byte) (launches + 1);
                store.setRecord(1, count, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("TrialOnLaunches " + e);
        }
        if (launches < LAUNCHES_ALLOWED) {
            return false;
        }
        Alert notice = new Alert("Trial", "The trial is over: this copy has used all of its "
                + LAUNCHES_ALLOWED + " launches.", null, AlertType.INFO);
        notice.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(notice);
        return true;
    }

    /** Records that this run's expiration check is done. */
    public static void setIsCheckedExpiration() {
        checkedExpiration = true;
    }
}
