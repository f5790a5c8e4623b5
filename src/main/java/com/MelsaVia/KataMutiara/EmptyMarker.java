/*
 * Declares an empty package-private class that holds no state or behaviour.
 */
package com.MelsaVia.KataMutiara;

@SuppressWarnings("WeakerAccess")
class EmptyMarker {
    }
