/*
 * Declares the server's endpoints for Retrofit. Each method returns a Call that MyIntentService or
 * CubeActionsIntentService runs synchronously on its worker thread and turns into a local
 * broadcast. Request and answer bodies are either model classes or free JsonObjects, whose keys
 * are given in the method comments. Paths are relative, so the base URL comes from
 * BeqbeServiceFactory.
 */
package com.tortedex.beqbe.retrofit;

import com.google.gson.JsonObject;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.CubesGrid;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.model.Followeds;
import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.model.LibraryRecord;
import com.tortedex.beqbe.model.Link;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.model.User;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Beqbe REST API. Calls of a signed-in user carry the session's auth_token in the
 * Authorization header; a null token makes the call anonymous. Errors come back with a 4xx status
 * and {"error": text}.
 */
public interface BeqbeClient {
    /**
     * Sent with only email and password set; the caller stores the answer's auth_token, id and
     * profile_id.
     */
    @POST("api/login")
    Call<User> login(@Body User credentials);

    /**
     * The caller's User is sent whole, and the answer is handled exactly like a login answer.
     */
    @POST("api/register")
    Call<User> register(@Body User user);

    @POST("api/social_login")
    Call<User> socialLogin(@Body User user);

    /** {"email"}; answers {"message"}. */
    @POST("api/password")
    Call<JsonObject> recoverPassword(@Body JsonObject email);

    /**
     * Ends the session on the server; a success has no body, so callers read only the status.
     */
    @DELETE("api/session")
    Call<Void> logout(@Header("Authorization") String authToken);

    @GET("api/categories")
    Call<Categories> getCategories();

    /** categoryId 0 is the home grid. */
    @GET("api/grid")
    Call<CubesGrid> getGrid(@Query("category_id") int categoryId, @Query("page") int page,
                            @Header("Authorization") String authToken);

    @GET("api/qubes/{id}")
    Call<Cube> getCube(@Path("id") int cubeId, @Header("Authorization") String authToken);

    /**
     * Called with a null token for anonymous lookups and with the session token otherwise.
     */
    @GET("api/qubes/slug/{slug}")
    Call<Cube> getCubeBySlug(@Path("slug") String slug, @Header("Authorization") String authToken);

    @GET("api/profiles/slug/{slug}")
    Call<Profile> getProfileBySlug(@Path("slug") String slug);

    @POST("api/qubes/{id}/comments")
    Call<Void> sendComment(@Path("id") int cubeId, @Body JsonObject options,
                           @Header("Authorization") String authToken);

    /**
     * Only qube_id is set in the sent record; the error text of a failed call is relayed to the
     * screen as cube_exists.
     */
    @POST("api/library")
    Call<LibraryRecord> saveToLibrary(@Body LibraryRecord record, @Header("Authorization") String authToken);

    /**
     * The path holds the cube id, not the id of a library record.
     */
    @DELETE("api/library/{qube_id}")
    Call<Void> removeFromLibrary(@Path("qube_id") int cubeId, @Header("Authorization") String authToken);

    /** {"api"}: where the cube was shared. */
    @POST("api/qubes/{id}/shares")
    Call<Void> shareCube(@Path("id") int cubeId, @Body JsonObject api, @Header("Authorization") String authToken);

    /** {"method"}: where the profile was shared. */
    @POST("api/profiles/{id}/shares")
    Call<Void> shareProfile(@Path("id") int profileId, @Body JsonObject method,
                            @Header("Authorization") String authToken);

    @GET("api/users/{user_id}/profile")
    Call<Profile> getProfile(@Path("user_id") int userId, @Header("Authorization") String authToken);

    /**
     * The edited Profile is sent whole, and the caller stores the answer as the user's own
     * profile.
     */
    @PUT("api/profile")
    Call<Profile> updateProfile(@Body Profile profile, @Header("Authorization") String authToken);

    /** Keeps a file; answers its Asset with the URL it is served from. */
    @Multipart
    @POST("api/uploads")
    Call<Asset> upload(@Part MultipartBody.Part file, @Header("Authorization") String authToken);

    /** Makes an uploaded image the profile's picture. */
    @PUT("api/profile/thumbnail")
    Call<Profile> setProfileThumbnail(@Body Asset image, @Header("Authorization") String authToken);

    @POST("api/profile/links")
    Call<Link> addLink(@Body Link link, @Header("Authorization") String authToken);

    /**
     * Only links with a nonzero id are deleted here, since links with id 0 were never stored.
     */
    @DELETE("api/profile/links/{id}")
    Call<Void> deleteLink(@Path("id") int linkId, @Header("Authorization") String authToken);

