/*
 * Both methods open the named private preferences file. The editor from startWrite persists
 * nothing until the caller runs apply or commit on it.
 */
package com.yl.vlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class SpManager {

    public static SharedPreferences startRead(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor startWrite(Context context, String name) {
        return startRead(context, name).edit();
    }
}
