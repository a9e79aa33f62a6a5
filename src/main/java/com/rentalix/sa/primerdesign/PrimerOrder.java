/*
 * Bundles a name with three strings labelled forward, internal and reverse; the constructor stores
 * each one as given, without checks.
 */
package com.rentalix.sa.primerdesign;

class PrimerOrder
{
    PrimerOrder ( String name, String forward, String internal, String reverse )
    {
        this.name = name;
        this.forward = forward;
        this.internal = internal;
        this.reverse = reverse;
    }

    String  name;
    String  forward;
    String  internal;
    String  reverse;
}
