/*
 * Checks whether a target version number is one of six fixed custom values; any other number gives
 * false.
 */
package com.yl.vlibrary.utils;

import java.util.Arrays;
import java.util.List;

public class TargetUtils {

    public static boolean isCustomTarget(int targetVersion){
        List<Integer> customVersions = Arrays.asList(39,30005,30007,30057,32004,34011);
        if(customVersions.contains(targetVersion)){
            return true;
        }else {
            return false;
        }
    }
}