    @GET("api/users/{user_id}/boxes")
    Call<BoxesNew> getBoxes(@Path("user_id") int userId, @Header("Authorization") String authToken);

    /**
     * The caller turns the box's qubes into creations for a second reply.
     */
    @GET("api/boxes/{id}")
    Call<Box> getBox(@Path("id") int boxId, @Header("Authorization") String authToken);

    /**
     * The answer is stored locally only when the user id is the signed-in user's.
     */
    @GET("api/users/{user_id}/creations")
    Call<Creations> getCreations(@Path("user_id") int userId, @Header("Authorization") String authToken);

    /**
     * Pages start at 1; callers never send a lower value.
     */
    @GET("api/search")
    Call<Cubes> search(@Query("q") String term, @Query("page") int page, @Header("Authorization") String authToken);

    /** {"fcm_token"}: where the server sends this device's pushes. */
    @PUT("api/fcm_token")
    Call<Void> updateFcmToken(@Body JsonObject fcmToken, @Header("Authorization") String authToken);

    @POST("api/profiles/{id}/follow")
    Call<Void> follow(@Path("id") int profileId, @Header("Authorization") String authToken);

    @DELETE("api/profiles/{id}/follow")
    Call<Void> unfollow(@Path("id") int profileId, @Header("Authorization") String authToken);

    /**
     * page is at least 1 here; only the first page of the user's own profile is stored locally.
     */
    @GET("api/profiles/{id}/followers")
    Call<Followers> getFollowers(@Path("id") int profileId, @Query("page") int page,
                                 @Header("Authorization") String authToken);

    @GET("api/profiles/{id}/followed")
    Call<Followeds> getFollowed(@Path("id") int profileId, @Query("page") int page,
                                @Header("Authorization") String authToken);

    /** The users the user can write to. */
    @GET("api/friends")
    Call<Friends> getFriends(@Query("page") int page, @Header("Authorization") String authToken);

    @GET("api/conversations")
    Call<Conversations> getConversations(@Query("page") int page, @Header("Authorization") String authToken);

    /**
     * Not paged: the whole conversation comes at once, and the caller stores it in <userId>.json.
     */
    @GET("api/conversations/{user_id}/messages")
    Call<Messages> getMessages(@Path("user_id") int userId, @Header("Authorization") String authToken);

    /** {"message": {"text"}} to the user, in a new conversation or an existing one. */
    @POST("api/conversations/{user_id}/messages")
    Call<Message> sendMessage(@Path("user_id") int userId, @Body JsonObject message,
                              @Header("Authorization") String authToken);

    /** {"last_message_id"}: the messages up to it have been read. */
    @PUT("api/conversations/{user_id}/read")
    Call<Void> markMessagesRead(@Path("user_id") int userId, @Body JsonObject lastMessage,
                                @Header("Authorization") String authToken);

    /**
     * Only the first page is stored locally by the caller.
     */
    @GET("api/alerts")
    Call<Alerts> getAlerts(@Query("page") int page, @Header("Authorization") String authToken);

    /** {"emails": [...]}: invitations to join. */
    @POST("api/invites")
    Call<Void> sendInvites(@Body JsonObject emails, @Header("Authorization") String authToken);

    /** {"emails": [...]}: which addresses belong to users, and which can be invited. */
    @POST("api/contacts/check")
    Call<EmailsResponse> checkEmails(@Body JsonObject emails, @Header("Authorization") String authToken);

    /**
     * The answer's ingredients come back in the order they were sent, now with ids; their media is
     * uploaded afterwards and sent through updateCube.
     */
    @POST("api/qubes")
    Call<Cube> createCube(@Body Cube cube, @Header("Authorization") String authToken);

    /** Changes the cube and its sent ingredients; those with id 0 are added. */
    @PUT("api/qubes/{id}")
    Call<Cube> updateCube(@Path("id") int cubeId, @Body Cube cube, @Header("Authorization") String authToken);

    @DELETE("api/qubes/{id}")
    Call<Void> deleteCube(@Path("id") int cubeId, @Header("Authorization") String authToken);

    /**
     * Called for each removed ingredient before updateCube, so the cube sent afterwards no longer
     * lists it.
     */
    @DELETE("api/qubes/{id}/ingredients/{ingredient_id}")
    Call<Void> deleteIngredient(@Path("id") int cubeId, @Path("ingredient_id") int ingredientId,
                                @Header("Authorization") String authToken);
}
