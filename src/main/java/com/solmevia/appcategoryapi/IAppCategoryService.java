/*
 * Declares a service for looking up app categories by a list of package names or by a keyword,
 * each answering with a map to CategoryInfo. The implementation class name is kept both as an
 * interface constant and on the Companion singleton exposed as INSTANCE.
 */
package com.solmevia.appcategoryapi;

import androidx.annotation.Keep;

import com.solmevia.skyranger.annotation.type.ValidityCheck;

import java.util.List;
import java.util.Map;

@ValidityCheck
@Keep
public interface IAppCategoryService {

    String SERVICE_IMPL_NAME = "com.solmevia.appcategoryserver.AppCategoryService";

    final class Companion {
        /**
         * Must stay equal to the interface constant above.
         */
        public static final String SERVICE_IMPL_NAME = "com.solmevia.appcategoryserver.AppCategoryService";
        static final Companion $$INSTANCE = new Companion();
        private Companion() {
        }
    }


    Companion INSTANCE = Companion.$$INSTANCE;

    /**
     * 根据包名列表查询应用所属分类
     * @param pkgNameList 需要查询的pkgname列表
     * @return 查询结果，包名到分类信息的映射
     */
    @Keep
    public Map<String, CategoryInfo> queryAppCategory(List<String> pkgNameList);


    /**
     * 根据关键词查询应用分类
     * @param keyWord : 传入查询关键词
     * @return 关键词所命中的应用分类信息
     */
    @Keep
    public Map<String, CategoryInfo> queryAppCategoryByKeyword(String keyWord);

}
