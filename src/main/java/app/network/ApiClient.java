package app.network;

import com.velvavo.sax.pic.retrofit.ApiInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;

    /**
     * The Retrofit instance is built on first call and reused, but every call creates a new
     * ApiInterface proxy.
     */
    public static ApiInterface createApi(){
        if (retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("content.server", "http://media-api.example/master/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    return retrofit.create(ApiInterface.class);
    }
}
