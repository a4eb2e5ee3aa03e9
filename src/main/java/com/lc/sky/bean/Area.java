package com.lc.sky.bean;

/**
 * A region (country, province, city, district). The app ships no region table, so only the
 * default country is known and no province, city or district is chosen by default.
 */
public class Area {
    private static final int DEFAULT_COUNTRY_ID = 1;

    private int id;

    public static int getDefaultCountyId() {
        return DEFAULT_COUNTRY_ID;
    }

    public static Area getDefaultProvince() {
        return null;
    }

    public static Area getDefaultCity() {
        return null;
    }

    public static Area getDefaultDistrict(int cityId) {
        return null;
    }

    public int getId() {
        return id;
    }
}
