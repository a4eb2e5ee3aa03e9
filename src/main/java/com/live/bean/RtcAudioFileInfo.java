package com.live.bean;

import java.io.File;

/**
 * A music or effect file and how it plays: playState for everyone, localPlayState for me only.
 */
public class RtcAudioFileInfo {
    public File file;
    public int playState;
    public int localPlayState;
    public int volume;
}
