// Stand-in for the class of the same name in Amazon's ads SDK (Amazon Publisher Services),
// which no package registry reachable here serves. There is no ad network here either, so
// every request answers "no ad".
package com.amazon.device.ads;

/** A loaded ad; never made here, since no request succeeds. */
public class DTBAdResponse {
    DTBAdResponse() {
    }
}
