/*
 * Holds static strings for fetching and storing the database and audio files; both local paths are
 * built from APP_PACKAGE when the class loads.
 */
package com.lordezo.translationtamil.configs;

public class Constant {
    public static String APP_PACKAGE = "com.lordezo.translationtamil";


    public static String DATABASE_URL ="https://storage.googleapis.com/example-bucket/complete_quran/";
    public static String DATABASE_NAME = "kuran.db";
    public static  String RECITER_FILE = "tamil_quran/";

    public static String DATABASE_PATH = "/data/data/"+APP_PACKAGE+"/DB/";
    public static String AUDIO_PATH = "/data/data/"+APP_PACKAGE+"/mp3/";

}
