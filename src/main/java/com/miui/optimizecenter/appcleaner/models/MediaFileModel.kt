/*
 * Wraps a single file as a junk-file entry. The file constructors copy its name, absolute path,
 * length and modification time into inherited fields and record a type, with an optional parent id
 * and group id. Path lookup and clearing pass straight to the base model.
 */
package com.miui.optimizecenter.appcleaner.models

import android.content.Context
import com.miui.optimizecenter.manager.models.JunkFileModel
import java.io.File

class MediaFileModel : JunkFileModel {

    var parentId: Int = 0
    var duration: Long = -0x1L
    var groupPos: Int = 0


    override fun getPath(): String {
        return super.getPath()
    }

    constructor()

    constructor(file: File, type: Int) {
        name = file.name
        path = file.absolutePath
        addFiles(file.absolutePath)
        size = file.length()
        lastModify = file.lastModified()
        fileType = type
    }

    constructor(file: File, type: Int, parentId: Int) : this(file, type) {
        this.parentId = parentId
    }

    /**
     * The group id goes through the inherited setter, because this class has no field of its own
     * for it.
     */
    constructor(file: File, type: Int, parentId: Int, groupId: Int) : this(file, type) {
        this.parentId = parentId
        setGroupId(groupId)
    }

    override fun clear(context: Context) {
        super.clear(context)
    }
}
