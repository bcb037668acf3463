/*
 * Retrofit interface whose two methods both POST a JSON map to service.php, relative to the base
 * URL. They differ only in whether the response is parsed into UserData or QuestionData, and
 * callers name the action in the map, as updateRevealAndHints does with "method".
 */
package com.fenvidor.apt.utils;

import com.fenvidor.apt.pojo.QuestionData;
import com.fenvidor.apt.pojo.UserData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WordAptUsersAPI {

    @Headers("Content-Type: application/json")
    @POST("service.php")
    Call<UserData> verifyUser(@Body Map<String, String> body);

    @Headers("Content-Type: application/json")
    @POST("service.php")
    Call<QuestionData> getQuestion(@Body Map<String, String> body);

}
