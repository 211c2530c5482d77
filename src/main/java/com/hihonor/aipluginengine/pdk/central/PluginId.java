/*
 * Integer ids for plugin services, grouped under field base values: each id is its field base plus
 * an offset, e.g. NLU_SERVICE 197632 = NLU_FIELD 196608 + 1024.
 */
package com.hihonor.aipluginengine.pdk.central;

public class PluginId {
    public static final int NLU_SERVICE = 197632;

    public static final int ASR_SERVICE = 265216;

    public static final int TTS_SERVICE = 263168;

    public static final int TRANSLATION_SERVICE = 264192;

    private static final int VOICE_FIELD = 262144;

    private static final int NLU_FIELD = 196608;

    private static final int CV_FIELD = 131072;

    /**
     * CV sub-groups step by 1024 above CV_FIELD (132096, 133120, 134144, 135168), and each public
     * CV id adds a small offset to its sub-group, e.g. CV_FACE_DETECT 132097 = 132096 + 1.
     */
    private static final int CV_FACE_DETECTION = 132096;

    public static final int CV_FACE_DETECT = 132097;

    public static final int CV_FACE_CLUSTER = 132098;

    public static final int CV_FACE_FEATURE_EXTRACT = 132099;

    public static final int CV_FACE_RATING = 132100;

    private static final int CV_IMAGE_DETECTION = 133120;

    public static final int CV_AESTHETICS_SCORE_IMAGE = 133121;

    public static final int CV_AESTHETICS_SCORE_VIDEO = 133122;

    public static final int CV_VIDEO_SUMMARY = 133123;

    private static final int CV_TEXT_DETECTION = 134144;

    public static final int CV_OCR_SCREENSHOT = 134145;

    public static final int CV_OCR_FOCUS_AUTO = 134155;

    public static final int CV_DOCREFINE = 134244;

    private static final int CV_OBJECT_DETECTION = 135168;

    public static final int CV_LABEL_IMAGE = 135169;

    public static final int CV_LABEL_VIDEO_THEME = 135170;

    /**
     * Private constructor: the class holds constants only and is never instantiated.
     */
    private PluginId() {
    }
}
