/*
 * Stores login state, role, tokens, counters and flags in the "MAIN_PREF" preferences file.
 * Setters for token, role, user and setting also copy the value into App's fields, so App holds
 * the latest value. User and Setting objects are kept as Gson JSON strings. Most setters go
 * through one shared editor and commit synchronously, while setUser and setSetting open a fresh
 * editor and apply asynchronously.
 */
package com.elvezo.konkretpam_tim.utilities

import android.content.Context
import android.content.SharedPreferences
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Setting
import com.elvezo.konkretpam_tim.model.User
import com.google.gson.Gson

class SharedPref(context: Context) {

    /**
     * These are preference key names, not stored values; getTokenKey and getFcmTokenKey return the
     * keys themselves, and getTokens and getFCMToken read the stored values.
     */
    private val token = "Session"
    private val statusLogin = "login"
    private val role = "role"
    private val order_id = "order_id"
    private val pertama = "pertama"
    private val pop_up = "popup"

    private val notif_count = "notif_count"
    private val user = "user"
    private val setting = "setting"
    private val mypref = "MAIN_PREF"
    private val fcmToken = "fcmToken"

    // 0 - for private mode
    private val sp: SharedPreferences = context.getSharedPreferences(mypref, 0)
    /**
     * One editor is reused by every committing setter, so edits staged on it are written together
     * at the next commit.
     */
    private val editor: SharedPreferences.Editor = sp.edit()


    fun getTokenKey(): String {
        return token
    }
    fun getFcmTokenKey(): String {
        return fcmToken
    }
    fun setNotif(value: Int) {
        setInt(notif_count, value)
    }
    fun getNotif(): Int {
        return sp.getInt(notif_count, 0)
    }
    fun setToken(value: String) {
        setString(token, value)
        App.token = value
    }

    fun getTokens(): String {
        return sp.getString(token, "") ?: ""
    }


    fun setRole(value: String) {
        setString(role, value)
        App.role = value
    }

    fun getRole(): String {
        return sp.getString(role, "") ?: ""
    }

    fun setOrderId(value: String) {
        setString(order_id, value)
    }

    fun getOrderId(): String {
        // Defaults to "0" rather than "" when no order id has been stored.
        return sp.getString(order_id, "0") ?: "0"
    }

    fun setLoginStatus(value: Boolean) {
        editor.putBoolean(statusLogin, value)
        editor.commit()
    }

    fun getStatusLogin(): Boolean {
        return sp.getBoolean(statusLogin, false)
    }

    fun setPertama(value: Boolean) {
        editor.putBoolean(pertama, value)
        editor.commit()
    }

    fun getPertama(): Boolean {
        // Defaults to true until a false value is stored, and clearAll stores false.
        return sp.getBoolean(pertama, true)
    }

    fun setFCMToken(token: String) {
        setString(fcmToken, token)
    }

    fun getFCMToken(): String {
        return sp.getString(fcmToken, "") ?: ""
    }

    fun setUser(data: User) {
        val json = Gson().toJson(data, User::class.java)
        sp.edit().putString(user, json).apply()
        App.user = data
    }

    fun getUser(): User? {
        // A missing entry yields null, whereas getSetting falls back to a default Setting().
        val json = sp.getString(user, null)
        return if (json == null)
            null
        else
            Gson().fromJson(json, User::class.java)
    }
    fun setSetting(data: Setting) {
        val json = Gson().toJson(data, Setting::class.java)
        sp.edit().putString(setting, json).apply()
        App.setting = data
    }


    fun getSetting(): Setting {
        val json = sp.getString(setting, null)
        return if (json == null)
            Setting()
        else
            Gson().fromJson(json, Setting::class.java)
    }

    fun setPopUp(value: Boolean) {
        editor.putBoolean(pop_up, value)
        editor.commit()
    }

    fun getPopUp(): Boolean {
        // Defaults to true when no value has been stored.
        return sp.getBoolean(pop_up, true)
    }




    fun setString(keySP: String, value: String) {
        editor.putString(keySP, value)
        editor.commit()
    }




    fun setFloat(keySP: String, value: Float) {
        editor.putFloat(keySP, value)
        editor.commit()
    }

    fun setLong(keySP: String, value: Long) {
        editor.putLong(keySP, value)
        editor.commit()
    }

    fun setInt(keySP: String, value: Int) {
        editor.putInt(keySP, value)
        editor.commit()
    }
    /**
     * Wipes every key and then writes pertama = false, so after a clear getPertama returns false
     * instead of its default true; App's copies are left unchanged.
     */
    fun clearAll() {
        editor.clear()
        editor.commit()
        setPertama(false)
    }
}
