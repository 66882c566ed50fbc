/* Stand-in for the ad service, compiled with the app: there is no ad network here, so no ad is ever shown. */
package com.google.ads;

public interface Ad {
}
