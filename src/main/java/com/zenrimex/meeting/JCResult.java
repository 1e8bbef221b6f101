/*
 * Holds an operation's outcome: a success flag plus an optional cookie, error code, long value and
 * string value.
 */
package com.zenrimex.meeting;

public class JCResult {
    public boolean succ;
    public int cookie;
    public int error;
    public long longValue;
    public String strValue;

    /**
     * Cookie and error are 0 unless passed in, and any field not passed keeps its Java default of
     * 0 or null.
     */
    public JCResult(boolean succ) {
        this.succ = succ;
        this.cookie = 0;
        this.error = 0;
    }
    public JCResult(boolean succ, long longValue) {
        this.succ = succ;
        this.cookie = 0;
        this.error = 0;
        this.longValue = longValue;
    }
    public JCResult(boolean succ, String strValue) {
        this.succ = succ;
        this.cookie = 0;
        this.error = 0;
        this.strValue = strValue;
    }
    public JCResult(boolean succ, long longValue, String strValue) {
        this.succ = succ;
        this.cookie = 0;
        this.error = 0;
        this.longValue = longValue;
        this.strValue = strValue;
    }
    /**
     * This is the only constructor that sets error.
     */
    public JCResult(boolean succ, int cookie, int error) {
        this.succ = succ;
        this.cookie = cookie;
        this.error = error;
    }
    /**
     * Overloads resolve by argument type, so (true, 1, 5) selects the (boolean, int, int) form and
     * sets error to 5. Pass 5L to reach this form.
     */
    public JCResult(boolean succ, int cookie, long longValue) {
        this.succ = succ;
        this.cookie = cookie;
        this.error = 0;
        this.longValue = longValue;
    }
}
