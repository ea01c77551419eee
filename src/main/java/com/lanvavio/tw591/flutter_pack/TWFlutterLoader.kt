/*
 * Replaces the Flutter engine's AOT snapshot library with a downloaded copy kept under the app's
 * files directory. activation installs a TWFlutterLoader into a fresh FlutterInjector singleton,
 * but only when both hot/version/content.json and hot/lib/libapp.so exist. When
 * ensureInitializationComplete is later called, the loader uses reflection to overwrite the
 * private aotSharedLibraryName of its FlutterApplicationInfo with the patch's absolute path. It
 * then delegates to the standard initialization.
 */
package com.lanvavio.tw591.flutter_pack

import android.content.Context
import android.util.Log
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.loader.FlutterApplicationInfo
import io.flutter.embedding.engine.loader.FlutterLoader
import java.io.File

class TWFlutterLoader : FlutterLoader() {
    override fun ensureInitializationComplete(applicationContext: Context, args: Array<out String>?) {
        // Without the patch file, the library name is left untouched and only the standard
        // initialization runs.
        val flutterBundle = File(getHotAppBundlePath(applicationContext))
        if (flutterBundle.exists()) {
            try {
                // Point the AOT library at the downloaded patch via reflection
                val field = FlutterLoader::class.java.getDeclaredField("flutterApplicationInfo");
                field.isAccessible = true;

                // If this field is still null, the cast below throws and the catch logs it,
                // leaving the name unchanged.
                val flutterApplicationInfo = field.get(this);

                val info = flutterApplicationInfo as FlutterApplicationInfo;
                Log.i("TWFlutterHotfix", "aotSharedLibraryName 修改前 =" + info.aotSharedLibraryName);


                val aotFiled = FlutterApplicationInfo::class.java.getDeclaredField("aotSharedLibraryName")
                aotFiled.isAccessible = true
                aotFiled.set(info, flutterBundle.absolutePath);

                Log.i("TWFlutterHotfix", "aotSharedLibraryName 修改後 =" + info.aotSharedLibraryName);
                super.ensureInitializationComplete(applicationContext, args)
            } catch (e: Exception) {
                e.printStackTrace();
                e.message?.let { Log.e("TWFlutterHotfix", it) }
            }
        } else {
            Log.i("TWFlutterHotfix", "load fail. 补丁不存在")
        }

        // Reached on every path, including after a caught reflection failure, so initialization
        // still runs with whatever library name is set.
        super.ensureInitializationComplete(applicationContext, args)
    }

    fun getHotAppBundlePath(applicationContext: Context): String {
        // Resolves to the files directory plus hot/lib/libapp.so, the same file that activation
        // checks for.
        return applicationContext.filesDir.absolutePath + File.separator + "hot/lib/libapp.so";
    }

    companion object {
        fun activation(applicationContext: Context) {
            val fileSeparator = File.separator;
            val latestJsonVersion = File(applicationContext.filesDir.absolutePath + fileSeparator + "hot/version/content.json")
            val latestSoFile = File(applicationContext.filesDir.absolutePath + fileSeparator + "hot/lib/libapp.so");
            if (latestJsonVersion.exists() && latestSoFile.exists()) {
                val loader = TWFlutterLoader();
                val injector = FlutterInjector.Builder().setFlutterLoader(loader).build();
                // The current singleton is cleared first so that setInstance can install the
                // injector carrying this loader.
                FlutterInjector.reset();
                FlutterInjector.setInstance(injector);

                Log.i("TWFlutterHotfix", "已重置FlutterInjector单例")
            } else {
                Log.i("TWFlutterHotfix", "沒有下載的so文件及配置")
            }
        }
    }
}
