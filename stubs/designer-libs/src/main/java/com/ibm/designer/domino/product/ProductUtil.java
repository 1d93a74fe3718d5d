// Stand-in for the maker's product-branding helper: the product's display names.
package com.ibm.designer.domino.product;

/**
 * Product names shown in dialog titles and generated files. Each can be set with a system
 * property ({@code designer.product.name}, {@code designer.product.shortname},
 * {@code designer.product.maker}); the full name is the maker followed by the name.
 */
public class ProductUtil {

    private static final String NAME = "Designer"; //$NON-NLS-1$
    private static final String SHORT_NAME = "Designer"; //$NON-NLS-1$
    private static final String MAKER = ""; //$NON-NLS-1$

    /** The full product name, maker first. */
    public static String getProductName() {
        String maker = System.getProperty("designer.product.maker", MAKER); //$NON-NLS-1$
        String name = getProductNameWithoutIBM();
        return maker.length() == 0 ? name : maker + " " + name; //$NON-NLS-1$
    }

    /** The product name without the maker's name. */
    public static String getProductNameWithoutIBM() {
        return System.getProperty("designer.product.name", NAME); //$NON-NLS-1$
    }

    /** The short product name. */
    public static String getProductShortName() {
        return System.getProperty("designer.product.shortname", SHORT_NAME); //$NON-NLS-1$
    }
}
