package com.fenvidor.apt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.apt.R;

public class MyPreference {
    Context context=null;
    SharedPreferences sharedPreferences=null;
    SharedPreferences.Editor editor=null;

    public MyPreference(Context context) {
        this.context=context;
        sharedPreferences=context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }

    public void SaveEmailID(String user){
        editor.putString(CommonClass.email_id,user).commit();
    }

    public String getEmail_ID(){
        return sharedPreferences.getString(CommonClass.email_id,"");
    }

    public void SaveSound(boolean user){
        editor.putBoolean(CommonClass.sound_status,user).commit();
    }

    public boolean getSoundStatus(){
        return sharedPreferences.getBoolean(CommonClass.sound_status,true);
    }

    public void SaveSync(boolean user){
        editor.putBoolean(CommonClass.sync_status,user).commit();
    }

    public boolean getSyncStatus(){
        return sharedPreferences.getBoolean(CommonClass.sync_status,true);
    }

    public void SaveLogin_token(String user){
        editor.putString(CommonClass.login_token,user).commit();
    }

    public String getLogin_token(){
        return sharedPreferences.getString(CommonClass.login_token,"");
   }

   public void SaveDevice_token(String user){
        editor.putString(CommonClass.device_token,user).commit();
   }

   public String getDevice_token(){
        return sharedPreferences.getString(CommonClass.device_token,"");
   }

   public void Save_uid(String user){
        editor.putString(CommonClass.uid,user).commit();
   }

    public String getuid(){
        return sharedPreferences.getString(CommonClass.uid,"");
    }

    public void Save_user_hint(String user){
        editor.putString(CommonClass.user_hint,user).commit();
    }

    public String getuser_hint(){
        return sharedPreferences.getString(CommonClass.user_hint,"5");
    }

    public void Save_user_revel(String user){
        editor.putString(CommonClass.user_revels,user).commit();
    }

    public String getUnlimited(){
        return sharedPreferences.getString(CommonClass.unlimited,"N");
    }

    public void Save_unlimited(String user){
        editor.putString(CommonClass.unlimited,user).commit();
    }

    public String getuser_revel(){
        return sharedPreferences.getString(CommonClass.user_revels,"5");
    }

    public void Save_user_level(String user){
        editor.putString(CommonClass.user_levels,user).commit();
    }

    public String getuser_level(){
        return sharedPreferences.getString(CommonClass.user_levels,"0");
    }

    public void ClearPreferences(){
        editor.clear().commit();
    }
}
