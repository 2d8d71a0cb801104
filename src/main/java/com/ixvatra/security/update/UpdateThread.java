/*
 * Runs the owning updater's runUpdate on a new thread, so startUpdateAsync returns at once.
 */
package com.ixvatra.security.update;

class UpdateThread extends Thread
{
    final MoSecurityUpdater owner;

    UpdateThread(MoSecurityUpdater updater)
    {
        this.owner = updater;
    }

    @Override
    public void run()
    {
        this.owner.runUpdate();
    }
}
