/*
 * Declares an empty final class with only a package-private constructor.
 */
package com.ixnotec.engine;

final class ReservedPlaceholderE {
    ReservedPlaceholderE() {
    }

}
