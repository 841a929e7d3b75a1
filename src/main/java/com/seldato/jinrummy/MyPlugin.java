/*
 * Handles the Cordova action "dosth" by reading its first argument, queuing a possible full-screen
 * ad on the UI thread and logging the argument.
 */
package com.seldato.jinrummy;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MyPlugin extends CordovaPlugin{
  
  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException{
    boolean flag = false;
    if("dosth".equals(action)){
      final String content = data.getString(0);
      // The ad is queued on the UI thread, so execute returns before it is shown.
      cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
           // any content other than the "5^" marker shows a full-screen ad
           if (!"5^".equals(content)) {
             MainActivity.instance.showFullAds();
           }
      }});
      Log.e("[dosth]", content);
      
      flag = true;
    }
    // False for any other action tells Cordova the action was not handled.
    return flag;
  }

}
