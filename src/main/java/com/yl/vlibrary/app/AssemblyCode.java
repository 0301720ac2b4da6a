/*
 * Distinct request codes that let component pages tell their activity results apart.
 */
package com.yl.vlibrary.app;

/**
 * 组件页面之间的请求码
 */
public class AssemblyCode {
    public static final int ActivityResult_ChangeBg = 3001;
    public static final int ActivityResult_ChangeTx = 3002;
    public static final int ActivityResult_Crop = 3003;
}
