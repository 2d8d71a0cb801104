/*
 * Groups cache junk items by package under a single CACHE group, creating one AppCacheModel child
 * per package name on first use. Items enter through addModel, whole groups through addGroup, and
 * the inherited addChild throws. size is the sum of the package groups' sizes, and removeChild
 * drops a package group once its last item is removed.
 */
package app.useless.model

import android.text.TextUtils
import cleaner.scan.JunkType
import com.miui.optimizecenter.manager.models.AppCacheModel
import com.miui.optimizecenter.manager.models.BaseAppUselessModel

class CacheGroupModel : NormalScanBaseGroupModel(JunkType.CACHE, R.string.junk_child_residual_cache) {

    fun addModel(model: BaseAppUselessModel?) {
        if (model == null) return
        val packageName = model.packageName
        val appName = model.appName
        // Items lacking a package name or an app name are dropped without notice.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) return
        // The first item for a package creates and registers its AppCacheModel, and later items
        // join that same group.
        val group = findGroup(packageName) ?: AppCacheModel.create(packageName, appName).also {
            addGroup(it)
        }
        group.addChild(model)
    }

    fun addGroup(group: AppCacheModel) {
        super.addChild(group)
    }

    override val size: Long
        get() {
            val count = childCount
            var size = 0L
            for (i in 0 until count) {
                val child = getChildAt(i)
                size += child.size
            }
            return size
        }

    override fun getChildAt(id: Int): AppCacheModel =
        super.getChildAt(id) as AppCacheModel

    /**
     * Returns true only when the removal empties a package group and that group is removed from
     * childs; removing an item from a group that still has others returns false.
     */
    override fun removeChild(target: BaseAppUselessModel?): Boolean {
        if (target == null) return false
        val packageName = target.packageName
        if (TextUtils.isEmpty(packageName)) return false
        val group = findGroup(packageName) ?: return false
        group.removeChild(target)
        if (group.isEmpty) return childs.remove(group)
        return false
    }

    /**
     * Linear scan over the package groups, comparing packageName for exact equality; returns null
     * if no group matches.
     */
    fun findGroup(packageId: String): AppCacheModel? {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (packageId == child.packageName) {
                return child
            }
        }
        return null
    }

    override fun addChild(target: BaseAppUselessModel) {
        throw IllegalArgumentException("do not call this method in ${CacheGroupModel::class.java.name}")
    }
}
