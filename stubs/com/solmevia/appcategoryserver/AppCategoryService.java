package com.solmevia.appcategoryserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solmevia.appcategoryapi.CategoryInfo;
import com.solmevia.appcategoryapi.IAppCategoryService;
import com.solmevia.skyranger.SkyRanger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the core-services app's app category service: answers from the category each
 * installed app declares (ApplicationInfo.category); apps without one are left out.
 */
public class AppCategoryService implements IAppCategoryService {
    private static final String[] KEYS = {"game", "audio", "video", "image", "social", "news", "maps", "productivity", "accessibility"};

    @Override
    public Map<String, CategoryInfo> queryAppCategory(List<String> pkgNameList) {
        PackageManager packageManager = SkyRanger.getContext().getPackageManager();
        Map<String, CategoryInfo> result = new HashMap<>();
        for (String pkg : pkgNameList) {
            try {
                CategoryInfo category = category(packageManager.getApplicationInfo(pkg, 0));
                if (category != null) {
                    result.put(pkg, category);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // Not installed: no category.
            }
        }
        return result;
    }

    /** The installed apps whose package, label or category contains the keyword. */
    @Override
    public Map<String, CategoryInfo> queryAppCategoryByKeyword(String keyWord) {
        PackageManager packageManager = SkyRanger.getContext().getPackageManager();
        String key = keyWord.toLowerCase(Locale.ROOT);
        Map<String, CategoryInfo> result = new HashMap<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            CategoryInfo category = category(info);
            String text = (info.packageName + ' ' + info.loadLabel(packageManager) + ' ' + (category == null ? "" : category.getName() + ' ' + category.getKey())).toLowerCase(Locale.ROOT);
            if (category != null && text.contains(key)) {
                result.put(info.packageName, category);
            }
        }
        return result;
    }

    private static CategoryInfo category(ApplicationInfo info) {
        if (info.category == ApplicationInfo.CATEGORY_UNDEFINED) {
            return null;
        }
        Context context = SkyRanger.getContext();
        CharSequence title = ApplicationInfo.getCategoryTitle(context, info.category);
        String key = info.category >= 0 && info.category < KEYS.length ? KEYS[info.category] : "category_" + info.category;
        return new CategoryInfo(String.valueOf(info.category), title == null ? key : title.toString(), key, null);
    }
}
