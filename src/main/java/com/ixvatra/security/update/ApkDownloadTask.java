/*
 * Downloads a newer APK into a temporary file and verifies it, reporting progress through step
 * numbers and a shared DownloadProgress object. setConfigs must supply the source and target
 * configs before run. run resets the state and, unless BaseTask reports it up to date, calls
 * downloadAndInstall. There a DownloadWriter gets each chunk, writes it to the temp stream and
 * updates the progress object that getProgress returns.
 */
package com.ixvatra.security.update;

import java.io.File;
import java.io.FileOutputStream;

public class ApkDownloadTask extends BaseTask {
	private UpdateConfig sourceConfig;
	private UpdateConfig targetConfig;
	/**
	 * Shared with DownloadWriter, which adds each written chunk's size to downloadedSize.
	 */
	DownloadProgress progress = new DownloadProgress();

	public static class DownloadProgress {
        public int totalSize;
        public int downloadedSize;
	}
	
	public ApkDownloadTask() {
		super(2);
	}
	
	private void downloadAndInstall() {
		try {
			if (!isConfigValid()) {
				return;
			}

			final UpdateConfig2 uc2 = UpdateConfig2.getInstance();
			if (!uc2.isLoaded()) {
				setErrorCode(3005);
				return;
			}

			final String fv = uc2.getCurrentVersion();
			final String filename = PackagePaths.build(targetConfig, UpdateConstants.ALTEREL_APK, fv);

			PackageInfo2 pkgInfo = new PackageInfo2();
			pkgInfo.init(targetConfig, filename);	
			progress.totalSize = pkgInfo.expectedSize;
			
			setStep(4);
			// The download is skipped when UpdateConfig2 already reports the source config's
			// version, and progress is then set to complete.
			if (!uc2.isUpToDate(sourceConfig.getValue(UpdateConstants.ALTEREL_APK, "version"))) {
				if (!uc2.prepareFile(pkgInfo.getFilePath())) {
					setErrorCode(3008);
					return;
				}
	
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(uc2.getTempFilePath());
					DownloadWriter writer = new DownloadWriter(this, outputStream);
					setStep(5);
					int error = download(pkgInfo, writer);
					
					if (error != 0) {
						setErrorCode(error);
						return;
					}
				} finally {
					// The stream is closed even when download returns an error and the method
					// returns early.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}
					}
				}
	
				if (!uc2.verifyPackage(pkgInfo)) {
					setErrorCode(3007);
					return;
				}
			} else {
				progress.downloadedSize = pkgInfo.expectedSize;
				setStep(5);
			}
			
			setStep(7);
		} catch (Exception e) {
			setErrorCode(3003);
		} finally {
			// Early returns inside the try also pass through here, so any error code set above,
			// such as 3005 or 3008, deletes the partial temp file. A failed isConfigValid sets no
			// code, so nothing is deleted.
			if (0 != getErrorCode()) {
				//需要删除安装时下载的apk
				try {
					UpdateConfig2 uc2 = UpdateConfig2.getInstance();
					File f = new File(uc2.getTempFilePath());
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returning false sets no error code, so the task ends with code 0.
	 */
	private boolean isConfigValid() {
		if (sourceConfig == null) {
			return false;
		}
		
		String fv = UpdateConfig2.getInstance().getCurrentVersion();
		return (checkFile(PackagePaths.build(sourceConfig, fv))
				&& checkFile(sourceConfig, UpdateConstants.ALTEREL_APK, fv));
	}
	
	@Override
	public void run() {
		setErrorCode(0);
		progress.downloadedSize = 0;
		setStep(3);
		
		if (!isUpToDate()) {
			downloadAndInstall();
		}
		
		setStep(8);
	}
	
	public DownloadProgress getProgress() {
		return progress;
	}
	
	public void setConfigs(UpdateConfig s, UpdateConfig t) {
		sourceConfig = s;
		targetConfig = t;
	}
}
