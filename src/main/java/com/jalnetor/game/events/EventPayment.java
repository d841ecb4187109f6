/*
 * Carries one SKU string, given at construction and replaceable by its setter.
 */
package com.jalnetor.game.events;

public class EventPayment {

    private String SKU;

    public EventPayment(String SKU) {
        this.SKU = SKU;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }
}
