package pelmelix.common.tcc;

import java.util.List;

/**
 * Duplicate file scanner using native code.
 */
public class DuplicateFileScanner {

    /** Native scanner pointer */
    private long nativePtr;

    static {
        // Runs once, when the class is first initialized and before any native method can be
        // reached. If the library cannot be found, UnsatisfiedLinkError is thrown and the class is
        // unusable.
        System.loadLibrary("duplicate_file_scanner-1.0.0");
    }

    /**
     * Creates a new duplicate file scanner instance.
     */
    public DuplicateFileScanner() {
        // A handle of 0 means there is no native scanner. Every public method checks it and then
        // does nothing, or returns a default, instead of passing 0 to native code.
        nativePtr = nativeCreateScanner();
    }

    /**
     * Adds a file size range filter.
     * 
     * @param fileSizeRange query string for size filter
     */
    public void addFileSizeRange(String fileSizeRange) {
        // Only the handle is checked. A null or empty range string is passed to native code as is.
        if (nativePtr != 0) {
            nativeSetFileSizeRange(nativePtr, fileSizeRange);
        }
    }

    /**
     * Adds file types to include in scan.
     * 
     * @param types list of file types
     */
    public void addFileTypes(List<String> types) {
        // A null or empty list is skipped, so native code never receives an empty array.
        if (nativePtr != 0 && types != null && !types.isEmpty()) {
            String[] typeArray = types.toArray(new String[0]);
            nativeAddFileTypes(nativePtr, typeArray);
        }
    }

    /**
     * Adds directories to the whitelist.
     * 
     * @param directories list of directory paths
     */
    public void addWhiteListDirectories(List<String> directories) {
        if (nativePtr != 0 && directories != null && !directories.isEmpty()) {
            String[] dirArray = directories.toArray(new String[0]);
            nativeAddWhiteListDirectories(nativePtr, dirArray);
        }
    }

    /**
     * Cancels ongoing scan operation.
     */
    public void cancelScan() {
        if (nativePtr != 0) {
            nativeCancelScan(nativePtr);
        }
    }

    /**
     * Clears the file size filter.
     */
    public void clearFileSizeFilter() {
        if (nativePtr != 0) {
            nativeClearFileSizeFilter(nativePtr);
        }
    }

    /**
     * Clears the file type filter.
     */
    public void clearFileTypeFilter() {
        if (nativePtr != 0) {
            nativeClearFileTypeFilter(nativePtr);
        }
    }

    /**
     * Clears the whitelist directories.
     */
    public void clearWhiteList() {
        if (nativePtr != 0) {
            nativeClearWhiteList(nativePtr);
        }
    }

    /**
     * Releases the handle if the caller never called release. super.finalize sits in finally so it
     * still runs when release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                release();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Gets the current checksum type setting.
     * 
     * @return checksum type, "xxhash" if the scanner is not valid
     */
    public String getChecksumType() {
        if (nativePtr != 0) {
            return nativeGetChecksumType(nativePtr);
        }
        // Returned without any native call once the scanner has been released, or if creation gave
        // 0.
        return "xxhash";
    }

    /**
     * Checks if the scanner instance is valid.
     * 
     * @return true if valid, false otherwise
     */
    public boolean isValid() {
        return nativePtr != 0;
    }

    /**
     * Releases native resources.
     */
    public void release() {
        // Setting the handle to 0 after freeing it makes a second release, or a later finalize, do
        // nothing. Later calls are turned into no-ops instead of using the freed handle.
        if (nativePtr != 0) {
            nativeReleaseScanner(nativePtr);
            nativePtr = 0;
        }
    }

    /**
     * Scans a directory for duplicate files.
     * 
     * @param rootPath root directory to scan
     * @param maxDepth maximum directory depth to scan
     * @return array of duplicate file groups, empty array if the scanner is not valid or the path is empty
     */
    public DuplicateFileGroup[] scanDuplicateFiles(String rootPath, int maxDepth) {
        // A null or empty root path, or a 0 handle, returns a new empty array. The native result
        // is returned unchanged.
        if (nativePtr != 0 && rootPath != null && !rootPath.isEmpty()) {
            return nativeScanDuplicateFiles(nativePtr, rootPath, maxDepth);
        }
        return new DuplicateFileGroup[0];
    }

    /**
     * Sets the number of bytes to read for checksum calculation.
     * 
     * @param bytesToRead number of bytes to read
     */
    public void setBytesToRead(int bytesToRead) {
        // No range check is made here. Zero or negative values reach native code as they are.
        if (nativePtr != 0) {
            nativeSetBytesToRead(nativePtr, bytesToRead);
        }
    }

    /**
     * Sets the checksum type for file comparison.
     * 
     * @param checksumType type of checksum
     */
    public void setChecksumType(String checksumType) {
        // A null or empty type is ignored, so the previous checksum type stays in effect.
        if (nativePtr != 0 && checksumType != null && !checksumType.isEmpty()) {
            nativeSetChecksumType(nativePtr, checksumType);
        }
    }

    /**
     * Enables or disables log output.
     * 
     * @param enabled true to enable logging, false to disable
     */
    public void setLogEnabled(boolean enabled) {
        if (nativePtr != 0) {
            nativeSetLogEnabled(nativePtr, enabled);
        }
    }

    /**
     * Creates native scanner instance
     */
    private native static long nativeCreateScanner();

    /**
     * Releases native scanner instance
     */
    private native static void nativeReleaseScanner(long scannerPtr);

    /**
     * Scans directory for duplicate files
     * @param scannerPtr Native scanner pointer
     * @param rootPath Root directory path
     * @param maxDepth Maximum directory depth
     * @return Array of duplicate file groups
     */
    private native static DuplicateFileGroup[] nativeScanDuplicateFiles(
        long scannerPtr, String rootPath, int maxDepth);

    /**
     * Cancels ongoing scan operation
     */
    private native static void nativeCancelScan(long scannerPtr);

    /**
     * Adds file types to include in scan
     * @param types Array of file types
     */
    private native static void nativeAddFileTypes(long scannerPtr, String[] types);

    /**
     * Adds directories to whitelist
     * @param directories Array of directory paths
     */
    private native static void nativeAddWhiteListDirectories(long scannerPtr, String[] directories);

    /**
     * Sets file size range filter with query string
     * 
     * @param queryString Query string for the size filter
     */
    private native static void nativeSetFileSizeRange(long scannerPtr, String queryString);

    /**
     * Sets number of bytes to read for checksum
     * @param bytesToRead Number of bytes
     */
    private native static void nativeSetBytesToRead(long scannerPtr, int bytesToRead);

    /**
     * Sets checksum type
     * @param checksumType Checksum type
     */
    private native static void nativeSetChecksumType(long scannerPtr, String checksumType);

    /**
     * Gets current checksum type
     * @param scannerPtr Native scanner pointer
     * @return Checksum type
     */
    private native static String nativeGetChecksumType(long scannerPtr);

    /**
     * Enables or disables log output
     * @param enabled True to enable logging
     */
    private native static void nativeSetLogEnabled(long scannerPtr, boolean enabled);

    /**
     * Clears the whitelist directories
     * @param scannerPtr Native scanner pointer
     */
    private native static void nativeClearWhiteList(long scannerPtr);

    /**
     * Clears the file type filter
     * @param scannerPtr Native scanner pointer
     */
    private native static void nativeClearFileTypeFilter(long scannerPtr);

    /**
     * Clears the file size filter
     * @param scannerPtr Native scanner pointer
     */
    private native static void nativeClearFileSizeFilter(long scannerPtr);
}
