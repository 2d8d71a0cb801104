/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixvatra.security.update;

class UpdatePlaceholder {
}
