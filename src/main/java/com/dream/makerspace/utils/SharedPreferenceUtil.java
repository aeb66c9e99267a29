/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters.
 * Fixed keys cover login state, user profile fields and cached JSON strings, and the two-argument
 * setJsonString takes free-form keys. Each setter writes through the single editor made in the
 * constructor and commits at once, so the value is stored before the setter returns. The static
 * helpers find the device's first non-loopback IP address and the hardware address of the
 * interface holding it, formatted as hex.
 */
package com.dream.makerspace.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * sharedPreference工具类
 */
public class SharedPreferenceUtil {


    private SharedPreferences sp;
    /**
     * Created once and reused by every setter; because each put is followed by commit, no change
     * is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setPasswd(String passwd) {
        editor.putString("passwd", passwd);
        // commit writes synchronously, and its boolean result is not passed back to the caller.
        editor.commit();
    }

    public String getPasswd() {
        return sp.getString("passwd", "");
    }

    public void setUserName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getUserName() {
        return sp.getString("name", "");
    }

    public void setUserPhone(String phone) {
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getUserPhone() {
        return sp.getString("phone", "");
    }

    public void setUserTags(String tags) {
        editor.putString("tags", tags);
        editor.commit();
    }

    public String getUserTags() {
        // Defaults differ by key: tags, id, shopid, typestring and homepagestring fall back to
        // "0", while the other string keys fall back to "".
        return sp.getString("tags", "0");
    }


    public void setId(String id) {
        editor.putString("id", id);
        editor.commit();
    }

    public String getId() {
        return sp.getString("id", "0");
    }

    public void setShopId(String id) {
        editor.putString("shopid", id);
        editor.commit();
    }

    public String getShopId() {
        return sp.getString("shopid", "0");
    }

    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public boolean getIsFirst() {
        // This reports true until setIsFirst(false) has been stored.
        return sp.getBoolean("isFirst", true);
    }

    public void setIsLogin(boolean isLogin) {
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }


    public boolean getIsLogin() {
        return sp.getBoolean("isLogin", false);
    }

    public void setGender(int gender) {
        editor.putInt("gender", gender);
        editor.commit();
    }

    public int getGender() {
        return sp.getInt("gender", 0);
    }

    public void setUserYear(int year) {
        editor.putInt("year", year);
        editor.commit();
    }

    public int getUserYear() {
        return sp.getInt("year", 0);
    }


    public void setUserMonth(int month) {
        editor.putInt("month", month);
        editor.commit();
    }

    public int getUserMonth() {
        return sp.getInt("month", 0);
    }

    public void setUserDay(int day) {
        editor.putInt("day", day);
        editor.commit();
    }

    public int getUserDay() {
        return sp.getInt("day", 0);
    }

    public void setIsDisplayLocation(boolean isDisplayLocation) {
        editor.putBoolean("isDisplay", isDisplayLocation);
        editor.commit();
    }

    public boolean getIsDisplayLocation() {
        return sp.getBoolean("isDisplay", false);
    }

    public void setDy(boolean isDisplayLocation) {
        editor.putBoolean("dy", isDisplayLocation);
        editor.commit();
    }

    public boolean getDy() {
        return sp.getBoolean("dy", false);
    }

    public void setTypeString(String jsonstring) {
        editor.putString("typestring", jsonstring);
        editor.commit();
    }

    public String getTypeString() {
        return sp.getString("typestring", "0");
    }

    public void setHomePageString(String jsonstring) {
        editor.putString("homepagestring", jsonstring);
        editor.commit();
    }

    public String getHomePageString() {
        return sp.getString("homepagestring", "0");
    }

    public void setUserJsonString(String jsonstring) {
        editor.putString("userjsontring", jsonstring);
        editor.commit();
    }

    public String getUserJsonString() {
        return sp.getString("userjsontring", "");
    }

    public void setFirstJsonString(String jsonstring) {
        editor.putString("firstjsontring", jsonstring);
        editor.commit();
    }

    public String getFirstrJsonString() {
        return sp.getString("firstjsontring", "");
    }

    public void setMakerJsonString(String jsonstring) {
        editor.putString("makerjsontring", jsonstring);
        editor.commit();
    }

    public String getMakerJsonString() {
        return sp.getString("makerjsontring", "");
    }

    /**
     * 公用
     * @param jsonstring
     */
    public void setJsonString(String jsonstring) {
        editor.putString("jsonstring", jsonstring);
        editor.commit();
    }

    public String getJsonString() {
        return sp.getString("jsonstring", "");
    }

    /**
     * 公用
     * @param jsonstring
     */
    public void setJsonString(String userclass,String jsonstring) {
        // The caller's userclass is used as the raw key, so it shares one namespace with the fixed
        // keys above. A userclass equal to "name", for example, would overwrite the stored user
        // name.
        editor.putString(userclass, jsonstring);
        editor.commit();
    }

    public String getJsonString(String userclass) {
        // GetActivitySelectorUtil reads this when its request fails, and the "" default then
        // parses to no entries.
        return sp.getString(userclass, "");
    }

    public static String getLocalMacAddressFromIp(Context mContext) {
        String mac_s = "";
        try {
            byte[] mac;
            // Resolves the interface that owns the address from getLocalIpAddress and reads its
            // hardware address. If the interface or its hardware address is null, the resulting
            // exception is caught here and the method returns "".
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;

    }

    public static String byte2hex(byte[] b) {
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            // Each byte is masked with 0xFF so negative bytes become 0 to 255, and a single hex
            // digit gets a leading zero. For example, {0x0A, (byte) 0xFF} gives "0aff", lowercase
            // with no separators.
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1)
                hs = hs.append("0").append(stmp);
            else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    // 获取手机的ip
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback one, which can be IPv4 or IPv6 depending on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        // Reached when no non-loopback address exists or the interface list cannot be read.
        return null;


    }

}
