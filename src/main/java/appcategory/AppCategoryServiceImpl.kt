/*
 * Singleton that answers app-category queries through a service taken from the host provider.
 * initService stores the provider and asks it for IAppCategoryService. When either is missing,
 * both queries return empty maps. reStart asks the stored provider again.
 */
package appcategory

import android.content.Context
import app.service.providers.MsCoreService
import com.solmevia.appcategoryapi.CategoryInfo
import com.solmevia.appcategoryapi.IAppCategoryService
import com.solmevia.mscoreclientsdk.api.MsCoreAppCategoryService

/**
 * The app category adapter: asks the MsCore host's IAppCategoryService; with no host service the
 * queries find nothing.
 */
object AppCategoryServiceImpl : MsCoreAppCategoryService {

    private var msCoreService: MsCoreService? = null
    private var service: IAppCategoryService? = null

    /**
     * A null provider leaves the service null too.
     */
    override fun initService(context: Context, msCoreService: MsCoreService?) {
        this.msCoreService = msCoreService
        service = msCoreService?.getService(IAppCategoryService::class.java)
    }

    /**
     * A null service gives an empty map without calling anything.
     */
    override fun queryAppCategory(pkgNameList: List<String>): Map<String, CategoryInfo> =
        service?.queryAppCategory(pkgNameList) ?: emptyMap()

    override fun queryAppCategoryByKeyword(keyWord: String): Map<String, CategoryInfo> =
        service?.queryAppCategoryByKeyword(keyWord) ?: emptyMap()

    /** Gets the host service again from the provider it came from. */
    override fun reStart() {
        // Before initService has run, or with a null provider, the service stays null.
        service = msCoreService?.getService(IAppCategoryService::class.java)
    }
}
