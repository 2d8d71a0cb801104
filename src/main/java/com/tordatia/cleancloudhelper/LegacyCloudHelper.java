/*
 * Declares an empty package-private class with no members.
 */
package com.tordatia.cleancloudhelper;

class LegacyCloudHelper {}
