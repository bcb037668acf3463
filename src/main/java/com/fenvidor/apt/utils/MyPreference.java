/*
 * Wraps one private SharedPreferences file named after the app_name string and stores the user's
 * email, tokens, uid, sound and sync switches, and hint, reveal, level and unlimited values under
 * the key names defined in CommonClass. Each Save method writes through one shared editor and
 * commits at once. Each getter supplies its own default when the key is missing.
 */
package com.fenvidor.apt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.apt.R;

public class MyPreference {
    Context context=null;
    SharedPreferences sharedPreferences=null;
    /**
     * One editor is reused for every write, and each Save commits synchronously on the caller's
     * thread before returning.
     */
    SharedPreferences.Editor editor=null;

    public MyPreference(Context context) {
        this.context=context;
        // The file name comes from the app_name resource, so changing that string points to a
        // different file and leaves the old values unread.
        sharedPreferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }

    public void SaveEmailID(String value){
        editor.putString(CommonClass.email_id,value).commit();
    }

    public String getEmail_ID(){
        return sharedPreferences.getString(CommonClass.email_id,"");
    }

    public void SaveSound(boolean value){
        editor.putBoolean(CommonClass.sound_status,value).commit();
    }

    public boolean getSoundStatus(){
        return sharedPreferences.getBoolean(CommonClass.sound_status,true);
    }

    public void SaveSync(boolean value){
        editor.putBoolean(CommonClass.sync_status,value).commit();
    }

    public boolean getSyncStatus(){
        return sharedPreferences.getBoolean(CommonClass.sync_status,true);
    }

    public void SaveLogin_token(String value){
        editor.putString(CommonClass.login_token,value).commit();
    }

    public String getLogin_token(){
        // "" when nothing is saved; updateRevealAndHints treats "" as logged out.
        return sharedPreferences.getString(CommonClass.login_token,"");
   }

   public void SaveDevice_token(String value){
        editor.putString(CommonClass.device_token,value).commit();
   }

   public String getDevice_token(){
        return sharedPreferences.getString(CommonClass.device_token,"");
   }

   public void Save_uid(String value){
        editor.putString(CommonClass.uid,value).commit();
   }

    public String getuid(){
        return sharedPreferences.getString(CommonClass.uid,"");
    }

    public void Save_user_hint(String value){
        editor.putString(CommonClass.user_hint,value).commit();
    }

    public String getuser_hint(){
        // Counts are stored as strings; "5" is returned until a value is saved.
        return sharedPreferences.getString(CommonClass.user_hint,"5");
    }

    public void Save_user_revel(String value){
        editor.putString(CommonClass.user_revels,value).commit();
    }

    public String getUnlimited(){
        // "N" is returned until Save_unlimited stores something else.
        return sharedPreferences.getString(CommonClass.unlimited,"N");
    }

    public void Save_unlimited(String value){
        editor.putString(CommonClass.unlimited,value).commit();
    }

    /**
     * Reads the user_revels key that Save_user_revel writes, with "5" as the default.
     */
    public String getuser_revel(){
        return sharedPreferences.getString(CommonClass.user_revels,"5");
    }

    public void Save_user_level(String value){
        editor.putString(CommonClass.user_levels,value).commit();
    }

    public String getuser_level(){
        return sharedPreferences.getString(CommonClass.user_levels,"0");
    }

    public void ClearPreferences(){
        // Removes every key, including the sound and sync switches, so each getter falls back to
        // its default afterwards.
        editor.clear().commit();
    }
}
