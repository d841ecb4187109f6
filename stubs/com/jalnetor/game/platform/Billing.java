/*
 * Stand-in for the phone's billing service (not rebuilt): its product list gives the gem packs'
 * prices, and a purchase answers unpaid. Only a test's own call to answerPaid makes it answer paid.
 */
package com.jalnetor.game.platform;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Billing {
    private static boolean paid;

    private Billing() {
    }

    /** Test-only: whether the next purchases are paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** The product list: sku to its price text. */
    public static Map<String, String> prices() {
        Map<String, String> prices = new LinkedHashMap<>();
        prices.put("gems_01", "$0.99");
        prices.put("gems_02", "$4.99");
        prices.put("gems_03", "$9.99");
        prices.put("gems_04", "$19.99");
        return prices;
    }

    /** True when the purchase of the sku went through and was consumed. */
    public static boolean purchase(String sku) {
        return paid && prices().containsKey(sku);
    }
}
