/*
 * Declares an empty package-private class with no members.
 */
package com.miui.optimizecenter.information;

class InformationStub {
}
