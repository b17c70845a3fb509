/*
 * Decides whether logging is on by reading one boolean property from several properties files
 * named after the app package, and passes accepted messages to an ILogFormatter. The constructor
 * calls loadConfig with the default key. That call sets one flag from an asset file and a second
 * by OR-ing three files on storage. isLoggable enables output when either flag is true, and log
 * strips the custom level bits before formatting. Missing or unreadable files are skipped and
 * leave the flags unchanged.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件控制器
 * 通过配置文件缺省存在控制打印日志
 */
public final class PropertyLogController implements ILogController {

    /**
     * Property name looked up in every config file; loadConfig replaces it with its argument
     * before reading.
     */
    private String    propertyKey  = H1eac45a2._se_v1("").intern();
    private boolean   assetEnabled;
    /**
     * True when any of the storage config files enables the key, through the chain of reads in
     * loadConfig.
     */
    private boolean   fileEnabled;

    private Context         context;
    private ILogFormatter   formatter;

    public PropertyLogController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = LogUtils.checkNotNull(formatter);
        // The flags are read only here; calling loadConfig again with another key re-reads every
        // file.
        this.loadConfig(this.propertyKey);
    }

    public final void loadConfig(String propertyKey) {
        String fileSeparator = H1eac45a2._se_v1("").intern();
        String logRule = H1eac45a2._se_v1("").intern();
        String configFileSuffix = H1eac45a2._se_v1("").intern();

        this.propertyKey = propertyKey;

        // 1.读取asset目录下的配置文件
        InputStream is = null;
        try {
            is = context.getAssets().open(context.getPackageName() + configFileSuffix);
            Properties prop = new Properties();
            prop.load(is);
            // A missing key falls back to logRule, and Boolean.parseBoolean gives true only for
            // the text "true" in any case, so any other value turns the flag off.
            assetEnabled = Boolean.parseBoolean(prop.getProperty(this.propertyKey, logRule));
        } catch (Throwable throwable) {
            // empty
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                //empty
                }
            }
        }

        // 2.1 读取SD卡目录下的配置文件
        try {
            is = new FileInputStream(new File(           // 设置日志记录开关的配置文件
                    GtcProvider.getSdcardPath() + H1eac45a2._se_v1("").intern(),
                    context.getPackageName() + configFileSuffix));

            Properties prop = new Properties();
            prop.load(is);
            // This assigns rather than ORs, so the first storage file resets the flag left by an
            // earlier loadConfig call; the two later files can only turn it on.
            fileEnabled = Boolean.parseBoolean(prop.getProperty(this.propertyKey, logRule));
        } catch (Throwable throwable) {
            //empty
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    //empty
                }
            }
        }

        // 2.2 读取外部存储files目录下的配置
        try {
            is = new FileInputStream(                    // 设置日志记录开关的配置文件
                    context.getExternalFilesDir(null).getAbsolutePath() + fileSeparator +
                    context.getPackageName() + configFileSuffix
            );

            Properties prop = new Properties();
            prop.load(is);
            // getExternalFilesDir may return null; the exception that follows is swallowed and
            // this source is skipped.
            fileEnabled = fileEnabled || Boolean.parseBoolean(prop.getProperty(this.propertyKey, logRule));
        } catch (Throwable throwable) {
            //empty
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    // empty
                }
            }
        }

        // 2.3 读取data/data/package/files下的配置
        try {
            is = new FileInputStream(                    // 设置日志记录开关的配置文件
                    context.getFilesDir().getAbsolutePath() + fileSeparator +
                            context.getPackageName() + configFileSuffix
            );

            Properties prop = new Properties();
            prop.load(is);
            fileEnabled = fileEnabled || Boolean.parseBoolean(prop.getProperty(this.propertyKey, logRule));
        } catch (Throwable throwable) {
            //empty
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    // empty
                }
            }
        }
    }

    @Override
    public final boolean isLoggable(int level, String subTag) {
        // Keeps the high nibble, which marks custom levels, e.g. 0x23 gives 0x20.
        int filterLevel = level & 0xF0;   // 用户自定义的LOG等级

        // Only plain levels (high nibble 0) and the 0x20 custom level pass; e.g. 0x13 gives 0x10
        // and is rejected whatever the flags say.
        if (filterLevel != 0 && filterLevel != 1 << 5) {
            return false;
        }
        return assetEnabled || fileEnabled;
    }

    @Override
    public final void log(int level, String tag, String msg, Throwable throwable) {
        int newLevel;
        // A custom level is reduced to its low nibble, e.g. 0x24 becomes 4, so the formatter
        // receives a standard level.
        if ((level & 0xF0) != 0) {    // 判断本次输出是否用户自定制的LOG等级，若是则修改level
            newLevel = level & 0x0F;
        } else {
            newLevel = level;
        }

        // 调用LOG
        formatter.log(newLevel, tag, msg, throwable);
    }

}
