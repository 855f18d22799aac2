/*
 * Keeps the signed-in customer's id and raw customer JSON in a private SharedPreferences file
 * behind one shared instance. A stored id above zero is what counts as being logged in. The
 * customer JSON is stored as text and parsed again on each read.
 */
package com.syvetor.store.wooteamkalaco;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    public static String USER_DATA_SHARED_PREFERENCES_KEY = "com.syvetor.user.UserSession";
    public static String ID_KEY = "id";
    public static String CUSTOMER_JSON_KEY = "customer_json";
    private static UserSession sInstance = null;
    Context mContext;
    private SharedPreferences mSharedPreferences;

    private UserSession(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(USER_DATA_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        mContext = context;
    }

    public SharedPreferences getUserSharedPreferences() {
        return mSharedPreferences;
    }

    public static synchronized UserSession getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserSession(context);
        }
        return sInstance;
    }

    /**
     * Returns 0 when no id was ever stored, which userIsLoggedIn treats as logged out.
     */
    public int getUserId() {
        return mSharedPreferences.getInt(ID_KEY, 0);
    }

    /**
     * apply writes to disk asynchronously, but later reads through these preferences see the new
     * value at once.
     */
    public void setUserId(int id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(ID_KEY, id);
        editor.apply();
    }

    /**
     * The object must be non-null; it is saved in its string form.
     */
    public void setCustomerJson(JSONObject json) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CUSTOMER_JSON_KEY, json.toString());
        editor.apply();
    }

    public void removeCustomerJson() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(CUSTOMER_JSON_KEY);
        editor.apply();
    }

    /**
     * Returns null both when no customer JSON is stored and when the stored text does not parse.
     */
    public JSONObject getCustomerJson() {
        if (mSharedPreferences.contains(CUSTOMER_JSON_KEY)) {
            try {
                return new JSONObject(mSharedPreferences.getString(CUSTOMER_JSON_KEY, null));
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean userIsLoggedIn() {
        return getUserId() > 0;
    }

}
