/*
 * Holds the names of build product flavors as string constants.
 */
package garmevik.jedigames.platform;

public class ProductFlavorsEnum {

    public static final String GARMEVIK = "garmevik";

    // 小游ProductFlavor
    public static final String xiaoyou_intiny = "xiaoyou_intiny";

}
