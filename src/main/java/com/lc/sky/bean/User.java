/*
 * Holds a user's profile and account values and carries them between Android components as a
 * Parcelable. The Parcel constructor reads every field in exactly the order writeToParcel writes
 * them, and the optional location travels as a 1/0 presence flag followed, only after a 1, by
 * latitude and longitude. clone is Object's shallow copy, so a clone shares its Loc with the
 * original. getTelephoneNoAreaCode and isSuperManager derive values from the stored fields; the
 * remaining members are plain accessors.
 */
package com.lc.sky.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable, Cloneable {
    private String userId;
    private String nickName;
    private String telephone;
    private String areaCode;
    private String account;
    private int setAccountCount;
    private int sex;
    private long birthday;
    private String description;
    private int userType;
    private long showLastLoginTime;
    private double balance;
    private int notSeeHim;
    private int notLetSeeHim;
    private int countryId;
    private int provinceId;
    private int cityId;
    private int areaId;
    private int role;
    /**
     * Optional; null means no location, which the parcel format keeps apart from a location at 0,0
     * through its presence flag.
     */
    private Loc loc;

    public User() {
    }

    /**
     * Reads must mirror writeToParcel one for one: adding, removing or reordering a field on only
     * one side shifts every later read onto the wrong values.
     */
    protected User(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        telephone = in.readString();
        areaCode = in.readString();
        account = in.readString();
        setAccountCount = in.readInt();
        sex = in.readInt();
        birthday = in.readLong();
        description = in.readString();
        userType = in.readInt();
        showLastLoginTime = in.readLong();
        balance = in.readDouble();
        notSeeHim = in.readInt();
        notLetSeeHim = in.readInt();
        countryId = in.readInt();
        provinceId = in.readInt();
        cityId = in.readInt();
        areaId = in.readInt();
        role = in.readInt();
        // A 1 means two doubles follow; on 0 loc stays null and nothing more is read.
        if (in.readInt() == 1) {
            loc = new Loc();
            loc.lat = in.readDouble();
            loc.lng = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(telephone);
        dest.writeString(areaCode);
        dest.writeString(account);
        dest.writeInt(setAccountCount);
        dest.writeInt(sex);
        dest.writeLong(birthday);
        dest.writeString(description);
        dest.writeInt(userType);
        dest.writeLong(showLastLoginTime);
        dest.writeDouble(balance);
        dest.writeInt(notSeeHim);
        dest.writeInt(notLetSeeHim);
        dest.writeInt(countryId);
        dest.writeInt(provinceId);
        dest.writeInt(cityId);
        dest.writeInt(areaId);
        dest.writeInt(role);
        // The flag goes before the coordinates so the reader knows whether two more doubles
        // follow.
        dest.writeInt(loc == null ? 0 : 1);
        if (loc != null) {
            dest.writeDouble(loc.lat);
            dest.writeDouble(loc.lng);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a User from a parcel through this, which calls the protected constructor,
     * and uses newArray for typed arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * super.clone copies each field value; strings are immutable, but loc is the same object in
     * both copies, so changing its coordinates through one changes the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * The telephone is stored with its area code in front ("86" + number).
     */
    public String getTelephoneNoAreaCode() {
        // The prefix is cut only when telephone and areaCode are both non-null and the number
        // starts with the code, e.g. areaCode "44" and telephone "44123" give "123"; otherwise, a
        // null telephone included, the stored value comes back unchanged.
        if (telephone != null && areaCode != null && telephone.startsWith(areaCode)) {
            return telephone.substring(areaCode.length());
        }
        return telephone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSetAccountCount() {
        return setAccountCount;
    }

    public void setSetAccountCount(int setAccountCount) {
        this.setAccountCount = setAccountCount;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getShowLastLoginTime() {
        return showLastLoginTime;
    }

    public void setShowLastLoginTime(long showLastLoginTime) {
        this.showLastLoginTime = showLastLoginTime;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getNotSeeHim() {
        return notSeeHim;
    }

    public void setNotSeeHim(int notSeeHim) {
        this.notSeeHim = notSeeHim;
    }

    public int getNotLetSeeHim() {
        return notLetSeeHim;
    }

    public void setNotLetSeeHim(int notLetSeeHim) {
        this.notLetSeeHim = notLetSeeHim;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Role 1 is the platform's super manager.
     */
    public boolean isSuperManager() {
        // Any other role value, including the default 0, gives false.
        return role == 1;
    }

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    /**
     * The parcel constructor and writeToParcel reach lat and lng directly, as the enclosing class
     * may; other code goes through the getters and setters.
     */
    public static class Loc {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
