package com.galvoto.www.fmp;

/**
 * Place ids of the stand-in server's places data (stubs/standin/places.json).
 */
final class PlaceIds {
    /** A zone in Argentina, the test users' country. */
    static final String PALERMO = "AR_PALERMO";
    /** Another zone in Argentina. */
    static final String RECOLETA = "AR_RECOLETA";
    /** A street address (has a route): not a valid zone. */
    static final String STREET = "AR_SANTA_FE_1234";
    /** A zone in Uruguay. */
    static final String POCITOS = "UY_POCITOS";

    private PlaceIds() {
    }
}
