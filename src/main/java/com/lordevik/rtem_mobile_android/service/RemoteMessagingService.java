/*
 * Handles incoming push messages. A message whose data holds an Id opens the main screen with an
 * asset built from that data. Every other message shows a short toast with the notification title,
 * or a fallback string when there is no title.
 */
package com.lordevik.rtem_mobile_android.service;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.ui.MainActivity_;

import java.io.Serializable;
import java.util.Map;

public class RemoteMessagingService extends FirebaseMessagingService {
  private Asset toAsset(Map<String, String> data) {

      // Round-trips through JSON so each data key fills the Asset field of the same name. All
      // values arrive as strings; for example, {Id=7} becomes {"Id":"7"}.
      return new Gson().fromJson(new Gson().toJson(data), Asset.class);
  }

  private void showAssetNotification(Serializable asset) {
    MainActivity_.intentBuilder(this)
        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .extra("notification_asset", asset)
        .start();
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Log.d("RTEM.MessagingService", message.toString());
    // The title is read up front but used only on the toast path.
    String text = message.getNotification() != null ? message.getNotification().getTitle() : null;
    Map<String, String> data = message.getData();

    // Any data message with an Id key takes the asset path, even when it also carries a
    // notification.
    if (data != null && !data.isEmpty() && data.containsKey("Id")) {
      showAssetNotification(toAsset(data));
    } else {
      if (text == null) {
        text = getString(R.string.gt_message_title);
      }
      showToast(text);
    }
  }

  protected void showToast(String text){
    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
  }

}
