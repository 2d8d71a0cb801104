/*
 * Wraps one document of a Storage Access Framework tree and answers file questions about it
 * through the content resolver and DocumentsContract. Name, directory flag, size and modification
 * time are cached in fields after their first lookup, with null, 0 or -1 meaning not known yet.
 * Listing fills in name, mime type and document id on each child, so later calls on that child
 * skip a provider query. Size and time are first looked up through na.a with the document id, then
 * asked of the provider.
 */
package android.provider.saf;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;

import pelmelix.common.tcc.QFile;

import pelmelix.core.na;
import pelmelix.core.x7;

@SuppressLint({"OsReferenceChecker"})
@RequiresApi(21)
public class TreeDocumentFile extends DocumentFile {
    // Milliseconds summed over all instances and listFiles() calls, counted from the call's start
    // until the children query returns; a query that throws adds nothing.
    static long mTime1;
    // Milliseconds summed over each listFiles() call that completes, including the query and child
    // construction.
    static long mTime2;
    private Context mContext;
    // -1 until known; lastModified() or length() fill it from a QFile or from the provider.
    protected long mModifyTime;
    // Cached display name; null means the next getName() asks the provider. Listing sets it and
    // renameTo clears it.
    protected String mName;
    // -1 until known, filled by the same two methods as mModifyTime.
    protected long mSize;
    private Uri mUri;
    // Document id set by listing or renameTo; it stays null on objects from createFile and
    // createDirectory and is handed to na.a as is.
    public String mDocId = null;
    // 0 means not decided. isDirectory() sets 4 for a directory and 1 otherwise, and a QFile
    // lookup may overwrite it with its own type value, which is then compared with 4.
    protected int mType = 0;
    // Mime type known at construction, letting isDirectory() skip a query; null when none was
    // given.
    private String mMimeType = null;

    // The first argument is the object that created this one and goes to the superclass; with no
    // mime type, isDirectory() will query the provider.
    public TreeDocumentFile(DocumentFile documentFile, Context context, Uri uri) {
        super(documentFile);
        this.mSize = -1L;
        this.mModifyTime = -1L;
        this.mContext = context;
        this.mUri = uri;
    }

    @Override // android.provider.saf.DocumentFile
    public DocumentFile createFile(String mimeType, String displayName) {
        // Returns null when the provider creates nothing or throws. The child gets no mime type,
        // so its isDirectory() costs one query.
        Uri newUri = createFile(this.mContext, this.mUri, mimeType, displayName);
        if (newUri != null) {
            return new TreeDocumentFile(this, this.mContext, newUri);
        }
        return null;
    }

    @Override // android.provider.saf.DocumentFile
    public DocumentFile createDirectory(String displayName) {
        // The directory mime type is passed on to the child, so its isDirectory() answers without
        // a query.
        Uri newUri = createFile(this.mContext, this.mUri, DocumentsContract.Document.MIME_TYPE_DIR, displayName);
        if (newUri != null) {
            return new TreeDocumentFile(this, this.mContext, newUri, DocumentsContract.Document.MIME_TYPE_DIR);
        }
        return null;
    }

