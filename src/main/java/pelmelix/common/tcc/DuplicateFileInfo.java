package pelmelix.common.tcc;

/**
 * One file entry inside a group. Fields are public and set without checks, so a null path or
 * checksum, or a negative depth, passes through unchanged.
 */
public class DuplicateFileInfo {
    public String fullPath;         // File full path
    public long fileSize;          // File size in bytes
    public int depth;              // Directory depth
    public boolean isOriginal;     // Whether this is the original file
    public String checksum;        // Checksum

    public DuplicateFileInfo() {
    }

    /**
     * Arguments are stored exactly as given. No value is validated or copied here.
     */
    public DuplicateFileInfo(String fullPath, long fileSize, int depth, 
                             boolean isOriginal, String checksum) {
        this.fullPath = fullPath;
        this.fileSize = fileSize;
        this.depth = depth;
        this.isOriginal = isOriginal;
        this.checksum = checksum;
    }

    /**
     * Gets the checksum of the file.
     * 
     * @return checksum string
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * Gets the directory depth where the file is located.
     * 
     * @return depth level
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Gets the file size in bytes.
     * 
     * @return file size
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Gets the full path of the file.
     * 
     * @return full path string
     */
    public String getFullPath() {
        return fullPath;
    }

    /**
     * Checks if this is the original file.
     * 
     * @return true if original file, false otherwise
     */
    public boolean isOriginal() {
        return isOriginal;
    }

    /**
     * Sets the checksum of the file.
     * 
     * @param checksum checksum string
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Sets the directory depth level.
     * 
     * @param depth depth level
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Sets the file size.
     * 
     * @param fileSize file size in bytes
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Sets the full path of the file.
     * 
     * @param fullPath full path string
     */
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Sets whether this is the original file.
     * 
     * @param original true if original file
     */
    public void setOriginal(boolean original) {
        // The boolean field is named isOriginal, so the bean pair is isOriginal() and
        // setOriginal().
        isOriginal = original;
    }

    @Override
    public String toString() {
        // Path and checksum are wrapped in quotes so that leading or trailing spaces stay visible.
        // A null value prints as 'null'.
        return "DuplicateFileInfo{" +
                "fullPath='" + fullPath + '\'' +
                ", fileSize=" + fileSize +
                ", depth=" + depth +
                ", isOriginal=" + isOriginal +
                ", checksum='" + checksum + '\'' +
                '}';
    }
}
