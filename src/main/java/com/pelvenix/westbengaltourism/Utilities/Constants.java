/*
 * Holds the app's server addresses, asset folders, request codes and API settings as static
 * fields. Base addresses can be overridden at startup through System properties prefixed "wbt.".
 * Most asset and API paths are then built by string concatenation from those bases when the class
 * is first loaded.
 */
package com.pelvenix.westbengaltourism.Utilities;

public class Constants {
    /**
     * System.getProperty returns the property if it is set and the given default otherwise; it is
     * read only once, at class initialization.
     */
    public static String API_LOCATION = System.getProperty("wbt.API_LOCATION", "https://travelportal.example/tourism/api/");
    public static String CONTENT_LOCATION = System.getProperty("wbt.CONTENT_LOCATION", "https://travelportal.example/files/contents/assets/");
    private static final String RAZORPAY_TEST_API_KEY = "RAZORPAY_TEST_KEY_ID";
    private static final String RAZORPAY_LIVE_API_KEY = "RAZORPAY_LIVE_KEY_ID";
    /**
     * Codes that callers compare against activity results and request codes; the three values are
     * distinct.
     */
    public static final int RESULT_OK = 3;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int FILE_PICK = 4;
    private static final String BASE_URL = System.getProperty("wbt.BASE_URL", "https://travelportal.example/");
    private static final String UPLOADS_LOCATION = System.getProperty("wbt.UPLOADS_LOCATION", "https://travelportal.example/home/download/");
    private static final String WBTDCL_BASE_URL = System.getProperty("wbt.WBTDCL_BASE_URL", "https://bookings.travelportal.example/");
    private static final String WBTDCL_API_LOCATION = System.getProperty("wbt.WBTDCL_API_LOCATION", "https://bookings.travelportal.example/tp_api/");
    private static final String WBTDCL_ASSETS_UPLOADED = System.getProperty("wbt.WBTDCL_ASSETS_UPLOADED", "https://bookings.travelportal.example/assets/uploads/");
    /**
     * Derived paths are concatenated once, when the class loads. The bases are not final, but
     * assigning CONTENT_LOCATION later does not change HTML_FILES or any other path already built
     * from it.
     */
    public static String HTML_FILES = CONTENT_LOCATION + "html_files/";
    public static String BOOKING_CAROUSEL_IMAGES = CONTENT_LOCATION + "booking_carousel/";
    public static String BOOKING_PACKAGE_IMAGES = CONTENT_LOCATION + "tour_packages/";
    public static String BOOKING_RENTALS_THUMBS = CONTENT_LOCATION + "tourism_rental_thumb/";
    public static String BOOKING_RENTALS_IMAGES = CONTENT_LOCATION + "tourism_rentals/";
    public static String PLACES_CATEGORY_THUMBS = CONTENT_LOCATION + "places_category_icons/";
    /**
     * These three are read from their own properties rather than built from BASE_URL, so
     * overriding wbt.BASE_URL does not move them.
     */
    public static String ATTRACTION_IMAGES = System.getProperty("wbt.ATTRACTION_IMAGES", "https://travelportal.example/home/download/places_attraction/");
    public static String GALLERY_IMAGES = System.getProperty("wbt.GALLERY_IMAGES", "https://travelportal.example/home/download/gallery_photo/");
    public static String CONTENT_IMAGES = System.getProperty("wbt.CONTENT_IMAGES", "https://travelportal.example/home/download/tour_page_content/");
    public static String HOME_BANNER_IMAGES = CONTENT_LOCATION + "event_banner/";
    public static String HOME_CAROUSEL_IMAGES = CONTENT_LOCATION + "carousel_images/";
    public static String FESTIVALS_IMAGES = CONTENT_LOCATION + "festivals/images/";
    public static String FESTIVAL_DESCRIPTIONS = CONTENT_LOCATION + "festivals/descriptions/";
    public static String BENGAL_VIDEO = CONTENT_LOCATION + "videos/wbTourism/WBTourism.html";
    public static String RURAL_ARTS_CRAFTS_ICONS = CONTENT_LOCATION + "rural_arts_and_crafts/icons/";
    public static String RURAL_ARTS_CRAFTS_IMAGES = CONTENT_LOCATION + "rural_arts_and_crafts/images/";
    public static String RURAL_ARTS_CRAFTS_DESCRIPTION = CONTENT_LOCATION + "rural_arts_and_crafts/descriptions/";
    public static String CULTURE_CAROUSEL_IMAGES = CONTENT_LOCATION + "culture_carousel/";
    public static String VIDEO_GALLERY_THUMBS = CONTENT_LOCATION + "video_gallery_thumbs/";
    public static String EMERGENCY_CONTACT_CATEGORY_THUMBS = CONTENT_LOCATION + "emergency_category/";
    public static String NOTIFICATION_IMAGES = CONTENT_LOCATION + "notification/";
    /**
     * Built from the private BASE_URL, so overriding wbt.BASE_URL moves all of these together.
     */
    public static String PLACES_THUMBNAIL = BASE_URL + "assets/places_images/";
    public static String ALBUM_THUMBNAIL = BASE_URL + "assets/gallery_photos/";
    public static String NEARBY_PLACES_ICONS = BASE_URL + "assets/nearby_places/";
    public static String ACCOMMODATION_IMAGES = BASE_URL + "home/download/place_accommodation/";
    public static String PLACE_IMAGES = BASE_URL + "home/download/places/";
    public static String API_BASE_URL = BASE_URL;
    public static String API_WBTDCL_URL = WBTDCL_BASE_URL;
    /**
     * Sent as the form fields api_username, api_password and api_user_id by the WBTDCL request
     * classes, for example the guest-detail and reschedule updates.
     */
    public static String WBTDCL_API_USERNAME = "mobileapi";
    public static String WBTDCL_API_PASSWORD = "API_PASSWORD";
    public static String WBTDCL_API_USER_ID = "API_USER_ID";
    /**
     * Request classes append an endpoint name directly to this path, so it must keep its trailing
     * slash: with the default base, appending "updateReshedule" yields
     * .../tp_api/lodge/masters/updateReshedule.
     */
    public static String WBTDCL_LODGE_MASTERS = WBTDCL_BASE_URL + "tp_api/lodge/masters/";
    public static String WBTDCL_USERS = WBTDCL_BASE_URL + "tp_api/user/";
    public static String WBTDCL_FRONT_API_URL = WBTDCL_BASE_URL + "front/";
    public static String WBTDCL_ASSETS_UPLOADED_LODGE = WBTDCL_ASSETS_UPLOADED + "lodge/";
    public static String WBTDCL_LODGE_MAIN_IMAGE = WBTDCL_ASSETS_UPLOADED_LODGE + "main_image/";
    public static String WBTDCL_PAYMENT_SUCCESS = WBTDCL_BASE_URL + "payment-success";
    /**
     * Weather and currency base addresses, each of which can be overridden by its own property.
     */
    public static String WEATHER_URL = System.getProperty("wbt.WEATHER_URL", "http://api.openweathermap.org/data/2.5/weather");
    public static String CURRENCY_URL = System.getProperty("wbt.CURRENCY_URL", "https://free.currconv.com/api/v7/");
    /**
     * Public key id used by payment code; it is set to the live key id, and the test key id is
     * kept in the private constant above.
     */
    public static String RAZORPAY_API_KEY = RAZORPAY_LIVE_API_KEY;
}
