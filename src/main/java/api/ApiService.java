/*
 * Declares the Retrofit endpoints for the app's backend. Each method returns a Call, which sends
 * nothing until the caller runs it with execute or enqueue. Relative paths resolve against the
 * base URL of the Retrofit instance that builds this interface. Most POSTs send form fields: a
 * user name and password, a notification registration id and a country code, plus request-specific
 * values. The two GETs instead take a complete URL. Bodies passed with @Body, and every response,
 * are converted by the converters registered on that Retrofit instance.
 */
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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.ArrayList;

public interface ApiService {

    @FormUrlEncoded
    @POST("UserRegisterCC")
    Call<String> registerUser(
            @Field("UName") String userName,
            @Field("Pass") String pass,
            @Field("NamePackageID") String packageId,
            @Field("RegID") String regId,
            @Field("CC")String cc);


    /**
     * The category id is sent as an int here; the exchange call below sends its category id as a
     * String.
     */
    @FormUrlEncoded
    @POST("GetCatObjByID")
    Call<ArrayList<Category>> getCategoryObjects(
            @Field("UName") String userName,
            @Field("UPass") String userPass,
            @Field("CatID") int catId,
            @Field("NotiRegID") String notiRegId,
            @Field("CC") String cc

    );

    /**
     * This and the next two methods post to the same path with the same request type. Only the
     * declared element type differs, so the caller picks how the response array is decoded.
     */
    @POST("GetCatDataByID")
    Call<ArrayList<CategoryItem>> getCategoryItems(
        @retrofit2.http.Body DataModelRequest request
    );

    @POST("GetCatDataByID")
    Call<ArrayList<NewsItem>> getCategoryDataItems(
      @retrofit2.http.Body DataModelRequest request
    );

    @POST("GetCatDataByID")
    Call<ArrayList<ListingItem>> getCategoryDataList(
            @retrofit2.http.Body DataModelRequest request
    );

    @FormUrlEncoded
    @POST("PCategories_ID")
    Call<CategoriesResponse> getPanelCategories(
            @Field("UName") String userName,
            @Field("UPass") String userPass,
            @Field("PanelID") String panelID,
            @Field("PackageID") String packageID,
            @Field("NotiRegID") String notiRegId,
            @Field("CC") String cc
    );

    /**
     * The response comes back as a raw JsonObject rather than a model class, leaving the caller to
     * pick fields out of it.
     */
    @POST("GetDataHomePage")
    Call<com.google.gson.JsonObject> getHomePageData(
            @retrofit2.http.Body HomePageDataModel request
            );

    @FormUrlEncoded
    @POST("SearchCall")
    Call<CategoriesResponse> searchCall(
            @Field("PackageID") String packageId,
            @Field("Keyword") String keyword,
            @Field("CC") String cc,
            @Field("UName") String userName,
            @Field("UPass") String password,
            @Field("NotiRegID") String notiRegId
    );

    @GET
    Call<ArrayList<UrlDataItem>> fetchUrlData(@Url String url);

    /**
     * Same mechanism as fetchUrlData, but the body is decoded as a single wrapper object instead
     * of an array.
     */
    @GET
    Call<UrlListResponse> fetchUrlList(@Url String url);

    @FormUrlEncoded
    @POST("APPCatExc")
    Call<String> postAppCategoryExchange(
            @Field("UName") String userName,
            @Field("UPass") String password,
            @Field("CatID") String catID,
            @Field("NamePackageID") String packageName,
            @Field("Issue") String issue,
            @Field("NotiRegID") String notiRegId,
            @Field("CC") String countryCode
    );

    @FormUrlEncoded
    @POST("SAppTest")
    Call<PopupAd> getAppTest(
        @Field("UName") String userName,
            @Field("UPass") String password,
            @Field("PackageName") String packageId,
            @Field("NotiRegID") String notiRegId,
            @Field("CC")String cc
    );

    /**
     * The id of a previously seen news item goes up as an int alongside the usual identity fields.
     */
    @FormUrlEncoded
    @POST("NewNewsWithPromotion")
    Call<NewsPromotionResponse> getNewsWithPromotion(
        @Field("UName") String userName,
            @Field("UPass") String password,
            @Field("OldNewsID") int oldNewsId,
            @Field("NamePackageID") String packageName,
            @Field("NotiRegID") String notiRegId,
            @Field("CC") String cc

    );

    /**
     * Sends an API key and a free-text reason together with the user's identity fields.
     */
    @FormUrlEncoded
    @POST("YLimitExceedAPIRequest")
    Call<String> reportApiLimitExceeded(
        @Field("UName") String userName,
            @Field("UPass") String password,
            @Field("APIKey") String apiKey,
            @Field("Reason") String reason,
            @Field("NotiRegID") String notiRegId,
            @Field("CC") String cc

    );

}
