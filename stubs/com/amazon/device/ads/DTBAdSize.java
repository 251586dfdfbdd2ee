// Stand-in for the class of the same name in Amazon's ads SDK (Amazon Publisher Services),
// which no package registry reachable here serves. There is no ad network here either, so
// every request answers "no ad".
package com.amazon.device.ads;

/** An ad slot: width and height in dp and the slot's id. */
public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSlotUUID() {
        return slotUUID;
    }
}
