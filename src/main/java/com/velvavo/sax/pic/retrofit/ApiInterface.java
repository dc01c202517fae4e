package com.velvavo.sax.pic.retrofit;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content server's calls: the Photo Blender background lists, and the editor's frame
 * categories and the frame zips of one category.
 */
public interface ApiInterface {

    /**
     * {"data":[{Child_Frame_Category_Id, FrameCategory_Id, Status, Img_name, thumbnail_img,
     * Img_full_url, IsHorizontal}]}: the backgrounds of one Photo Blender category.
     */
    @GET("frames")
    Call<JsonObject> getQuotesFrameList(@Query("category") String categoryId, @Query("page") String page);

    /** {"status":true, "data":[{id, name}]}: the frame categories of the app. */
    @GET("themes/categories")
    Call<ResponseBody> getAllThemeCategory(@Query("app_id") String appId);

    /**
     * {"status":true, "data":[{zip_name, folder_name, url, size, count}]}: the frame zips of one
     * category, with each zip's size in bytes and its number of frames.
     */
    @GET("themes")
    Call<ResponseBody> getFullscreenTheme(@Query("app_id") String appId, @Query("theme_id") String themeId);
}
