/*
 * Flutter plugin that answers two method-channel calls: one starts a view intent for a package
 * through a URI, and the other opens a local file through a FileProvider content URI with read
 * permission granted. The channel and application context are set when the plugin attaches to the
 * engine. The activity used to start intents is set when the plugin attaches to an activity and
 * cleared when it detaches. A file request stores the file and reply as pending state before
 * launching, and the activity-result listener replays that pending request when request code 10086
 * comes back with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.H1eac45a2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class FileIntentPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    public MethodChannel channel;
    public Context context;
    public Activity activity;

    /**
     * Pending file and reply for requestFileIntent; startFileIntent clears both at the end of
     * every attempt, whether it launched or not.
     */
    public File pendingFile;
    public MethodChannel.Result pendingResult;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 请求码 10086 成功返回时，继续处理待处理的文件
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            requestFileIntent(pendingFile, pendingResult);
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        setActivity(binding.getActivity());
        binding.addActivityResultListener(getActivityResultListener());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        setupChannel(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the activity is dropped here; the channel and context stay until the engine
        // detaches.
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        context = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method.equals(H1eac45a2._se_v1("").intern())) {
            String packageName = (String) call.argument(H1eac45a2._se_v1("").intern());
            // A null package argument makes startPackageIntent fall back to the activity's own
            // package; the reply is true once the intent has been started.
            startPackageIntent(activity, packageName);
            result.success(true);
        } else {
            String fileMethod = H1eac45a2._se_v1("").intern();
            if (method.equals(fileMethod)) {
                String filePath = (String) call.argument(H1eac45a2._se_v1("").intern());
                if (!TextUtils.isEmpty(filePath)) {
                    // A missing or empty path never reaches the file logic; it gets an error reply
                    // instead.
                    requestFileIntent(new File(filePath), result);
                } else {
                    // 方法名同时作为错误码
                    result.error(fileMethod,
                            H1eac45a2._se_v1("").intern(), null);
                }
            } else {
                result.notImplemented();
            }
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
        // onAttachedToActivity has just added the listener, so after this remove/add pair the
        // plugin stays registered on the binding.
        binding.removeActivityResultListener(getActivityResultListener());
        binding.addActivityResultListener(getActivityResultListener());
    }

    public final PluginRegistry.ActivityResultListener getActivityResultListener() {
        return this;
    }


    public final void startFileIntent(File file, MethodChannel.Result result) {
        // 判断下文件是否存在且不为空
        if (file == null || !file.exists() || file.length() <= 0) {
            if (result != null) {
                result.success(false);
            }
        } else {
            Intent intent = new Intent(H1eac45a2._se_v1("").intern());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the app's package name plus a fixed suffix. It must match a
            // provider declared by the app, or getUriForFile cannot resolve the file.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + H1eac45a2._se_v1("").intern(), file);
            intent.setDataAndType(fileUri, H1eac45a2._se_v1("").intern());
            // 启动意图
            activity.startActivity(intent);
            if (result != null) {
                result.success(true);
            }
        }
        // 清理待处理状态
        pendingFile = null;
        pendingResult = null;
    }

    public final void requestFileIntent(File file, MethodChannel.Result result) {
        // 保存待处理信息
        pendingFile = file;
        pendingResult = result;
        // 执行
        startFileIntent(file, result);
    }

    public final void startPackageIntent(Activity activity, String pkgName) {
        if (pkgName == null) {
            pkgName = activity.getPackageName();
        }
        Uri uri = Uri.parse(H1eac45a2._se_v1("").intern() + pkgName);
        Intent intent = new Intent(H1eac45a2._se_v1("").intern(), uri);
        // NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open the target screen as a separate document
        // task that is not kept in history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(intent);
    }

    public final void setupChannel(Context context, BinaryMessenger messenger) {
        // The channel name must match the one used on the Dart side for calls to arrive here.
        channel = new MethodChannel(messenger, H1eac45a2._se_v1("").intern());
        this.context = context;
        channel.setMethodCallHandler(this);
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

}
