package com.fenvidor.apt.pojo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's reply to total_question_level: one map per question, each holding its "hints".
 */
public class QuestionData {
    private String err_code;
    private ArrayList<HashMap<String, Object>> data;

    public String getErr_code() {
        return err_code;
    }

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }
}
