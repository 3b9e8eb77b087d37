package api;

import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.CategoriesResponse;
import com.torlevio.fmo.datamodel.CategoryItem;
import com.torlevio.fmo.datamodel.DataModelRequest;
import com.torlevio.fmo.datamodel.HomePageDataModel;
import com.torlevio.fmo.datamodel.ListingItem;
import com.torlevio.fmo.datamodel.NewsItem;
import com.torlevio.fmo.datamodel.NewsPromotionResponse;
import com.torlevio.fmo.datamodel.PopupAd;
import com.torlevio.fmo.datamodel.UrlDataItem;
import com.torlevio.fmo.datamodel.UrlListResponse;

import g.b_2;
import g.q.c_2;
import g.q.e_2;
import g.q.f_2;
import g.q.m;
import g.q.u;

import java.util.ArrayList;

/**
 * Each method sends the strings in its annotations exactly as written, so renaming a Java
 * parameter changes nothing sent, while editing those strings does. Key names differ between
 * calls, such as Pass versus UPass and NamePackageID versus PackageID versus PackageName, so
 * parameter lists cannot be copied between methods unchanged.
 */
public interface ApiService {

    @e_2
    @m("UserRegisterCC")
    b_2<String> registerUser(
            @c_2("UName") String userName,
            @c_2("Pass") String pass,
            @c_2("NamePackageID") String packageId,
            @c_2("RegID") String regId,
            @c_2("CC")String cc);


    /**
     * CatID is an int here but a String in postAppCategoryExchange.
     */
    @e_2
    @m("GetCatObjByID")
    b_2<ArrayList<Category>> getCategoryObjects(
            @c_2("UName") String userName,
            @c_2("UPass") String userPass,
            @c_2("CatID") int catId,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC") String cc

    );

    /**
     * These three methods use the same "GetCatDataByID" name and request type and differ only in
     * the list element type returned; the caller picks the one that matches the category's data.
     */
    @m("GetCatDataByID")
    b_2<ArrayList<CategoryItem>> getCategoryItems(
        @g.q.a_2 DataModelRequest catId
    );

    @m("GetCatDataByID")
    b_2<ArrayList<NewsItem>> getCategoryDataItems(
      @g.q.a_2 DataModelRequest catId
    );

    @m("GetCatDataByID")
    b_2<ArrayList<ListingItem>> getCategoryDataList(
            @g.q.a_2 DataModelRequest catId
    );

    @e_2
    @m("PCategories_ID")
    b_2<CategoriesResponse> getPanelCategories(
            @c_2("UName") String userName,
            @c_2("UPass") String userPass,
            @c_2("PanelID") String panelID,
            @c_2("PackageID") String packageID,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC") String cc
    );

    @m("GetDataHomePage")
    b_2<com.google.gson.m> getHomePageData(
            @g.q.a_2 HomePageDataModel superTypeModel
            );

    /**
     * Parameter order differs from the other calls, with PackageID first and credentials last, and
     * callers pass them positionally in this order.
     */
    @e_2
    @m("SearchCall")
    b_2<CategoriesResponse> searchCall(
            @c_2("PackageID") String packageId,
            @c_2("Keyword") String keyword,
            @c_2("CC") String cc,
            @c_2("UName") String userName,
            @c_2("UPass") String password,
            @c_2("NotiRegID") String notiRegId
    );

    @f_2
    b_2<ArrayList<UrlDataItem>> fetchUrlData(@u String url);

    @f_2
    b_2<UrlListResponse> fetchUrlList(@u String url);

    @e_2
    @m("APPCatExc")
    b_2<String> postAppCategoryExchange(
            @c_2("UName") String userName,
            @c_2("UPass") String password,
            @c_2("CatID") String catID,
            @c_2("NamePackageID") String packageName,
            @c_2("Issue") String issue,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC") String countryCode
    );

    @e_2
    @m("SAppTest")
    b_2<PopupAd> getAppTest(
        @c_2("UName") String userName,
            @c_2("UPass") String password,
            @c_2("PackageName") String packageId,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC")String cc
    );

    @e_2
    @m("NewNewsWithPromotion")
    b_2<NewsPromotionResponse> getNewsWithPromotion(
        @c_2("UName") String userName,
            @c_2("UPass") String password,
            @c_2("OldNewsID") int oldNewsId,
            @c_2("NamePackageID") String packageName,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC") String cc

    );

    @e_2
    @m("YLimitExceedAPIRequest")
    b_2<String> reportApiLimitExceeded(
        @c_2("UName") String userName,
            @c_2("UPass") String password,
            @c_2("APIKey") String apiKey,
            @c_2("Reason") String reason,
            @c_2("NotiRegID") String notiRegId,
            @c_2("CC") String cc

    );

}
