/*
 * Alternates answers: canClick returns true and locks on one call, false and unlocks on the next;
 * setCanClickTrue unlocks directly.
 */
package com.jaltarix.pepoc.homeworkagenda;

public class DoubleClickPatch {

    private boolean canClick = true;

    public boolean canClick() {
        boolean result = true;
        if(canClick) canClick = false;
        else {
            canClick = true;
            result = false;
        }
        return result;
    }

    public void setCanClickTrue() {
        canClick = true;
    }
}
