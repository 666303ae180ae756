/*
 * Keeps the gift list and the bought list as JSON strings, each in its own private
 * SharedPreferences file, and exposes the running Application instance through a static field so
 * other code can reach it. onCreate opens both preference files and their editors, so every getter
 * and setter relies on onCreate having run first. Each setter serializes the whole list with Gson
 * and commits it, and each getter parses the whole stored string back into a new list.
 */
package com.jalsanex.ChristMas2017.helper;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalsanex.ChristMas2017.main.model.Gift;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GlobalState extends Application {

    public static final String PREFS_GIFT_LIST = "spGiftList";
    public static final String PREFS_BOUGHT_LIST = "spBoughtList";

    private int GiftListSize = 0;
    private int BoughtListSize = 0;

    private SharedPreferences giftPrefs;
    private SharedPreferences.Editor giftPrefsEditor;

    private SharedPreferences boughtPrefs;
    private SharedPreferences.Editor boughtPrefsEditor;

    /**
     * Assigned in onCreate; code that reads it before then sees null.
     */
    public static GlobalState singleton;

    @Override
    public void onCreate() {
        super.onCreate();

        giftPrefs = getSharedPreferences(PREFS_GIFT_LIST, MODE_PRIVATE);
        // One editor per file is kept for the app's lifetime and reused by every setter.
        giftPrefsEditor = giftPrefs.edit();

        boughtPrefs = getSharedPreferences(PREFS_BOUGHT_LIST, MODE_PRIVATE);
        boughtPrefsEditor = boughtPrefs.edit();

        singleton = this;
    }

    public List<Gift> getGiftList() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Gift>>() {
        }.getType();
        // The key is the same string as the file name; before anything is saved the empty default
        // makes Gson return null rather than an empty list.
        return gson.fromJson(this.giftPrefs.getString(PREFS_GIFT_LIST, ""), type);
    }

    public void setGiftList(List<Gift> giftList) {
        Type giftType = new TypeToken<List<Gift>>() {
        }.getType();
        Gson gson = new Gson();
        String giftString = gson.toJson(giftList, giftType);
        giftPrefsEditor.putString(PREFS_GIFT_LIST, giftString);
        giftPrefsEditor.commit();
    }

    public List<Gift> getBoughtList() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Gift>>() {
        }.getType();
        return gson.fromJson(this.boughtPrefs.getString(PREFS_BOUGHT_LIST, ""), type);
    }

    public void setBoughtList(List<Gift> boughtList) {
        Type giftType = new TypeToken<List<Gift>>() {
        }.getType();
        Gson gson = new Gson();
        String boughtString = gson.toJson(boughtList, giftType);
        boughtPrefsEditor.putString(PREFS_BOUGHT_LIST, boughtString);
        boughtPrefsEditor.commit();
    }

}
