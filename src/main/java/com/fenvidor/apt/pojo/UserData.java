package com.fenvidor.apt.pojo;

/**
 * The server's reply to the user calls (question_complete, user_usage, update_usage and
 * update_revel), named as its JSON keys.
 */
public class UserData {
    private String err_code;
    private String message;
    private String user_hint;
    private String user_revel;

    public String getErr_code() {
        return err_code;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_hint() {
        return user_hint;
    }

    public String getUser_revel() {
        return user_revel;
    }
}
