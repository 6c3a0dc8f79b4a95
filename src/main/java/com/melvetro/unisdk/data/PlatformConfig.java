package com.melvetro.unisdk.data;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's UniSDK config, read once from the asset uni_config.json.
 */
public class PlatformConfig
{
  /**
   * The asset file name; it is opened through the context's AssetManager, so it is looked up in
   * the app's assets and not on disk.
   */
  private static final String CONFIG_FILE = "uni_config.json";

  private static PlatformConfig instance = null;

  private JSONObject config = null;

  private PlatformConfig()
  {
  }

  public static PlatformConfig getInstance()
  {
    if (instance == null)
      instance = new PlatformConfig();
    return instance;
  }

  /**
   * Reads the config from the context's assets unless it has been read already; an unreadable
   * config leaves every value at its default.
   */
  public void load(Context context)
  {
    // Once a load has succeeded the config is kept for the life of the process. A failed load
    // leaves config null, so the next call tries again.
    if (config != null)
      return;
    try
    {
      InputStream in = context.getAssets().open(CONFIG_FILE);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      int length;
      while ((length = in.read(buffer)) != -1)
        bos.write(buffer, 0, length);
      in.close();
      // The bytes are decoded as UTF-8 whatever the device charset is. Text that is not a JSON
      // object ends in the catch.
      config = new JSONObject(bos.toString("UTF-8"));
    }
    catch (IOException | JSONException e)
    {
      Log.e("UniSdk", "cannot read " + CONFIG_FILE, e);
    }
  }

  public String getData(String key, String defaultValue)
  {
    // A missing key gives defaultValue. A value that is not a string comes back as its text.
    return config == null ? defaultValue : config.optString(key, defaultValue);
  }
}
