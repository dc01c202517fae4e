/*
 * Handles the Retrofit reply carrying frame data for the photo blender fragment. A successful body
 * becomes a JSONObject, the load time is stored, and the fragment saves and reloads its frames.
 * The success, parse-error, unsuccessful and failure branches all hide the progress bar.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback implements Callback<JsonObject> {

    public final PhotoBlenderFragment owner;

    public RetrofitCallback(PhotoBlenderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Log.e("Test", "onResponse");
        Log.e("RetrofitResponce", "" + response.body());
        if (response.isSuccessful()) {
            Log.e("Test", "onResponse Successful");
            try {
                Gson gson = new Gson();
                // Gson serialises the JsonObject body back to text so org.json can parse it; a
                // parse problem lands in the JSONException branch.
                JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                // The current time in milliseconds since the epoch is stored as a decimal string
                // under pref_last_load_time.
                Long tsLong = System.currentTimeMillis();
                String ts = tsLong.toString();

                SharedPreferences.Editor edit = owner.pref.preferences.edit();
                edit.putString("pref_last_load_time", ts);
                // commit writes synchronously, so the timestamp is persisted before the frames are
                // saved.
                edit.commit();

                owner.saveFrames(jsonObject);
                owner.loadFrames();
                owner.progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                owner.progressBar.setVisibility(View.GONE);
            }
        } else {
            owner.progressBar.setVisibility(View.GONE);
            Log.e("Test", "onResponse Fail");
            // A response whose HTTP code is outside 200 to 299 also shows a long toast.
            Toast.makeText(owner.getActivity(), "Something went wrong try again later", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Network or conversion failures only log and hide the progress bar, with no toast.
        Log.e("Test", "onFailure");
        owner.progressBar.setVisibility(View.GONE);
        Log.e("RetrofitResponce", "Error :  " + t.getMessage());
    }
}
