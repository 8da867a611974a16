/*
 * Plain data holder with no logic; nothing here checks that type is one of the listed codes.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * An ingredient while a cube is being made: type 1 photo, 2 video, 3 audio, 4 text.
 */
public class CubeViewIng implements Serializable {
    public int type;
    public String title;
    public String content;
    public String filePath;
    public String videoPath;
}
