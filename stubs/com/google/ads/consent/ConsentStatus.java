/*
 * Stand-in for Google's consent SDK type ConsentStatus (not served by the registries here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
