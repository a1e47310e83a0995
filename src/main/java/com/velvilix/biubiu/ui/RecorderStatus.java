package com.velvilix.biubiu.ui;

/**
 * States of the record button (RecordLayout). DOWNLOADING and NORMAL share their values with the
 * template download codes 11 (progress) and 12 (done), DOWNLOAD_FAILED with 13 (failed).
 */
public final class RecorderStatus {
    public static final int IDLE = 0;
    public static final int RECORDING = 1;
    public static final int STOPPED = 2;
    public static final int ERROR = 3;
    public static final int NEED_DOWNLOAD = 4;
    public static final int DOWNLOADING = 11;
    public static final int NORMAL = 12;
    public static final int DOWNLOAD_FAILED = 13;

    private RecorderStatus() {
    }
}
