package app.network;

import android.os.Handler;
import android.os.Looper;

import com.velvavo.sax.pic.retrofit.ApiInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;

    /**
     * The Retrofit instance is built on first call and reused, but every call creates a new
     * ApiInterface proxy. The system property "content.server" points it at another server (the
     * stand-in in stubs/server); it is read once, on that first call.
     */
    public static ApiInterface createApi(){
        if (retrofit==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("content.server", "http://media-api.example/master/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit answers on the main thread by itself only on Dalvik; this keeps it so
                    // on a JVM host (Robolectric) too.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
    return retrofit.create(ApiInterface.class);
    }
}
