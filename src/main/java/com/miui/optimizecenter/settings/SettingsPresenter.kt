/*
 * Presenter for the settings screen that starts a manual engine update and records the time of the
 * last database update. manualUpdate picks an engine descriptor for the mode and passes it to the
 * update manager with a listener that sends each engine's result to the view. It then refreshes
 * cloud configuration and fetches cloud control in the background.
 */
package com.miui.optimizecenter.settings

import cloud.CloudConfigUtils
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.cloudcontrol.CloudControl
import com.miui.optimizecenter.manager.engine.AbsEngine
import com.miui.optimizecenter.manager.engine.EngineDesc
import app.clean2.TaskExecutor
import app.settings2.CleanSettings
import scan.ScanEngine
import engine.update.EngineUpdateManager
import engine.update.EngineUpdateTask

class SettingsPresenter : CommonSettingsPresenter() {

    inner class MyUpdateListener : EngineUpdateTask.UpdateCallback {
        override fun onEngineUpdateFinished(absEngine: AbsEngine?, updateType: Int, errorCode: Int) {
            ifAttached { it?.onEngineUpdateFinished(updateType, errorCode) }
        }

        override fun onUpdateFinished() {}

    }


    fun manualUpdate(mode: ScanEngine?){
        // When select gives null for the mode, nothing at all is updated or refreshed.
        val desc = EngineDesc.select(mode) ?: return
        val context = Application.getInstance()
        EngineUpdateManager.getOrCreate(context).updateEngines(MyUpdateListener(), desc)
        CloudConfigUtils.refresh()

        TaskExecutor.getInstance().launch { CloudControl.fetch(context) }
    }

    fun setLastDBUpdateTime() {
        TaskExecutor.getInstance().launch {
            CleanSettings.getInstance(Application.getInstance()).createEditor()
                .putLastDbUpdateTime(System.currentTimeMillis())
                .apply()

            // This runs after apply() in the same background block, so the view rereads the
            // settings only after the new timestamp has been written.
            post {
                it?.updateDBSettings()
            }
        }
    }
}