    private static Uri createFile(Context context, Uri uri, String mimeType, String displayName) {
        // Any exception from the provider is swallowed and returned as null, the same result as a
        // create that yields no URI.
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override // android.provider.saf.DocumentFile
    public Uri getUri() {
        return this.mUri;
    }

    @Override // android.provider.saf.DocumentFile
    public String getName() {
        // A null name from the provider is not cached, so the next call queries again.
        if (this.mName == null) {
            this.mName = DocumentsContractApi19.getName(this.mContext, this.mUri);
        }
        return this.mName;
    }

    @Override // android.provider.saf.DocumentFile
    public String getType() {
        return DocumentsContractApi19.getType(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public boolean isDirectory() {
        // The type is decided once from the mime type given at construction. Without one, the
        // provider is asked for it.
        if (this.mType == 0) {
            // A null mime type from a failed query falls through to 1 and is cached, so later
            // calls report "not a directory" without asking again.
            String mimeType = this.mMimeType != null ? this.mMimeType : queryMimeType(this.mContext, this.mUri);
            if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType)) {
                this.mType = 4;
            } else {
                this.mType = 1;
            }
        }
        return this.mType == 4;
    }

    @Override // android.provider.saf.DocumentFile
    public boolean isFile() {
        // Asked of the provider on each call; it neither reads nor sets mType.
        return DocumentsContractApi19.isFile(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public boolean isVirtual() {
        return DocumentsContractApi19.isVirtual(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public long lastModified() {
        // One lookup fills size, time and type together, so a later length() can skip its own
        // lookup.
        if (this.mModifyTime == -1) {
            QFile QFileInfo = na.a(this.mDocId);
            if (QFileInfo != null) {
                QFileInfo.fillExtraInfo();
                this.mSize = QFileInfo.size;
                this.mModifyTime = QFileInfo.modifyTime;
                this.mType = QFileInfo.type;
            }
        }
        if (this.mModifyTime == -1) {
            // Reached when no QFile was found or it carried -1 for modifyTime; once the field
            // holds anything else it is returned without further lookups.
            this.mModifyTime = DocumentsContractApi19.lastModified(this.mContext, this.mUri);
        }
        return this.mModifyTime;
    }

    @Override // android.provider.saf.DocumentFile
    public long length() {
        x7.c("DocumentFile", (Object) ("length:" + this.mDocId + "," + this.mUri.toString()));
        // Only an mType already set to 4, by isDirectory() or an earlier QFile copy, skips the
        // lookup. A freshly listed directory still has 0 here until isDirectory() is called.
        if (this.mType == 4) {
            return 4096L;
        }
        // Same lookup as lastModified(), and it also fills mModifyTime and mType.
        if (this.mSize == -1) {
            QFile QFileInfo = na.a(this.mDocId);
            if (QFileInfo != null) {
                QFileInfo.fillExtraInfo();
                this.mSize = QFileInfo.size;
                this.mModifyTime = QFileInfo.modifyTime;
                this.mType = QFileInfo.type;
            }
        }
        if (this.mSize == -1) {
            this.mSize = DocumentsContractApi19.length(this.mContext, this.mUri);
        }
        return this.mSize;
    }

    @Override // android.provider.saf.DocumentFile
    public boolean canRead() {
        return DocumentsContractApi19.canRead(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public boolean canWrite() {
        return DocumentsContractApi19.canWrite(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public boolean delete() {
        try {
            // Any Throwable, Errors included, is reported as false.
            return DocumentsContract.deleteDocument(this.mContext.getContentResolver(), this.mUri);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // android.provider.saf.DocumentFile
    public boolean exists() {
        return DocumentsContractApi19.exists(this.mContext, this.mUri);
    }

    @Override // android.provider.saf.DocumentFile
    public DocumentFile[] listFiles() {
        long currentTimeMillis = System.currentTimeMillis();
        ContentResolver contentResolver = this.mContext.getContentResolver();
        // Children of this document are listed under the same tree, using the document id parsed
        // from this object's URI rather than mDocId.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(this.mUri, DocumentsContract.getDocumentId(this.mUri));
        ArrayList childUriList = new ArrayList();
        HashMap mimeTypes = new HashMap();
        HashMap docIds = new HashMap();
        HashMap names = new HashMap();
        Cursor cursor = null;
        try {
            // One query fetches document id, mime type and display name, so no child needs further
            // provider calls for those values.
            cursor = contentResolver.query(childrenUri, new String[]{"document_id", "mime_type", "_display_name"}, null, null, null);
            mTime1 += System.currentTimeMillis() - currentTimeMillis;
            while (cursor.moveToNext()) {
                String docId = cursor.getString(0);
                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(this.mUri, docId);
                childUriList.add(childUri);
                mimeTypes.put(childUri, cursor.getString(1));
                names.put(childUri, cursor.getString(2));
                // The maps are keyed by child URI. If two rows carry the same document id, the
                // list keeps both entries and both children get the later row's values.
                docIds.put(childUri, docId);
            }
        } catch (Exception e) {
            // On failure the result holds only the children read before it, possibly none.
            x7.e("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(cursor);
        }
        Uri[] childUris = (Uri[]) childUriList.toArray(new Uri[childUriList.size()]);
        DocumentFile[] files = new DocumentFile[childUris.length];
        for (int i = 0; i < childUris.length; i++) {
            // Children keep the provider's row order, and their prefilled fields spare
            // isDirectory() and getName() a query.
            files[i] = new TreeDocumentFile(this, this.mContext, childUris[i], (String) mimeTypes.get(childUris[i]));
            ((TreeDocumentFile) files[i]).mDocId = (String) docIds.get(childUris[i]);
            ((TreeDocumentFile) files[i]).mName = (String) names.get(childUris[i]);
        }
        mTime2 += System.currentTimeMillis() - currentTimeMillis;
        return files;
    }

    // Same listing as listFiles(), but it stops after i children and records no timing. Example: i
    // = 3 with ten rows returns the first three in provider order; i <= 0 returns an empty array
    // without querying.
    public DocumentFile[] listFiles(int i) {
        if (i <= 0) {
            return new DocumentFile[0];
        }
        ContentResolver contentResolver = this.mContext.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(this.mUri, DocumentsContract.getDocumentId(this.mUri));
        // Capacity is capped so a large limit does not allocate up front: with i = 1000 the list
        // starts at 64 and grows as rows arrive.
        ArrayList fileList = new ArrayList(Math.min(i, 64));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(childrenUri, new String[]{"document_id", "mime_type", "_display_name"}, null, null, null);
            // A null cursor gives an empty result.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    String mimeType = cursor.getString(1);
                    String name = cursor.getString(2);
                    Uri childUri = DocumentsContract.buildDocumentUriUsingTree(this.mUri, docId);
                    TreeDocumentFile treeDocumentFile = new TreeDocumentFile(this, this.mContext, childUri, mimeType);
                    treeDocumentFile.mDocId = docId;
                    treeDocumentFile.mName = name;
                    fileList.add(treeDocumentFile);
                    // The size is checked after adding, so exactly i children are kept when enough
                    // rows exist.
                    if (fileList.size() >= i) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Children read before the failure are still returned.
            x7.e("DocumentFile", "Failed query(limit=" + i + "): " + e);
        } finally {
            closeQuietly(cursor);
        }
        return (DocumentFile[]) fileList.toArray(new DocumentFile[fileList.size()]);
    }

    @Override // android.provider.saf.DocumentFile
    public boolean renameTo(String displayName) {
        try {
            // On success the object follows the new URI, clears the cached name and reads the
            // document id from the new URI. Size, time, type and mime type are kept. A null result
            // or an exception returns false and leaves the object unchanged.
            Uri renamedUri = DocumentsContract.renameDocument(this.mContext.getContentResolver(), this.mUri, displayName);
            if (renamedUri != null) {
                this.mUri = renamedUri;
                this.mName = null;
                this.mDocId = DocumentsContract.getDocumentId(renamedUri);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // Returns null when there is no cursor, no row, a null column or any exception.
    private static String queryMimeType(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"mime_type"}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(cursor);
        }
    }

    private static void closeQuietly(AutoCloseable autoCloseable) {
        // Null is ignored. Runtime exceptions from close() propagate, and checked ones are
        // swallowed.
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
            }
        }
    }

    // mimeType may be null, in which case isDirectory() queries the provider as with the
    // three-argument constructor.
    public TreeDocumentFile(DocumentFile documentFile, Context context, Uri uri, String mimeType) {
        super(documentFile);
        this.mSize = -1L;
        this.mModifyTime = -1L;
        this.mContext = context;
        this.mUri = uri;
        this.mMimeType = mimeType;
    }
}
