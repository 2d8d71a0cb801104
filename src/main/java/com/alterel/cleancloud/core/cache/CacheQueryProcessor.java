/*
 * Connects cache-package queries to the shared cloud query base. The constructor picks one of two
 * secondary server lists from an engine flag and sets the command type from the query mode.
 * buildPacket hands the header fields and requests to PkgCacheCodec for encoding, and applyPackets
 * passes the response bytes back to PkgCacheCodec, which writes results into the same request
 * objects.
 */
package com.alterel.cleancloud.core.cache;

import android.content.Context;

import com.alterel.cleancloud.CleanCloud;
import com.alterel.cleancloud.core.base.CloudQueryBase;
import com.alterel.cleancloud.core.base.ConnectionChecker;
import com.alterel.cleancloud.core.data.RequestHeader;

import java.util.Collection;

class CacheQueryProcessor extends CloudQueryBase {

    public CacheQueryProcessor(Context context, CleanCloud engine) {
        super(context, engine, CacheConfig.CPD_SERVERS,
                !engine.useMiuiServers() ? CacheConfig.CPD_CDN_SERVERS
                        : CacheConfig.CPD_MIUI_SERVERS );

        // the packet command id depends on the query mode
        if (!isAlternateMode())
            setCommandType(7);
        else
            setCommandType(8);
    }

    @Override
    protected byte[] buildPacket(RequestHeader header,
            Collection requests, Object externalParam) {
        // The untyped parameter is cast before delegating, so a non-null value that is not a
        // QueryResultCallback raises ClassCastException; the typed overload then ignores it.
        return this.buildPacket(header, requests,
                (CacheQuery.QueryResultCallback) externalParam);
    }

    protected byte[] buildPacket(RequestHeader header,
            Collection requests, CacheQuery.QueryResultCallback callback) {
        return PkgCacheCodec.encodePackets(requests,
                header.command, header.sessionId, header.mac, header.key,
                header.nameBytes);
    }

    @Override
    protected boolean applyPackets(RequestHeader header,
            Collection requests, ConnectionChecker.Result results) {
        // Decoding uses header.valueBytes as the salt, not the nameBytes used when encoding.
        return PkgCacheCodec.decodeAndApply(results.data, header.valueBytes,
                requests);
    }

}
