package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.util.List;

/**
 * Turns the vCard address into the map and route links the callback message carries:
 * config_map_url (map view) and config_navi_url (route to the address). Without coordinates for
 * the address the map link is a search and there is no route link.
 */
public final class MapAddressLookupTask extends AsyncTask<String, Void, Void> {

    public final Context context;

    public MapAddressLookupTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... addresses) {
        String address = addresses[0].trim();
        String place = Uri.encode(address);
        List<Address> found = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Geocoder.isPresent()) {
                // The blocking form is deprecated from Android 13 and can time out there: the listener
                // form answers instead. The search link stands until then (and after an error).
                store(place, null);
                new Geocoder(context).getFromLocationName(address, 1, answer -> store(place, answer));
                return null;
            }
            found = Geocoder.isPresent() ? new Geocoder(context).getFromLocationName(address, 1) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        store(place, found);
        return null;
    }

    private void store(String place, List<Address> found) {
        String mapUrl = "https://map.kakao.com/link/search/" + place;
        String naviUrl = "";
        if (found != null && !found.isEmpty()) {
            String point = place + "," + found.get(0).getLatitude() + "," + found.get(0).getLongitude();
            mapUrl = "https://map.kakao.com/link/map/" + point;
            naviUrl = "https://map.kakao.com/link/to/" + point;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("kr.lorletec.cbsmsfree.pref", 0).edit();
        editor.putString("config_map_url", mapUrl);
        editor.putString("config_navi_url", naviUrl);
        editor.apply();
    }
}
