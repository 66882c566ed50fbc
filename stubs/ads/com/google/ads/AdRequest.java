/* Stand-in for the ad service, compiled with the app: there is no ad network here, so no ad is ever shown. */
package com.google.ads;

public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public enum ErrorCode {
        NO_FILL
    }

    public void addExtra(String key, Object value) {
    }

    public void addTestDevice(String device) {
    }

    public void setTesting(boolean testing) {
    }
}
