/*
 * Stateless helpers for colors, networking, app signatures, camera filter effects, point sorting
 * and unit conversion. None of them share state, so each can be called on its own in any order.
 * Several return a fallback (a transparent color, false, a default filter name) instead of
 * throwing.
 */
package com.yl.frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Enumeration;

public class Utils {
    //关闭IO流
    public static void close(Closeable io) {
        // A null stream is ignored, and a failing close only prints the stack trace, so callers
        // can use this in finally blocks.
        try {
            if (io != null) {
                io.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns strings that start with "#" unchanged. Otherwise it expects at least four
     * comma-separated numbers inside the outer parentheses, such as rgba(255, 0, 0, 0.5), which
     * gives alpha round(127.5) = 128 and so "#80FF0000".
     */
    public static String rgbaToAndroidColor(String str){
        if(TextUtils.isEmpty(str)){
            // Empty or null input maps to fully transparent black.
            return "#00000000";
        }else if(str.startsWith("#")){
            return str;
        }
        int i=str.indexOf('(');
        int j=str.lastIndexOf(')');
        String num=str.substring(i+1,j);
        String[] a=num.split(",");
        int r=Integer.parseInt(a[0].trim());
        int g=Integer.parseInt(a[1].trim());
        int b=Integer.parseInt(a[2].trim());
        int alpha=0;
        String alphaS=a[3].trim();
        // A decimal alpha is read as a 0–1 fraction and scaled to 0–255.
        if(alphaS.contains(".")){
            float aF=Float.parseFloat(alphaS);
            alpha=Math.round(aF*255f);
        }else{
            alpha=Integer.parseInt(alphaS);
            // An integer alpha of 0 or 1 is read as the fraction form (1 becomes 255); any other
            // integer is used as a 0–255 value as given.
            if(alpha<=1&&alpha>=0){
                if(alpha==1){
                    alpha=255;
                }else{
                    alpha=0;
                }
            }
        }
        // %02X pads to two uppercase hex digits, e.g. 10 becomes "0A", giving the #AARRGGBB layout
        // that Android color parsing uses.
        String alphaHex=String.format("%02X", alpha);
        String rHex=String.format("%02X", r);
        String gHex=String.format("%02X", g);
        String bHex=String.format("%02X", b);
        return "#"+alphaHex+rHex+gHex+bHex;
    }

    public static boolean isTun0Exist(){
        Enumeration<NetworkInterface> enumeration= null;
        try {
            enumeration = NetworkInterface.getNetworkInterfaces();
            while(enumeration.hasMoreElements()){
                NetworkInterface networkInterface=enumeration.nextElement();
                String name = networkInterface.getName();
                // Any interface whose name begins with "tun" counts, not only tun0; Android VPN
                // services create interfaces with this name.
                if(name.startsWith("tun")){
                    return true;
                }
            }
        } catch (SocketException e) {
            // If the interfaces cannot be listed, the method falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    public static String getSignInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String packname = context.getPackageName();
        PackageInfo info = null;
        try {
            // GET_SIGNATURES yields the signing certificates, and only the first one is hashed
            // below.
            info = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = info.signatures;
        MessageDigest md = null;
        try {//SHA1
            // "SHA" selects SHA-1 in the standard Java providers, which gives a 20-byte digest, so
            // the result is 40 hex characters.
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(signatures[0].toByteArray());
        byte[] bytes = md.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xFF turns the signed byte into 0–255, and single-digit results get a leading
            // zero. For example, 0x0A becomes "a" and then "0a", and the whole string is
            // uppercased at the end.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * 判断网络是否连接
     *
     * @param context：上下文
     * @return boolean
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getFilterIcon(String effect_code) {
        // Builds an asset URL, so each effect needs a matching .jpg named by its code under
        // assets/capturefx.
        return "file:///android_asset/capturefx/" + effect_code + ".jpg";
    }

    public static String getFilterName(String effect_code) {
        // Uses an exact, case-sensitive match against a fixed set of effect codes, and any other
        // code falls through to the default name at the end. effect_code must not be null, since
        // equals is called on it.
        if (effect_code.equals("1CEE3777-A813-4378-AD52-7B264BD0CC4D")) {
            return "波浪";
        } else if (effect_code.equals("8E678DEA-1792-47E6-9705-B125D72AADD2")) {
            return "复古";
        } else if (effect_code.equals("09E11DD3-C6F5-4CC2-B71B-59314AB1920A")) {
            return "挪威";
        } else if (effect_code.equals("587A6214-89A6-49AC-99F0-2C3E47FF30A8")) {
            return "青涩";
        } else if (effect_code.equals("DA06CB37-BD38-454A-B868-34B8ABC4BECC")) {
            return "过往";
        } else if (effect_code.equals("DB444A3D-647C-4C0A-BED3-7EBF97801F98")) {
            return "清新";
        } else if (effect_code.equals("7E803D6E-82B4-4ED0-8D1A-8EBBE5C2091F")) {
            return "元气";
        } else if (effect_code.equals("099C7093-D76C-4CF4-85D2-CB67C7E6E5ED")) {
            return "LOMO";
        } else if (effect_code.equals("12BB667E-32CC-4511-BB3E-07BE054A2896")) {
            return "阳光";
        }else if (effect_code.equals("6BDB176F-D105-49A7-98D2-3A0D98103F2C")) {
            return "巴黎";
        }else if (effect_code.equals("F62386FF-DF8A-4348-BA22-09DD145A0F13")) {
            return "海岛";
        }else if (effect_code.equals("9731214D-DEF4-4BCE-BED6-88C82F5050B7")) {
            return "光斑";
        }else if (effect_code.equals("F0BC6FFE-DF82-460D-8DD2-B28DE56E1894")) {
            return "夏天";
        }else if (effect_code.equals("A53F325D-2A6A-49A5-B9E9-6118FB5F6CFE")) {
            return "电视";
        }else if (effect_code.equals("C6273A8F-C899-4765-8BFC-E683EE37AA84")) {
            return "灵魂";
        }else if (effect_code.equals("E25437B0-80F8-4515-91E0-1AB7D087D438")) {
            return "金属";
        }else if (effect_code.equals("9578CB8F-C9BF-4EDD-8C66-5E2C21666614")) {
            return "调皮";
        }else if (effect_code.equals("7E7A6727-24EA-4351-B2B2-54CEC8D8B641")) {
            return "樱花";
        }else if (effect_code.equals("1AACCE79-7EAB-4B2E-AE9B-E53A02AFC055")) {
            return "花瓣";
        }
        else {
            return "原画";
        }
    }
    public static class PointYComparator implements Comparator<PointF> {

        @Override
        public int compare(PointF lhs, PointF rhs) {
            // Sorts ascending by y; Float.compare also gives a consistent order for NaN and -0.0.
            return Float.compare(lhs.y, rhs.y);
        }
    }

    public static class PointXComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF lhs, PointF rhs) {
            // Same ordering as the y comparator, applied to x.
            return Float.compare(lhs.x, rhs.x);
        }
    }

    /**
     *根据手机的分辨率从dp的单位 转成为px(像素)
     */
    public static int dp2px(Context context,int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero; e.g. 10 dp at density 2.75 gives 27.5, which becomes 27
        // px.
        return (int) (dpValue * scale);
    }
}
