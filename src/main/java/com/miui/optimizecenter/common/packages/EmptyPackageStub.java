package com.miui.optimizecenter.common.packages;

/**
 * Package-private class with no members and no behavior.
 */
class EmptyPackageStub {
}
