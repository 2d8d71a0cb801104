package pelmelix.common.tcc;

/**
 * Holds files grouped together as duplicates. fileSize is one value for the whole group, and
 * nothing here keeps it in step with each entry's own fileSize.
 */
public class DuplicateFileGroup {
    public long fileSize;
    public DuplicateFileInfo[] files;

    public DuplicateFileGroup() {
    }

    public DuplicateFileGroup(long fileSize, DuplicateFileInfo[] files) {
        this.fileSize = fileSize;
        this.files = files;
    }

    /**
     * Gets the number of files in this duplicate group.
     * 
     * @return number of files
     */
    public int getFileCount() {
        // A null array counts as zero files, so toString and callers get 0 instead of a
        // NullPointerException.
        return files != null ? files.length : 0;
    }

    /**
     * Gets the file size for files in this group.
     * 
     * @return file size in bytes
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Gets the array of duplicate files in this group.
     * 
     * @return array of DuplicateFileInfo objects
     */
    public DuplicateFileInfo[] getFiles() {
        // Returns the stored array itself, so changes made through it show up in this group.
        return files;
    }

    /**
     * Sets the file size for this group.
     * 
     * @param fileSize file size in bytes
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Sets the array of duplicate files.
     * 
     * @param files array of DuplicateFileInfo objects
     */
    public void setFiles(DuplicateFileInfo[] files) {
        this.files = files;
    }

    @Override
    public String toString() {
        // Prints only the count, not the entries.
        return "DuplicateFileGroup{" +
                "fileSize=" + fileSize +
                ", fileCount=" + getFileCount() +
                '}';
    }
}
