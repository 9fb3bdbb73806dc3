/*
 * Static helpers that read device and environment facts (carrier, screen size, OS, model,
 * connectivity, last location, orientation, ANDROID_ID) through the Android context held by the
 * DataStore singleton. They also build session ids, pick an id for a mark out of nested attribute
 * maps, and turn topics into an array. Most methods catch any exception, print its stack trace and
 * return a fallback value ("", {0, 0}, false, null or "not available") instead of throwing.
 * buildCid and castTopicsToArray have no such catch.
 */
package com.bribenia.markcollector.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;

import java.util.HashMap;

public class MarkCollectorUtil {

  public static String getDeviceCarrier() {
    // Stays "" when the telephony service is missing or the lookup throws.
    String carrier = "";

    try{
      TelephonyManager telephony = (TelephonyManager) DataStore.getInstance().getmContext()
          .getSystemService(Context.TELEPHONY_SERVICE);

      if (telephony != null) {
        carrier = telephony.getNetworkOperatorName();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return carrier;
  }

  public static int[] getDeviceResolution() {
    // Fallback {0, 0} is returned when the window service is missing or the lookup throws.
    int[] resolution = new int[] { 0, 0 };

    try {
      DisplayMetrics displayMetrics = new DisplayMetrics();

      WindowManager wm = (WindowManager) DataStore.getInstance()
          .getmContext()
          .getSystemService(Context.WINDOW_SERVICE);

      if (wm != null){
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // The shorter side always comes first, so a 1080x2340 portrait screen and a 2340x1080
        // landscape screen both give {1080, 2340} whatever the current rotation.
        if (width >= height) {
          resolution = new int[] { height, width };
        } else {
          resolution = new int[] { width, height };
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return resolution;
  }


  public static String getDeviceOs() {
    return "Android " + Build.VERSION.RELEASE;
  }

  public static String getDeviceModel() {
    String markCollectorDeviceName = "";
    try {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      // The check is case-sensitive. MANUFACTURER "samsung" with MODEL "SM-G960F" gives "Samsung
      // SM-G960F", while a model that already begins with the manufacturer text is only
      // capitalized, so the name is not repeated.
      if (model.startsWith(manufacturer)) {
        markCollectorDeviceName = capitalize(model);
      } else {
        markCollectorDeviceName = capitalize(manufacturer)
            + " "
            + model;
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return markCollectorDeviceName;
  }


  /**
   * Upper-cases the first letter at the start and after each whitespace character; non-letters
   * before that letter keep the flag set, so "1st gen" becomes "1St Gen". Null or empty input
   * comes back unchanged.
   */
  private static String capitalize(String s) {
    try {
      if (s == null || s.length() == 0) {
        return (s);
      }
      char[] arr = s.toCharArray();
      boolean capitalizeNext = true;

      String phrase = "";
      for (char c : arr) {
        if (capitalizeNext && Character.isLetter(c)) {
          phrase += Character.toUpperCase(c);
          capitalizeNext = false;
          // Skips the append below so the upper-cased letter is not added twice.
          continue;
        } else if (Character.isWhitespace(c)) {
          capitalizeNext = true;
        }
        phrase += c;
      }
      return phrase;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return s;
  }

  public static boolean checkHasNetworkConnection () {
    try {
      boolean hasConnection = false;

      ConnectivityManager cm = (ConnectivityManager) DataStore.getInstance()
          .getmContext()
          .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo netInfo = null;
      if (cm != null) {
        netInfo = cm.getActiveNetworkInfo();
      }
      // A network that is still connecting also counts as a connection.
      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        hasConnection = true;
      }
      return hasConnection;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }


  // Solicitar al usuario que otorgue permisos de acceso al GPS
  // antes de llamar al método
  public static Location getLocation () throws SecurityException {
    try {
      Location location = null;
      LocationManager locationManager = (LocationManager)
          DataStore.getInstance().getmContext().getSystemService(Context.LOCATION_SERVICE);
      // With enabledOnly false the chosen provider may be disabled, and no fresh fix is requested,
      // so the result may be null or old. A SecurityException from a missing permission, or a
      // missing location service, is caught below and yields null.
      String bestProvider = locationManager.getBestProvider(new Criteria(), false);

      if (bestProvider != null) {
        location = locationManager.getLastKnownLocation(bestProvider);
      }
      return location;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  public static String getDeviceOrientation() throws SecurityException {
    try {
      // Any value other than landscape, including an undefined orientation, reports "portrait";
      // "not available" appears only when reading the configuration throws.
      if (DataStore.getInstance().getmContext().getResources().getConfiguration().orientation
          == Configuration.ORIENTATION_LANDSCAPE) {
        return "landscape";
      } else {
        return "portrait";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "not available";
  }

  // Process unique device ID
  public static String getUniqueDeviceId (){
    String id = "";
    try {
      id = Settings.Secure.getString(DataStore.getInstance().getmContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns "" when the lookup throws.
    return id;
  }

  // Process unique session ID
  public static String getUniqueSessionId(String deviceId) {
    // Example: deviceId "abc", pid 1234 and millis 123456789 give "abc-1234-123456789"; on any
    // exception "" is returned.
    try {
      // The format is id-pid-millis. With a null or empty deviceId, the ANDROID_ID is used as the
      // prefix.
      return (deviceId == null || deviceId.isEmpty() ? getUniqueDeviceId() : deviceId)
          + "-"
          + android.os.Process.myPid()
          + "-"
          + System.currentTimeMillis();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  // Tries to generate cid for the mark
  public static String buildCid(ActiveTag tag, HashMap<String,Object> attributes ) {
    // For "Player" events the first match wins: rtveAsset.assetInstanceId, then
    // digitalData.product.productInfo.productID, then digitalData.pageInstanceID, else "". Other
    // event types check only pageInstanceID. Nested values must be HashMaps and the found ids
    // Strings; otherwise a ClassCastException reaches the caller, since nothing here catches it.
    if (tag.getEvent().getEventType().equals("Player")) {
      if (attributes.containsKey("rtveAsset") &&
          ((HashMap<String,Object>) attributes.get("rtveAsset")).containsKey("assetInstanceId")) {
        return (String) ((HashMap<String,Object>) attributes.get("rtveAsset")).get("assetInstanceId");
      } else if (attributes.containsKey("digitalData") &&
          ((HashMap<String,Object>) attributes.get("digitalData")).containsKey("product") &&
          ((HashMap<String,Object>) ((HashMap<String,Object>) attributes.get("digitalData"))
              .get("product")).containsKey("productInfo") &&
          ((HashMap<String,Object>) ((HashMap<String,Object>) ((HashMap<String,Object>)
              attributes.get("digitalData")).get("product")).get("productInfo")).containsKey("productID")) {
        return (String) ((HashMap<String,Object>) ((HashMap<String,Object>) ((HashMap<String,Object>)
            attributes.get("digitalData")).get("product")).get("productInfo")).get("productID");
      } else if (attributes.containsKey("digitalData") &&
          ((HashMap<String,Object>) attributes.get("digitalData")).containsKey("pageInstanceID")) {
        return (String) ((HashMap<String,Object>) attributes.get("digitalData")).get("pageInstanceID");
      } else {
        return "";
      }
    } else if (attributes.containsKey("digitalData") &&
        ((HashMap<String,Object>) attributes.get("digitalData")).containsKey("pageInstanceID")) {
      return (String) ((HashMap<String,Object>) attributes.get("digitalData")).get("pageInstanceID");
    } else {
      return "";
    }
  }

  public static String[] castTopicsToArray(Object object) {
    // A String[] is returned as the same instance. A String has all whitespace removed and is
    // split on "|", so "news | late night" gives ["news", "latenight"], trailing empty parts are
    // dropped ("a|" gives ["a"]) and "" gives [""]. Null or any other type gives an empty array.
    if (object instanceof String[]) {
      return (String[]) object;
    } else if (object instanceof String) {
      String changed = ((String)object).replaceAll("\\s+","");
      return changed.split("\\|");
    } else {
      return new String[0];
    }
  }

}
