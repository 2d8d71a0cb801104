/*
 * Adapts a FileOutputStream to SdkCloudUpdater.ChunkSink so each downloaded chunk goes straight to
 * a file; an IOException becomes RESULT_CODE_6, which makes downloadFile stop and return it.
 */
package com.alterel.cloudwake;

import java.io.FileOutputStream;
import java.io.IOException;

class ChunkFileWriter implements SdkCloudUpdater.ChunkSink {
    final SdkCloudUpdater owner;
	final FileOutputStream stream;

	ChunkFileWriter(SdkCloudUpdater owner, FileOutputStream stream) {
        this.owner = owner;
		this.stream = stream;
	}

	@Override
    public int write(byte[] content, int len) {
        try	{
            this.stream.write(content, 0, len);
            return SdkCloudUpdater.RESULT_OK;
        } catch (IOException e)	{
            return SdkCloudUpdater.RESULT_CODE_6;
		}
	}
}
