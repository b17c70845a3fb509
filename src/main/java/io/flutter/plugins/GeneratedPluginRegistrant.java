/*
 * Registers a fixed list of Flutter plugins with a FlutterEngine, one after another, in the order
 * written. The single static method builds each plugin with its no-argument constructor and hands
 * it to the engine's plugin registry, which attaches it to the engine. Each registration sits in
 * its own try block, and any Exception is written to the Android log under one tag computed at the
 * start. Plugins from the unnamed package sit directly before or after the library plugin their
 * names mention, so the sequence of add calls fixes when each one is attached relative to its
 * neighbour.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringCodec;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.getui.getuiflut.GetuiflutPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.AfterBackgroundFirstPlugin;
import unnamed.AfterBackgroundSecondPlugin;
import unnamed.AfterCameraFirstPlugin;
import unnamed.AfterCameraFourthPlugin;
import unnamed.AfterCameraSecondPlugin;
import unnamed.AfterCameraThirdPlugin;
import unnamed.AfterFilePickerPlugin;
import unnamed.AfterGetuiFirstPlugin;
import unnamed.AfterGetuiSecondPlugin;
import unnamed.AfterImagePickerFirstPlugin;
import unnamed.AfterImagePickerSecondPlugin;
import unnamed.AfterInAppWebViewPlugin;
import unnamed.AfterLocalNotificationsPlugin;
import unnamed.AfterMapLauncherFirstPlugin;
import unnamed.AfterMapLauncherSecondPlugin;
import unnamed.AfterPathProviderFifthPlugin;
import unnamed.AfterPathProviderFirstPlugin;
import unnamed.AfterPathProviderFourthPlugin;
import unnamed.AfterPathProviderSecondPlugin;
import unnamed.AfterPathProviderSeventhPlugin;
import unnamed.AfterPathProviderSixthPlugin;
import unnamed.AfterPathProviderThirdPlugin;
import unnamed.AfterSharedPreferencesFirstPlugin;
import unnamed.AfterSharedPreferencesSecondPlugin;
import unnamed.AfterSharedPreferencesThirdPlugin;
import unnamed.AfterUrlLauncherFirstPlugin;
import unnamed.AfterUrlLauncherSecondPlugin;
import unnamed.AfterVideoPlayerPlugin;
import unnamed.BeforeCameraFirstPlugin;
import unnamed.BeforeCameraSecondPlugin;
import unnamed.BeforeCameraThirdPlugin;

/**
 * Keeps the class and its members from being stripped or renamed by code shrinking, because the
 * Flutter embedding can find this registrant by its fully qualified name through reflection rather
 * than through a direct reference.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";

  // Each plugin is added on its own so that one failing plugin does not stop the rest.
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is computed once and shared by every catch block below; intern returns the pooled
    // instance of the decoded string, so every log call reuses the same String object.
    String logTag = StringCodec.decode("").intern();
    // Only Exception is caught, so an Error such as NoClassDefFoundError, raised when a plugin
    // class cannot be loaded, is not handled here and ends the whole method, leaving every later
    // plugin unregistered.
    try {
      // Both the constructor call and the add call are inside the try, so a failure in either one
      // is logged and skipped; adding a plugin runs its engine attachment callback, so exceptions
      // thrown while attaching also land in this catch.
      flutterEngine.getPlugins().add(new BeforeCameraFirstPlugin());
    } catch (Exception e) {
      // The exception is passed as the last argument so the log entry carries its stack trace; the
      // message string is decoded only when a failure occurs, so a successful registration does no
      // decoding here.
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    // If registerWith runs again on the same engine, the registry already holds each plugin class
    // and skips the duplicate rather than attaching it a second time.
    try {
      flutterEngine.getPlugins().add(new BeforeCameraSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BeforeCameraThirdPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // The camera plugin is the fourth registration: the three Before entries above are attached
      // ahead of it and the four After entries below follow it, so moving any of these blocks
      // changes the attach order the engine sees.
      flutterEngine.getPlugins().add(new io.flutter.plugins.camera.CameraPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterCameraFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterCameraSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterCameraThirdPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterCameraFourthPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.mr.flutter.plugin.filepicker.FilePickerPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterFilePickerPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // The background plugin is followed by its two unnamed companions; as with every block, a
      // failure here is logged and the next block still runs.
      flutterEngine.getPlugins().add(new de.julianassmann.flutter_background.FlutterBackgroundPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterBackgroundFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterBackgroundSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterInAppWebViewPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterLocalNotificationsPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // This and the next three registrations have no unnamed companions before or after them, so
      // each stands alone in the sequence.
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // The Getui plugin is attached before its two After companions in the next two blocks.
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterGetuiFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterGetuiSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterImagePickerFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterImagePickerSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // Local authentication is registered alone, between the image picker group and the map
      // launcher group.
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterMapLauncherFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterMapLauncherSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // Path provider has the longest run of companions: seven After plugins, attached in ordinal
      // order from First to Seventh in the blocks that follow.
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderThirdPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderFourthPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderFifthPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderSixthPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterPathProviderSeventhPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // Shared preferences is followed by three companions, attached First to Third.
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterSharedPreferencesFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterSharedPreferencesSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterSharedPreferencesThirdPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterUrlLauncherFirstPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AfterUrlLauncherSecondPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
    try {
      // The video player companion is the last registration; after it is attempted the method
      // returns with no value, so the log entries are the only record of which plugins failed.
      flutterEngine.getPlugins().add(new AfterVideoPlayerPlugin());
    } catch (Exception e) {
      Log.e(logTag, StringCodec.decode("").intern(), e);
    }
  }
}
