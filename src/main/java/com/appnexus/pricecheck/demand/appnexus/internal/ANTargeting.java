package com.appnexus.pricecheck.demand.appnexus.internal;

import android.location.Location;
import android.text.TextUtils;

import com.appnexus.pricecheck.demand.appnexus.internal.utils.Logger;
import com.appnexus.pricecheck.demand.appnexus.internal.utils.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ANTargeting {
    private Location location;
    private boolean locationEnabled = true;
    private HashMap<String, ArrayList<String>> customKeywords = new HashMap<String, ArrayList<String>>();
    /**
     * Age and gender are static fields rather than fields of the singleton, so they hold one value
     * per process.
     */
    private static int age;
    private static GENDER gender = GENDER.UNKNOWN;
    private static ANTargeting instance;

    /**
     * Created on first use. Every static accessor below reaches the location and keyword state
     * through this one instance.
     */
    static ANTargeting getInstance(){
        if (instance == null){
            instance = new ANTargeting();
        }
        return instance;
    }

    private ANTargeting(){
    }

    /**
     * Get age of the user ( ex - 19 for a 19yrs user)
     *
     * @return age of the user, 0 if not set
     */
    public static int getAge() {
        return age;
    }

    /**
     * set age of the user ( ex - 19 for a 19yrs user)
     *
     * @param age
     */
    public static void setAge(int age) {
        ANTargeting.age = age;
    }

    /**
     * Enums for gender of a user
     */
    public static enum GENDER {
        /**
         * Female gender
         */
        FEMALE,
        /**
         * Male gender
         */
        MALE,
        /**
         * Unknown or NA
         */
        UNKNOWN
    }

    /**
     * Returns gender of the user
     *
     * @return user gender, default is UNKNOWN
     */
    public static GENDER getGender() {
        return gender;
    }

    /**
     * set your user's gender
     *
     * @param g gender of the user
     */
    public static void setGender(GENDER g) {
        gender = g;
    }

    /**
     * Set if you want to send location along with the request to the AppNexus servers.
     *
     * @param enabled true for enabling location
     */
    public static void setLocationEnabled(boolean enabled) {
        getInstance().locationEnabled = enabled;
    }

    /**
     * whether location sending is enabled or not
     *
     * @return if location sending is enabled
     */
    public static boolean getLocationEnabled() {
        return getInstance().locationEnabled;
    }

    /**
     * Get the location that will be send along with the requests
     *
     * @return location for targeting
     */
    public static Location getLocation() {
        return getInstance().location;
    }

    /**
     * Set location for targeting.
     * Note that this will only be sent if locationEnabled is true
     *
     * @param location location for targeting
     * @see #setLocationEnabled(boolean)
     */
    public static void setLocation(Location location) {
        getInstance().location = location;
    }

    /**
     * Set the number of decimal digits after the decimal point in latitude and longitude.
     * Values above 6 are set to 6, values below -1 are set to the default -1.
     *
     * @param num number of decimal digits after the decimal point
     */
    public static void setLocationDecimalDigits(int num) {
        // Clamps the input to the range -1..6. For example, 9 is stored as 6, -3 is stored as -1,
        // and 2 is stored unchanged.
        if (num > 6) {
            Settings.setLocationDecimalDigits(6);
            Logger.w("AppNexusUT", "Out of range input " + num + ", set location digits after decimal to maximum 6");
        } else if (num >= -1) {
            Settings.setLocationDecimalDigits(num);
        } else {
            Settings.setLocationDecimalDigits(-1);
            Logger.w("AppNexusUT", "Negative input " + num + ", set location digits after decimal to default");
        }
    }

    public static int getLocationDecimalDigits() {
        return Settings.getLocationDecimalDigits();
    }

    /**
     * @return copy of the custom keywords
     */
    public static synchronized HashMap<String, ArrayList<String>> getCustomKeywords() {
        // Builds a deep copy, so callers can change the returned map or lists without touching the
        // stored keywords.
        HashMap<String, ArrayList<String>> returnHash = new HashMap<String, ArrayList<String>>();
        Set<String> keywords = getInstance().customKeywords.keySet();
        for (String key : keywords) {
            ArrayList<String> value = new ArrayList<String>();
            ArrayList<String> storedValues = getInstance().customKeywords.get(key);
            // A key mapped to a null list comes back with an empty list.
            if (storedValues != null) {
                for (String storedValue : storedValues) {
                    value.add(storedValue);
                }
            }
            returnHash.put(key, value);
        }
        return returnHash;
    }

    /**
     * Removes all values of key from custom keywords
     *
     * @param key ignored if null or empty
     */
    public static synchronized void removeCustomKeyword(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getInstance().customKeywords.remove(key);
    }

    /**
     * Adds value to the key in custom keywords. Multiple calls to this methods ADDs the value to the
     * already existing values.
     *
     * @param key   ignored if null or empty
     * @param value ignored if null
     */
    public static synchronized void addCustomKeyword(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        ArrayList<String> values;
        // When the key already exists, the stored list itself is appended to, so the put below
        // only matters for a new key.
        if (getInstance().customKeywords.containsKey(key)) {
            values = getInstance().customKeywords.get(key);
        } else {
            values = new ArrayList<String>();
        }
        values.add(value);
        getInstance().customKeywords.put(key, values);
    }

    /**
     * Sets the custom keywords.
     *
     * @param keywords this sets custom targeting keys and values. Pass null to clear it.
     */
    public static synchronized void setCustomKeyword(HashMap<String, ArrayList<String>> keywords) {
        // Null empties the current map in place rather than replacing it with null, so later
        // lookups never see a null map.
        if (keywords == null){
            getInstance().customKeywords.clear();
        } else {
            // Keeps the deep copy that getCustomKeywords makes, so the caller's map stays its own.
            getInstance().customKeywords = keywords;
            getInstance().customKeywords = getCustomKeywords();
        }
    }

    /**
     * Clear custom keywords.
     */
    public static synchronized void clearCustomKeywords() {
        getInstance().customKeywords.clear();
    }

}
