/*
 * Sends the app's server requests and routes each answer back to a caller through a single
 * listener interface. Every request method posts to one endpoint on a shared asynchronous HTTP
 * client, tagged with a caller-chosen response ID. A successful answer goes through responseCheck,
 * which parses the JSON envelope and picks one of the listener's three callbacks. Transport
 * failures go straight to the error callback. A lazily created singleton owns the one static
 * client, and that client's thread pool keeps each finished request reachable until the main
 * thread has handled its answers.
 */
package com.veldador.beautipop.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkHandler {
    /**
     * Envelope keys that responseCheck reads from every JSON answer: a status code, a reason code
     * and the payload itself.
     */
    public static final String RESULT_KEY = "result";
    public static final String RESULT_CODE_KEY = "result_code";
    public static final String REASON_CODE_KEY = "reason_code";

    /**
     * responseCheck accepts an answer only when result_code equals this value and reason_code
     * equals RESULT_CODE_NOPROBLEM; any other pair, including one using the fail or error codes
     * here, goes to resultError.
     */
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAIL = -1;
    public static final int RESULT_CODE_ERROR = 99;

    public static final int RESULT_CODE_NOPROBLEM = 0;

    /**
     * Public base addresses for content kept outside the iface endpoints. Each one ends in a
     * slash, so a caller only has to append a name.
     */
    public static final String PRODUCT_URL = "http://api-host.example/www/upload/product/";
    /**
     * Ends with a query parameter name and '=', so appending a value completes the address.
     */
    public static final String BUY_URL = "http://shop-host.example/m/product.html?branduid=";
    public static final String USER_URL = "http://api-host.example/www/upload/user/";
    public static final String OFFLINE_LOGO_URL = "http://api-host.example/www/upload/offline/";
    public static final String TUTORIAL_URL = "http://api-host.example/www/upload/tutorial/";
    public static final String GALLERY_URL = "http://api-host.example/www/upload/gallery/";
    public static final String MAKEUP_URL = "http://api-host.example/www/upload/makeup/";
    public static final String EVENT_URL = "http://api-host.example/www/upload/event/";

    /**
     * Read once, when the class initializes; setting the system property later does not move any
     * endpoint. Without the property, the default root is used.
     */
    private static final String ROOTURL = System.getProperty("beautipop.rooturl", "https://api-host.example/");
    /**
     * Every endpoint constant below is this prefix plus an operation name, so changing ROOTURL
     * moves all of them together.
     */
    private static final String IFACEURL = ROOTURL + "iface/";

    private static final String getProductAll = IFACEURL + "getProductAll";
    private static final String getProductOnSale = IFACEURL + "getProductOnSale";

    private static final String getProductId = IFACEURL + "getProductId";
    private static final String getProductsRecommand = IFACEURL + "getProductsRecommand";

    private static final String getOfflineAll = IFACEURL + "getOfflineAll";

    private static final String loginUser = IFACEURL + "loginUser";
    private static final String joinUser = IFACEURL + "joinUser";
    private static final String insertUser = IFACEURL + "insertUser";
    private static final String updateUserProfile = IFACEURL + "updateUserProfile";

    private static final String getTutorialAll = IFACEURL + "getTutorialAll";
    private static final String getTutorialDetail = IFACEURL + "getTutorialDetail";

    private static final String insertTutorialComment = IFACEURL + "insertTutorialComment";
    private static final String deleteTutorialComment = IFACEURL + "deleteTutorialComment";

    private static final String getGalleryAll = IFACEURL + "getGalleryAll";
    private static final String getGalleryList = IFACEURL + "getGalleryList";
    private static final String getGalleryData = IFACEURL + "getGalleryData";

    private static final String insertGallery = IFACEURL + "insertGallery";
    private static final String deleteGallery = IFACEURL + "deleteGallery";

    private static final String insertComment = IFACEURL + "insertComment";
    private static final String deleteComment = IFACEURL + "deleteComment";

    private static final String insertLike = IFACEURL + "insertLike";
    private static final String deleteLike = IFACEURL + "deleteLike";

    /**
     * The remote operation name is app_v, not the field name.
     */
    private static final String getAppVersion = IFACEURL + "app_v";

    private static final String getBeautiPopNoti = IFACEURL + "appNoti";

    private static final String getMakeupData  = IFACEURL + "getMakeupData";
    private static final String getMakeupList  = IFACEURL + "getMakeupList";
    private static final String getEventAll  = IFACEURL + "getEventAll";


    /**
     * getResult gets whatever value sits under the result key, which may be a JSONObject, a
     * JSONArray or a plain value, so implementations must check its type. Its JSONException is
     * caught by responseCheck and turned into resultError. resultError means the server answered
     * but rejected the request or the body could not be parsed. error means the HTTP exchange
     * itself failed.
     */
    public interface ResultListener{
        void resultError(int responseID);
        void getResult(int responseID, Object result) throws JSONException;
        void error(int responseID);
    }

    /**
     * Only getInstance writes these, under the class lock. Because the client is static and is set
     * in the constructor, a second instance would replace the shared client.
     */
    private static Context _context = null;
    private static NetworkHandler _handler = null;
    private static AsyncHttpClient client = null;

    /**
     * Private so that getInstance is the only way to build an instance; the constructor also
     * creates the shared client.
     */
    private NetworkHandler(){
        client = new AsyncHttpClient();
        // This library holds a response handler only weakly while its answers wait in the main queue,
        // so a garbage collection then loses them: a message queued behind the answers keeps the
        // finished request, which holds its handler, until they are handled.
        client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            // With zero core threads and a SynchronousQueue, each submitted request goes directly
            // to an idle thread or to a newly created one, with no upper bound. A thread that
            // stays idle for 60 seconds ends.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
                // Wraps each request so that done() runs on the worker thread once the request has
                // finished, whether it succeeded, failed or was cancelled.
                return new FutureTask<T>(request, value) {
                    @Override
                    protected void done() {
                        // A new Handler is created on every call. It is bound to the main looper,
                        // so the Runnable lands on the same queue as the library's result
                        // messages, behind any that are already there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The call does no work of its own. Its only job is to make the
                                // posted Runnable use the captured request, keeping it reachable
                                // until this message runs.
                                request.getClass();
                            }
                        });
                    }
                };
            }
        });
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two clients. Only the
     * first call's context is kept; later context arguments are ignored. The application context
     * is stored rather than the argument, so the static field never holds on to an Activity.
     */
    public static synchronized NetworkHandler getInstance(Context context){
        if(_handler == null){
            _context = context.getApplicationContext();
            _handler = new NetworkHandler();
        }

        return _handler;
    }

    /**
     * Template for every request method below: post to one endpoint, send a successful body to
     * responseCheck, and report a transport failure through listener.error with the same
     * responseID. This one sends no parameters.
     */
    public void requestGetProductAll(final int responseID, final ResultListener listener) {
        // A null params argument means the POST carries no form body.
        client.post(getProductAll, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Same flow as requestGetProductAll, with no parameters, against the on-sale endpoint.
     */
    public void requestGetProductOnSale(final int responseID, final ResultListener listener) {
        client.post(getProductOnSale, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * The caller-built params go out as the POST body. Which fields the server expects is set by
     * the caller, not checked here.
     */
    public void requestGetProduct(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getProductId, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Posts the caller's params to the recommendation endpoint. The answer is handled like any
     * other request.
     */
    public void requestRecommand(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getProductsRecommand, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * No parameters; the whole offline list is requested in one call.
     */
    public void requestGetOfflineAll(final int responseID, final ResultListener listener) {
        client.post(getOfflineAll, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Posts to the insertUser endpoint, not to loginUser, using the caller's params.
     */
    public void requestSNSUserLogin(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(insertUser, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Posts credentials or other caller params to loginUser. A rejected login arrives as
     * resultError when the envelope codes do not match, not as error.
     */
    public void requestUserLogin(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(loginUser, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Registration request. The same envelope rules decide whether the listener gets getResult or
     * resultError.
     */
    public void requestUserJoin(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(joinUser, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Unlike its siblings, this method carries no request prefix, but it follows the same
     * post-and-check flow against updateUserProfile.
     */
    public void updateUserProfile(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(updateUserProfile, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches the full tutorial list with no parameters.
     */
    public void requestGetTutorial(final int responseID, final ResultListener listener) {
        client.post(getTutorialAll, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * The params select which tutorial's detail to return.
     */
    public void requestGetTutorialDetail(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getTutorialDetail, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Comment insert and delete each use their own endpoint, and both report outcomes only through
     * the envelope codes.
     */
    public void requestInsertTutorialComment(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(insertTutorialComment, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * A failed delete on the server side shows up as resultError, through a non-success
     * result_code or reason_code.
     */
    public void requestDeleteTutorialComment(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(deleteTutorialComment, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches the first gallery set with no parameters. requestMoreGallery fetches later pages
     * using caller params.
     */
    public void requestGetGallery(final int responseID, final ResultListener listener) {
        client.post(getGalleryAll, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Posts to getGalleryList. Any paging values must already be in params.
     */
    public void requestMoreGallery(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getGalleryList, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches one gallery item's data, chosen by params.
     */
    public void requestGetGalleryData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getGalleryData, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Sends the caller's params to insertGallery. Whatever the params hold goes into the POST body
     * unchanged.
     */
    public void requestInsertGalleryData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(insertGallery, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Removes a gallery entry named in params.
     */
    public void requestDeleteGalleryData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(deleteGallery, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Gallery-level comment insert, separate from the tutorial comment endpoint.
     */
    public void requestInsertCommentData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(insertComment, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Gallery-level comment delete.
     */
    public void requestDeleteCommentData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(deleteComment, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Like insert and like delete each hit their own endpoint; no state is tracked here between
     * the two calls.
     */
    public void requestInsertLikeData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(insertLike, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Sends the like removal named in params.
     */
    public void requestDeleteLikeData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(deleteLike, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * The only request sent as a GET, with no query parameters. The log lines mark which callback
     * fired.
     */
    public void requestGetUpdateVersion(final int responseID, final ResultListener listener) {
        client.get(getAppVersion, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("appclient", "version success");
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("appclient", "version fail");

                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * lastIdx travels in the URL query string while the POST body stays empty. For example,
     * lastIdx 42 produces the endpoint address followed by ?lastIdx=42. The answer still goes
     * through responseCheck, not beautiPopNotiResponseCheck.
     */
    public void requestGetBeautiPopNoti(final int responseID, final ResultListener listener, int lastIdx) {
        String url = getBeautiPopNoti+ "?lastIdx=" + lastIdx;
        client.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    /**
     * Fetches all events with no parameters.
     */
    public void requestGetEvent(final int responseID, final ResultListener listener) {
        client.post(getEventAll, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches makeup data chosen by params.
     */
    public void requestGetMakeupData(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getMakeupData, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Fetches a makeup list chosen by params.
     */
    public void requestGetMakeupList(final int responseID, RequestParams params, final ResultListener listener) {
        client.post(getMakeupList, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                responseCheck(responseID, response, listener);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.error(responseID);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Decides among the listener's callbacks for a body that arrived successfully over HTTP. For
     * example, a body with result_code 1, reason_code 0 and result set to an array calls getResult
     * with that JSONArray. A body with result_code 1 and reason_code 3 calls resultError.
     */
    public void responseCheck(int responseID, String response, ResultListener listener){
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            // getInt throws JSONException when a key is missing or not numeric, so a body without
            // both codes ends in resultError rather than a crash.
            int result_code = jsonResponse.getInt(RESULT_CODE_KEY);
            int reason_code = jsonResponse.getInt(REASON_CODE_KEY);
            if(result_code == RESULT_CODE_SUCCESS && reason_code == RESULT_CODE_NOPROBLEM){
                // get also throws when result is absent, so a success envelope with no payload
                // still ends in resultError.
                Object jsonResult = jsonResponse.get(RESULT_KEY);
                listener.getResult(responseID, jsonResult);
            }else{
                listener.resultError(responseID);
            }
        } catch (JSONException e) {
            listener.resultError(responseID);
            e.printStackTrace();
        }
    }

    /**
     * Hands the raw, unparsed body to getResult, leaving all parsing to the listener. The catch
     * only reacts to a JSONException raised by that listener.
     */
    public void beautiPopNotiResponseCheck(int responseID, String response, ResultListener listener){
        try {

            listener.getResult(responseID, response);
        } catch (JSONException e) {
            listener.resultError(responseID);
            e.printStackTrace();
        }
    }

}
