package com.dratara;

/**
 * Where the program editor keeps its pictures and program icons (ends with "/").
 */
public class Constants {
    public static final String rootPath = com.daltelin.utils.Constants.ROOT_PATH + "ObbetiaZx/program/";
}
