package helper;

import com.miui.alterel.R;
import com.miui.optimizecenter.manager.engine.mi.scanner.FileType;

/**
 * Tells what kind of file a scanned path is, as the string resource the lists show beside it.
 */
public class AdviseDelHelper {

    public static Integer getFileTypeRes(String path) {
        if (FileType.isImage(path)) {
            return R.string.image;
        }
        if (FileType.isVideo(path)) {
            return R.string.video;
        }
        if (FileType.isAudio(path)) {
            return R.string.audio;
        }
        return R.string.other_file;
    }
}
