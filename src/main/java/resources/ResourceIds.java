/*
 * Holds two fixed integer resource identifiers as public constants.
 */
package resources;

public final class ResourceIds {
    public static final int rowHeightRes = 0x7f07008c;
    public static final int rowIconRes = 0x7f07008d;
}
