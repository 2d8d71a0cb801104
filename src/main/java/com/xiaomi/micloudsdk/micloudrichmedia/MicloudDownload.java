/*
 * Turns the network layer's DownloadState into this package's Result with the same name. A null
 * state throws NullPointerException at the switch.
 */
package com.xiaomi.micloudsdk.micloudrichmedia;

import network.MobileNetworkTypes;

public class MicloudDownload {
    
    public static Result getResult(MobileNetworkTypes.DownloadState downloadState) {
        switch (downloadState) {
            case OK:
                return Result.OK;
            case Error:
                return Result.Error;
            case Cancel:
                return Result.Cancel;
            case NetTimeout:
                return Result.NetTimeout;
            case NeedRequest:
                return Result.NeedRequest;
            case DataCorrupted:
                return Result.DataCorrupted;
            case SpaceOver:
                return Result.SpaceOver;
            case ServerDenyReadOnly:
                return Result.ServerDenyReadOnly;
            // Any state not listed above becomes Error.
            default :
                return Result.Error;
        }
    }

    /**
     * Download method result
     */
    public enum Result {
        /**
         * No case in getResult maps to Unsupported, so getResult never returns it.
         */
        OK, Error, Cancel, NetTimeout, NeedRequest, DataCorrupted, SpaceOver, ServerDenyReadOnly, Unsupported;
    }
}
