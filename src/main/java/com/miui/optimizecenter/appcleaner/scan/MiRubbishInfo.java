/*
 * Holds the numeric file-type and group-type codes for WeChat and QQ rubbish entries, where codes
 * 11, 12 and 13 are finer kinds of image.
 */
package com.miui.optimizecenter.appcleaner.scan;

import java.util.Arrays;
import java.util.List;

public class MiRubbishInfo {

    public static class WeChatQq {
        public static final int FILE_TYPE_AUDIO = 3;
        public static final int FILE_TYPE_IMAGE = 1;
        public static final int FILE_TYPE_IMAGE_CHAT = 12;
        public static final int FILE_TYPE_IMAGE_SAVE = 11;
        public static final int FILE_TYPE_IMAGE_TAKE = 13;
        /**
         * The list puts the three image subtypes directly after the plain image code and before
         * video and audio, giving the order 0, 1, 11, 12, 13, 2, 3.
         */
        public static final List<Integer> FILE_TYPE_LIST = Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13), Integer.valueOf(2), Integer.valueOf(3)});
        public static final int FILE_TYPE_NORMAL = 0;
        public static final int FILE_TYPE_VIDEO = 2;
        public static final int GROUP_TYPE_WEQ_CACHE = 1002;
        public static final int GROUP_TYPE_WEQ_CHAT = 1003;
        public static final int GROUP_TYPE_WEQ_NORMAL = 1001;

        /**
         * True only for the save, chat and take image codes, so plain image code 1 and every other
         * code return false.
         */
        public static boolean isSubFileType(int fileType) {
            return fileType == 12 || fileType == 11 || fileType == 13;
        }
    }
}
